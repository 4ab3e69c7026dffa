/*
 * A FrameLayout root that reports the width and height it is offered to a RootMeasureDelegate
 * before each measure pass, then measures exactly as FrameLayout would with the original specs.
 */
package cn.galbelor.zuiyouLite.widget.kpswitch.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.galbelor.zuiyouLite.widget.kpswitch.delegate.RootMeasureDelegate;

public class KPSwitchRootFrameLayout extends FrameLayout {
    private RootMeasureDelegate measureDelegate;

    public KPSwitchRootFrameLayout(Context context) {
        super(context);
        initDelegate();
    }

    public KPSwitchRootFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDelegate();
    }

    public KPSwitchRootFrameLayout(Context context, AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDelegate();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public KPSwitchRootFrameLayout(Context context, AttributeSet attrs,
                                   int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDelegate();
    }

    /**
     * Every constructor calls this; onMeasure uses the delegate without a null check.
     */
    private void initDelegate() {
        measureDelegate = new RootMeasureDelegate(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the sizes reach the delegate, not the spec modes, and the call comes before
        // super.onMeasure so anything the delegate changes is seen by the measure pass that
        // follows.
        measureDelegate.handleBeforeMeasure(
            MeasureSpec.getSize(widthMeasureSpec),
            MeasureSpec.getSize(heightMeasureSpec)
        );
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
