/*
 * Plain holder of at, like, follow and comment counts for one message type; the typed constructor
 * marks it unread.
 */
package cn.galbelor.zuiyouLite.push.c;

public class PushCount {
    public int atCount;
    public int likeCount;
    public int followCount;
    public int commentCount;
    public int messageType;

    public boolean read;

    public PushCount() {

    }

    public PushCount(int messageType) {
        this.messageType = messageType;
        this.read = false;
    }
}
