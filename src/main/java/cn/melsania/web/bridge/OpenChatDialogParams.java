/*
 * Action "openChatDialog": Gson fills id, avatar, closeCurrent, name and gender from keys of the
 * same names. Avatar is a number, and missing primitives stay 0 or false.
 */
package cn.melsania.web.bridge;

import com.google.gson.annotations.SerializedName;

public class OpenChatDialogParams {
    public static final String ACTION_NAME = "openChatDialog";

    @SerializedName("id")
    public long id;

    @SerializedName("avatar")
    public long avatar;

    @SerializedName("closeCurrent")
    public boolean closeCurrent;

    @SerializedName("name")
    public String name;

    @SerializedName("gender")
    public int gender;
}
