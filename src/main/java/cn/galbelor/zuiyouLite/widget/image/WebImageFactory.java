/*
 * Builds avatar addresses the same way as ImageUrls builds its id addresses: through
 * ApiHelper.buildUrl with no query. Each is wrapped in an ImageUrls so WebImageView can show it.
 */
package cn.galbelor.zuiyouLite.widget.image;

import cn.galbelor.zuiyouLite.api.ApiHelper;

/**
 * Web images that are not post images.
 */
public class WebImageFactory {

    /**
     * A member's avatar, served from /account/avatar/id/&lt;id&gt; on the image host.
     */
    public static ImageUrls avatar(long memberId) {
        return new ImageUrls(ApiHelper.buildUrl("/account/avatar/id/", memberId, null));
    }
}
