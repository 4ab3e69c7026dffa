/*
 * Footer for content lists that switches its text, arrow and no-more icon as the refresh layout
 * changes state. The three-argument a override sets the background from the skin first, returns
 * early while p is set, and otherwise updates D's text and the arrow E for each state. a(boolean)
 * flips p and applies or removes the no-more style once per change. applyLoadIconStyle and
 * resetTextStyle are the only places that add or clear the icon on D.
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

public class ZYContentListFooter extends ClassicsFooter {

    /**
     * Read once at class initialisation and shared by all instances.
     */
    private static final String noMoreText = StringRes.getString3(R.string.zycontentlistfooter_1001);

    private Drawable noMoreIcon = skin.support.content.res.SkinCompatResources.getInstance().c(R.mipmap.icon_no_more_review);

    public ZYContentListFooter(Context context) {
        this(context, null);
    }

    public ZYContentListFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setCompoundDrawables draws a drawable at its own bounds, so they are fixed here at its
        // minimum size; the one-argument constructor delegates here, so this always runs.
        noMoreIcon.setBounds(0, 0, noMoreIcon.getMinimumWidth(), noMoreIcon.getMinimumHeight());
    }

    @Override
    public int a(RefreshLayout layout, boolean success) {
        super.a(layout, success);
        return 0; // 延迟0毫秒之后再弹回
    }

    @Override
    public void a(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // The background is set before the p check, so it still follows the state after all data
        // is loaded.
        if (RefreshState.None.equals(newState)) {
            setBackgroundColor(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.CB));
        } else {
            setBackgroundColor(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.zy_lite_refresh_header_bg));
        }

        View arrowView = this.E;

        if (p) {
            //已经加载完全部使用此样式
            return;
        }

        switch (newState) {
            // None shows the arrow, then falls through into PullUpToLoad; the icon style applied
            // there is cleared again by resetTextStyle below, leaving noMoreText without the icon.
            case None:
                arrowView.setVisibility(View.VISIBLE);
            case PullUpToLoad:
                D.setText(noMoreText);
                applyLoadIconStyle();
                arrowView.animate().rotation(180f);
                break;
            case Loading:
            case LoadReleased:
                arrowView.setVisibility(View.GONE);
                D.setText(d_3);
                break;
            case ReleaseToLoad:
                D.setText(c_3);
                arrowView.animate().rotation(0f);
                break;
            case Refreshing:
                D.setText(e);
                arrowView.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        if (RefreshState.PullUpToLoad.equals(newState)) {
            applyLoadIconStyle();
        } else {
            resetTextStyle();
        }
    }

    @Override
    public boolean a(boolean noMoreData) {
        // Acts only on a change, so repeated calls with the same value leave the text and colours
        // alone; it returns true either way.
        if (this.p != noMoreData) {
            this.p = noMoreData;
            View arrowView = this.E;
            if (noMoreData) {
                this.D.setText(noMoreText);
                applyLoadIconStyle();
                arrowView.setVisibility(View.GONE);
                setBackgroundColor(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.CB));
            } else {
                this.D.setText(this.b_3);
                arrowView.setVisibility(View.VISIBLE);

                resetTextStyle();
            }
        }
        return true;
    }

    private void applyLoadIconStyle() {
        D.setCompoundDrawables(noMoreIcon, null, null, null);
        D.setCompoundDrawablePadding(12);
        D.setTextColor(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.color_a9a9a9));
    }

    private void resetTextStyle() {
        D.setCompoundDrawables(null, null, null, null);
        D.setCompoundDrawablePadding(0);
        // A fixed grey rather than a skin colour, unlike the icon style.
        D.setTextColor(0xff666666);
    }
}
