/*
 * Starts the Matisse media picker with a shared set of options and converts its result into
 * LocalMedia items. pickMedia and pickSingleMedia go through configueMatisse with all normal MIME
 * types, while pickImages and pickImage go through startImagePicker limited to JPEG, PNG, GIF and
 * BMP. Each one starts the picker with forResult and the caller's request code, so the selection
 * arrives in the caller's onActivityResult, where its Intent is passed to obtainLocalMedia.
 */
package cn.galbelor.zuiyouLite.ui.picker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import cn.melsania.image.PickerImageEngine;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.media.LocalMedia;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.ResultItem;
import com.zhihu.matisse.filter.VideoSizeFilter;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class MediaPicker {

    public static void pickMedia(Activity activity, int maxSelectable, int requestCode) {
        configueMatisse(activity, maxSelectable, requestCode);
    }

    public static void pickSingleMedia(Activity activity, int requestCode) {
        configueMatisse(activity, 1, requestCode);
    }

    /**
     * The size filter allows at most 300 MB (300*1024*1024 bytes) and 40 minutes (40*60*1000 ms)
     * of video. Camera capture and numbered selection are on, and the picker is locked to
     * portrait.
     */
    private static void configueMatisse(Activity activity, int maxSelectable, int requestCode) {
        Matisse.from(activity)
                .choose(
                        MimeType.ofNormal(),
                        false)
                .nightMode(false) //Stopping nightMode support
                .countable(true) // true:选中后显示数字;false:选中后显示对号
                .capture(true)
                .maxSelectable(maxSelectable)
                .addFilter(new VideoSizeFilter(300 * 1024 * 1024, 40 * 60 * 1000)) // 视频长度限制
                .gridExpectedSize(
                        activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.6f)
                .imageEngine(new PickerImageEngine())
                .forResult(requestCode);
    }

    public static void pickImages(Activity activity, int maxSelectable, int requestCode) {
        // Math.max clamps the count to at least 1, so 0 or a negative value still allows one pick;
        // pickMedia passes its count through unchanged.
        startImagePicker(activity, requestCode, EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF, MimeType.BMP), Math.max(1, maxSelectable));
    }

    public static void pickImage(Activity activity, int requestCode) {
        startImagePicker(activity, requestCode, EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF, MimeType.BMP), 1);
    }

    /**
     * showSingleMediaType is turned on here. The video filter uses 30 minutes (30*60*1000 ms) and
     * 300 MB, unlike the 40 minutes in configueMatisse.
     */
    private static void startImagePicker(Activity activity, int requestCode, Set<MimeType> media, int maxSelectable) {
        Matisse.from(activity)
                .choose(
                        media,
                        true)
                .nightMode(false) //Stopping nightMode support
                .countable(true) // true:选中后显示数字;false:选中后显示对号
                .capture(true)
                .showSingleMediaType(true)
                .maxSelectable(maxSelectable)
                .addFilter(new VideoSizeFilter(300 * 1024 * 1024, 30 * 60 * 1000)) // 视频长度限制
                .gridExpectedSize(
                        activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.6f)
                .imageEngine(new PickerImageEngine())
                .forResult(requestCode);
    }

    /**
     * Copies each picked item's id, path, MIME type and size into a new LocalMedia, in the
     * picker's result order. The long id is cast to int, which keeps only its low 32 bits. Any
     * item whose MIME type is null or lacks "video" keeps type 2.
     */
    public static List<LocalMedia> obtainLocalMedia(Intent data) {
        List<ResultItem> items = Matisse.obtainResult(data);
        List<LocalMedia> medias = new ArrayList<>();
        for (ResultItem resultItem : items) {
            LocalMedia localMedia = new LocalMedia();
            localMedia.mediaID = (int) resultItem.id;
            localMedia.path = resultItem.path;
            localMedia.mimeType = resultItem.mimeType;
            localMedia.width = resultItem.width;
            localMedia.height = resultItem.height;
            localMedia.type = 2;
            // video items get type 1
            if (resultItem.mimeType != null && resultItem.mimeType.contains("video")) {
                localMedia.type = 1;
            }
            medias.add(localMedia);
        }
        return medias;
    }
}
