/*
 * Value holder for one feed tab whose two strings are written to and read from a Parcel in the
 * same order.
 */
package cn.galbelor.zuiyouLite.data.navtag;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A feed tab: ename is the key sent to the server and used in cache keys, name is the title shown
 * on the tab. Parcelable so a fragment can carry it in its arguments.
 */
public class NavigatorTag implements Parcelable {
    public String ename;
    public String name;

    public NavigatorTag(String ename, String name) {
        this.ename = ename;
        this.name = name;
    }

    protected NavigatorTag(Parcel in) {
        // Must read in the order writeToParcel writes, ename then name; swapping either side swaps
        // the two fields.
        ename = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ename);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    /**
     * The platform uses this to rebuild tags from a Parcel or Bundle, one at a time or as an
     * array.
     */
    public static final Creator<NavigatorTag> CREATOR = new Creator<NavigatorTag>() {
        @Override
        public NavigatorTag createFromParcel(Parcel in) {
            return new NavigatorTag(in);
        }

        @Override
        public NavigatorTag[] newArray(int size) {
            return new NavigatorTag[size];
        }
    };
}
