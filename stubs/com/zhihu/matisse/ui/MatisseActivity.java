/*
 * Stand-in for the matisse fork's ui.MatisseActivity: the picker that Matisse...forResult(..) opens.
 * It lists the device's media from MediaStore by album (SelectionSpec decides the types), lets the
 * user pick up to maxSelectable items and answers RESULT_OK with them as ResultItems under
 * "extra_result_selection"; with capture on, its "take a picture" cell starts the camera and answers
 * with the picture taken.
 */
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.ResultItem;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.model.AlbumCollection;
import com.zhihu.matisse.internal.model.AlbumMediaCollection;
import com.zhihu.matisse.internal.ui.SelectionRules;
import com.zhihu.matisse.internal.ui.adapter.RecyclerViewCursorAdapter;
import com.zhihu.matisse.internal.ui.widget.MediaGrid;

import java.util.ArrayList;
import java.util.List;

public class MatisseActivity extends Activity implements AlbumCollection.AlbumCallbacks,
        AlbumMediaCollection.AlbumMediaCallbacks {

    private final AlbumCollection albumCollection = new AlbumCollection();
    private final AlbumMediaCollection mediaCollection = new AlbumMediaCollection();
    private static final int REQUEST_CODE_CAPTURE = 24;
    private final com.zhihu.matisse.internal.utils.MediaStoreCompat camera =
            new com.zhihu.matisse.internal.utils.MediaStoreCompat(this);
    private final List<Album> albums = new ArrayList<>();
    private final ArrayList<Item> selected = new ArrayList<>();
    private ArrayAdapter<String> albumNames;
    private MediaAdapter mediaAdapter;
    private TextView done;
    private SelectionSpec spec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spec = SelectionSpec.getInstance();
        setRequestedOrientation(spec.orientation);
        selected.addAll(spec.loadItemList());
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = new TextView(this);
        back.setText("\u2190");
        back.setTextSize(22);
        back.setPadding(pad, pad, pad, pad);
        back.setOnClickListener(v -> finish());
        bar.addView(back);
        Spinner albumSpinner = new Spinner(this);
        albumNames = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new ArrayList<String>());
        albumNames.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        albumSpinner.setAdapter(albumNames);
        albumSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mediaCollection.load(albums.get(position), spec.capture);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        bar.addView(albumSpinner, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        done = new TextView(this);
        done.setTextSize(16);
        done.setPadding(pad, pad, pad, pad);
        done.setOnClickListener(v -> deliver());
        bar.addView(done);
        root.addView(bar);

        RecyclerView grid = new RecyclerView(this);
        int columns = spec.gridExpectedSize > 0
                ? Math.max(1, getResources().getDisplayMetrics().widthPixels / spec.gridExpectedSize) : 3;
        grid.setLayoutManager(new GridLayoutManager(this, columns));
        mediaAdapter = new MediaAdapter();
        grid.setAdapter(mediaAdapter);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        updateDone();

        albumCollection.onCreate(this, this);
        albumCollection.onRestoreInstanceState(savedInstanceState);
        mediaCollection.onCreate(this, this);
        albumCollection.loadAlbums();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        albumCollection.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        albumCollection.onDestroy();
        mediaCollection.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onAlbumLoad(Cursor cursor) {
        albums.clear();
        albumNames.clear();
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            Album album = Album.valueOf(cursor);
            albums.add(album);
            albumNames.add(album.getDisplayName(this) + " (" + album.getCount() + ")");
        }
        albumNames.notifyDataSetChanged();
        if (!albums.isEmpty()) {
            mediaCollection.load(albums.get(0), spec.capture);
        }
    }

    @Override
    public void onAlbumReset() {
        albums.clear();
        albumNames.clear();
    }

    @Override
    public void onAlbumMediaLoad(Cursor cursor) {
        mediaAdapter.swapCursor(cursor);
    }

    @Override
    public void onAlbumMediaReset() {
        mediaAdapter.swapCursor(null);
    }

    private void toggle(Item item) {
        if (selected.contains(item)) {
            selected.remove(item);
        } else {
            String reason = SelectionRules.refuse(this, selected, item);
            if (reason != null) {
                Toast.makeText(this, reason, Toast.LENGTH_SHORT).show();
                return;
            }
            selected.add(item);
        }
        mediaAdapter.notifyDataSetChanged();
        updateDone();
    }

    /** The "take a picture" cell: the camera writes a new file, which is then the one picked item. */
    private void capture() {
        try {
            camera.dispatchCaptureIntent(this, REQUEST_CODE_CAPTURE, spec.onlyShowVideos());
        } catch (java.io.IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_CAPTURE || resultCode != RESULT_OK || camera.getCurrentPhotoFile() == null) {
            return;
        }
        java.io.File file = camera.getCurrentPhotoFile();
        android.graphics.BitmapFactory.Options bounds = new android.graphics.BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(file.getPath(), bounds);
        ArrayList<ResultItem> results = new ArrayList<>();
        results.add(new ResultItem(0, file.getPath(), spec.onlyShowVideos() ? "video/mp4" : "image/jpeg", null,
                bounds.outWidth, bounds.outHeight));
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, android.net.Uri.fromFile(file)));
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, results));
        finish();
    }

    private void updateDone() {
        done.setText(selected.isEmpty() ? "Done" : "Done(" + selected.size() + ")");
        done.setEnabled(!selected.isEmpty());
        done.setTextColor(selected.isEmpty() ? Color.GRAY : Color.BLACK);
    }

    private void deliver() {
        ArrayList<ResultItem> results = new ArrayList<>(selected.size());
        for (Item item : selected) {
            ResultItem r = new ResultItem(item.id, item.path, item.mimeType, item.videoThumbnail, item.width, item.height);
            r.duration = item.duration;
            results.add(r);
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, results);
        setResult(RESULT_OK, data);
        finish();
    }

    private class MediaAdapter extends RecyclerViewCursorAdapter {

        MediaAdapter() {
            super(null);
        }

        @Override
        protected int getItemViewType(int position, Cursor cursor) {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MediaGrid grid = new MediaGrid(parent.getContext());
            int margin = (int) (2 * parent.getResources().getDisplayMetrics().density);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
            grid.setLayoutParams(params);
            return new RecyclerView.ViewHolder(grid) {
            };
        }

        @Override
        protected void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
            MediaGrid grid = (MediaGrid) holder.itemView;
            final Item item = Item.valueOf(cursor);
            grid.bindMedia(item);
            grid.showSelection(selected.indexOf(item), spec.countable);
            grid.setOnClickListener(v -> {
                if (item.isCapture()) capture(); else toggle(item);
            });
        }
    }
}
