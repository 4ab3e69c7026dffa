/*
 * Implements ButterKnife's Unbinder for TopicDetailActivity. The constructor finds each view by id
 * under the source view, casts it to the field's type, and assigns it straight into the activity's
 * package-visible fields; a missing required view fails with the named field. unbind nulls the
 * same fields and clears target, so it can succeed only once.
 */
package cn.galbelor.zuiyouLite.ui.topic;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.draft.UploadView;
import cn.galbelor.zuiyouLite.ui.topic.weight.TopicHeaderView;
import cn.galbelor.zuiyouLite.ui.topic.weight.TopicToolbar;
import cn.galbelor.zuiyouLite.widget.TBViewPager;
import cn.galbelor.zuiyouLite.widget.headscroll.HeaderScrollView;
import cn.galbelor.zuiyouLite.widget.indicator.MagicIndicator;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class TopicDetailActivity_ViewBinding implements Unbinder {
  private TopicDetailActivity target;

  public TopicDetailActivity_ViewBinding(TopicDetailActivity target, View source) {
    // Kept so unbind can reach the same activity later.
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.topic_detail_refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.topicHeaderView = Utils.findRequiredViewAsType(source, R.id.topic_detail_header_view, "field 'topicHeaderView'", TopicHeaderView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.topic_detail_scroll_view, "field 'scrollView'", HeaderScrollView.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.topic_detail_indicator, "field 'indicator'", MagicIndicator.class);
    target.topicToolbar = Utils.findRequiredViewAsType(source, R.id.topic_detail_tool_bar, "field 'topicToolbar'", TopicToolbar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.topic_detail_view_pager, "field 'viewPager'", TBViewPager.class);
    // publish is a plain View, so it is looked up without a type cast.
    target.publish = Utils.findRequiredView(source, R.id.topic_detail_publich, "field 'publish'");
    target.uploadView = Utils.findRequiredViewAsType(source, R.id.uploadView, "field 'uploadView'", UploadView.class);
  }

  @Override
  public void unbind() {
    TopicDetailActivity target = this.target;
    // target is null only after an earlier unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.topicHeaderView = null;
    target.scrollView = null;
    target.indicator = null;
    target.topicToolbar = null;
    target.viewPager = null;
    target.publish = null;
    target.uploadView = null;
  }
}
