/*
 * Shows a grid of album images and videos, and keeps a caller-owned list of selected items current
 * as cells are tapped. A mode value records what the selection holds: -1 for nothing, 0 for
 * images, 1 for a video. onBindViewHolder asks canSelect and the list's index for each cell. A tap
 * runs onItemClick and then toggleSelection, which edits the shared list, tells the listener and
 * rebinds every cell so that numbers and blocked icons stay current.
 */
package cn.galbelor.zuiyouLite.ui.publish.media;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.app.AppController;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.util.CollectionUtils;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.util.LinkedList;
import java.util.List;

/**
 * Desc : 图片或者视频显示Adapter
 */
public class MediaItemAdapter extends RecyclerView.Adapter<MediaItemAdapter.MediaViewHolder> {

    /**
     * Called after each change to the selection, with true when the item was added and false when
     * it was removed.
     */
    public interface SelectionListener{
        void onClick(Item item, boolean select);
    }

    private List<Item> items = new LinkedList<>();
    /**
     * Owned by the caller and edited in place, so the caller sees every add and remove; it must
     * not be null, because binding calls indexOf and contains on it.
     */
    private List<Item> selectedItems;
    private SelectionListener listener;
    private Drawable placeholder; // 占位图片

    /**
     * canSelect and toggleSelection read this to keep images and videos apart.
     */
    private int mMediaType = -1;

    MediaItemAdapter(List<Item> selectedItems, SelectionListener listener){
        this.selectedItems = selectedItems;
        if (!CollectionUtils.isEmpty(this.selectedItems)) {
            // The first already-selected item decides the starting mode, so a list passed in with
            // a video starts in video mode.
            mMediaType = this.selectedItems.get(0).isVideo() ? 1 : 0;
        }
        this.listener = listener;

        Resources.Theme theme = AppController.__getApplication().getTheme();
        // The placeholder follows the application theme's item_placeholder attribute.
        TypedArray arr = theme.obtainStyledAttributes(new int[]{R.attr.item_placeholder});
        this.placeholder = arr.getDrawable(0);
    }

    @NonNull
    @Override
    public MediaItemAdapter.MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_media, parent, false);
        return new MediaViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MediaItemAdapter.MediaViewHolder holder, int position) {
        Item item = items.get(position);
        // The item's position in the selection drives the number on image cells, and selectability
        // drives the blocked icon.
        holder.bind(item, selectedItems.indexOf(item), selectedItems.contains(item), canSelect(item));
        holder.itemView.setOnClickListener(v -> onItemClick(item, v));
    }

    private void onItemClick(Item item, View view) {
        // 900 * 1000 ms is 15 minutes; a clip this long or longer only gets a toast and is never
        // toggled.
        if (item.duration >= 900 * 1000) {
            ToastUtil.show(StringRes.getString(R.string.common_str_1046));
        } else {
            toggleSelection(item);
        }
    }

    /**
     * An already-selected item always passes the count check; any other item needs fewer than 9
     * selected. The item's kind must then match the mode. For example, with 9 images chosen an
     * unchosen image returns false, and in video mode every image returns false.
     */
    private boolean canSelect(Item item) {
        if (selectedItems.contains(item) || selectedItems.size() < 9) {
            if (mMediaType == 0) {
                return item.isImage();
            } else if (mMediaType == 1) {
                return item.isVideo();
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    void setItems(List<Item> itemList) {
        // Null or empty input keeps the previous items rather than clearing the grid.
        if (itemList == null || itemList.isEmpty()) {
            return;
        }

        if (items == null) {
            items = new LinkedList<>();
        }
        items.clear();
        items.addAll(itemList);
        notifyDataSetChanged();
    }

    /**
     * Each early return leaves the selection and the views untouched, so only a real change
     * reaches the final refresh.
     */
    private void toggleSelection(Item item) {
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
            listener.onClick(item, false);
            // Dropping the last item resets the mode, so the next tap may pick either kind.
            if (CollectionUtils.isEmpty(selectedItems)) {
                mMediaType = -1;
            }
        } else {
            if (item.isVideo()) {
                if (mMediaType == -1) {
                    mMediaType = 1;
                }
                if (mMediaType != 1) {
                    return;
                }

                // A video replaces whatever was selected, so at most one video is held and picking
                // another swaps it in.
                selectedItems.clear();
                selectedItems.add(item);
                if (listener != null) {
                    listener.onClick(item, true);
                }
            } else {
                if (mMediaType == -1) {
                    mMediaType = 0;
                }
                if (mMediaType != 0) {
                    return;
                }

                // Caps images at 9, matching the count check in canSelect.
                if (selectedItems.size() >= 9) {
                    return;
                }

                selectedItems.add(item);
                if (listener != null) {
                    listener.onClick(item, true);
                }
            }
        }
        // Every cell is rebound because removing one image renumbers the rest, and crossing the
        // limit or changing mode changes which cells are blocked.
        notifyDataSetChanged();
    }

    class MediaViewHolder extends RecyclerView.ViewHolder {
        private WebImageView coverImage;
        private AppCompatTextView selectorText;
        private AppCompatTextView durationText;
        private View overlayView;
        private AppCompatImageView forbiddenIcon;

        MediaViewHolder(View itemView) {
            super(itemView);

            coverImage = itemView.findViewById(R.id.cover);
            selectorText = itemView.findViewById(R.id.selector_media);
            durationText = itemView.findViewById(R.id.video_item_duration);
            overlayView = itemView.findViewById(R.id.media_overlay);
            forbiddenIcon = itemView.findViewById(R.id.forbidden);
        }

        /**
         * index is the item's place in the selection, or -1 if it is not selected; index 0 shows
         * "1", and -1 shows empty text.
         */
        void bind(Item item, int index, boolean selected, boolean selectable) {
            SelectionSpec.getInstance().imageEngine.a(itemView.getContext(), 240, placeholder, coverImage, Uri.parse("file://" + item.path));

            if (item.isVideo()) {
                durationText.setVisibility(View.VISIBLE);
                // duration is in milliseconds; 75000 becomes 75 seconds and is shown as 01:15.
                durationText.setText(DateUtils.formatElapsedTime(item.duration / 1000));
            } else {
                durationText.setVisibility(View.GONE);
            }

            forbiddenIcon.setVisibility(selectable ? View.GONE : View.VISIBLE);

            if (item.isVideo()) {
                // Video cells show no number, only a selected or unselected background.
                selectorText.setText(null);
                selectorText.setBackgroundResource(R.drawable.selector_media_video);
                selectorText.setSelected(selected);
            } else {
                selectorText.setText(index >= 0 ? String.valueOf(index + 1) : "");
                selectorText.setBackgroundResource(R.drawable.selector_media_image);
                selectorText.setSelected(selected);
            }


            overlayView.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }
}
