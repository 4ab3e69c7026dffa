/*
 * Grid of the media chosen for a post, three columns wide, with a trailing add tile while fewer
 * than nine items are selected. The add tile asks for storage permission and opens the media
 * selector with request 100; tapping a thumbnail opens the selected-items preview with request
 * 109. Both results arrive in the host activity's onActivityResult, which hands the new list back
 * through setResultItemList. Replacing or removing items notifies the OnMediaChangedListener with
 * the live list.
 */
package cn.galbelor.zuiyouLite.ui.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.galbelor.aop.permission.PermissionCallback;
import cn.galbelor.aop.permission.PermissionHelper;
import cn.galbelor.aop.permission.PermissionItem;
import cn.galbelor.base.util.ActivityUtil;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.publish.media.MediaSelectActivity;
import cn.galbelor.zuiyouLite.ui.publish.selectvideo.MediaPreviewActivity;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.ui.SelectedPreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PublishSelectMediaView extends RecyclerView {

    private MediaAdapter adapter;
    /**
     * Backing list for the grid; positions 0 to size-1 show these items and position size shows
     * the add tile.
     */
    private ArrayList<Item> selectedItems = new ArrayList<>();
    private OnMediaChangedListener mediaChangedListener;

    public PublishSelectMediaView(Context context) {
        this(context, null);
    }

    public PublishSelectMediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublishSelectMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        adapter = new MediaAdapter();
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        setLayoutManager(new GridLayoutManager(getContext(), 3));
        // With no item animator, inserts and removals appear at once without animation.
        setItemAnimator(null);
        setAdapter(adapter);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Copies the given items into the backing list, replacing the old selection, and redraws the
     * whole grid; items must not be null, since addAll throws on null.
     */
    public void setResultItemList(List<Item> items) {
        selectedItems.clear();
        selectedItems.addAll(items);
        adapter.notifyDataSetChanged();
        if (mediaChangedListener != null) {
            mediaChangedListener.onChanged(selectedItems);
        }
    }

    /**
     * Returns silently when the context is not inside an Activity, because the selector needs an
     * Activity to deliver its result.
     */
    private void openMediaSelector() {
        final Activity activity = ActivityUtil.getActivity(getContext());
        if (activity == null) {
            return;
        }

        // 申请存储权限
        PermissionItem permissionItem = new PermissionItem("android.permission.WRITE_EXTERNAL_STORAGE")
                .settingText(StringRes.getString(R.string.select_permission_btn))
                .deniedMessage(StringRes.getString(R.string.select_permission_storage_content))
                .runIgnorePermission(false)
                .needGotoSetting(true);
        PermissionHelper.with(activity).request(permissionItem, new PermissionCallback() {
            @Override
            public void permissionGranted() {
                try {
                    // Starts the selector with the current list and request code 100; a failure to
                    // start is shown as a toast instead of being thrown.
                    MediaSelectActivity.start(activity, getResultItemList(), 100);
                } catch (Exception e) {
                    ToastUtil.show(StringRes.getString(R.string.select_permission_camera_tips));
                }
            }

            @Override
            public void permissionDenied() {
                ToastUtil.show(StringRes.getString(R.string.select_permission_camera_reject_tips));
            }
        });

    }

    /**
     * Action 0 opens a preview of all selected items focused on the tapped one; any other action
     * previews only the given item after checking that its path is non-empty.
     */
    private void onItemAction(Item item, int action) {

        Activity activity = ActivityUtil.getActivity(getContext());
        if (activity == null) {
            return;
        }

        // 0：预览全部已选素材
        if (action == 0) {
            // Each preview entry is a new Item keeping id, mime type, path, width and height, with
            // 0 for the other arguments; the tapped item's copy is matched by id and the same
            // object goes into both the list and extra_item.
            List<Item> selected = getResultItemList() == null ? new ArrayList<>() : getResultItemList();
            ArrayList<Item> copysSelected = new ArrayList<>();
            Item copySelected = new Item(item.id, item.mimeType, item.path, 0,
                    item.width, item.height, 0, 0);
            for (Item i : selected) {
                if (i.id == item.id) {
                    copysSelected.add(copySelected);
                } else {
                    copysSelected.add(new Item(i.id, i.mimeType, i.path, 0, i.width, i.height, 0, 0));
                }
            }

            Bundle stateBundle = new Bundle();
            stateBundle.putParcelableArrayList("state_selection", copysSelected);

            Intent intent = new Intent(activity, SelectedPreviewActivity.class);
            intent.putExtra("extra_default_bundle", stateBundle);
            intent.putExtra("extra_item", copySelected);

            activity.startActivityForResult(intent, 109);
            return;
        }

        // 其他：预览单个素材
        boolean fileExists = !TextUtils.isEmpty(item.path);
        // Only an empty or null path is rejected here; whether the file exists is not checked.
        if (!fileExists) {
            ToastUtil.show(StringRes.getString(R.string.publish_err_media_path));
            return;
        }

        MediaPreviewActivity.open(activity, item);
    }

    /**
     * Returns the backing list itself, so a caller that changes it alters what the view holds
     * without notifying the adapter.
     */
    public ArrayList<Item> getResultItemList() {
        return selectedItems;
    }

    public boolean isEmpty() {
        return selectedItems.isEmpty();
    }

    /**
     * The item is located with indexOf, so matching follows Item's equals.
     */
    private void removeItem(Item item) {
        if (item == null || adapter == null || selectedItems.isEmpty()) {
            return;
        }
        int index = selectedItems.indexOf(item);
        if (index < 0) {
            return;
        }
        selectedItems.remove(index);
        adapter.notifyItemRemoved(index);
        // Dropping from 9 to 8 items brings the add tile back: the count goes from 9 to 9 again,
        // but position 8 is now the add tile, so it is reported as inserted.
        if (selectedItems.size() == 8) {
            adapter.notifyItemInserted(selectedItems.size());
        }
        if (mediaChangedListener != null) {
            mediaChangedListener.onChanged(selectedItems);
        }
    }

    public void setOnMediaChangedListener(OnMediaChangedListener mediaChangedListener) {
        this.mediaChangedListener = mediaChangedListener;
    }

    /**
     * Maps positions to tiles: view type 0 is the add tile, type 1 a picture bound to
     * selectedItems at the same position.
     */
    class MediaAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new AdditionViewHolder(LayoutInflater.from(getContext())
                        .inflate(R.layout.layout_addition_item, parent, false));
            } else {
                return new PictureViewHolder(LayoutInflater.from(getContext())
                        .inflate(R.layout.layout_picture_item, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case 0:
                    // Click listeners are set on every bind because holders are reused for
                    // different positions.
                    holder.itemView.setOnClickListener(this::onAdditionClicked);
                    break;
                case 1:

                    final Item item = selectedItems.get(position);
                    holder.itemView.setOnClickListener(v -> onPictureClicked(item, v));
                    ((PictureViewHolder) holder).bind(item);

                    break;
            }
        }

        private void onAdditionClicked(View view) {
            openMediaSelector();
        }

        private void onPictureClicked(Item item, View view) {
            onItemAction(item, 0);
        }

        /**
         * Only the position just past the last item is the add tile; with nine items there is no
         * such position, so no add tile appears.
         */
        @Override
        public int getItemViewType(int position) {
            return position == selectedItems.size() ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            // Nine is the cap: e.g. 0 items give 1 tile, 5 give 6, and 9 give 9 with no add tile.
            if (PublishSelectMediaView.this.selectedItems.size() < 9) {
                return PublishSelectMediaView.this.selectedItems.size() + 1;
            } else {
                return PublishSelectMediaView.this.selectedItems.size();
            }
        }

        private class PictureViewHolder extends RecyclerView.ViewHolder {
            private WebImageView image;
            private ImageView icon;
            private AppCompatImageView videoFlag;

            PictureViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.picture_item_image);
                icon = itemView.findViewById(R.id.picture_item_icon);
                videoFlag = itemView.findViewById(R.id.video_flag);
            }

            /**
             * Loads the thumbnail from the local file path and rebinds the delete icon to this
             * item, so a reused holder never deletes the item it showed before.
             */
            void bind(Item item) {
                image.setImageURI(Uri.fromFile(new File(item.path)));
                icon.setOnClickListener(v -> onDeleteClicked(item, v));

                // 处理视频的标识
                videoFlag.setVisibility(item.isVideo() ? VISIBLE : GONE); //视频播放标志
            }

            private void onDeleteClicked(Item item, View view) {
                removeItem(item);
            }
        }

        private class AdditionViewHolder extends RecyclerView.ViewHolder {
            AdditionViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    public interface OnMediaChangedListener {
        void onChanged(List<Item> items);
    }
}
