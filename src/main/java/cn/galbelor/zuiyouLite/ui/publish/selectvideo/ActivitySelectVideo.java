/*
 * Lists the device's local video albums and their videos in a four-column grid, plays the chosen
 * video in an embedded player, and returns that one video to the caller. Loading starts in
 * onResume once storage permission is granted: the album callback picks the first album, and the
 * media callback reads its rows on a background thread, fills the grid, then searches for a
 * default video to select and play. The choice lives in selectItem, filled by turnItemToResult
 * from that search or a grid tap, and is checked for length and size before return.
 */
package cn.galbelor.zuiyouLite.ui.publish.selectvideo;

import android.Manifest;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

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
import cn.galbelor.zuiyouLite.widget.AspectRatioFrameLayout;
import cn.galbelor.zuiyouLite.widget.dialog.ProgressHub;

import com.solvevio.components.log.LogcatWriter;
import com.zhihu.matisse.ResultItem;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.model.AlbumCollection;
import com.zhihu.matisse.internal.model.AlbumMediaCollection;
import com.zhihu.matisse.internal.utils.MediaStoreCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Lets the user pick one video from the local video albums, with a preview player.
 */
public class ActivitySelectVideo extends BaseActivity implements View.OnClickListener,
        VideoListAdapter.OnVideoItemClickListener, AlbumCollection.AlbumCallbacks, AlbumMediaCollection.AlbumMediaCallbacks {

    /**
     * Request code passed to the capture intent and matched in onActivityResult to find the
     * recorded file.
     */
    private static final int REQUEST_CODE_CAPTURE = 24;

    private static final int GRID_COUNT = 4;
    /**
     * Observed with descendants included, so any change to external video rows triggers a full
     * reload of albums and media.
     */
    private static final String URI_LOCAL_VIDEO_OBSERVER = "content://media/external/video/media";
    private AlbumCollection albumCollection;
    private AlbumMediaCollection albumMediaCollection;

    private MediaStoreCompat mediaStoreCompat;

    @BindView(R.id.video_select_play)
    JZVideoPlayerLite playerView;
    @BindView(R.id.video_select_list)
    RecyclerView recyclerView;
    @BindView(R.id.video_select_cover)
    View select;
    @BindView(R.id.video_select_edit)
    View edit;
    @BindView(R.id.video_select_empty)
    View empty;
    @BindView(R.id.video_select_close)
    View close;
    @BindView(R.id.video_select_capture_ratio)
    AspectRatioFrameLayout ratioFrameLayout;
    @BindView(R.id.video_select_album_empty)
    View emptyAlbum;
    @BindView(R.id.video_select_next_t)
    View nextT;
    @BindView(R.id.video_select_next_f)
    View nextF;
    @BindView(R.id.video_select_album_list)
    RecyclerView albumList;
    @BindView(R.id.video_select_album_layout)
    View albumLayout;
    @BindView(R.id.video_select_album_info)
    TextView albumInfo;
    @BindView(R.id.video_select_album_icon)
    View albumIcon;

    private VideoListAdapter videoListAdapter;
    private AlbumAdapter albumListAdapter;
    /**
     * Current choice that is returned on next; starts from the first preselected item in
     * SelectionSpec and is overwritten field by field in turnItemToResult.
     */
    private ResultItem selectItem;

    private ContentObserver contentObserver;

    /**
     * Mirrors whether albumLayout is shown; only showAlbumList and hideAlbumList change it, and
     * onClick and onBackPressed read it to toggle or close the panel.
     */
    private boolean showAlbumList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_video);
        initActivity(savedInstanceState);
    }

    private void initActivity(Bundle savedInstanceState) {
        // 初始化视图
        initRecyclerView();
        // 初始化控件
        initBasicView();
        // 初始化数值
        initBasicValue(savedInstanceState);
    }

    private void initRecyclerView() {
        videoListAdapter = new VideoListAdapter();
        // 4 columns
        recyclerView.setLayoutManager(new android.support.v7.widget.GridLayoutManager(this, GRID_COUNT));
        recyclerView.setAdapter(videoListAdapter);
        recyclerView.setItemAnimator(null);
        videoListAdapter.setOnVideoItemClickListener(this);
        albumListAdapter = new AlbumAdapter();
        albumList.setLayoutManager(new LinearLayoutManager(this));
        albumList.setAdapter(albumListAdapter);
        albumList.setItemAnimator(null);
        // Picking an album loads its videos and closes the panel in one step.
        albumListAdapter.setOnAlbumClickListener(new AlbumAdapter.OnAlbumClickListener() {
            @Override
            public void onClick(Album album) {
                onAlbumSelect(album);
                hideAlbumList();
            }
        });
    }

    private void initBasicView() {
        // 专辑选择框
        findViewById(R.id.video_select_album_top).setOnClickListener(this);
        findViewById(R.id.video_select_album_fun).setOnClickListener(this);
        ratioFrameLayout.setOnClickListener(this);
        // A ratio of 1 keeps the capture tile square.
        ratioFrameLayout.setAspectRatio(1f);
        select.setOnClickListener(this);
        edit.setOnClickListener(this);
        close.setOnClickListener(this);
        nextT.setOnClickListener(this);
    }

    private void initBasicValue(Bundle savedInstanceState) {
        albumCollection = new AlbumCollection();
        albumCollection.onCreate(this, this);
        // Restores the album state written by onSaveInstanceState, so a recreated activity can
        // resume with the same album.
        albumCollection.onRestoreInstanceState(savedInstanceState);
        albumMediaCollection = new AlbumMediaCollection();
        albumMediaCollection.onCreate(this, this);
        // 已选择的视频
        selectItem = (SelectionSpec.getInstance().selectedItems == null || SelectionSpec.getInstance().selectedItems.isEmpty()) ? null : SelectionSpec.getInstance().selectedItems.get(0);
        // Wraps the choice in a new ResultItem, so later writes in turnItemToResult land on this
        // object and not on the spec's list entry.
        selectItem = selectItem == null ? null : new ResultItem(selectItem);
        // The capture helper exists only when capture is enabled, and onCapture returns early
        // without it, so the capture tile does nothing otherwise.
        if (SelectionSpec.getInstance().capture) {
            mediaStoreCompat = new MediaStoreCompat(this);
        }
        j.d(true);
        // album observer
        contentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                resetCollection();
            }
        };
        getContentResolver().registerContentObserver(Uri.parse(URI_LOCAL_VIDEO_OBSERVER), true, contentObserver);
        showAlbumList = false;
    }

    /**
     * Tears down both collections and builds fresh ones before reloading albums, so results flow
     * through new instances; the selection is cleared and picked again by loadSelectItem once
     * media loads.
     */
    private void resetCollection() {
        if (albumCollection != null) {
            albumCollection.onDestroy();
        }
        if (albumMediaCollection != null) {
            albumMediaCollection.onDestroy();
        }
        albumCollection = new AlbumCollection();
        albumCollection.onCreate(this, this);
        albumMediaCollection = new AlbumMediaCollection();
        albumMediaCollection.onCreate(this, this);
        selectItem = null;
        albumCollection.loadAlbums();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        albumCollection.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        albumCollection.onDestroy();
        albumMediaCollection.onDestroy();
        getContentResolver().unregisterContentObserver(contentObserver);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so albums are reloaded each time the screen comes back to the
        // foreground, such as after returning from the camera.
        super.onResume();
        PermissionItem permissionItem = new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .settingText(StringRes.getString3(R.string.common_str_1022))
                .deniedMessage(StringRes.getString3(R.string.common_str_1009))
                .runIgnorePermission(false)
                .needGotoSetting(true);
        PermissionHelper.with(this).request(permissionItem, new PermissionCallback() {
            @Override
            public void permissionGranted() {
                albumCollection.loadAlbums();
            }

            @Override
            public void permissionDenied() {
                // Without storage access the screen cannot list anything, so it closes.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_select_album_top:
                if (showAlbumList) {
                    hideAlbumList();
                } else {
                    showAlbumList();
                }
                break;
            case R.id.video_select_album_fun:
                hideAlbumList();
                break;
            // Rejects clips shorter than 3000 ms with a toast; for example, a 2500 ms clip stops
            // here, while a 4000 ms clip passes and reaches the break.
            case R.id.video_select_edit:
                if (selectItem == null) {
                    return;
                }
                // 小于3000毫秒
                if (selectItem.duration < 3000) {
                    ToastUtil.show(StringRes.getString3(R.string.activityselectvideo_1002));
                    return;
                }
                break;
            case R.id.video_select_next_t:
                // Checks run in order: duration above 15 * 60 * 1000 = 900000 ms, then a
                // FileHelper.getFileSizeMb value above 300, and only then the return. A 16-minute
                // clip (960000 ms) stops at the first toast whatever its size, and with no
                // selection nothing happens.
                if (selectItem != null && selectItem.duration > 15 * 60 * 1000) {
                    ToastUtil.show(StringRes.getString3(R.string.common_str_1046));
                } else if (selectItem != null && FileHelper.getFileSizeMb(selectItem.path) > 300) {
                    ToastUtil.show(StringRes.getString3(R.string.activityselectvideo_1001));
                } else if (selectItem != null) {
                    onClickNext();
                }
                break;
            case R.id.video_select_capture_ratio:
                onCapture();
                break;
            case R.id.video_select_close:
                finish();
                break;
        }
    }

    /**
     * Returns a single-element list under "extra_result_selection" with RESULT_OK and closes the
     * screen.
     */
    private void onClickNext() {
        ArrayList<ResultItem> result = new ArrayList<>(1);
        result.add(selectItem);
        Intent data = new Intent();
        data.putParcelableArrayListExtra("extra_result_selection", result);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onAlbumLoad(final Cursor cursor) {
        // An empty album cursor shows the empty views and skips selection entirely.
        if (cursor == null || cursor.getCount() <= 0) {
            empty.setVisibility(View.VISIBLE);
            nextF.setVisibility(View.VISIBLE);
            return;
        }
        // Moving to the first row makes Album.valueOf read the first album, so that album is
        // selected automatically.
        cursor.moveToFirst();
        albumListAdapter.swapCursor(cursor);
        // select first
        onAlbumSelect(Album.valueOf(cursor));
    }

    private void onAlbumSelect(Album album) {
        // A null album, or the combined album with nothing in it, is shown as empty instead of
        // loading media.
        if (album == null || (album.isAll() && album.isEmpty())) {
            emptyAlbum.setVisibility(View.VISIBLE);
            empty.setVisibility(View.VISIBLE);
            nextF.setVisibility(View.VISIBLE);
            return;
        }
        if (albumMediaCollection == null) {
            albumMediaCollection = new AlbumMediaCollection();
        }
        // The media collection is destroyed and recreated before each load, so every album switch
        // starts from a fresh instance.
        albumMediaCollection.onDestroy();
        albumMediaCollection.onCreate(this, this);
        albumMediaCollection.load(album, SelectionSpec.getInstance().capture);
        albumInfo.setText(album.getDisplayName(this));
    }

    @Override
    public void onAlbumReset() {
    }

    @Override
    public void onAlbumMediaLoad(final Cursor cursor) {
        // Clears the grid on an empty cursor so videos from the previous album are not left
        // visible.
        if (cursor == null || cursor.getCount() <= 0) {
            videoListAdapter.setVideoItemList(null);
            emptyAlbum.setVisibility(View.VISIBLE);
            empty.setVisibility(View.VISIBLE);
            nextF.setVisibility(View.VISIBLE);
            return;
        }

        // The progress dialog is dismissed in both the success and error subscribers, so it closes
        // whichever way the load ends.
        ProgressHub.show(this);
        Observable.create(new Observable.OnSubscribe<List<Item>>() {
            @Override
            public void call(Subscriber<? super List<Item>> subscriber) {
                // Rows are read on an io thread, starting from the first row, until the cursor is
                // past the last row.
                List<Item> videoItemList = new LinkedList<>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    videoItemList.add(Item.valueOf(cursor));
                    cursor.moveToNext();
                }
                subscriber.onNext(videoItemList);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<Item>>() {
            @Override
            public void call(List<Item> videoItemList) {
                ProgressHub.dismiss(ActivitySelectVideo.this);
                final boolean isVideo = videoItemList != null && !videoItemList.isEmpty();
                // Views are null-checked because this runs later on the main thread, and unbind
                // may have set the bound fields to null by then.
                if (emptyAlbum != null) {
                    emptyAlbum.setVisibility(isVideo ? View.GONE : View.VISIBLE);
                }
                if (empty != null) {
                    empty.setVisibility(isVideo ? View.GONE : View.VISIBLE);
                }
                if (nextF != null) {
                    nextF.setVisibility(isVideo ? View.GONE : View.VISIBLE);
                }
                if (videoListAdapter != null) {
                    videoListAdapter.setVideoItemList(videoItemList);
                }
                if (isVideo) {
                    // The same cursor is scanned again to choose a default video only when the
                    // grid has items.
                    loadSelectItem(cursor);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ProgressHub.dismiss(ActivitySelectVideo.this);
                LogcatWriter.error((throwable.getMessage()));
                if (emptyAlbum != null) {
                    emptyAlbum.setVisibility(View.VISIBLE);
                }
                if (empty != null) {
                    empty.setVisibility(View.VISIBLE);
                }
                if (nextF != null) {
                    nextF.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onAlbumMediaReset() {
    }

    private void loadSelectItem(final Cursor cursor) {
        Observable.create(new Observable.OnSubscribe<Item>() {
            @Override
            public void call(Subscriber<? super Item> subscriber) {
                // Stops at the first row that either matches the current selection's id or is
                // shorter than 900000 ms with a non-empty path. For example, rows of 20 min, then
                // 5 min with a path, stop at the second row. Reaching the end resets temp to null,
                // which leads to the error branch.
                Item temp = null;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    temp = Item.valueOf(cursor);
                    if ((selectItem != null && selectItem.id == temp.id) || (temp.duration < 15 * 60 * 1000 && !TextUtils.isEmpty(temp.path))) {
                        break;
                    }
                    cursor.moveToNext();
                    temp = null;
                }
                // Also rejects a row matched by id whose path is empty.
                if (temp == null || TextUtils.isEmpty(temp.path)) {
                    subscriber.onError(new Throwable(StringRes.getString3(R.string.activityselectvideo_1003)));
                    return;
                }
                // Runs on the io thread before emission, so the selection is already updated when
                // the main-thread subscriber marks and plays the item.
                turnItemToResult(temp);
                subscriber.onNext(temp);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Item>() {
            @Override
            public void call(Item item) {
                // set select id
                if (videoListAdapter != null) {
                    videoListAdapter.setSelectId(item.id);
                }
                // play the found video
                if (playerView != null) {
                    playerView.setVideoInfo(item.path, item.duration);
                    playerView.startVideo();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failed search is only logged; the grid stays filled with no video marked or
                // playing.
                LogcatWriter.error(throwable.getMessage());
            }
        });
    }

    @Override
    public void onClick(Item item) {
        // Items without a file path are ignored, so the player and the selection never get an
        // empty path.
        if (item == null || TextUtils.isEmpty(item.path)) {
            return;
        }
        playerView.setVideoInfo(item.path, item.duration);
        playerView.startVideo();
        // turn to result
        turnItemToResult(item);
    }

    @Override
    public void onCapture() {
        if (mediaStoreCompat == null) {
            return;
        }
        PermissionItem permissionItem = new PermissionItem(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .settingText(StringRes.getString3(R.string.common_str_1022))
                .deniedMessage(StringRes.getString3(R.string.activityselectvideo_1004))
                .runIgnorePermission(false)
                .needGotoSetting(true);
        PermissionHelper.with(this).request(permissionItem, new PermissionCallback() {
            @Override
            public void permissionGranted() {
                try {
                    // Any exception from launching the capture intent is turned into a toast
                    // rather than crashing the screen.
                    mediaStoreCompat.dispatchCaptureIntent(ActivitySelectVideo.this, REQUEST_CODE_CAPTURE, SelectionSpec.getInstance().onlyShowVideos());
                } catch (Exception e) {
                    ToastUtil.show(StringRes.getString3(R.string.activityselectvideo_1005));
                }
            }

            @Override
            public void permissionDenied() {
                ToastUtil.show(StringRes.getString3(R.string.activityselectvideo_1006));
            }
        });
    }

    /**
     * Copies the item's thumbnail, type, size, path, id and duration into selectItem, creating it
     * first if there is none.
     */
    private void turnItemToResult(Item item) {
        if (item == null) {
            return;
        }
        if (selectItem == null) {
            selectItem = new ResultItem();
        }
        selectItem.thumbnailPath = item.videoThumbnail;
        selectItem.mimeType = item.mimeType;
        selectItem.height = item.height;
        selectItem.width = item.width;
        selectItem.path = item.path;
        selectItem.id = item.id;
        selectItem.duration = item.duration;
        // fill in missing size from the player after a second
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                // Skips the fill if the selection was cleared during the one-second wait.
                if (selectItem == null) {
                    return;
                }
                // Only non-positive dimensions are replaced, so sizes already taken from the item
                // are kept.
                if (selectItem.height <= 0) {
                    selectItem.height = j.a().i;
                }
                if (selectItem.width <= 0) {
                    selectItem.width = j.a().h;
                }
            }
        }, 1, TimeUnit.SECONDS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_CAPTURE) {
            File currentPhotoFile = mediaStoreCompat == null ? null : mediaStoreCompat.getCurrentPhotoFile();
            if (currentPhotoFile == null) {
                return;
            }
            // Sends the recorded file to the media scanner so it is indexed in the media store.
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(Uri.fromFile(currentPhotoFile));
            sendBroadcast(scanIntent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open album panel first and leaves the screen only when the panel is
        // hidden.
        if (showAlbumList) {
            hideAlbumList();
        } else {
            super.onBackPressed();
        }
    }

    private void showAlbumList() {
        albumLayout.setVisibility(View.VISIBLE);
        // The arrow icon turns 180 degrees while the panel is open and back to 0 when it is
        // closed.
        albumIcon.setRotation(180);
        showAlbumList = true;
    }

    private void hideAlbumList() {
        albumLayout.setVisibility(View.GONE);
        albumIcon.setRotation(0);
        showAlbumList = false;
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

}
