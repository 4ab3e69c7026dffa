/*
 * Holds one share entry, with either a drawable resource icon or a Uri icon. buildShareOptions
 * returns a fixed-order list with shareType codes 1 to 7; type 4 is added only when showInsStories
 * is set and type 7 only when showCopyLink is set. With both flags false, the list holds types 1,
 * 2, 3, 5 and 6.
 */
package cn.galbelor.zuiyouLite.widget.dialog;

import android.net.Uri;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.resource.StringRes;

import java.util.ArrayList;
import java.util.List;

public class ShareOption {
    /**
     * Package-private fields, read directly by BottomSheet.
     */
    int iconRes;
    Uri iconUri;
    String label;
    int shareType;
    boolean showIndicator;

    /**
     * Leaves iconUri null, which makes BottomSheet bind the resource icon.
     */
    public ShareOption(int iconRes, String label, int shareType) {
        this.label = label;
        this.iconRes = iconRes;
        this.shareType = shareType;
    }

    public ShareOption(Uri iconUri, String label, int shareType, boolean showIndicator) {
        this.label = label;
        this.iconUri = iconUri;
        this.shareType = shareType;
        this.showIndicator = showIndicator;
    }

    public static List<ShareOption> buildShareOptions(boolean showInsStories, boolean showCopyLink) {

        List<ShareOption> res = new ArrayList<>();

        //whatsApp
        res.add(new ShareOption(R.mipmap.ic_share_whatsapp, StringRes.getString(R.string.social_whatsapp), 1));
        //line
        res.add(new ShareOption(R.mipmap.ic_share_line, StringRes.getString(R.string.social_line), 2));
        //ins link
        res.add(new ShareOption(R.mipmap.ic_share_ins_link, StringRes.getString(R.string.social_ins_link), 3));
        //ins stories
        if (showInsStories)
            res.add(new ShareOption(R.mipmap.ic_share_ins_media, StringRes.getString(R.string.social_ins_media), 4));
        //messenger
        res.add(new ShareOption(R.mipmap.ic_share_messenger, StringRes.getString(R.string.social_messenger), 5));
        //facebook
        res.add(new ShareOption(R.mipmap.ic_share_facebook, StringRes.getString(R.string.social_facebook), 6));
        if (showCopyLink) {
            res.add(new ShareOption(R.mipmap.copy_link_n, StringRes.getString(R.string.constants_1001), 7));
        }
        return res;
    }
}
