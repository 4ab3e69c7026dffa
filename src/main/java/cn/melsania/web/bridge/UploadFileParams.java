/*
 * Action "uploadFile": a file type, a count and a multiple flag, read by Gson from file_type,
 * count and multiple.
 */
package cn.melsania.web.bridge;

import com.google.gson.annotations.SerializedName;

public class UploadFileParams {
    public static final String ACTION_NAME = "uploadFile";

    @SerializedName("file_type")
    public String fileType;

    @SerializedName("count")
    public int count;

    @SerializedName("multiple")
    public boolean multiple;
}
