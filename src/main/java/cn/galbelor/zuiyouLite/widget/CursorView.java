/*
 * Inflates layout_cursor_view into this FrameLayout, keeps a reference to its cursor_line child
 * and sets a position that starts at zero.
 */
package cn.galbelor.zuiyouLite.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.galbelor.zuiyouLite.R;

public class CursorView extends FrameLayout {

    private View cursorLine;

    private int position;

    public CursorView(Context context) {
        this(context, null);
    }

    public CursorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so each instance inflates the layout exactly once.
     */
    public CursorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cursor_view, this);
        cursorLine = findViewById(R.id.cursor_line);
        position = 0;
    }
}
