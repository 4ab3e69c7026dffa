/*
 * Lists device albums in a RecyclerView backed by a Cursor. Each bind builds an Album from the
 * current row, shows its cover and "name(count)" label, and reports clicks on that album to the
 * registered listener. The placeholder drawable is read once from the theme attribute
 * item_placeholder when the adapter is built.
 */
package cn.galbelor.zuiyouLite.ui.publish.selectimg;

import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.app.AppController;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.ui.adapter.RecyclerViewCursorAdapter;

import java.io.File;

public class AlbumAdapter extends RecyclerViewCursorAdapter {
    private OnAlbumClickListener clickListener;
    private Drawable placeholder;

    public AlbumAdapter() {
        // Starts with no cursor; ActivitySelectImage swaps one in when albums finish loading.
        super(null);
        // The placeholder comes from the application's theme, so it is shared by every row.
        TypedArray typedArray = AppController.__getApplication().getTheme().obtainStyledAttributes(new int[]{R.attr.item_placeholder});
        placeholder = typedArray.getDrawable(0);
    }

    @Override
    protected int getItemViewType(int position, Cursor cursor) {
        // All rows use one layout, so a single view type is enough.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View albumItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_album_item_view, viewGroup, false);
        return new AlbumViewHolder(albumItem);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final Cursor cursor) {
        // The album is captured per bind, so a click reports this row's album even after the
        // cursor moves on.
        final Album album = Album.valueOf(cursor);
        AlbumViewHolder holder = (AlbumViewHolder) viewHolder;
        holder.bind(album);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(album);
                }
            }
        });
    }

    /**
     * With no listener set, row clicks do nothing.
     */
    public void setOnAlbumClickListener(OnAlbumClickListener listener) {
        clickListener = listener;
    }

    public interface OnAlbumClickListener {

        void onClick(Album album);
    }

    private class AlbumViewHolder extends RecyclerView.ViewHolder {
        private WebImageView coverView;
        private TextView infoView;

        AlbumViewHolder(View v) {
            super(v);
            coverView = (WebImageView) v.findViewById(R.id.album_item_cover);
            infoView = (TextView) v.findViewById(R.id.album_item_info);
        }

        void bind(Album album) {
            // The cover is passed as a file URI made from the album's cover path, together with
            // the placeholder, to the shared SelectionSpec image engine.
            SelectionSpec.getInstance().imageEngine.a(itemView.getContext(), 240, placeholder, coverView, Uri.fromFile(new File(album.getCoverPath())));
            // For an album named X holding 12 items, the label reads "X(12)".
            String info = album.getDisplayName(itemView.getContext()) + "(" + album.getCount() + ")";
            infoView.setText(info);
        }
    }
}
