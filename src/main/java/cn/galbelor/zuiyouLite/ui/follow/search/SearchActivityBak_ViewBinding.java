/*
 * Looks up the search activity's six views by id and stores them in its package-visible fields,
 * then sets those fields to null again on unbind. findRequiredView fails at construction when the
 * layout lacks any of the ids. Unbind clears the target reference first, so a second call throws
 * IllegalStateException.
 */
package cn.galbelor.zuiyouLite.ui.follow.search;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.postdetail.widget.TouchListenerLayout;
import cn.galbelor.zuiyouLite.widget.indicator.MagicIndicator;

public class SearchActivityBak_ViewBinding implements Unbinder {
    private SearchActivityBak target;


    public SearchActivityBak_ViewBinding(SearchActivityBak target, View source) {
        this.target = target;

        target.listenerLayout = Utils.findRequiredViewAsType(source, R.id.user_search_touch_view, "field 'listenerLayout'", TouchListenerLayout.class);
        target.indicator = Utils.findRequiredViewAsType(source, R.id.user_search_indicator, "field 'indicator'", MagicIndicator.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.user_search_view_pager, "field 'viewPager'", ViewPager.class);
        target.editText = Utils.findRequiredViewAsType(source, R.id.user_search_edit, "field 'editText'", EditText.class);
        target.delete = Utils.findRequiredViewAsType(source, R.id.user_search_delete, "field 'delete'", ImageView.class);
        // cancel is stored as a plain View, so no type cast is checked for it.
        target.cancel = Utils.findRequiredView(source, R.id.user_search_cancel, "field 'cancel'");
    }

    @Override
    public void unbind() {
        SearchActivityBak target = this.target;
        if (target == null){
			throw new IllegalStateException("Bindings already cleared.");
		}
        this.target = null;

        target.listenerLayout = null;
        target.indicator = null;
        target.viewPager = null;
        target.editText = null;
        target.delete = null;
        target.cancel = null;
    }
}
