/*
 * Each onResume rescans the download folder on the io scheduler. The scan turns the files into a
 * flat list of header entries (type 1) and media entries (type 2), and that list replaces entries
 * on the main thread. The adapter and the grid's span lookup both read entries by position.
 * Headers fill a whole row of the three columns and media cells take one column each. Tapping a
 * cell hands the file to an external viewer.
 */
package cn.galbelor.zuiyouLite.ui.me.download;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.me.download.Downloading.DownloadingTaskActivity;
import cn.galbelor.zuiyouLite.ui.setting.SettingActivity;
import cn.galbelor.zuiyouLite.util.TimeUtil;

import com.zhihu.matisse.internal.entity.Item;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The finished downloads: the media files of the download folder as a grid, newest first, under
 * one header per day. The entry at the top leads to the running downloads, the settings link to
 * the settings.
 */
public class MydownloadActivity extends BaseActivity {

    /**
     * Columns of the grid; a header takes all of them, so each day starts on a fresh row.
     */
    private static final int SPAN_COUNT = 3;

    RecyclerView mRecyclerView;
    View back;
    View tv_setting;
    View viewOpenApksList;

    /**
     * Shared by the adapter and the span lookup and changed only on the main thread in
     * loadEntries, so the positions the layout asks about match what the adapter reports.
     */
    private final List<DownloadEntry> entries = new ArrayList<>();
    private final DownloadAdapter adapter = new DownloadAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_download);

        // back and tv_setting may be absent from the layout (see the binding).
        if (back != null) back.setOnClickListener(v -> finish());
        if (tv_setting != null) tv_setting.setOnClickListener(v -> SettingActivity.start(this));
        viewOpenApksList.setOnClickListener(v -> DownloadingTaskActivity.start(this));

        if (mRecyclerView != null) {
            GridLayoutManager layoutManager = new GridLayoutManager(this, SPAN_COUNT);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example: entries [header, media, media, media, media] give the header on row
                    // one, three cells on row two and one cell on row three.
                    return entries.get(position).type == 1 ? SPAN_COUNT : 1;
                }
            });
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.addItemDecoration(new HeaderSpacingDecoration(DensityUtil.dp2px(4.0F)));
            mRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rescanning on every resume means files that finished while another screen was in front
        // show up on return.
        loadEntries();
    }

    private void loadEntries() {
        // The download path is read right here on the calling thread; only scanDownloads runs on
        // the io scheduler.
        Observable.just(AppStore.getDownloadPath())
                .map(this::scanDownloads)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // A successful scan replaces the list wholesale and redraws every row; a
                    // failed scan is swallowed by the empty error handler and the previous list
                    // stays on screen.
                    entries.clear();
                    entries.addAll(list);
                    adapter.notifyDataSetChanged();
                }, throwable -> {
                });
    }

    /**
     * Images and videos of the folder, newest first; a header entry (its path holds the day)
     * starts each day.
     */
    private List<DownloadEntry> scanDownloads(String dirPath) {
        List<DownloadEntry> list = new ArrayList<>();
        File[] files = dirPath == null ? null : new File(dirPath).listFiles();
        // An unset path, a missing folder or an unreadable one all give an empty list and so an
        // empty grid.
        if (files == null) return list;
        // Sorted newest first by modification time, so files of the same day sit next to each
        // other and one header per day is enough.
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        String day = null;
        for (File file : files) {
            String mimeType = mimeTypeOf(file);
            // Directories, files without an extension or with an unknown one, and any type other
            // than image or video are left out.
            if (!file.isFile() || mimeType == null || !(mimeType.startsWith("image/") || mimeType.startsWith("video/"))) {
                continue;
            }
            // lastModified is in milliseconds and is passed to formatDate in seconds; the
            // resulting day string is compared with the previous file's day.
            String fileDay = TimeUtil.formatDate(file.lastModified() / 1000L);
            // Since day starts null, the first media file always opens a header. Example: files
            // from days A, A, B give header A, two media, header B, one media.
            if (!fileDay.equals(day)) {
                day = fileDay;
                DownloadEntry header = new DownloadEntry();
                header.type = 1;
                header.path = fileDay;
                list.add(header);
            }
            DownloadEntry entry = new DownloadEntry();
            entry.type = 2;
            entry.path = file.getAbsolutePath();
            // The Item carries the file's hash code, mime type, path, size and modification time;
            // bindMedia draws from it and openFile reads its mime type.
            entry.item = new Item(file.hashCode(), mimeType, entry.path, file.length(), 0, 0, 0, file.lastModified());
            list.add(entry);
        }
        return list;
    }

    private static String mimeTypeOf(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Without a dot there is no extension to look up, so the file does not count as media.
        if (dot < 0) return null;
        // Lower-cased so that upper-case and lower-case extensions map to the same type.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
    }

    private void openFile(DownloadEntry entry) {
        File file = new File(entry.path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From API 24 a file URI handed to another app throws FileUriExposedException, so a
        // FileProvider content URI is used there; the read grant below lets the viewer open it.
        Uri uri = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(this, "com.cocofun.in.fileprovider", file)
                : Uri.fromFile(file);
        intent.setDataAndType(uri, entry.item.mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException ignored) {
            // No viewer for this type on the device.
        }
    }

    private class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // The entry type doubles as the view type: 1 for headers, 2 for media.
            return entries.get(position).type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The header layout's root must be a TextView, since onBindViewHolder casts it; every
            // other type gets a DownloadGrid built in code.
            View view = viewType == 1
                    ? LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download_header, parent, false)
                    : new DownloadGrid(parent.getContext());
            // An anonymous holder caches nothing, and binding works directly on itemView.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final DownloadEntry entry = entries.get(position);
            if (entry.type == 1) {
                ((TextView) holder.itemView).setText(entry.path);
            } else {
                ((DownloadGrid) holder.itemView).bindMedia(entry.item);
                // The listener is set again on every bind, so a recycled cell opens the entry it
                // now shows.
                holder.itemView.setOnClickListener(v -> openFile(entry));
            }
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }
    }
}
