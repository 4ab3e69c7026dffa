/*
 * Stored by ChatSessionStore as JSON, keyed by room_id and room_type.
 */
package cn.galbelor.zuiyouLite.push.data;

/**
 * A chat room (session type 8) and the mask the user talks under in it.
 */
public class ChatRoom {
    public long room_id;
    public int room_type;
    public String room_name;
    public ChatUser room_mask;
}
