/*
 * Shows the device's image albums and lets the user pick media to return to the calling screen.
 * onCreate sets up the collections, animations, lists and empty view. Each onResume checks storage
 * permission and then loads albums. onAlbumLoad takes the first album row and loads its media into
 * the grid, and each selection change updates the Next button. Next, or "apply" in the preview
 * screen, packs the selected items into ResultItems under "extra_result_selection" with RESULT_OK.
 * A content observer on external images rebuilds both collections when media changes, and
 * fromPreview makes the first resume after preview skip the reload.
 */
package cn.galbelor.zuiyouLite.ui.publish.selectimg;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galbelor.aop.permission.PermissionCallback;
import cn.galbelor.aop.permission.PermissionHelper;
import cn.galbelor.aop.permission.PermissionItem;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.widget.AspectRatioFrameLayout;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;

import com.zhihu.matisse.ResultItem;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.model.AlbumCollection;
import com.zhihu.matisse.internal.model.AlbumMediaCollection;
import com.zhihu.matisse.internal.ui.AlbumPreviewActivity;
import com.zhihu.matisse.internal.utils.MediaStoreCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * Acts as the listener for album clicks, grid selection, album loading and album-media loading,
 * and registers itself with each source.
 */
public class ActivitySelectImage extends BaseActivity
        implements AlbumAdapter.OnAlbumClickListener, SelectImageAdapter.SelectionListener, AlbumCollection.AlbumCallbacks,
        AlbumMediaCollection.AlbumMediaCallbacks {
    @BindView(R.id.select_img_image_list)
    RecyclerView imageList;
    @BindView(R.id.select_img_album_list)
    RecyclerView albumList;
    @BindView(R.id.select_img_album_layout)
    View albumLayout;
    @BindView(R.id.select_img_album_info)
    TextView albumInfo;
    @BindView(R.id.select_img_next_info)
    TextView nextInfo;
    @BindView(R.id.select_img_album_icon)
    View albumIcon;
    @BindView(R.id.select_img_empty_capture)
    AspectRatioFrameLayout emptyCapture;
    @BindView(R.id.select_img_empty_view)
    CustomEmptyView emptyView;
    @BindView(R.id.select_img_empty_layout)
    View emptyLayout;

    private AlbumAdapter albumAdapter;
    private SelectImageAdapter imageAdapter;
    private AlbumCollection albumCollection;
    private AlbumMediaCollection mediaCollection;
    private SelectionSpec selectionSpec;
    private ContentObserver mediaObserver;
    private MediaStoreCompat mediaStoreCompat;
    /**
     * Album whose media fills the grid; it is handed to the preview screen and set to null when
     * loadAlbumMedia gets a null album.
     */
    private Album currentAlbum;
    private AnimatorSet hideAnimator;
    private AnimatorSet showAnimator;
    /**
     * True from showAlbumList until the hide animation ends; the album header toggle and back
     * press both read it.
     */
    private boolean albumShowing;
    /**
     * Set after the preview screen is launched, so the next onResume skips one album reload and
     * the selection restored in onActivityResult stays on screen.
     */
    private boolean fromPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init reads the layout's views, so the layout is set before init runs.
        super.setContentView(R.layout.activity_select_image);
        init(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the album collection's state so initCollections can pass it back through
        // onRestoreInstanceState.
        albumCollection.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Permission is checked on every resume, and a denial closes the picker.
        PermissionItem item = new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).settingText(getString(R.string.select_permission_btn)).deniedMessage(getString(R.string.select_permission_storage_content)).runIgnorePermission(false).needGotoSetting(true);
        PermissionHelper.getInstance(this).checkPermission(item, new PermissionCallback() {
            @Override
            public void permissionGranted() {
                // Returning from preview clears the flag and skips this reload once.
                if (fromPreview) {
                    fromPreview = false;
                    return;
                }
                // With no album collection, reloadAlbums first builds fresh album and media
                // collections.
                if (albumCollection == null) {
                    reloadAlbums();
                }
                albumCollection.loadAlbums();
            }

            @Override
            public void permissionDenied() {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both collections and removes the observer registered in initCollections.
        albumCollection.onDestroy();
        mediaCollection.onDestroy();
        getContentResolver().unregisterContentObserver(mediaObserver);
    }

    @OnClick({R.id.select_img_close, R.id.select_img_next, R.id.select_img_album_top, R.id.select_img_album_fun, R.id.select_img_empty_capture})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.select_img_close: {
                finish();
                break;
            }
            case R.id.select_img_next: {
                Intent result = new Intent();
                ArrayList<ResultItem> items = getSelectedResults();
                // getSelectedResults returns null for an empty selection, so Next does nothing
                // until at least one item is picked.
                if (items == null || items.isEmpty()) {
                    return;
                }
                // The caller reads the picked media from this key as a list of ResultItem.
                result.putParcelableArrayListExtra("extra_result_selection", items);
                setResult(RESULT_OK, result);
                finish();
                break;
            }
            case R.id.select_img_album_top: {
                // The album header opens or closes the album panel depending on albumShowing.
                if (albumShowing) {
                    hideAlbumList();
                } else {
                    showAlbumList();
                }
                break;
            }
            case R.id.select_img_album_fun: {
                hideAlbumList();
                break;
            }
            case R.id.select_img_empty_capture: {
                onCaptureClick();
                break;
            }
        }
    }

    @Override
    public void onAlbumLoad(Cursor cursor) {
        // With no albums, the empty layout is shown and the Next button is reset to its disabled
        // look through onSelectionChanged(0).
        if (cursor == null || cursor.getCount() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            onSelectionChanged(0);
            return;
        }
        // Moves to the first row so Album.valueOf reads the first album, which the grid then shows
        // by default.
        cursor.moveToFirst();
        albumAdapter.swapCursor(cursor);
        loadAlbumMedia(Album.valueOf(cursor));

    }

    @Override
    public void onAlbumReset() {
        if (albumAdapter != null) {
            albumAdapter.swapCursor(null);
        }
    }

    @Override
    public void onAlbumMediaLoad(Cursor cursor) {
        // The empty cursor is still swapped in so the grid clears, and the empty layout with its
        // capture tile is shown.
        if (cursor == null || cursor.getCount() <= 0) {
            imageAdapter.swapCursor(cursor);
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        cursor.moveToFirst();
        emptyLayout.setVisibility(View.GONE);
        imageAdapter.swapCursor(cursor);
    }

    @Override
    public void onAlbumMediaReset() {
        if (imageAdapter != null) {
            imageAdapter.swapCursor(null);
        }
    }

    @Override
    public void onSelectionChanged(int count) {
        // nextInfo becomes null once the view binding is released, so late callbacks are ignored.
        if (nextInfo == null) {
            return;
        }
        // For example, count 3 gives the text select_next followed by "(3)", the enabled
        // background and color CO_T1; count 0 gives the plain label, the disabled background and
        // CO_T2.
        if (count > 0) {
            String nextText = getString(R.string.select_next) + "(" + String.valueOf(count) + ")";
            nextInfo.setBackgroundResource(R.drawable.bg_common_enable);
            nextInfo.setTextColor(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.CO_T1));
            nextInfo.setText(nextText);
        } else {
            nextInfo.setBackgroundResource(R.drawable.bg_common_disable);
            nextInfo.setTextColor(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.CO_T2));
            nextInfo.setText(getString(R.string.select_next));
        }
    }

    @Override
    public void onItemClick(Item item, int position) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("state_selection", imageAdapter.getSelectedItems());
        bundle.putInt("state_collection_type", 1);
        Intent intent = new Intent(this, AlbumPreviewActivity.class);
        intent.putExtra("extra_album", currentAlbum);
        intent.putExtra("extra_item", item);
        intent.putExtra("extra_default_bundle", bundle);
        startActivityForResult(intent, 23);
        // Makes the onResume that follows the return from preview skip its album reload.
        fromPreview = true;
    }

    @Override
    public void onCaptureClick() {
        if (mediaStoreCompat != null) {
            PermissionItem item = new PermissionItem(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE).settingText(getString(R.string.select_permission_btn)).deniedMessage(getString(R.string.select_permission_camera_content)).runIgnorePermission(false).needGotoSetting(true);
            PermissionHelper.getInstance(this).checkPermission(item, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    try {
                        // Any exception while starting the camera is shown as a toast instead of
                        // crashing.
                        mediaStoreCompat.dispatchCaptureIntent(ActivitySelectImage.this, 24, false);
                    } catch (Exception e) {
                        ToastUtil.show(getString(R.string.select_permission_camera_tips));
                    }
                }

                @Override
                public void permissionDenied() {
                    ToastUtil.show(getString(R.string.select_permission_camera_reject_tips));
                }
            });
        }
    }

    @Override
    public void onClick(Album album) {
        loadAlbumMedia(album);
        hideAlbumList();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open album panel and only leaves the screen when the panel is
        // closed.
        if (albumShowing) {
            hideAlbumList();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from both the camera and the preview are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 24) {
            // Camera result: the photo's path is handed to the adapter as pending, and a
            // media-scanner broadcast is sent for the file so the photo can enter MediaStore,
            // where the image observer can notice it.
            File file = (mediaStoreCompat == null) ? null : mediaStoreCompat.getCurrentPhotoFile();
            if (file == null) {
                return;
            }
            if (imageAdapter != null) {
                imageAdapter.setPendingPath(file.getAbsolutePath());
            }
            Intent broadcast = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            broadcast.setData(Uri.fromFile(file));
            sendBroadcast(broadcast);
        } else if (requestCode == 23) {
            Bundle result = data.getBundleExtra("extra_result_bundle");
            if (result == null) {
                return;
            }
            ArrayList<Item> items = result.getParcelableArrayList("state_selection");
            if (imageAdapter != null) {
                imageAdapter.setItems(items);
            }
            // Without the apply flag the user stays on the picker; with it, the activity finishes
            // with the same result shape that Next produces.
            if (!data.getBooleanExtra("extra_result_apply", false)) {
                return;
            }
            Intent previewIntent = new Intent();
            previewIntent.putParcelableArrayListExtra("extra_result_selection", getSelectedResults());
            setResult(RESULT_OK, previewIntent);
            finish();
        }
    }

    private ArrayList<ResultItem> getSelectedResults() {
        // Converts the selected Items into ResultItems, skipping null entries and returning null
        // instead of an empty list; for example, three entries with one null give a list of two.
        List<Item> items = (imageAdapter == null) ? null : imageAdapter.getSelectedItems();
        if (items == null || items.isEmpty()) {
            return null;
        }
        ArrayList<ResultItem> resData = new ArrayList<>(items.size());
        for (Item item : items) {
            if (item == null) {
                continue;
            }
            resData.add(new ResultItem(item.id, item.path, item.mimeType, item.videoThumbnail, item.width, item.height));
        }
        return resData;
    }

    private void loadAlbumMedia(Album album) {
        // A null album clears currentAlbum and leaves the current media load untouched.
        if (album == null) {
            currentAlbum = null;
            return;
        }
        if (mediaCollection == null) {
            mediaCollection = new AlbumMediaCollection();
        }
        // Destroying and recreating the media collection resets its loader before the new album is
        // loaded.
        mediaCollection.onDestroy();
        mediaCollection.onCreate(this, this);
        // The capture flag defaults to true when there is no selection spec.
        mediaCollection.load(album, selectionSpec == null ? true : selectionSpec.capture);

        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                // no-op task posted on the main thread
            }
        });
        // The album header shows the loaded album's name.
        albumInfo.setText(album.getDisplayName(this));
        currentAlbum = album;
    }

    private void init(Bundle state) {
        // Collections come first because initImageList reads selectionSpec, which initCollections
        // sets.
        initCollections(state);
        initAnimations();
        initAlbumList();
        initImageList();
        initEmptyView();
    }

    private void initCollections(Bundle state) {
        albumCollection = new AlbumCollection();
        albumCollection.onCreate(this, this);
        albumCollection.onRestoreInstanceState(state);
        mediaCollection = new AlbumMediaCollection();
        mediaCollection.onCreate(this, this);
        selectionSpec = SelectionSpec.getInstance();
        if (selectionSpec.capture) {
            mediaStoreCompat = new MediaStoreCompat(this);
        }
        // The Handler is created on the main thread, so onChange runs there; any change under
        // external images, including descendants (true), rebuilds the collections.
        mediaObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                reloadAlbums();
            }
        };
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mediaObserver);
        fromPreview = false;
    }

    private void initAnimations() {
        // Hiding fades the list out while sliding it 380 px up, and showing does the reverse; both
        // run 180 ms with a linear curve.
        ObjectAnimator hideAlbumAlpha = ObjectAnimator.ofFloat(albumList, "alpha", 1.0f, 0.0f, 0f);
        ObjectAnimator showAlbumAlpha = ObjectAnimator.ofFloat(albumList, "alpha", 0.0f, 1.0f);
        ObjectAnimator hideAlbumTrans = ObjectAnimator.ofFloat(albumList, "translationY", 0.0f, -380.0f);
        ObjectAnimator showAlbumTrans = ObjectAnimator.ofFloat(albumList, "translationY", -380.0f, 0.0f);
        hideAnimator = new AnimatorSet();
        showAnimator = new AnimatorSet();
        hideAnimator.playTogether(hideAlbumAlpha, hideAlbumTrans);
        hideAnimator.setInterpolator(new LinearInterpolator());
        hideAnimator.setDuration(180);
        showAnimator.playTogether(showAlbumAlpha, showAlbumTrans);
        showAnimator.setInterpolator(new LinearInterpolator());
        showAnimator.setDuration(180);
        // Only the hide animation has an end listener: the panel disappears and albumShowing
        // clears after the animation, while showAlbumList sets the flag at once.
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (albumLayout != null) {
                    albumLayout.setVisibility(View.GONE);
                }
                albumShowing = false;
            }
        });
        albumShowing = false;
    }

    private void reloadAlbums() {
        // The old collections are destroyed before new ones are created, so their loaders are
        // released. loadAlbums then leads through onAlbumLoad to the first album's media.
        if (albumCollection != null) {
            albumCollection.onDestroy();
        }
        if (mediaCollection != null) {
            mediaCollection.onDestroy();
        }
        albumCollection = new AlbumCollection();
        albumCollection.onCreate(this, this);
        mediaCollection = new AlbumMediaCollection();
        mediaCollection.onCreate(this, this);
        albumCollection.loadAlbums();
    }

    private void initAlbumList() {
        albumAdapter = new AlbumAdapter();
        albumList.setLayoutManager(new LinearLayoutManager(this));
        albumList.setAdapter(albumAdapter);
        albumList.setItemAnimator(null);
        albumAdapter.setOnAlbumClickListener(this);
    }

    private void initImageList() {
        imageAdapter = new SelectImageAdapter();
        // The selection limit comes from the spec, or 9 without one; the grid has four columns,
        // and items already chosen in the spec are restored.
        imageAdapter.setMaxCount(selectionSpec == null ? 9 : selectionSpec.maxSelectable);
        imageList.setLayoutManager(new GridLayoutManager(this, 4));
        imageList.setAdapter(imageAdapter);
        imageList.setItemAnimator(null);
        imageAdapter.setListener(this);
        if (selectionSpec != null && selectionSpec.selectedItems != null) {
            imageAdapter.setItems(selectionSpec.loadItemList());
        }
    }

    private void initEmptyView() {
        // An aspect ratio of 1.0 keeps the capture tile square.
        emptyCapture.setAspectRatio(1.0f);
        emptyView.showDescWithImage(getString(R.string.select_no_medias), R.mipmap.image_no_data);
        emptyView.showContent();
    }

    private void showAlbumList() {
        // The panel is made visible before the animation so the slide-in can be seen.
        albumLayout.setVisibility(View.VISIBLE);
        albumIcon.setRotation(180.0f);
        showAnimator.start();
        albumShowing = true;
    }

    private void hideAlbumList() {
        // The panel stays visible until hideAnimator's end listener hides it.
        albumIcon.setRotation(0.0f);
        hideAnimator.start();
    }
}
