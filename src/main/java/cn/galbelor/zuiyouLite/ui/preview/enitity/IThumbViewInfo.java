/*
 * Contract for one preview item: two image URLs, the owning post and the server image, carried
 * between activities as a Parcelable.
 */
package cn.galbelor.zuiyouLite.ui.preview.enitity;

import android.os.Parcelable;

import cn.galbelor.zuiyouLite.data.media.ServerImageBean;

/**
 * One item of the full-screen preview; passed to GPreviewActivity in a parcelable list.
 */
public interface IThumbViewInfo extends Parcelable {

    /**
     * The original image, for loading, saving and copying the link.
     */
    String getUrl();

    /**
     * The list-size image, normally already cached, shown while the original loads.
     */
    String getThumbUrl();

    /**
     * ImageViewInfo returns 0 here until setPostId has been called.
     */
    long getPostId();

    ServerImageBean getServerImageBean();
}
