/*
 * Matisse media grid cell with its check view hidden after the base setup runs, so items show
 * without the selection control; both constructors defer to MediaGrid.
 */
package cn.galbelor.zuiyouLite.ui.me.download;

import android.content.Context;
import android.util.AttributeSet;

import com.zhihu.matisse.internal.ui.widget.MediaGrid;

public class DownloadGrid extends MediaGrid {

    public DownloadGrid(Context context) {
        super(context);
    }

    public DownloadGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        mCheckView.setVisibility(GONE);
    }
}
