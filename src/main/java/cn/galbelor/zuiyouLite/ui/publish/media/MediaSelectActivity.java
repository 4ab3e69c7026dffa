/*
 * Lets the user browse device albums, pick media into a four-column grid, preview the latest pick,
 * and return the picks to the caller. start passes in any earlier selection, and onCreate builds
 * the album list, the grid and a first media collection. onResume asks for storage permission
 * before the first album load. The album callback picks the first album and asks the media
 * collection for its rows, which are turned into Item objects on an IO thread and then shown in
 * the grid. selectedItems is shared with MediaItemAdapter, and a content observer on external
 * video reloads everything when that store changes.
 */
package cn.galbelor.zuiyouLite.ui.publish.media;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jzvd.j;
import cn.jzvd.q;
import cn.galbelor.aop.permission.PermissionCallback;
import cn.galbelor.aop.permission.PermissionHelper;
import cn.galbelor.aop.permission.PermissionItem;
import cn.galbelor.base.util.FileHelper;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.publish.selectimg.AlbumAdapter;
import cn.galbelor.zuiyouLite.ui.publish.selectvideo.JZVideoPlayerLite;
import android.support.v7.widget.GridLayoutManager;
import cn.galbelor.zuiyouLite.util.CollectionUtils;
import cn.galbelor.zuiyouLite.widget.dialog.ProgressHub;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import com.solvevio.components.log.LogcatWriter;
import com.solvevio.components.log.XlogWrapper;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.model.AlbumCollection;
import com.zhihu.matisse.internal.model.AlbumMediaCollection;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Passes itself to both collections as the callback target, so album and media cursors come back
 * through onAlbumLoad and onAlbumMediaLoad.
 */
public class MediaSelectActivity extends BaseActivity implements AlbumCollection.AlbumCallbacks, AlbumMediaCollection.AlbumMediaCallbacks {

    @BindView(R.id.next)
    View mNext;
    @BindView(R.id.media_select_preview_image)
    WebImageView mImagePreview;
    @BindView(R.id.media_select_preview_video)
    JZVideoPlayerLite mVideoPreview;
    @BindView(R.id.video_select_list)
    RecyclerView mMediaRecycler;
    @BindView(R.id.empty_media)
    View mEmptyMedia;
    @BindView(R.id.empty_preview)
    View mEmptyPreview;

    @BindView(R.id.video_select_album_info)
    TextView albumInfo;
    @BindView(R.id.video_select_album_icon)
    View albumIcon;
    @BindView(R.id.video_select_album_layout)
    View albumLayout;
    @BindView(R.id.video_select_album_list)
    RecyclerView albumList;
    private AlbumAdapter albumAdapter;
    /**
     * Stays null until permission is first granted; onResume checks this null to run the first
     * album load only once.
     */
    private AlbumCollection albumLoader;

    private AlbumMediaCollection mediaCollection;
    private ContentObserver mediaObserver;

    /**
     * Kept in step with the album panel's visibility by showAlbumList and hideAlbumList; the
     * header toggle and back handling read it.
     */
    private boolean albumListShown;

    protected MediaItemAdapter adapter;

    /**
     * The same list instance is handed to MediaItemAdapter, so confirmSelection and the preview
     * fallback read whatever the adapter has recorded.
     */
    protected ArrayList<Item> selectedItems = new ArrayList<>();

    /**
     * The caller gets the final list back in onActivityResult under "extra_result_selection", with
     * the given request code.
     */
    public static void start(Activity activity, ArrayList<Item> selectedItems, int requestCode) {
        Intent intent = new Intent(activity, MediaSelectActivity.class);
        intent.putParcelableArrayListExtra("bundle_selected_items", selectedItems);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the init steps, because they use the bound views; the
        // collection is created last, after the adapters its callbacks update.
        setContentView(R.layout.activity_select_media);
        initAlbumList();
        initMediaList();
        initMediaCollection();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requested on every resume, so permission revoked while paused is caught again.
        PermissionItem item = new PermissionItem(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        )
                .settingText(StringRes.getString(R.string.common_str_1022))
                .deniedMessage(StringRes.getString(R.string.common_str_1009))
                .runIgnorePermission(false)
                .needGotoSetting(true);

        PermissionHelper.with(this).request(item, new PermissionCallback() {
            @Override
            public void permissionGranted() {
                // After the first load, later reloads come from the media observer rather than
                // from resuming.
                if (albumLoader == null) {
                    reloadAlbums();
                }
            }

            @Override
            public void permissionDenied() {
                // Nothing can be listed without storage access, so a refusal closes the screen.
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        q.g();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (albumLoader != null) {
            albumLoader.onDestroy();
        }
        if (mediaCollection != null) {
            mediaCollection.onDestroy();
        }
        // mediaObserver is registered in initMediaCollection, which onCreate always runs, so it is
        // set by now.
        getContentResolver().unregisterContentObserver(mediaObserver);
    }

    private void initAlbumList() {
        albumAdapter = new AlbumAdapter();
        albumList.setLayoutManager(new LinearLayoutManager(this));
        albumList.setAdapter(albumAdapter);
        albumList.setItemAnimator(null);

        // Picking an album loads its media and collapses the album panel.
        albumAdapter.setOnAlbumClickListener(album -> onAlbumSelected(album));
    }

    private void onAlbumSelected(Album album) {
        loadAlbum(album);
        hideAlbumList();
    }

    private void initMediaList() {
        if (getIntent() != null) {
            // Same key that start writes the earlier selection under.
            ArrayList<Item> items = getIntent().getParcelableArrayListExtra("bundle_selected_items");
            if (!CollectionUtils.isEmpty(items)) {
                selectedItems.addAll(items);
            }
        }
        adapter = new MediaItemAdapter(selectedItems, (item, isBtnAdd) -> onMediaSelectionChanged(item, isBtnAdd));
        // Four columns; item animations are off so refreshed cells are not animated.
        mMediaRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        mMediaRecycler.setAdapter(adapter);
        mMediaRecycler.setItemAnimator(null);
    }

    /**
     * The adapter reports the touched item and whether it was added. On removal the preview falls
     * back to the last remaining pick; for example, picking A then B and removing B previews A.
     * The next button's selected state tracks whether anything is picked.
     */
    private void onMediaSelectionChanged(Item item, boolean isBtnAdd) {
        if (isBtnAdd) {
            mNext.setSelected(true);
            previewItem(item);
        } else {
            // Fall back to the last selected item, if any
            if (!CollectionUtils.isEmpty(selectedItems)) {
                mNext.setSelected(true);
                previewItem(selectedItems.get(selectedItems.size() - 1));
            } else {
                mNext.setSelected(false);
            }
        }
    }

    private void initMediaCollection() {
        mediaCollection = new AlbumMediaCollection();
        // Created here as well as in reloadAlbums, so loadAlbum always has an instance to destroy
        // and recreate.
        mediaCollection.onCreate(this, this);

        j.d(true);

        // The Handler is built on the main thread in onCreate, so onChange runs there and can
        // rebuild the loaders directly.
        mediaObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                reloadAlbums();
            }
        };
        // Only the external video store is watched, with descendants included, so image changes do
        // not trigger a reload.
        Uri url = Uri.parse("content://media/external/video/media");
        getContentResolver().registerContentObserver(url, true, mediaObserver);

        albumListShown = false;
    }

    /**
     * Videos swap to the player and start playing at once; images hide the player after the same
     * call made in onPause.
     */
    private void previewItem(Item item) {
        if (item.isVideo()) {
            mImagePreview.setVisibility(View.GONE);
            mVideoPreview.setVisibility(View.VISIBLE);
            mVideoPreview.setVideoInfo(item.path, item.duration);
            mVideoPreview.startVideo();
        } else {
            q.g();
            mVideoPreview.setVisibility(View.GONE);
            mImagePreview.setVisibility(View.VISIBLE);
            mImagePreview.setImagePath(item.path);
        }
    }

    /**
     * Both old loaders are destroyed before new ones are made, so the album list and media load
     * restart together; the result arrives through onAlbumLoad.
     */
    private void reloadAlbums() {
        if (albumLoader != null) {
            albumLoader.onDestroy();
        }
        if (mediaCollection != null) {
            mediaCollection.onDestroy();
        }

        albumLoader = new AlbumCollection();
        albumLoader.onCreate(this, this);

        mediaCollection = new AlbumMediaCollection();
        mediaCollection.onCreate(this, this);

        albumLoader.loadAlbums();
    }

    @OnClick({R.id.next, R.id.close, R.id.video_select_album_top, R.id.video_select_album_fun, R.id.video_select_capture_ratio})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.next:
                confirmSelection();
                break;
            case R.id.video_select_album_fun:
                hideAlbumList();
                break;
            case R.id.video_select_album_top:
                // The album header toggles the panel based on albumListShown.
                if (albumListShown) {
                    hideAlbumList();
                } else {
                    showAlbumList();
                }
                break;
        }
    }

    /**
     * Does nothing when nothing is picked. Only the first item decides whether the video checks
     * apply.
     */
    protected void confirmSelection() {

        if (CollectionUtils.isEmpty(selectedItems)) {
            return;
        }

        if (selectedItems.get(0).isVideo()) {
            Item videoItem = selectedItems.get(0);
            // Duration limit in milliseconds (15 minutes)
            if (videoItem != null && videoItem.duration > 900000L) {
                ToastUtil.show(StringRes.getString(R.string.common_str_1046));
                return;
            }
            // The size from FileHelper.getFileSize is compared against 300 in that helper's units;
            // a larger file shows a toast and keeps the screen open.
            if (videoItem != null && FileHelper.getFileSize(videoItem.path) > 300L) {
                ToastUtil.show(StringRes.getString(R.string.activityselectvideo_1001));
                return;
            }
        }

        Intent result = new Intent();
        result.putParcelableArrayListExtra("extra_result_selection", selectedItems);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    public void onAlbumLoad(Cursor cursor) {
        // moveToFirst puts the cursor on the first row, so Album.valueOf builds the first album,
        // which becomes the one shown by default.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            albumAdapter.swapCursor(cursor);
            loadAlbum(Album.valueOf(cursor));
        } else {
            mEmptyPreview.setVisibility(View.VISIBLE);
            mNext.setSelected(false);
        }
    }

    @Override
    public void onAlbumReset() {

    }

    private void loadAlbum(Album album) {
        // A null album, or the all-media album with no entries, shows both empty views instead of
        // loading.
        if (album == null || (album.isAll() && album.isEmpty())) {
            mEmptyMedia.setVisibility(View.VISIBLE);
            mEmptyPreview.setVisibility(View.VISIBLE);
            mNext.setSelected(false);
        } else {
            if (mediaCollection == null) {
                mediaCollection = new AlbumMediaCollection();
            }
            // Destroying and recreating before each load replaces any load still running for the
            // previous album.
            mediaCollection.onDestroy();
            mediaCollection.onCreate(this, this);
            mediaCollection.load(album, false);

            albumInfo.setText(album.getDisplayName(this));
        }
    }

    @Override
    public void onAlbumMediaLoad(Cursor cursor) {
        // A progress overlay covers the grid while rows are parsed on an IO thread; the results
        // return on the main thread, to showMediaList or to onMediaLoadError.
        if (cursor != null && cursor.getCount() > 0) {
            ProgressHub.show(this);
            Observable
                    .create((Subscriber<? super List<Item>> subscriber) -> buildMediaList(cursor, subscriber))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(items -> showMediaList(items), e -> onMediaLoadError(e));
        } else {
            // An album with no rows clears the grid and shows the empty state.
            adapter.setItems(null);
            mEmptyMedia.setVisibility(View.VISIBLE);
            mEmptyPreview.setVisibility(View.VISIBLE);
            mNext.setSelected(false);
        }
    }

    /**
     * Runs on the IO thread and emits one list, then completes. Rows whose Item is not valid are
     * skipped; for example, 10 rows with 2 invalid give 8 items.
     */
    private static void buildMediaList(Cursor cursor, Subscriber<? super List<Item>> subscriber) {
        XlogWrapper.info("MediaSelectActivity", "onAlbumMediaLoad: Cursor's size:" + cursor.getCount());
        List<Item> items = new LinkedList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Item item = Item.valueOf(cursor);
            if (item.isValid()) {
                items.add(item);
            }
            cursor.moveToNext();
        }
        subscriber.onNext(items);
        subscriber.onCompleted();
    }

    private void showMediaList(List<Item> items) {
        ProgressHub.dismiss(this);

        // Null and empty lists are both treated as no media.
        boolean validMedia = (items != null && !items.isEmpty());
        if (validMedia) {
            XlogWrapper.info("MediaSelectActivity", "Media list's size" + items.size());
        }

        if (mEmptyMedia != null) {
            mEmptyMedia.setVisibility(validMedia ? View.GONE : View.VISIBLE);
        }
        if (mEmptyPreview != null) {
            mEmptyPreview.setVisibility(validMedia ? View.GONE : View.VISIBLE);
        }

        if (adapter != null) {
            adapter.setItems(items);
        }

        // Reset first, then set again below only if earlier picks exist.
        mNext.setSelected(false);

        if (getIntent() != null) {
            // Earlier picks win: the last one is previewed. With no picks, the album's first item
            // is previewed without being selected.
            if (!CollectionUtils.isEmpty(selectedItems)) {
                mNext.setSelected(true);
                previewItem(selectedItems.get(selectedItems.size() - 1));
            } else {
                if (!CollectionUtils.isEmpty(items)) {
                    previewItem(items.get(0));
                }
            }
        }
    }

    /**
     * Mirrors the empty state so the screen is not left half-filled when parsing throws.
     */
    private void onMediaLoadError(Throwable e) {
        ProgressHub.dismiss(this);

        LogcatWriter.error(e.getMessage());

        if (mEmptyMedia != null) {
            mEmptyMedia.setVisibility(View.VISIBLE);
        }
        if (mEmptyPreview != null) {
            mEmptyPreview.setVisibility(View.VISIBLE);
        }
        mNext.setSelected(false);
    }

    @Override
    public void onAlbumMediaReset() {

    }

    @Override
    public void onBackPressed() {
        // Back first closes the album panel and only leaves the screen when it is already hidden.
        if (albumListShown) {
            hideAlbumList();
            return;
        }
        super.onBackPressed();
    }

    private void showAlbumList() {
        albumLayout.setVisibility(View.VISIBLE);
        // The arrow icon is flipped while the panel is open and reset in hideAlbumList.
        albumIcon.setRotation(180);
        albumListShown = true;
    }

    private void hideAlbumList() {
        albumLayout.setVisibility(View.GONE);
        albumIcon.setRotation(0);
        albumListShown = false;
    }

    @Override
    protected boolean enableSwipeBack() {
        // Swipe-back is turned off for this screen.
        return false;
    }
}
