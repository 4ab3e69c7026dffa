/*
 * Backs the photo-picker grid. It is a cursor adapter that turns each cursor row into either a
 * camera tile or a square thumbnail with a selection toggle, and it keeps the ordered list of
 * picked items. Tapping a thumbnail's toggle adds or removes the item under a cap, reports the new
 * count to a SelectionListener and rebinds the affected tiles so their order numbers stay right.
 * Taps on the tile itself or on the camera tile are passed to the listener. A path given to
 * setPendingPath is auto-selected the next time a row with that path is bound, so a freshly
 * captured file can join the selection. The selection is exposed live through getSelectedItems and
 * replaced wholesale by setItems.
 */
package cn.galbelor.zuiyouLite.ui.publish.selectimg;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.app.AppController;
import cn.galbelor.zuiyouLite.widget.AspectRatioFrameLayout;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.ui.adapter.RecyclerViewCursorAdapter;

import java.util.ArrayList;

class SelectImageAdapter extends RecyclerViewCursorAdapter {

    private Drawable placeholder;

    /**
     * Picked items in pick order. An item's zero-based position here is shown on its tile as a
     * one-based number, and items are matched by id rather than by identity.
     */
    private ArrayList<Item> selectedItems;

    /**
     * Upper bound on selections, 9 unless setMaxCount changes it. It is checked both when the
     * toggle is tapped and when a pending path is auto-selected.
     */
    private int maxCount = 9;

    private SelectionListener listener;

    /**
     * Path of a file to select automatically once its row is bound. It is set back to null on the
     * first matching bind, even when the cap prevents the selection.
     */
    private String pendingPath;

    /**
     * Starts with no cursor, so it shows no rows until a cursor is supplied. The placeholder comes
     * from the app's theme once (the application context itself carries the system's default theme)
     * and is shared by every tile.
     */
    SelectImageAdapter() {
        super(null);
        placeholder =
            new ContextThemeWrapper(AppController.__getApplication(), R.style.AppTheme).getTheme().obtainStyledAttributes(new int[] { R.attr.item_placeholder })
                .getDrawable(0);
        selectedItems = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is the camera tile (see getItemViewType), and every other type gets the
        // image layout.
        if (viewType != 0) {
            return new ImageViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_item_view, parent, false));
        }
        return new CaptureViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.layout_video_item_capture, parent, false));
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        // The camera tile takes nothing from the cursor, so binding it only wires its click to
        // onCaptureClick.
        if (holder instanceof CaptureViewHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCaptureClick();
                    }
                }
            });
            return;
        }
        final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        // The position is read once at bind time. Both click handlers reuse it, and it is stored
        // as visibleIndex so later refreshes can target this row.
        final int pos = imageViewHolder.getAdapterPosition();
        final Item item = Item.valueOf(cursor);
        imageViewHolder.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deselecting shifts the numbers of everything picked after it. For example,
                // removing #1 of three makes the old #2 and #3 show 1 and 2, so every remaining
                // selected tile is rebound through its last known visibleIndex.
                if (isSelected(item)) {
                    selectedItems.remove(item);
                    for (Item selected : selectedItems) {
                        notifyItemChanged(selected.visibleIndex);
                    }
                } else {
                    // At the cap, the tap only shows a toast naming the limit: nothing is added
                    // and the listener is not called.
                    if (selectedItems.size() >= maxCount) {
                        ToastUtil.show(v.getContext().getString(R.string.select_outof_limitnum, String.valueOf(maxCount)));
                        return;
                    }
                    selectedItems.add(item);
                }
                // This tile is rebound in either case, so its number badge and cover appear or
                // disappear.
                notifyItemChanged(pos);
                if (listener != null) {
                    listener.onSelectionChanged(selectedItems.size());
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item, pos);
                }
            }
        });

        // The pending path is matched against this row and selected if the selection is below the
        // cap, and then the new count is reported. The path is cleared either way, so when the
        // selection is full it is dropped without notice.
        if (!TextUtils.isEmpty(pendingPath) && pendingPath.equals(item.path)) {
            if (selectedItems.size() < maxCount) {
                item.visibleIndex = pos;
                selectedItems.add(item);
                if (listener != null) {
                    listener.onSelectionChanged(selectedItems.size());
                }
            }
            pendingPath = null;
        }

        // The badge number comes from the selected list's order; for example, indexOf 2 shows "3".
        // The stored item with the same id takes this row's position so that deselect refreshes
        // reach the right tile.
        if (isSelected(item)) {
            imageViewHolder.bind(item, true, selectedItems.indexOf(item));
            for (Item selected : selectedItems) {
                if (selected.id == item.id) {
                    selected.visibleIndex = pos;
                    break;
                }
            }
        } else {
            imageViewHolder.bind(item, false, 0);
        }
    }

    @Override
    protected int getItemViewType(int position, Cursor cursor) {
        // Capture rows map to type 0 and all others to 1, matching the split in
        // onCreateViewHolder.
        Item item = Item.valueOf(cursor);
        if (item.isCapture()) {
            return 0;
        }
        return 1;
    }

    private boolean isSelected(Item item) {
        // Ids are compared rather than references, so an Item read again from the cursor still
        // matches the one stored when it was tapped.
        if (selectedItems == null || selectedItems.isEmpty()) {
            return false;
        }
        for (Item item1 : selectedItems) {
            if (item1.id == item.id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the field itself, not a copy, so changes made through it show up on the next rebind.
     */
    ArrayList<Item> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Null or empty input is ignored, so this method can replace a selection but not clear it. The
     * listener receives the new count before every tile is rebound.
     */
    void setItems(ArrayList<Item> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }
        selectedItems.clear();
        selectedItems.addAll(items);
        if (listener != null) {
            listener.onSelectionChanged(items.size());
        }
        notifyDataSetChanged();
    }

    /**
     * Takes effect on the next bind of a row whose path equals this value; see onBindViewHolder.
     */
    void setPendingPath(String path) {
        pendingPath = path;
    }

    /**
     * Affects only later taps and pending-path selections; items already selected beyond a lowered
     * cap are kept.
     */
    void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Square thumbnail tile whose child views are looked up once in the constructor and reused
     * across binds.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder {

        private AspectRatioFrameLayout frameRoot;

        private WebImageView image;

        private TextView selectInfo;

        private View selectView;

        private View selectCover;

        private ImageView gifIcon;

        private TextView durationText;

        ImageViewHolder(final View itemView) {
            super(itemView);

            frameRoot = (AspectRatioFrameLayout) itemView.findViewById(R.id.image_item_root);
            image = (WebImageView) itemView.findViewById(R.id.image_item_img);
            selectInfo = (TextView) itemView.findViewById(R.id.image_item_select_info);
            selectView = itemView.findViewById(R.id.image_item_select);
            selectCover = itemView.findViewById(R.id.image_item_select_cover);
            gifIcon = (ImageView) itemView.findViewById(R.id.image_item_gif);
            durationText = (TextView) itemView.findViewById(R.id.image_item_duration);
            // The GIF marker is tinted with the skin colour, and the root is forced to a 1:1
            // aspect ratio so tiles stay square.
            gifIcon.setColorFilter(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model_icon));
            frameRoot.setAspectRatio(1.0f);
        }

        /**
         * Every badge visibility is set on each call because recycled holders would otherwise keep
         * the previous item's duration, GIF marker or selection number.
         */
        void bind(Item item, boolean selected, int index) {
            SelectionSpec.getInstance().imageEngine.a(itemView.getContext(), 240, placeholder, image,
                Uri.parse("file://" + item.path));
            if (item.isVideo()) {
                durationText.setVisibility(View.VISIBLE);
                gifIcon.setVisibility(View.GONE);
                // The duration is divided by 1000 before being formatted as elapsed seconds; for
                // example, 75000 becomes 75 and shows as 01:15.
                durationText.setText(DateUtils.formatElapsedTime(item.duration / 1000));
            } else if (item.isGif()) {
                gifIcon.setVisibility(View.VISIBLE);
                durationText.setVisibility(View.GONE);
            } else {
                durationText.setVisibility(View.GONE);
                gifIcon.setVisibility(View.GONE);
            }
            if (selected) {
                selectInfo.setVisibility(View.VISIBLE);
                // The index is zero-based and is shown one-based.
                selectInfo.setText(String.valueOf(index + 1));
                selectCover.setVisibility(View.VISIBLE);
            } else {
                selectInfo.setVisibility(View.GONE);
                selectCover.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Camera tile, kept square; its click handler is set in onBindViewHolder.
     */
    private class CaptureViewHolder extends RecyclerView.ViewHolder {

        private AspectRatioFrameLayout frame;

        CaptureViewHolder(View itemView) {
            super(itemView);
            frame = (AspectRatioFrameLayout) itemView.findViewById(R.id.capture_item_root);
            frame.setAspectRatio(1.0f);
        }
    }

    /**
     * Callbacks for the hosting screen. onSelectionChanged receives the count after each change,
     * and onItemClick receives the position captured when the tile was last bound.
     */
    public interface SelectionListener {

        void onSelectionChanged(int selectCount);

        void onCaptureClick();

        void onItemClick(Item item, int index);
    }
}
