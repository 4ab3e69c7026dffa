/*
 * Routes push intents and cocofun-scheme links to the post detail screen and updates the message
 * badge for the opened post. ActivityType maps the integer "ActivityType" intent extra to a case,
 * and handleActivityIntent reports whether that case was recognised. handleSchemeUri and
 * handleShareUri accept only the exact scheme "cocofun" with a non-empty host, and act only on a
 * few hosts. BackUriInfo carries a vivo or oppo browser return link through a Parcel, so the
 * opened screen can send the user back.
 */
package cn.galbelor.zuiyouLite.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.zuiyouLite.common.instance.MsgBadgeManager;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.ui.message.manager.ChatOpener;
import cn.galbelor.zuiyouLite.ui.slide.ActivitySlideDetail;
import com.solvevio.components.log.XlogWrapper;

public class OpenActivityUtils {

    /**
     * The integer codes have gaps: 2 and 6 map to no constant.
     */
    public enum ActivityType {
        kNone(-1),
        kActivityPostDetail(1),
        kActivityTopicDetail(3),
        kActivityUgcVideoDetail(4),
        kInnerCommentDetail(5),
        kActivityMyDownloadApk(7),
        kActivityNotifyInteractive(8),
        ;

        private int value = 0;

        private ActivityType(int value) {
            this.value = value;
        }

        public int toInt() {
            return value;
        }

        /**
         * A linear scan over all constants that returns kNone for an unknown code; for example 2
         * gives kNone. It sits beside the built-in valueOf(String).
         */
        public static ActivityType valueOf(int value) {
            ActivityType[] list = ActivityType.values();
            for (ActivityType v : list) {
                if (v.toInt() == value) {
                    return v;
                }
            }
            return kNone;
        }
    }

    public static boolean handleActivityIntent(Intent intent) {
        // A missing extra reads as 0, which maps to kNone and makes the method return false.
        ActivityType type = ActivityType.valueOf(intent.getIntExtra("ActivityType", 0));
        switch (type) {
            case kActivityPostDetail: {
                long pid = intent.getLongExtra("PostID", 0);
                long cid = intent.getLongExtra("post_comment_id", 0);
                boolean toComment = intent.getBooleanExtra("ToPostComment", false);
                // A pid of 0 or less opens nothing, but the badge update below still runs with
                // that id.
                if (pid > 0) {
                    ActivitySlideDetail.startDetail(BaseApplication.getAppContext(), null, pid, "push");
                }
                PostDataBean postDataBean = new PostDataBean();
                postDataBean.postId = pid;
                // Badge kind 3 is used when the push targets the comments, and 2 otherwise.
                MsgBadgeManager.getInstance().update(toComment ? 3 : 2, postDataBean);
            }
            // Post-detail intents count as handled whether or not a screen was opened.
            return true;
            // Topic, UGC video and APK download types are consumed with no action.
            case kActivityTopicDetail:
                return true;
            case kActivityUgcVideoDetail:
                return true;
            case kActivityMyDownloadApk:
                return true;
        }

        // kNone, kInnerCommentDetail and kActivityNotifyInteractive come here and are reported as
        // not handled.
        return false;
    }

    public static void handleSchemeUri(Context context, Uri uri) {
        if (uri == null) {
            return;
        }

        try {
            String scheme = uri.getScheme();
            // The comparison is case-sensitive, so only the exact scheme "cocofun" goes on.
            if (TextUtils.isEmpty(scheme) || !scheme.equals("cocofun")) {
                return;
            }

            String host = uri.getHost();
            if (TextUtils.isEmpty(host)) {
                return;
            }
            String channel = uri.getQueryParameter("channel");
            BackUriInfo infoBean = null;
            // Back-link info is built only when a channel parameter is present, and it can still
            // be null.
            if(!TextUtils.isEmpty(channel)) {
                infoBean = BackUriInfo.obtainBackUriInfo(channel, uri);
            }
            switch (host) {
                case "postdetail":
                    String tmpStr = uri.getQueryParameter("pid");
                    // A missing pid becomes 0, so the detail screen is opened with id 0; a
                    // non-numeric pid throws NumberFormatException, which the catch below
                    // swallows.
                    if (tmpStr == null) {
                        tmpStr = "0";
                    }
                    String from = uri.getQueryParameter("from");
                    ActivitySlideDetail.startDetailWithBack(context,
                            null,
                            Long.valueOf(tmpStr), TextUtils.isEmpty(from) ? "share" : from, infoBean);
                    PostDataBean postDataBean = new PostDataBean();
                    postDataBean.postId = Long.valueOf(tmpStr);
                    MsgBadgeManager.getInstance().update(3, postDataBean);
                    break;
                // The other known hosts are accepted and ignored.
                case "reviewdetail":
                    break;
                case "chat_room":
                    break;
                case "topicdetail":
                    break;
                case "subject":
                    break;
                case "ugcpost":
                    break;
                case "ugcreview":
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any failure in parsing or launching is only printed, so a bad link never reaches the
            // caller.
            e.printStackTrace();
        }
    }

    /**
     * Like handleSchemeUri, but it builds no back-link info and has no pid default, so a missing
     * pid throws and is swallowed. The chat_room host opens the chat for targetId.
     */
    public static void handleShareUri(Context context, Uri uri, String targetId) {
        if (uri == null) {
            return;
        }

        try {
            String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme) || !scheme.equals("cocofun")) {
                return;
            }

            String host = uri.getHost();
            if (TextUtils.isEmpty(host)) {
                return;
            }

            switch (host) {
                case "postdetail":
                    String tmpStr = uri.getQueryParameter("pid");
                    ActivitySlideDetail.startDetail(context, null, Long.valueOf(tmpStr), "share");
                    PostDataBean postDataBean = new PostDataBean();
                    postDataBean.postId = Long.valueOf(tmpStr);
                    MsgBadgeManager.getInstance().update(3, postDataBean);
                    break;
                case "reviewdetail":
                    break;
                case "chat_room":
                    ChatOpener.openChatFromNotify(context, targetId);
                    break;
                case "topicdetail":
                    break;
                case "subject":
                    break;
                case "ugcpost":
                    break;
                case "ugcreview":
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keep stops shrinking tools from removing or renaming the class, which travels through
     * Parcels.
     */
    @Keep
    public static class BackUriInfo implements Parcelable {
        private static final String VivoUriPrefix = "vivobrowser";
        private static final String OppoUriPrefix = "oppobrowser";
        private static final String OppoUriPrefixResume = "oppobrowser://resume?from=";
        private static final String WebBrowserBackFlg = "backurl";
        /**
         * Both fields default to empty strings, not null.
         */
        public String mChannel = "";
        public String mBackUri = "";

        /**
         * Reads the fields in the same order writeToParcel writes them: channel first, then the
         * back link.
         */
        protected BackUriInfo(Parcel in) {
            mChannel = in.readString();
            mBackUri = in.readString();
        }

        public BackUriInfo(String channel, String backUri) {
            mChannel = channel;
            mBackUri = backUri;
        }

        /**
         * Returns info only when the link has a backurl parameter whose scheme is "vivobrowser" or
         * "oppobrowser", ignoring case; any other scheme, or no backurl, gives null.
         */
        public static BackUriInfo obtainBackUriInfo(String channel, Uri uri) {
            if (TextUtils.isEmpty(channel) || uri == null) {
                return null;
            }
            String tmpStr = uri.getQueryParameter(WebBrowserBackFlg);
            if (!TextUtils.isEmpty(tmpStr)) {
                String backScheme = Uri.parse(tmpStr).getScheme();
                if (VivoUriPrefix.equalsIgnoreCase(backScheme)) {
                    return new BackUriInfo(channel, tmpStr);
                } else if (OppoUriPrefix.equalsIgnoreCase(backScheme)) {
                    return new BackUriInfo(channel, tmpStr);
                } else {
                    return null;
                }
            }
            return null;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mChannel);
            dest.writeString(mBackUri);
        }

        public static final Creator<BackUriInfo> CREATOR = new Creator<BackUriInfo>() {
            @Override
            public BackUriInfo createFromParcel(Parcel in) {
                return new BackUriInfo(in);
            }

            @Override
            public BackUriInfo[] newArray(int size) {
                return new BackUriInfo[size];
            }
        };

        /**
         * Valid only when the back link is non-empty and parses with a scheme.
         */
        public boolean isValid() {
            if (TextUtils.isEmpty(mBackUri))
                return false;

            Uri uri = Uri.parse(mBackUri);
            return uri != null && uri.getScheme() != null;
        }

        public boolean openBackIntent(Context context) {
            if (context == null || !isValid()) {
                return false;
            }

            try {
                Uri uri = Uri.parse(mBackUri);
                // NEW_TASK is needed because the context may not be an Activity.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String backScheme = uri.getScheme();
                if (OppoUriPrefix.equalsIgnoreCase(backScheme)) { //Oppo
                    context.startActivity(intent);
                } else if (VivoUriPrefix.equalsIgnoreCase(backScheme)) { //VIVO
                    // For vivo the intent is made browsable, with its component and selector
                    // cleared, before starting.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    context.startActivity(intent);
                }
                return true;
            } catch (Throwable throwable) {
                // A launch failure is logged, and the method returns false.
                XlogWrapper.error("", throwable);
            }

            return false;
        }
    }

}
