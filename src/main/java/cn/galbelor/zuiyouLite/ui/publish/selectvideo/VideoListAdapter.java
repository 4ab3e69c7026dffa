/*
 * RecyclerView adapter for a grid of square tiles: one kind for video Items and one for a capture
 * entry. It keeps a single selection as both an item id and an adapter position. A click on a
 * video tells the listener and redraws the old and new rows, while a click on the capture tile
 * only calls onCapture. Videos of 15 minutes or longer are refused with a toast. setVideoItemList
 * replaces the content, and setSelectId marks an item as selected from outside.
 */
package cn.galbelor.zuiyouLite.ui.publish.selectvideo;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.app.AppController;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.widget.AspectRatioFrameLayout;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.util.LinkedList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter {

    private static final int VIEW_TYPE_MEDIA = 1;
    private static final int VIEW_TYPE_CAPTURE = 0;
    /**
     * 15 × 60 × 1000 = 900000 milliseconds, the same unit as Item.duration (bind divides it by
     * 1000 to get seconds).
     */
    static final int MAX_CAN_SELECT_DURATION = 15 * 60 * 1000;
    private static final String MAX_CAN_SELECT_ALERT = StringRes.getString(R.string.common_str_1046);

    private OnVideoItemClickListener clickListener;

    private List<Item> videoItemList;
    private long selectId;
    private int selectPosition;
    private Drawable mPlaceholder;

    VideoListAdapter() {
        videoItemList = new LinkedList<>();
        // -1001 means nothing is selected. No item matches it, and onBindViewHolder only records a
        // position for positive ids.
        selectId = -1001;
        // The placeholder is read once from the app theme's item_placeholder attribute and shared
        // by every video tile.
        mPlaceholder = AppController.__getApplication().getTheme().obtainStyledAttributes(new int[]{R.attr.item_placeholder}).getDrawable(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than VIEW_TYPE_CAPTURE gets a video tile.
        if (viewType != VIEW_TYPE_CAPTURE) {
            return new VideoItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_video_item_view, parent, false));
        } else {
            return new CaptureItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_video_item_capture, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CaptureItemHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onCapture();
                    }
                }
            });
            return;
        }

        final VideoItemHolder videoItemHolder = (VideoItemHolder) holder;
        final Item item = videoItemList.get(position);
        videoItemHolder.bind(item.path, item.duration, item.id == selectId);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tile that is already selected does nothing and does not notify the
                // listener.
                if (selectId == item.id) {
                    return;
                }
                // A duration of exactly 900000 is refused, while 899999 is still accepted.
                if (item.duration >= MAX_CAN_SELECT_DURATION) {
                    ToastUtil.show(MAX_CAN_SELECT_ALERT);
                    return;
                }
                if (clickListener != null) {
                    clickListener.onClick(item);
                }
                // The previous row is redrawn first so that it loses its highlight, then the new
                // row is redrawn with it. Before any selection, selectPosition is 0.
                notifyItemChanged(selectPosition);
                // Reads the position at click time, because rows may have moved since this bind.
                selectPosition = videoItemHolder.getAdapterPosition();
                selectId = item.id;
                notifyItemChanged(selectPosition);
            }
        });

        // Brings selectPosition back for an id set through setSelectId, so that the next click can
        // clear that row's highlight.
        if (selectId > 0 && selectId == item.id) {
            selectPosition = videoItemHolder.getAdapterPosition();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Items whose isCapture() is true become capture tiles, and the rest become video tiles.
        return videoItemList.get(position).isCapture() ? VIEW_TYPE_CAPTURE : VIEW_TYPE_MEDIA;
    }

    @Override
    public int getItemCount() {
        return videoItemList == null ? 0 : videoItemList.size();
    }

    private class CaptureItemHolder extends RecyclerView.ViewHolder {

        private AspectRatioFrameLayout frameLayout;

        CaptureItemHolder(View itemView) {
            super(itemView);
            frameLayout = itemView.findViewById(R.id.capture_item_root);
            frameLayout.setAspectRatio(1);
        }
    }

    private class VideoItemHolder extends RecyclerView.ViewHolder {

        private AspectRatioFrameLayout rootLayout;
        private WebImageView videoCover;
        private ImageView selectIcon;
        private TextView duration;
        private View frame;

        VideoItemHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.root_layout);
            videoCover = itemView.findViewById(R.id.video_item_img);
            selectIcon = itemView.findViewById(R.id.video_item_select);
            duration = itemView.findViewById(R.id.video_item_duration);
            frame = itemView.findViewById(R.id.video_item_frame);

            rootLayout.setAspectRatio(1F);
        }

        void bind(String path, long currentDuration, boolean selected) {
            // Gives the image engine's a method the context, 240, the placeholder, the cover view
            // and a file URI built from the path.
            SelectionSpec.getInstance().imageEngine.a(itemView.getContext(),
                    240, mPlaceholder, videoCover, Uri.parse("file://" + path));
            // Milliseconds become whole seconds before formatting, for example 75000 gives 75,
            // shown as 01:15.
            duration.setText(DateUtils.formatElapsedTime(currentDuration / 1000));
            selectIcon.setImageResource(selected ? R.drawable.icon_selected_img : R.mipmap.icon_img_un_select);
            frame.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }

    void setVideoItemList(List<Item> videoItemList) {
        // A null or empty list is ignored, so the current items stay on screen.
        if (videoItemList == null || videoItemList.isEmpty()) {
            return;
        }

        if (this.videoItemList == null) {
            this.videoItemList = new LinkedList<>();
        }

        this.videoItemList.clear();
        this.videoItemList.addAll(videoItemList);

        notifyDataSetChanged();
    }

    /**
     * Rebinds every row, so onBindViewHolder can record the position that matches the new id.
     */
    void setSelectId(long selectId) {
        this.selectId = selectId;
        notifyDataSetChanged();
    }

    void setOnVideoItemClickListener(OnVideoItemClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnVideoItemClickListener {
        void onClick(Item item);

        void onCapture();
    }
}
