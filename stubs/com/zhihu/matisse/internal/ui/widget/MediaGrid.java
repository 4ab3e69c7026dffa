/*
 * Stand-in for the matisse fork's internal.ui.widget.MediaGrid: a square grid cell with the
 * medium's thumbnail on a grey placeholder, a check box and a video-duration label; init(..) builds it.
 */
package com.zhihu.matisse.internal.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.io.File;

public class MediaGrid extends FrameLayout {

    protected ImageView mThumbnail;
    protected CheckBox mCheckView;
    protected TextView mVideoDuration;
    private Item mMedia;

    public MediaGrid(Context context) {
        super(context);
        init(context);
    }

    public MediaGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        mThumbnail = new ImageView(context);
        mThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // the cell's placeholder, seen where the medium gives no thumbnail (a video without a frame)
        mThumbnail.setBackgroundColor(Color.GRAY);
        addView(mThumbnail, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mCheckView = new CheckBox(context);
        mCheckView.setClickable(false);
        mCheckView.setFocusable(false);
        addView(mCheckView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        mVideoDuration = new TextView(context);
        mVideoDuration.setTextColor(Color.WHITE);
        mVideoDuration.setShadowLayer(2, 0, 0, Color.BLACK);
        addView(mVideoDuration, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
    }

    /** Shows the item: its thumbnail (through the spec's image engine) and, for videos, the duration. */
    public void bindMedia(Item item) {
        mMedia = item;
        Uri uri = Uri.fromFile(new File(item.isVideo() && item.videoThumbnail != null ? item.videoThumbnail : item.path));
        if (SelectionSpec.getInstance().imageEngine != null) {
            // the thumbnail's size: the cell's (before the first layout, the expected cell size), times the scale
            int cell = getMeasuredWidth() > 0 ? getMeasuredWidth() : SelectionSpec.getInstance().gridExpectedSize > 0
                    ? SelectionSpec.getInstance().gridExpectedSize : getResources().getDisplayMetrics().widthPixels / 4;
            int resize = Math.max(1, (int) (cell * SelectionSpec.getInstance().thumbnailScale));
            SelectionSpec.getInstance().imageEngine.a(getContext(), resize, null, mThumbnail, uri);
        } else {
            mThumbnail.setImageURI(uri);
        }
        mVideoDuration.setVisibility(item.isVideo() ? VISIBLE : GONE);
        mVideoDuration.setText(DateUtils.formatElapsedTime(item.duration / 1000));
    }

    /** Checks the box for a selected item (index >= 0), numbered from 1 when countable. */
    public void showSelection(int index, boolean countable) {
        mCheckView.setChecked(index >= 0);
        mCheckView.setText(index >= 0 && countable ? String.valueOf(index + 1) : "");
    }

    public Item getMedia() {
        return mMedia;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
