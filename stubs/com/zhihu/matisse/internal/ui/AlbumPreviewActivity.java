/*
 * Stand-in for the matisse fork's internal.ui.AlbumPreviewActivity: previews every medium of the
 * album in "extra_album", starting at "extra_item".
 */
package com.zhihu.matisse.internal.ui;

import android.database.Cursor;
import android.os.Bundle;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.model.AlbumMediaCollection;

import java.util.ArrayList;
import java.util.List;

public class AlbumPreviewActivity extends BasePreviewActivity implements AlbumMediaCollection.AlbumMediaCallbacks {

    public static final String EXTRA_ALBUM = "extra_album";

    private final AlbumMediaCollection collection = new AlbumMediaCollection();
    private Item current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = getIntent().getParcelableExtra(EXTRA_ITEM);
        collection.onCreate(this, this);
        Album album = getIntent().getParcelableExtra(EXTRA_ALBUM);
        collection.load(album);
    }

    @Override
    protected void onDestroy() {
        collection.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onAlbumMediaLoad(Cursor cursor) {
        List<Item> list = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                list.add(Item.valueOf(cursor));
            }
        }
        showItems(list, current);
    }

    @Override
    public void onAlbumMediaReset() {
    }
}
