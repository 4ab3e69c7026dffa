/*
 * Holds one audio clip's id, duration and local path, plus url, uri and text filled by Gson from
 * JSON keys of the same names; being Serializable, it can be stored or passed whole.
 */
package cn.galbelor.zuiyouLite.data.media;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AudioBean implements Serializable {
    public long id;
    @SerializedName("dur")
    public int dur;
    public String path;

    @SerializedName("url")
    public String url;
    @SerializedName("uri")
    public String uri;
    @SerializedName("text")
    public String text;

    public AudioBean() {
    }


    public AudioBean(long id, int dur, String path) {
        // Delegates to the full constructor with text left null.
        this(id, dur, path, null);
    }

    public AudioBean(long id, int dur, String path, String text) {
        this.id = id;
        this.dur = dur;
        this.path = path;
        this.text = text;
    }


}
