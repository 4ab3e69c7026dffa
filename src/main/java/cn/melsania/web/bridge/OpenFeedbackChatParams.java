/*
 * Gson-mapped parameters of the openFeedbackChat action. The Java names match the JSON keys except
 * feedbackContent, which is read from feedback_content. The avatar is numeric, absent numbers stay
 * 0 and absent strings stay null.
 */
package cn.melsania.web.bridge;

import com.google.gson.annotations.SerializedName;

public class OpenFeedbackChatParams {

    public static final String ACTION_NAME = "openFeedbackChat";

    @SerializedName("feedbackXid")
    public long feedbackXid;

    @SerializedName("xroomId")
    public long xroomId;

    @SerializedName("officialXid")
    public long officialXid;

    @SerializedName("officialAvatar")
    public long officialAvatar;

    @SerializedName("officialName")
    public String officialName;

    @SerializedName("officialGender")
    public int officialGender;

    @SerializedName("feedback_content")
    public String feedbackContent;
}
