/*
 * Groups the renditions of one image by JSON key: original, 360 and 540 sizes, each in a plain and
 * a webp form, plus gif_mp4 and share entries, each an ImageData. For parcelling, the eight
 * entries are written with writeParcelable and read back with readParcelable in the same order. A
 * null entry is written as null and comes back as null.
 */
package cn.galbelor.zuiyouLite.data.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageDataList implements Parcelable, Serializable {

    @SerializedName("origin")
    public ImageData origin;
    @SerializedName("origin_webp")
    public ImageData originWebp;

    /**
     * Java field names cannot start with a digit, so the 360 and 540 keys map to aspect-named
     * fields.
     */
    @SerializedName("360")
    public ImageData aspect360;
    @SerializedName("360_webp")
    public ImageData aspect360Webp;

    @SerializedName("540")
    public ImageData aspect540;
    @SerializedName("540_webp")
    public ImageData aspect540Webp;

    @SerializedName("gif_mp4")
    public ImageData gifMp4;
    @SerializedName("share")
    public ImageData share;

    public ImageDataList() {
    }

    protected ImageDataList(Parcel in) {
        // Passing ImageData's class loader lets the nested Parcelable class be found while
        // unmarshalling.
        origin = in.readParcelable(ImageData.class.getClassLoader());
        originWebp = in.readParcelable(ImageData.class.getClassLoader());

        aspect360 = in.readParcelable(ImageData.class.getClassLoader());
        aspect360Webp = in.readParcelable(ImageData.class.getClassLoader());

        aspect540 = in.readParcelable(ImageData.class.getClassLoader());
        aspect540Webp = in.readParcelable(ImageData.class.getClassLoader());

        gifMp4 = in.readParcelable(ImageData.class.getClassLoader());
        share = in.readParcelable(ImageData.class.getClassLoader());
    }

    public static final Creator<ImageDataList> CREATOR = new Creator<ImageDataList>() {
        @Override
        public ImageDataList createFromParcel(Parcel in) {
            return new ImageDataList(in);
        }

        @Override
        public ImageDataList[] newArray(int size) {
            return new ImageDataList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor exactly; reordering it would put data into
        // the wrong renditions without any error.
        dest.writeParcelable(origin, flags);
        dest.writeParcelable(originWebp, flags);

        dest.writeParcelable(aspect360, flags);
        dest.writeParcelable(aspect360Webp, flags);

        dest.writeParcelable(aspect540, flags);
        dest.writeParcelable(aspect540Webp, flags);

        dest.writeParcelable(gifMp4, flags);
        dest.writeParcelable(share, flags);
    }

}
