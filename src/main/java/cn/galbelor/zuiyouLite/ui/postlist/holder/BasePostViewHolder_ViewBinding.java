/*
 * Sets the holder's view fields by id and clears them again, following the ButterKnife Unbinder
 * contract. The constructor looks up each of the eight ids in the given root view and checks the
 * class where a field has a specific widget type. unbind then nulls the same eight fields.
 */
package cn.galbelor.zuiyouLite.ui.postlist.holder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.postlist.widget.PostHotCommentView;
import cn.galbelor.zuiyouLite.ui.postlist.widget.PostMemberView;
import cn.galbelor.zuiyouLite.ui.postlist.widget.PostOperateView;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

public class BasePostViewHolder_ViewBinding implements Unbinder {
  private BasePostViewHolder holder;

  public BasePostViewHolder_ViewBinding(BasePostViewHolder holder, View source) {
    this.holder = holder;

    // findRequiredView throws when the id is missing from the layout, and the quoted field name
    // goes into that error message.
    holder.postMemberView = Utils.findRequiredViewAsType(source, R.id.post_view_holder_member_view, "field 'postMemberView'", PostMemberView.class);
    holder.postOperateView = Utils.findRequiredViewAsType(source, R.id.post_view_holder_operate_view, "field 'postOperateView'", PostOperateView.class);
    holder.mTopView = Utils.findRequiredView(source, R.id.post_view_holder_top, "field 'mTopView'");
    holder.mTopViewNew = Utils.findRequiredView(source, R.id.post_view_holder_top_new_version, "field 'mTopViewNew'");
    holder.mBottomView = Utils.findRequiredView(source, R.id.post_view_holder_bottom, "field 'mBottomView'");
    holder.mPostHotCommentsView = Utils.findRequiredViewAsType(source, R.id.post_view_holder_hotcomments_view, "field 'mPostHotCommentsView'", PostHotCommentView.class);
    holder.mTopicThumb = Utils.findRequiredViewAsType(source, R.id.topic_thumb, "field 'mTopicThumb'", WebImageView.class);
    holder.mMoreInTopic = Utils.findRequiredView(source, R.id.close, "field 'mMoreInTopic'");
  }

  @Override
  public void unbind() {
    BasePostViewHolder holder = this.holder;
    // A second unbind throws, because the first call clears the holder reference before nulling
    // the fields.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.postMemberView = null;
    holder.postOperateView = null;
    holder.mTopView = null;
    holder.mTopViewNew = null;
    holder.mBottomView = null;
    holder.mPostHotCommentsView = null;
    holder.mTopicThumb = null;
    holder.mMoreInTopic = null;
  }
}
