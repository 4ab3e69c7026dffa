/*
 * Fills LastRankingMemberHolder's six view fields from the item view by id and clears them again.
 * The constructor looks each view up with Utils.findRequiredViewAsType, which throws an exception
 * naming the field when a view is missing or of the wrong type. unbind nulls every field and drops
 * the target, so it can succeed only once per binding.
 */
package cn.galbelor.zuiyouLite.ui.ranking.fragment.holder;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.AvatarView;
import cn.galbelor.zuiyouLite.widget.NickView;

public class LastRankingMemberHolder_ViewBinding implements Unbinder {
  private LastRankingMemberHolder target;

  public LastRankingMemberHolder_ViewBinding(LastRankingMemberHolder target, View source) {
    this.target = target;

    target.mIndex = Utils.findRequiredViewAsType(source, R.id.index, "field 'mIndex'", AppCompatTextView.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", AvatarView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", NickView.class);
    target.mPostCount = Utils.findRequiredViewAsType(source, R.id.post_count, "field 'mPostCount'", AppCompatTextView.class);
    target.mFollow = Utils.findRequiredViewAsType(source, R.id.follow, "field 'mFollow'", AppCompatTextView.class);
    target.mSpark = Utils.findRequiredViewAsType(source, R.id.spark, "field 'mSpark'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    LastRankingMemberHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIndex = null;
    target.mAvatar = null;
    target.mName = null;
    target.mPostCount = null;
    target.mFollow = null;
    target.mSpark = null;
  }
}
