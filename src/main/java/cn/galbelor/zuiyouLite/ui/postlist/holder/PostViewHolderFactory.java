/*
 * Builds the post list holder for a view type by inflating the matching layout, and maps a list
 * source plus navigation tag to the page name used in play logging. View types 11 to 14 get the
 * one-video, one-image, gif and gif-video holders, and every other value falls back to the normal
 * holder. isSupportedType accepts those four types plus 1.
 */
package cn.galbelor.zuiyouLite.ui.postlist.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.PostInfo;
import cn.galbelor.zuiyouLite.data.navtag.NavigatorTag;

public class PostViewHolderFactory {

    /**
     * Any unlisted view type, including 1, is built as a normal holder rather than rejected.
     */
    public static BasePostViewHolder create(Activity activity, ViewGroup parent, int viewType) {
        switch (viewType) {
            case 11:
                return createOneVideo(activity, parent);
            case 12:
                return createOneImage(activity, parent);
            case 13:
                return createGif(activity, parent);
            case 14:
                return createGifVideo(activity, parent);
            default:
                return createNormal(activity, parent);
        }
    }

    private static PostViewHolderGifVideo createGifVideo(Activity activity, ViewGroup parent) {

        final LayoutInflater inflater = LayoutInflater.from(activity);
        // Passing false for attachToRoot leaves attaching to the RecyclerView; the parent only
        // supplies layout params.
        View view = inflater.inflate(R.layout.layout_post_item_gif_video, parent, false);
        return new PostViewHolderGifVideo(view, activity);

    }

    private static PostViewHolderNormal createNormal(Activity activity, ViewGroup parent) {

        final LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.layout_post_item_normal, parent, false);
        return new PostViewHolderNormal(view, activity);
    }

    private static PostViewHolderGif createGif(Activity activity, ViewGroup parent) {

        final LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.layout_post_item_gif, parent, false);
        return new PostViewHolderGif(view, activity);
    }

    private static PostViewHolderOneVideo createOneVideo(Activity activity, ViewGroup parent) {

        final LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.layout_post_item_video, parent, false);
        return new PostViewHolderOneVideo(view, activity);

    }

    private static PostViewHolderOneImage createOneImage(Activity activity, ViewGroup parent) {

        final LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.layout_post_item_one_image, parent, false);
        return new PostViewHolderOneImage(view, activity);
    }

    /**
     * A null source throws NullPointerException because equals is called on it; only these three
     * exact strings match.
     */
    static boolean isIndexSource(String source) {
        return source.equals("index") || source.equals("topicdetail_hot") || source.equals("topicdetail_new");
    }

    /**
     * Known sources map to themselves and anything else maps to other; a null source throws from
     * the string switch. For index, an ename of news gives index_news, while a null tag, an empty
     * ename or all gives plain index.
     */
    public static String resolvePageName(String source, NavigatorTag tag) {
        switch (source) {
            case "index":
                // A null tag and a null ename both become empty here, so the single check below
                // covers them.
                String ename = tag != null && tag.ename != null ? tag.ename : "";
                if (!TextUtils.isEmpty(ename) && !ename.equals("all")) {
                    return "index_" + ename;
                }
                return "index";
            case "topicdetail_hot":
                return "topicdetail_hot";
            case "topicdetail_new":
                return "topicdetail_new";
            case "profile-post":
                return "profile-post";
            case "profile-like":
                return "profile-like";
            case "postdetail":
                return "postdetail";
            case "notify":
                return "notify";
            case "search":
                return "search";
            case "index-emotion":
                return "index-emotion";
            case "index-music":
                return "index-music";
            case "index-muslim":
                return "index-muslim";
            default:
                return "other";
        }
    }

    /**
     * Accepts exactly the four dedicated view types plus 1, the type that create builds as a
     * normal holder.
     */
    public static boolean isSupportedType(PostInfo postInfo) {
        switch (postInfo.localPostType()) {
            case 11:
            case 12:
            case 13:
            case 14:
            case 1:
                return true;
            default:
                return false;
        }
    }
}
