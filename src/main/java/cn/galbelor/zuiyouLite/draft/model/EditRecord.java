/*
 * Holds unpublished text, picked media items and a chosen topic. The same four fields travel as
 * JSON under their Gson names and between components as a Parcelable. Setters return this, so
 * calls can be chained.
 */
package cn.galbelor.zuiyouLite.draft.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zhihu.matisse.internal.entity.Item;

import java.util.List;

public class EditRecord implements Parcelable {

    @SerializedName("content")
    private String content;
    @SerializedName("resultItemList")
    private List<Item> items;
    @SerializedName("topicId")
    private long topicId;
    @SerializedName("topicStr")
    private String topicStr;

    public EditRecord() {
    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them: content, items, topicId,
     * topicStr. Changing one order without the other corrupts the restored record.
     */
    protected EditRecord(Parcel in) {
        content = in.readString();
        // A null list written by writeTypedList comes back here as null, not as an empty list.
        items = in.createTypedArrayList(Item.CREATOR);
        topicId = in.readLong();
        topicStr = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeTypedList(items);
        dest.writeLong(topicId);
        dest.writeString(topicStr);
    }

    @Override
    public int describeContents() {
        // Nothing written holds a file descriptor, so no content flags are set.
        return 0;
    }

    /**
     * The platform uses this to rebuild single records and arrays from a Parcel.
     */
    public static final Creator<EditRecord> CREATOR = new Creator<EditRecord>() {
        @Override
        public EditRecord createFromParcel(Parcel in) {
            return new EditRecord(in);
        }

        @Override
        public EditRecord[] newArray(int size) {
            return new EditRecord[size];
        }
    };

    public String getContent() {
        return content;
    }

    public EditRecord setContent(String content) {
        this.content = content;
        return this;
    }

    public long getTopicId() {
        return topicId;
    }

    public EditRecord setTopicId(long topicId) {
        this.topicId = topicId;
        return this;
    }

    public String getTopicStr() {
        return topicStr;
    }

    public EditRecord setTopicStr(String topicStr) {
        this.topicStr = topicStr;
        return this;
    }

    public List<Item> getItems() {
        return items;
    }

    public EditRecord setItems(List<Item> items) {
        this.items = items;
        return this;
    }
}
