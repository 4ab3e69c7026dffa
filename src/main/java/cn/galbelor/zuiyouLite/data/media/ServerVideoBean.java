/*
 * Models a video attached to a post: source and watermarked URLs, thumbnail id, duration, play
 * count, H5 fields, cover URLs and a list of quality variants, each a VideoSource holding a
 * resolution and VideoUrl entries with an expiry value. Gson maps the JSON keys, and in all three
 * classes the Parcel constructor and writeToParcel mirror each other field by field. The
 * JsonCallbacks hook finishDeserialization passes the bean to DownloadUrlHelper.convertUrlToHttps,
 * then rebuilds urlWithWMList so that urlWithWM leads it exactly once. getUrlSrcWithWMList and
 * downloadUseHttps read that cleaned state.
 */
package cn.galbelor.zuiyouLite.data.media;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.galbelor.zuiyouLite.download.DownloadUrlHelper;
import cn.galbelor.zuiyouLite.util.CollectionUtils;

import com.google.gson.annotations.SerializedName;
import com.solvevio.json.JsonCallbacks;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ServerVideoBean implements Parcelable, JsonCallbacks, Serializable {

    @SerializedName("urlsrc")
    public String urlsrc;
    @SerializedName("urlext")
    public String urlExt;
    @SerializedName("urlwm")
    public String urlWithWM;
    @SerializedName("urlwms")
    public ArrayList<String> urlWithWMList;
    @SerializedName("url")
    public String originUrl;
    @SerializedName("wp_video_url")
    public String wpVideoUrl;
    @SerializedName("thumb")
    public long thumbId;
    @SerializedName("dur")
    public int videoDur;
    @SerializedName("playcnt")
    public int playCount;
    @SerializedName("priority")
    public int priority;

    @SerializedName("h5url")
    public String h5Url;
    @SerializedName("h5type")
    public String h5Type;
    @SerializedName("h5id")
    public String h5Id;

    @SerializedName("coverUrls")
    public List<String> coverUrls;

    /**
     * Null when the JSON has no qualities key; writeTypedList and createTypedArrayList keep a null
     * list null across a Parcel round trip.
     */
    @SerializedName("qualities")
    public ArrayList<VideoSource> sources;

    public ServerVideoBean() {
    }

    protected ServerVideoBean(Parcel in) {
        urlsrc = in.readString();
        urlExt = in.readString();
        urlWithWM = in.readString();
        urlWithWMList = in.createStringArrayList();
        originUrl = in.readString();
        wpVideoUrl = in.readString();
        thumbId = in.readLong();
        videoDur = in.readInt();
        playCount = in.readInt();
        priority = in.readInt();
        h5Url = in.readString();
        h5Type = in.readString();
        h5Id = in.readString();
        coverUrls = in.createStringArrayList();
        // Uses VideoSource.CREATOR directly, so no class loader lookup is needed, and the list
        // order is preserved.
        sources = in.createTypedArrayList(VideoSource.CREATOR);
    }

    public static final Creator<ServerVideoBean> CREATOR = new Creator<ServerVideoBean>() {
        @Override
        public ServerVideoBean createFromParcel(Parcel in) {
            return new ServerVideoBean(in);
        }

        @Override
        public ServerVideoBean[] newArray(int size) {
            return new ServerVideoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(urlsrc);
        dest.writeString(urlExt);
        dest.writeString(urlWithWM);
        dest.writeStringList(urlWithWMList);
        dest.writeString(originUrl);
        dest.writeString(wpVideoUrl);
        dest.writeLong(thumbId);
        dest.writeInt(videoDur);
        dest.writeInt(playCount);
        dest.writeInt(priority);
        dest.writeString(h5Url);
        dest.writeString(h5Type);
        dest.writeString(h5Id);
        dest.writeStringList(coverUrls);
        dest.writeTypedList(sources);
    }

    @Override
    public void finishDeserialization() {
        // Runs before the checks below, so they see the URLs after DownloadUrlHelper has processed
        // the bean.
        DownloadUrlHelper.convertUrlToHttps(this);

        // Without a primary watermarked URL there is nothing to put first, so the list is left as
        // parsed.
        if (TextUtils.isEmpty(urlWithWM)) return;
        // Only a list that CollectionUtils reports as non-empty is cleaned and gets urlWithWM at
        // its head; a null or empty list is not created or filled.
        if (CollectionUtils.isNotEmpty(urlWithWMList)) {
            // 去掉空地址和重复的urlWithWM，再把urlWithWM放到首位
            Iterator<String> iterator = urlWithWMList.iterator();
            while (iterator.hasNext()) {
                String url = iterator.next();
                if (TextUtils.isEmpty(url) ||
                        url.compareToIgnoreCase(urlWithWM) == 0) {
                    // Removing through the iterator avoids the ConcurrentModificationException
                    // that calling list.remove inside the loop would raise.
                    iterator.remove();
                }
            }
            urlWithWMList.add(0, urlWithWM);
        }

    }

    /**
     * Does nothing; only the deserialization hook adjusts fields.
     */
    @Override
    public void finishSerialization() {
    }


    public ArrayList<String> getUrlSrcWithWMList() {
        if (CollectionUtils.isNotEmpty(urlWithWMList)) {
            // Returns a fresh copy, so callers can change it without touching the bean's own list;
            // it returns null, not an empty list, when there is nothing to copy.
            ArrayList<String> list = new ArrayList<>();
            list.addAll(urlWithWMList);
            return list;
        }
        return null;
    }

    public boolean downloadUseHttps() {
        return !TextUtils.isEmpty(urlWithWM) &&
                urlWithWM.startsWith("https");
    }


    public static class VideoSource implements Parcelable, Serializable {

        /**
         * Named values for comparison with size; size itself holds whatever resolution the JSON
         * supplies.
         */
        public final static int RESOLUTION_SIZE_360 = 360;
        public final static int RESOLUTION_SIZE_540 = 540;

        @SerializedName("resolution")
        public int size;

        @SerializedName("urls")
        public ArrayList<VideoUrl> urls;

        public VideoSource() {
        }

        protected VideoSource(Parcel in) {
            size = in.readInt();
            urls = in.createTypedArrayList(VideoUrl.CREATOR);
        }

        public static final Creator<VideoSource> CREATOR = new Creator<VideoSource>() {
            @Override
            public VideoSource createFromParcel(Parcel in) {
                return new VideoSource(in);
            }

            @Override
            public VideoSource[] newArray(int size) {
                return new VideoSource[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(size);
            dest.writeTypedList(urls);
        }
    }

    public static class VideoUrl implements Parcelable, Serializable {

        @SerializedName("url")
        public String url;
        /**
         * Parcelled as a long alongside url; nothing in these classes reads it.
         */
        @SerializedName("expire")
        public long expired;

        public VideoUrl() {
        }

        protected VideoUrl(Parcel in) {
            url = in.readString();
            expired = in.readLong();
        }

        public static final Creator<VideoUrl> CREATOR = new Creator<VideoUrl>() {
            @Override
            public VideoUrl createFromParcel(Parcel in) {
                return new VideoUrl(in);
            }

            @Override
            public VideoUrl[] newArray(int size) {
                return new VideoUrl[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeLong(expired);
        }
    }

}
