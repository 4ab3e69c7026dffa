/*
 * Describes one server image for the preview and carries it between activities through a Parcel.
 * The URLs are built on demand from the ServerImageBean with ImageUrls. The type checks delegate
 * to the bean and return false when there is none. The bean, bounds and owner are fixed at
 * construction, while the owner type and the post, review and topic ids are filled in afterwards
 * through setters and default to 0.
 */
package cn.galbelor.zuiyouLite.ui.preview.enitity;

import android.graphics.Rect;
import android.os.Parcel;

import cn.galbelor.zuiyouLite.data.media.ServerImageBean;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;

/**
 * A server image in the preview: the image, the on-screen rect it opens from and closes to, and
 * what it belongs to (owner name "post", "review", "chat" or "other"; the owner type and the post,
 * review and topic ids are reported with the view).
 */
public class ImageViewInfo implements IThumbViewInfo {

    private final ServerImageBean serverImageBean;
    private final Rect bounds;
    private final String owner;
    private int ownerType;
    private long postId;
    private long reviewId;
    private long topicId;

    public ImageViewInfo(ServerImageBean serverImageBean, Rect bounds, String owner) {
        this.serverImageBean = serverImageBean;
        this.bounds = bounds;
        this.owner = owner;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A field added to one method
     * must be added to the other at the same position, or every later value is read wrong.
     */
    protected ImageViewInfo(Parcel in) {
        serverImageBean = in.readParcelable(ServerImageBean.class.getClassLoader());
        bounds = in.readParcelable(Rect.class.getClassLoader());
        owner = in.readString();
        ownerType = in.readInt();
        postId = in.readLong();
        reviewId = in.readLong();
        topicId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags are handed to the nested parcelables unchanged.
        dest.writeParcelable(serverImageBean, flags);
        dest.writeParcelable(bounds, flags);
        dest.writeString(owner);
        dest.writeInt(ownerType);
        dest.writeLong(postId);
        dest.writeLong(reviewId);
        dest.writeLong(topicId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageViewInfo> CREATOR = new Creator<ImageViewInfo>() {
        @Override
        public ImageViewInfo createFromParcel(Parcel in) {
            return new ImageViewInfo(in);
        }

        @Override
        public ImageViewInfo[] newArray(int size) {
            return new ImageViewInfo[size];
        }
    };

    @Override
    public String getUrl() {
        // Without a bean there is no image, so both URLs are null.
        if (serverImageBean == null) return null;
        // Kind 1 is the original (see ImageUrls), so a GIF stays animated and saves are full size.
        return ImageUrls.create(serverImageBean.id, serverImageBean, 1).getUrl();
    }

    @Override
    public String getThumbUrl() {
        if (serverImageBean == null) return null;
        // Kind 0 is the list-size image that getThumbUrl promises. Like getUrl, it is built fresh
        // on every call.
        return ImageUrls.create(serverImageBean.id, serverImageBean, 0).getUrl();
    }

    @Override
    public ServerImageBean getServerImageBean() {
        return serverImageBean;
    }

    public Rect getBounds() {
        return bounds;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwnerType(int ownerType) {
        this.ownerType = ownerType;
    }

    @Override
    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public long getReviewId() {
        return reviewId;
    }

    public void setReviewId(long reviewId) {
        this.reviewId = reviewId;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    /**
     * Each type check returns false when the bean is null instead of throwing.
     */
    public boolean imageIsGif() {
        return serverImageBean != null && serverImageBean.imageIsGif();
    }

    public boolean imageIsGifMp4() {
        return serverImageBean != null && serverImageBean.imageIsGifMp4();
    }

    public boolean imageIsVideo() {
        return serverImageBean != null && serverImageBean.imageIsVideo();
    }

    public boolean isLongPhoto() {
        return serverImageBean != null && serverImageBean.imageIsLongPic();
    }
}
