/*
 * Models one image entry of a server post: id, size, video and gif markers, bullet-comment count,
 * rendition URLs and an optional attached video. Gson fills the keyed fields, and all nine fields
 * are parcelled in one fixed order shared by the Parcel constructor and writeToParcel. Helper
 * methods classify the image as a video, as a gif, as having an mp4 form of a gif, or as a tall
 * long picture. A static helper builds the mp4 URL for an id from the current server host.
 */
package cn.galbelor.zuiyouLite.data.media;

import android.os.Parcel;
import android.os.Parcelable;

import cn.galbelor.zuiyouLite.api.ApiHelper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServerImageBean implements Parcelable, Serializable {
    @SerializedName("id")
    public long id;
    @SerializedName("h")
    public int height;
    @SerializedName("w")
    public int width;
    @SerializedName("video")
    public int videoStatus; // 1表示视频
    @SerializedName("dancnt")
    public int danmuCount; // 弹幕数
    @SerializedName("fmt")
    public String fmt; // gif格式的图片此字段为gif
    @SerializedName("mp4")
    public int mp4Id; // >0表示有gif动图

    @Expose(serialize = false, deserialize = false)
    public ServerVideoBean videoBean;

    @SerializedName("urls")
    public ImageDataList imageDataList;

    public ServerImageBean() {
    }

    protected ServerImageBean(Parcel in) {
        id = in.readLong();
        height = in.readInt();
        width = in.readInt();
        videoStatus = in.readInt();
        danmuCount = in.readInt();
        fmt = in.readString();
        mp4Id = in.readInt();
        videoBean = in.readParcelable(ServerVideoBean.class.getClassLoader());
        imageDataList = in.readParcelable(ImageDataList.class.getClassLoader());
    }

    public static final Creator<ServerImageBean> CREATOR = new Creator<ServerImageBean>() {
        @Override
        public ServerImageBean createFromParcel(Parcel in) {
            return new ServerImageBean(in);
        }

        @Override
        public ServerImageBean[] newArray(int size) {
            return new ServerImageBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(height);
        dest.writeInt(width);
        dest.writeInt(videoStatus);
        dest.writeInt(danmuCount);
        dest.writeString(fmt);
        dest.writeInt(mp4Id);
        dest.writeParcelable(videoBean, flags);
        dest.writeParcelable(imageDataList, flags);
    }

    // 判断图片是视频
    public boolean imageIsVideo() {
        return videoStatus == 1;
    }

    // 判断图片是GIF图
    public boolean imageIsGif() {
        // Calling equalsIgnoreCase on the literal makes a null fmt return false instead of
        // throwing.
        return "gif".equalsIgnoreCase(fmt);
    }

    // 判断是否有gif动图可以用来播放
    // mp4 > 0表示有gif动图
    public boolean imageIsGifMp4() {
        return mp4Id > 0;
    }

    public boolean imageIsLongPic() {
        // Starting at 1 means a missing or zero height or width is never counted as long.
        float ratio = 1;
        if (height > 0 && width > 0) {
            // Multiplying by 1.0f forces float division; int division would give 0 for every image
            // taller than it is wide.
            ratio = (width * 1.0f) / height;
        }

        // For example, width 300 and height 1000 give 0.3, which counts as long; width 400 and
        // height 1000 give exactly 0.4, which does not.
        return ratio < 0.4f && ratio > 0;
    }

    public static String parseGifVideoUrl(long id) {
        // Builds the path /img/mp4/id/ plus the id over plain http, on whatever host ApiHelper
        // reports at call time.
        return "http://" + ApiHelper.getServerHost() + "/img/mp4/id/" + id;
    }

}
