/*
 * Shared state of a pending post, serialized under Gson names and observable so watchers can
 * follow upload progress and status. Each setter assigns its field and then sends a reason string
 * to every registered Observer, e.g. progress 40 gives "setUploadProcess40".
 */
package cn.galbelor.zuiyouLite.draft.model;

import cn.galbelor.zuiyouLite.data.media.LocalMedia;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Observable;

public abstract class Draft extends Observable {
    @SerializedName("id")
    public long draftId;
    @SerializedName("owner")
    public long ownerId;
    @SerializedName("text")
    public String text;
    @SerializedName("medias")
    public List<LocalMedia> medias;
    @SerializedName("uploadProcess")
    public int uploadProgress;
    @SerializedName("page")
    public String pageName;

    @SerializedName("cType")
    public int contentType = 1;
    @SerializedName("status")
    public int status = 0;
    @SerializedName("error")
    public int errorCode = 0;
    @SerializedName("createTime")
    public long createTime = -1;

    public void setUploadProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
        notifyChange("setUploadProcess" + uploadProgress);
    }

    public void setStatus(int status) {
        this.status = status;
        notifyChange("status" + status);
    }

    public void notifyChange(String reason) {
        // setChanged must come first, or Observable.notifyObservers delivers nothing.
        setChanged();
        notifyObservers(reason);
    }
}
