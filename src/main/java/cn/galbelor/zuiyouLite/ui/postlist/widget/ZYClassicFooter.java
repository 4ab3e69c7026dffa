/*
 * Footer for pull-up loading that sets the inherited field o to a string resource in both
 * constructors, returns 0 from its a(layout, success) override, and reapplies a skin background
 * colour after every state transition the parent handles.
 */
package cn.galbelor.zuiyouLite.ui.postlist.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.resource.StringRes;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

public class ZYClassicFooter extends ClassicsFooter {

    public ZYClassicFooter(Context context) {
        super(context);
        o = StringRes.getString3(R.string.zyclassicfooter_1001);
    }

    public ZYClassicFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        o = StringRes.getString3(R.string.zyclassicfooter_1001);
    }

    @Override
    public int a(RefreshLayout layout, boolean success) {
        super.a(layout, success);
        return 0; // 延迟0毫秒之后再弹回
    }

    /**
     * Static copy of the same string, read once when the class is initialised rather than once per
     * instance.
     */
    public static String footerText = StringRes.getString3(R.string.zyclassicfooter_1001);

    @Override
    public void a(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        super.a(refreshLayout, oldState, newState);
        setBackgroundColor(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.zy_lite_refresh_header_bg));
    }
}
