/*
 * Resolves a server image or a bare image id into one fixed URL string, held by an immutable
 * ImageUrls. create prefers a rendition URL from the bean's image list for the requested kind and
 * falls back to an id-based address, while fromId always builds the id-based address. The other
 * static factories only delegate to these two. The instance then hands the string to views and
 * callers, or to Fresco's disk prefetch.
 */
package cn.galbelor.zuiyouLite.widget.image;

import android.graphics.RectF;
import android.text.TextUtils;

import cn.galbelor.zuiyouLite.api.ApiHelper;
import cn.galbelor.zuiyouLite.data.media.ImageData;
import cn.galbelor.zuiyouLite.data.media.ImageDataList;
import cn.galbelor.zuiyouLite.data.media.ServerImageBean;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * The web address of one server image, for WebImageView.setWebImage or as a plain String.
 * An image bean's own rendition URLs win; without them the address is built from the image id on
 * the image host, as /img/view/id/&lt;id&gt; with an optional ?w=&lt;px&gt; width.
 * kind: 0 list size (360), 3 large view (540), 1 and 5 the original (downloads).
 */
public class ImageUrls {
    /**
     * Upper and lower bounds, in dp, for the sides fitRect returns.
     */
    private static final float MAX_SIDE = 160f;
    private static final float MIN_SIDE = 60f;

    private final String url;

    ImageUrls(String url) {
        this.url = url;
    }

    public static ImageUrls create(long id, ServerImageBean image, int kind) {
        String url = image == null ? null : pick(image.imageDataList, kind);
        // A null bean or an empty rendition URL falls back to the id address. For example, kind 3
        // with no usable entry gives the id path with a 540 width, and kind 1 gives it with no
        // width.
        return new ImageUrls(TextUtils.isEmpty(url) ? byId(id, width(kind)) : url);
    }

    public static ImageUrls of(long id, ServerImageBean image, int kind) {
        return create(id, image, kind);
    }

    public static ImageUrls forImage(long id, ServerImageBean image, int kind) {
        return create(id, image, kind);
    }

    public static ImageUrls fromServerImage(long id, ServerImageBean image, int kind) {
        return create(id, image, kind);
    }

    public static ImageUrls getUrl(long id, ServerImageBean image, int kind) {
        return create(id, image, kind);
    }

    public static ImageUrls buildUrl(long id, ServerImageBean image, int kind) {
        return create(id, image, kind);
    }

    public static ImageUrls buildCoverUrl(long id, ServerImageBean image, int kind) {
        return create(id, image, kind);
    }

    /**
     * An image known by id only (topic covers, chat images): the original when large, else the
     * list size.
     */
    public static ImageUrls fromId(long id, boolean large) {
        // A width of 0 makes byId leave out the width query, so large gives the unsized original.
        return new ImageUrls(byId(id, large ? 0 : width(0)));
    }

    public static ImageUrls forId(long id, boolean large) {
        return fromId(id, large);
    }

    public static ImageUrls topicCover(long id, boolean large) {
        return fromId(id, large);
    }

    public static ImageUrls getImageUrl(long id, boolean large) {
        return fromId(id, large);
    }

    public static ImageUrls buildUrl(long id, boolean large) {
        return fromId(id, large);
    }

    public static String getThumbUrl(long id) {
        return fromId(id, false).getUrl();
    }

    /**
     * Display size in dp for an image of the given size: the longer side becomes MAX_SIDE and
     * neither side drops below MIN_SIDE. An unknown size gives a MAX_SIDE square.
     */
    public static RectF fitRect(float width, float height) {
        if (width <= 0 || height <= 0) {
            return new RectF(0, 0, MAX_SIDE, MAX_SIDE);
        }
        // Scaling by the longer side keeps the ratio: 320x160 gives scale 0.5 and 160x80. The
        // minimum can break the ratio: 1000x100 scales to 160x16, then the height is raised to 60.
        float scale = MAX_SIDE / Math.max(width, height);
        return new RectF(0, 0, Math.max(width * scale, MIN_SIDE), Math.max(height * scale, MIN_SIDE));
    }

    public String getUrl() {
        return url;
    }

    public String build() {
        return url;
    }

    /**
     * Fetches the image into Fresco's disk cache so a later display is quick.
     */
    public void preload() {
        // Nothing is fetched for an empty URL or while the Fresco pipeline is not initialised. The
        // null second argument is the request's caller context.
        if (!TextUtils.isEmpty(url) && Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(url), null);
        }
    }

    private static int width(int kind) {
        switch (kind) {
            case 0:
                return 360;
            case 3:
                return 540;
            // Any other kind, such as 1 or 5, maps to 0, which byId treats as no width.
            default:
                return 0;
        }
    }

    private static String pick(ImageDataList list, int kind) {
        if (list == null) {
            return null;
        }
        String url = null;
        if (kind == 0) {
            url = first(list.aspect360Webp, list.aspect360);
        } else if (kind == 3) {
            url = first(list.aspect540Webp, list.aspect540);
        }
        // A kind without a sized rendition, or one whose sized entries are both unusable, falls
        // back to the original, preferring the non-WebP original.
        return url != null ? url : first(list.origin, list.originWebp);
    }

    private static String first(ImageData a, ImageData b) {
        for (ImageData data : new ImageData[]{a, b}) {
            // Only the first URL of each entry is checked. An entry whose first URL is empty is
            // skipped even if later URLs exist.
            if (data != null && data.urls != null && !data.urls.isEmpty() && !TextUtils.isEmpty(data.urls.get(0))) {
                return data.urls.get(0);
            }
        }
        return null;
    }

    private static String byId(long id, int width) {
        return ApiHelper.buildUrl("/img/view/id/", id, width > 0 ? "?w=" + width : null);
    }
}
