/*
 * Feeds a RecyclerView from its own copy of ResultItem entries, builds each cell in code, and
 * sends taps on a thumbnail or on its delete mark to one MediaSelectListener. setData replaces the
 * whole list and redraws every cell. The listener may be set or swapped at any time, because the
 * click lambdas read it only when tapped.
 */
package cn.galbelor.zuiyouLite.widget.publisher;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import com.zhihu.matisse.ResultItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Thumbnails of the media picked for a comment, each with a delete mark in its corner.
 */
public class MediaSelectAdapter extends RecyclerView.Adapter<MediaSelectAdapter.Holder> {

    private final Context context;
    private final List<ResultItem> items = new ArrayList<>();
    private MediaSelectListener listener;

    public MediaSelectAdapter(Context context) {
        this.context = context;
    }

    /**
     * The items are copied, so later changes to the caller's list show only after another setData;
     * null leaves the adapter empty.
     */
    public void setData(List<ResultItem> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setOnItemListener(MediaSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(context);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ResultItem item = items.get(position);
        // The thumbnail wins over the full path; when both are null, the recycled image keeps
        // whatever it showed for its previous item.
        String path = item.thumbnailPath != null ? item.thumbnailPath : item.path;
        if (path != null) {
            holder.image.setImagePath(path);
        }
        // Listeners are set again on every bind, so each one captures the item now at this
        // position.
        holder.image.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
        holder.delete.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemDelete(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final WebImageView image;
        final TextView delete;

        Holder(Context context) {
            super(new FrameLayout(context));
            // Sizes are in dp turned into pixels: at density 2 the cell is 144 px square, with a
            // 12 px right margin and a 40 px delete mark.
            float density = context.getResources().getDisplayMetrics().density;
            int size = (int) (72 * density);
            FrameLayout root = (FrameLayout) itemView;
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
            lp.rightMargin = (int) (6 * density);
            root.setLayoutParams(lp);
            image = new WebImageView(context);
            root.addView(image, new FrameLayout.LayoutParams(size, size));
            delete = new TextView(context);
            delete.setText("\u00D7");
            delete.setGravity(Gravity.CENTER);
            int deleteSize = (int) (20 * density);
            // Because it is added after the image, the delete mark draws over the image's top-end
            // corner and gets the taps there first.
            root.addView(delete, new FrameLayout.LayoutParams(deleteSize, deleteSize, Gravity.TOP | Gravity.END));
        }
    }

    public interface MediaSelectListener {
        void onItemClick(ResultItem item);

        void onItemDelete(ResultItem item);
    }
}
