/*
 * Built by ChatSessionStore from a ChatMessage's msgId, senderId, msgType and content.
 */
package cn.galbelor.zuiyouLite.push.data;

/**
 * The last message of a session as the session list shows it: msg_type 1 text, 3 image.
 */
public class XMessage {
    public long msg_id;
    public long from;
    public int msg_type;
    public String content;

    /**
     * The kinds the chat screens can draw: 1 text, 2 image, 3 voice, and the link, post and user
     * cards up to 9. A newer kind shows as unsupported.
     */
    public static boolean isSupport(int msgType) {
        // This is a range check only: 0 and 10 both give false.
        return msgType >= 1 && msgType <= 9;
    }
}
