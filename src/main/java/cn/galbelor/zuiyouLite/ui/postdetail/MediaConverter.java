/*
 * Turns picker results (Matisse ResultItem or Item lists) or one recorded audio clip into
 * LocalMedia lists that carry a number type code. The code is 1 for video, 2 for any other picked
 * media and 3 for audio. Each method returns null, not an empty list, when its input is null or
 * empty, so callers must check for null.
 */
package cn.galbelor.zuiyouLite.ui.postdetail;

import cn.galbelor.zuiyouLite.data.media.AudioBean;
import cn.galbelor.zuiyouLite.data.media.LocalMedia;

import com.zhihu.matisse.ResultItem;
import com.zhihu.matisse.internal.entity.Item;

import java.util.ArrayList;
import java.util.List;

public class MediaConverter {
    public static List<LocalMedia> fromResults(List<ResultItem> items) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        List<LocalMedia> mediaList = new ArrayList<>(items.size());
        LocalMedia media;
        for (ResultItem resultItem : items) {
            media = new LocalMedia();
            // The type comes from a substring test on the MIME type. "video/mp4" gives 1, while
            // "image/jpeg" or a null MIME type gives 2.
            media.type = (resultItem.mimeType != null && resultItem.mimeType.contains(
                    "video")) ? 1 : 2;
            media.mimeType = resultItem.mimeType;
            media.path = resultItem.path;
            // The cast keeps only the low 32 bits of the long id, so an id above Integer.MAX_VALUE
            // becomes a different, possibly negative, number.
            media.mediaID = (int) resultItem.id;
            media.width = resultItem.width;
            media.height = resultItem.height;
            media.thumbPath = resultItem.thumbnailPath;
            mediaList.add(media);
        }
        return mediaList;
    }

    public static List<LocalMedia> fromItems(List<Item> items) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        List<LocalMedia> mediaList = new ArrayList<>(items.size());
        LocalMedia media;
        for (Item item : items) {
            media = new LocalMedia();
            media.type = (item.mimeType != null && item.mimeType.contains("video")) ? 1 : 2;
            media.mimeType = item.mimeType;
            media.path = item.path;
            media.mediaID = (int) item.id;
            media.width = item.width;
            media.height = item.height;
            // Item gives its thumbnail through videoThumbnail, where ResultItem uses
            // thumbnailPath.
            media.thumbPath = item.videoThumbnail;
            mediaList.add(media);
        }
        return mediaList;
    }

    public static List<LocalMedia> fromAudio(AudioBean audio) {
        if (audio == null) {
            return null;
        }
        List<LocalMedia> mediaList = new ArrayList<>();
        LocalMedia media = new LocalMedia();
        media.type = 3;
        // The MIME type is always "audio/wav", and only audio entries get a duration.
        media.mimeType = "audio/wav";
        media.path = audio.path;
        media.duration = audio.dur;
        media.mediaID = (int) audio.id;
        mediaList.add(media);
        return mediaList;
    }
}
