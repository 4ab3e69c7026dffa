/*
 * Adapts a classic load-more footer so it can show a no-more-data look: a fixed message with a
 * left icon and grey text, arrowView hidden, and a skin background. a(boolean) switches into or
 * out of that look only when its value differs from p. The state callback a(RefreshLayout,
 * RefreshState, RefreshState) updates background, label and arrow on each refresh state while p is
 * false. Skin colours are read on each change.
 */
package cn.galbelor.zuiyouLite.ui.postlist.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.resource.StringRes;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import skin.support.content.res.SkinCompatResources;

public class ZYReviewListFooter extends ClassicsFooter {

    private static final String noMoreText = StringRes.getString3(R.string.zyreviewlistfooter_1001);

    private Drawable noMoreIcon;

    public ZYReviewListFooter(Context context) {
        this(context, null);
    }

    public ZYReviewListFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set once here to
        // the icon's minimum size; without this the icon would not show.
        noMoreIcon = SkinCompatResources.getInstance().c(R.mipmap.icon_no_more_review);
        noMoreIcon.setBounds(0, 0, noMoreIcon.getMinimumWidth(), noMoreIcon.getMinimumHeight());
    }

    @Override
    public boolean a(boolean noMoreData) {
        // Acts only on a change, so repeated calls with the same value leave the label and style
        // untouched; the result is true on every path.
        if (p != noMoreData) {
            p = noMoreData;
            View arrowView = E;
            if (noMoreData) {
                D.setText(noMoreText);
                applyNoMoreStyle();
                arrowView.setVisibility(GONE);
                setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.CB));
            } else {
                D.setText(b_3);
                arrowView.setVisibility(VISIBLE);
                resetNoMoreStyle();
            }
        }
        return true;
    }

    @Override
    public void a(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Idle uses the CB colour; every other state uses the refresh header background.
        if (RefreshState.None.equals(newState)) {
            setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.CB));
        } else {
            setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.zy_lite_refresh_header_bg));
        }
        View arrowView = E;
        if (!p) {
            switch (newState) {
                // Idle shows the arrow and then falls into the pull-up case, so both get
                // noMoreText and an arrow turned 180 degrees. After the switch, only PullUpToLoad
                // keeps the no-more style, so idle ends with that text in the reset style.
                case None:
                    arrowView.setVisibility(VISIBLE);
                    // falls through
                case PullUpToLoad: {
                    D.setText(noMoreText);
                    applyNoMoreStyle();
                    arrowView.animate().rotation(180);
                    break;
                }
                case Loading:
                case LoadReleased:
                    arrowView.setVisibility(GONE);
                    D.setText(d_3);
                    break;
                case ReleaseToLoad: {
                    D.setText(c_3);
                    arrowView.animate().rotation(0);
                    break;
                }
                case Refreshing:
                    D.setText(e);
                    arrowView.setVisibility(GONE);
                    break;
                default:
                    break;
            }
            if (RefreshState.PullUpToLoad.equals(newState)) {
                applyNoMoreStyle();
            } else {
                resetNoMoreStyle();
            }
        }
    }

    @Override
    public int a(RefreshLayout layout, boolean success) {
        // Both paths return 0, discarding the superclass result; when p is set, the superclass
        // handling is skipped.
        if (p) return 0;
        super.a(layout, success);
        return 0;
    }

    private void applyNoMoreStyle() {
        D.setCompoundDrawables(noMoreIcon, null, null, null);
        // Padding is in pixels, not dp.
        D.setCompoundDrawablePadding(12);
        D.setTextColor(SkinCompatResources.getInstance().getColor(R.color.color_a9a9a9));
    }

    private void resetNoMoreStyle() {
        D.setCompoundDrawables(null, null, null, null);
        D.setCompoundDrawablePadding(0);
        // A fixed colour, not read from the skin resources.
        D.setTextColor(0xFF666666);
    }
}
