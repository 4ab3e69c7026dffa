/*
 * Connects a RankingMemberHolder to its row layout by finding the six required views by id and
 * storing them in the holder's fields. No listeners are attached here, since the holder sets its
 * own in bindItem.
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

public class RankingMemberHolder_ViewBinding implements Unbinder {
    private RankingMemberHolder target;

    /**
     * Each lookup throws if the id is missing or the view has another class, and the message names
     * the field.
     */
    public RankingMemberHolder_ViewBinding(RankingMemberHolder target, View source) {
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
        // A second unbind throws because target is nulled here; afterwards all six holder fields
        // are null.
        RankingMemberHolder target = this.target;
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
