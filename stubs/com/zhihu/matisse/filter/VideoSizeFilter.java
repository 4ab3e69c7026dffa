/*
 * Stand-in for the matisse fork's filter.VideoSizeFilter: refuses videos above a file size (bytes)
 * or a duration (ms).
 */
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.internal.entity.Item;

public class VideoSizeFilter extends Filter {

    private final long maxSize;
    private final long maxDuration;

    public VideoSizeFilter(long maxSize, long maxDuration) {
        this.maxSize = maxSize;
        this.maxDuration = maxDuration;
    }

    @Override
    public String filter(Context context, Item item) {
        if (!item.isVideo()) {
            return null;
        }
        if (item.size > maxSize) {
            return "Video larger than " + (maxSize / (1024 * 1024)) + " MB";
        }
        if (item.duration > maxDuration) {
            return "Video longer than " + (maxDuration / 60000) + " min";
        }
        return null;
    }
}
