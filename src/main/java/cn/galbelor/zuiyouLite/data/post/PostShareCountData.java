/*
 * Per-channel share counts of a post, holding the WhatsApp count mapped from the "whatsapp" key.
 */
package cn.galbelor.zuiyouLite.data.post;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PostShareCountData implements Serializable {
    /**
     * WhatsApp 分享量
     */
    @SerializedName("whatsapp")
    public long whatapp;
}
