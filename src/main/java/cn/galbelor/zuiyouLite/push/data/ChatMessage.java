/*
 * A plain Gson-mapped record: whole objects are written as JSON into chat_message rows and into
 * packet data, so the field names are the JSON keys.
 */
package cn.galbelor.zuiyouLite.push.data;

/**
 * One chat message. content is the message body as JSON text (text, image or post by msgType);
 * time is in seconds. status: 0 sent, 1 sending, 2 failed.
 */
public class ChatMessage {
    /**
     * Row id in the local store.
     */
    public long localId;
    /**
     * Server id once the message is sent or received.
     */
    public long msgId;
    public long sessionId;
    public long userId;
    public long senderId;
    public String senderName;
    public long senderAvatar;
    public long avatarId;
    public int msgType;
    public int type;
    public String content;
    /**
     * PushManager.sendMessage sets 0 or 2 after the send; PushClient.receiveChat sets 0 on
     * arrival.
     */
    public int status;
    public long time;
    public String photoUrl;
    public String noteTitle;
    public String noteSubtitle;
    public String unsupportedText;
}
