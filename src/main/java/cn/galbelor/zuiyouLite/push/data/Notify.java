/*
 * Holds one push notification: ids of related items, timing, read state, text, counters, and raw
 * org.json data about members and before/after content. Instances are made only by chaining
 * Builder setters and calling build(), because the constructor is private; the constructor then
 * copies each Builder value into the public field. Builder fields that were never set keep Java
 * defaults (0, false, null), except status, which starts at 1. After build() the fields are public
 * and mutable, so any code holding the object can change them.
 */
package cn.galbelor.zuiyouLite.push.data;

import org.json.JSONArray;
import org.json.JSONObject;

public class Notify {
    public long id;
    public int type;
    public int subtype;
    public long pid;
    public long rid;
    public long tid;
    public long vid;
    public long prid;
    public long did;
    public long thumbnail;
    public long owner;
    public long time;
    public int imageType;
    public boolean read;
    public String content;
    public String brief;
    /**
     * 点赞次数
     */
    public int like;
    /**
     * 票数
     */
    public int vote;
    /**
     * 评论次数
     */
    public int review;
    public int danmaku;
    public int share;

    /**
     * Holds a single JSON object, kept apart from the members array below.
     */
    public JSONObject member;

    /**
     * 通知的成员信息
     */
    public JSONArray members = new JSONArray();
    /**
     * 通知的老的内容
     */
    public JSONObject src = new JSONObject();
    /**
     * 通知的新的内容
     */
    public JSONObject newer = new JSONObject();

    /**
     * Defaults to 1 both here and in the Builder, so a notification built without setStatus has
     * status 1.
     */
    public int status = 1;

    /**
     * References are assigned, not cloned: any JSONObject or JSONArray given to the Builder is the
     * same object this Notify holds, so a later change to one shows in the other.
     */
    private Notify(Builder builder) {
        id = builder.id;
        type = builder.type;
        subtype = builder.subtype;
        pid = builder.pid;
        rid = builder.rid;
        tid = builder.tid;
        vid = builder.vid;
        prid = builder.prid;
        did = builder.did;
        thumbnail = builder.thumbnail;
        owner = builder.owner;
        time = builder.time;
        imageType = builder.imageType;
        read = builder.read;
        content = builder.brief;
        brief = builder.content;
        like = builder.like;
        vote = builder.vote;
        review = builder.review;
        danmaku = builder.danmaku;
        share = builder.share;
        member = builder.member;
        members = builder.members;
        src = builder.newer;
        newer = builder.src;
        status = builder.status;
    }


    /**
     * One Builder can call build() several times; each call makes a new Notify from the values set
     * so far, and setter calls made afterwards do not change notifications already built.
     */
    public static final class Builder {
        /**
         * Each field mirrors the Notify field of the same name and holds its value until build()
         * copies it.
         */
        private long id;
        private int type;
        private int subtype;
        private long pid;
        private long rid;
        private long tid;
        private long vid;
        private long prid;
        private long did;
        private long thumbnail;
        private long owner;
        private long time;
        private int imageType;
        private boolean read;
        private String content;
        private String brief;
        private int like;
        private int vote;
        private int review;
        private int danmaku;
        private int share;
        private JSONObject member;
        private JSONArray members;
        private JSONObject src;
        private JSONObject newer;
        private int status = 1;

        public Builder() {
        }

        /**
         * Every setter stores its argument and returns this so calls can be chained, e.g. new
         * Builder().setId(5).setType(2).build().
         */
        public Builder setId(long val) {
            id = val;
            return this;
        }

        public Builder setType(int val) {
            type = val;
            return this;
        }

        public Builder setSubtype(int val) {
            subtype = val;
            return this;
        }

        public Builder setPid(long val) {
            pid = val;
            return this;
        }

        public Builder setRid(long val) {
            rid = val;
            return this;
        }

        public Builder setTid(long val) {
            tid = val;
            return this;
        }

        public Builder setVid(long val) {
            vid = val;
            return this;
        }

        public Builder setPrid(long val) {
            prid = val;
            return this;
        }

        public Builder setDid(long val) {
            did = val;
            return this;
        }

        public Builder setThumbnail(long val) {
            thumbnail = val;
            return this;
        }

        public Builder setOwner(long val) {
            owner = val;
            return this;
        }

        public Builder setTime(long val) {
            time = val;
            return this;
        }

        public Builder setImageType(int val) {
            imageType = val;
            return this;
        }

        public Builder setRead(boolean val) {
            read = val;
            return this;
        }

        public Builder setContent(String val) {
            content = val;
            return this;
        }

        public Builder setBrief(String val) {
            brief = val;
            return this;
        }

        public Builder setLike(int val) {
            like = val;
            return this;
        }

        public Builder setVote(int val) {
            vote = val;
            return this;
        }

        public Builder setReview(int val) {
            review = val;
            return this;
        }

        public Builder setDanmaku(int val) {
            danmaku = val;
            return this;
        }

        public Builder setShare(int val) {
            share = val;
            return this;
        }

        /**
         * There is no null check, so passing null leaves member null in the built Notify.
         */
        public Builder setMember(JSONObject val) {
            member = val;
            return this;
        }

        /**
         * Replaces the default of 1.
         */
        public Builder setStatus(int status) {
            this.status = status;
            return this;
        }

        public Builder setSrc(JSONObject val) {
            src = val;
            return this;
        }

        public Builder setNewer(JSONObject val) {
            newer = val;
            return this;
        }

        /**
         * No field is validated or required; an untouched Builder gives a Notify with id 0, type 0
         * and null text.
         */
        public Notify build() {
            return new Notify(this);
        }
    }

    /**
     * Some labels differ from field names: read prints as isRead and newer as new. Content and
     * brief are quoted, and the JSON values print through their own toString.
     */
    @Override
    public String toString() {
        return "Notify{" +
                "id=" + id +
                ", type=" + type +
                ", subtype=" + subtype +
                ", pid=" + pid +
                ", rid=" + rid +
                ", tid=" + tid +
                ", vid=" + vid +
                ", prid=" + prid +
                ", did=" + did +
                ", thumbnail=" + thumbnail +
                ", owner=" + owner +
                ", time=" + time +
                ", imageType=" + imageType +
                ", isRead=" + read +
                ", content='" + content + '\'' +
                ", brief='" + brief + '\'' +
                ", like=" + like +
                ", vote=" + vote +
                ", review=" + review +
                ", danmaku=" + danmaku +
                ", share=" + share +
                ", member=" + member +
                ", members=" + members +
                ", src=" + src +
                ", new=" + newer +
                '}';
    }

}
