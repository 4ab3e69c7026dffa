/*
 * Plain holder for a picked media file before and after upload; the picker and the upload code
 * fill its public fields.
 */
package cn.galbelor.zuiyouLite.data.media;

import java.io.Serializable;

/**
 * A media file picked on the device. type is 1 for video, 2 for image and 3 for audio; the
 * upload fills md5, ossKey, resId, resType, fmt, uri and serverUrl, and id becomes the server's
 * media id. Kept inside drafts, which Gson stores by field name.
 */
public class LocalMedia implements Serializable {
    /**
     * Field names are the stored JSON keys, so renaming one leaves older drafts with that value at
     * its default.
     */
    public long id;
    public int mediaID;
    public int type;
    public String path;
    public String thumbPath;
    public String mimeType;
    public int width;
    public int height;
    public int duration;
    public int rotate;

    public String md5;
    public String ossKey;
    public String resId;
    public String resType;
    public String fmt;
    public String uri;
    public String serverUrl;
    public String videoThumbUrl;
}
