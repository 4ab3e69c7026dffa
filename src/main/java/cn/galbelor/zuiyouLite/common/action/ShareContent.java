/*
 * Holds the URIs and text that are handed to a share provider for one share.
 */
package cn.galbelor.zuiyouLite.common.action;

import android.net.Uri;

public class ShareContent {
    public Uri imageUri;

    public Uri videoUri;

    public String title;
    public String content;
    public Uri shareUri;
    public Uri apkUri;
}
