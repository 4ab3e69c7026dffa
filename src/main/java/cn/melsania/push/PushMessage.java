/*
 * Maps a push payload onto flat fields using opt getters, so missing keys never throw: numbers
 * default to 0 and strings to null. A null payload is replaced by an empty object, which gives a
 * message where only channel is set.
 */
package cn.melsania.push;

import org.json.JSONObject;

/**
 * One push message as the SDK hands it over. Built from the payload by parse; status is set by the
 * app (0 shown, 2 repeat, 8 held back).
 */
public class PushMessage {
    public long pushId;
    public int messageType;
    public String messageId;
    public int notifyId;
    public int status;
    public String title;
    public String body;
    public String url;
    public String imageUrl;
    public String channel;
    /**
     * The payload as received, kept so a click can be traced back to it.
     */
    public JSONObject payload;

    /**
     * Payload keys: aps.alert.{title,body}, type, id, notify_id, recv_cb.data.msg_id, image.url, url.
     */
    public static PushMessage parse(JSONObject payload, String channel) {
        PushMessage message = new PushMessage();
        if (payload == null) {
            payload = new JSONObject();
        }
        message.payload = payload;
        message.channel = channel;
        // Example: {"id":5,"type":2} gives pushId 5, messageType 2 and notifyId 0.
        message.pushId = payload.optLong("id");
        message.messageType = payload.optInt("type");
        message.notifyId = payload.optInt("notify_id");
        // The null fallback keeps an absent link null rather than empty, which lets
        // buildClickIntent skip setData.
        message.url = payload.optString("url", null);
        JSONObject aps = payload.optJSONObject("aps");
        // Nested keys are read one level at a time, and any missing level leaves the fields null.
        JSONObject alert = aps == null ? null : aps.optJSONObject("alert");
        if (alert != null) {
            message.title = alert.optString("title", null);
            message.body = alert.optString("body", null);
        }
        JSONObject recv = payload.optJSONObject("recv_cb");
        JSONObject data = recv == null ? null : recv.optJSONObject("data");
        message.messageId = data == null ? null : data.optString("msg_id", null);
        JSONObject image = payload.optJSONObject("image");
        message.imageUrl = image == null ? null : image.optString("url", null);
        return message;
    }
}
