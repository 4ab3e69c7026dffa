/*
 * Wires the views of a RecommendFragment layout into five of the fragment's fields and later
 * releases them. The constructor looks up each id under source with Butterknife's
 * Utils.findRequiredViewAsType, which throws if the view is missing or is not of the requested
 * class; the quoted field text only appears in that error message. unbind nulls the same five
 * fields and may run only once per binding.
 */
package cn.galbelor.zuiyouLite.ui.recommend;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.topic.weight.RecommendTopicsCard;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RecommendFragment_ViewBinding implements Unbinder {
    private RecommendFragment target;

    public RecommendFragment_ViewBinding(RecommendFragment target, View source) {
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.recommend_refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.recommend_empty_view, "field 'emptyView'", CustomEmptyView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recommend_post_list, "field 'recyclerView'", RecyclerView.class);
        target.refreshStateText = Utils.findRequiredViewAsType(source, R.id.iv_refresh_tip, "field 'refreshStateText'", TextView.class);
        target.mEmptyHotTopicCardView = Utils.findRequiredViewAsType(source, R.id.recommend_topic_card, "field 'mEmptyHotTopicCardView'", RecommendTopicsCard.class);
    }

    @Override
    public void unbind() {
        RecommendFragment target = this.target;
        // target doubles as the bound flag: the first unbind nulls it, so a second call fails here
        // instead of clearing an already released fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.emptyView = null;
        target.recyclerView = null;
        target.refreshStateText = null;
        target.mEmptyHotTopicCardView = null;
    }
}
