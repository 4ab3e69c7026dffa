/*
 * Stand-in for the matisse fork's internal.entity.SelectionSpec: the picker settings that the
 * Matisse builder fills in and the picker screens read back.
 */
package com.zhihu.matisse.internal.entity;

import android.content.pm.ActivityInfo;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.ResultItem;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionSpec {

    private static SelectionSpec instance = new SelectionSpec();

    public Set<MimeType> mimeTypeSet = MimeType.ofAll();
    public boolean mediaTypeExclusive;
    public boolean showSingleMediaType;
    public boolean countable;
    public boolean nightMode;
    public boolean capture;
    public int maxSelectable = 1;
    public List<Filter> filters;
    public int gridExpectedSize;
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public float thumbnailScale = 0.5f;
    /** The fork's default engine, for pickers opened without the builder (the publish picker): shows the uri. */
    public ImageEngine imageEngine = (context, resize, placeholder, imageView, uri) -> imageView.setImageURI(uri);
    public List<ResultItem> selectedItems;

    private SelectionSpec() {
    }

    public static SelectionSpec getInstance() {
        return instance;
    }

    /** A fresh spec, as each Matisse.choose(..) starts one. */
    public static SelectionSpec getCleanInstance() {
        // Replaces the singleton with a new object, unlike Matisse, which resets its one instance
        // in place. A reference taken from getInstance() before this call keeps the old settings
        // here.
        instance = new SelectionSpec();
        return instance;
    }

    public boolean onlyShowImages() {
        return showSingleMediaType && MimeType.ofImage().containsAll(mimeTypeSet);
    }

    public boolean onlyShowVideos() {
        return showSingleMediaType && MimeType.ofVideo().containsAll(mimeTypeSet);
    }

    /** The preselected results as Items. */
    public ArrayList<Item> loadItemList() {
        ArrayList<Item> items = new ArrayList<>();
        if (selectedItems != null) {
            for (ResultItem r : selectedItems) {
                Item item = new Item(r.id, r.mimeType, r.path, 0, r.width, r.height, r.duration, 0);
                item.videoThumbnail = r.thumbnailPath;
                items.add(item);
            }
        }
        return items;
    }
}
