/*
 * Describes one image rendition: its pixel height and width and its URL list, read from the JSON
 * keys h, w and urls. It can travel between Android components in a Parcel. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them, so the two must change together.
 */
package cn.galbelor.zuiyouLite.data.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ImageData implements Parcelable, Serializable {
    @SerializedName("h")
    public int height;
    @SerializedName("w")
    public int width;
    @SerializedName("urls")
    public List<String> urls;

    private boolean isVideoThumb;

    public ImageData() {
    }

    protected ImageData(Parcel in) {
        height = in.readInt();
        width = in.readInt();
        urls = in.createStringArrayList();
        // The boolean travels as one byte, with any nonzero value read as true.
        isVideoThumb = in.readByte() != 0;
    }

    public static final Creator<ImageData> CREATOR = new Creator<ImageData>() {
        @Override
        public ImageData createFromParcel(Parcel in) {
            return new ImageData(in);
        }

        @Override
        public ImageData[] newArray(int size) {
            return new ImageData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(height);
        dest.writeInt(width);
        dest.writeStringList(urls);
        dest.writeByte((byte) (isVideoThumb ? 1 : 0));
    }

}
