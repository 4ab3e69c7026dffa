/*
 * Wires a RankingHeaderHolder to its inflated header layout. The constructor looks up each view by
 * id, stores the typed ones in the holder's fields and attaches debounced click listeners that all
 * forward to the holder's single onClick. Thirteen views are clickable, and the three spark views
 * and the more view are kept here only for their listeners and never reach the holder. Each
 * clickable view is also held in a field of this object so that unbind can detach its listener
 * later. unbind may be called only once, and after it every holder field set here is null.
 */
package cn.galbelor.zuiyouLite.ui.ranking.fragment.holder;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.AvatarView;
import cn.galbelor.zuiyouLite.widget.RankingCountdownView;

import com.facebook.drawee.view.SimpleDraweeView;

public class RankingHeaderHolder_ViewBinding implements Unbinder {

    /**
     * Set in the constructor and cleared by unbind, so a null value marks the binding as already
     * released.
     */
    private RankingHeaderHolder target;

    /**
     * Views that carry click listeners, kept only so unbind can remove those listeners; the views
     * that have no listener are not retained here.
     */
    private View avatar1stView;
    private View nick1stView;
    private View follow1stView;
    private View avatar2ndView;
    private View nick2ndView;
    private View follow2ndView;
    private View avatar3rdView;
    private View nick3rdView;
    private View follow3rdView;
    private View sparkView2nd;
    private View sparkView1st;
    private View sparkView3rd;
    private View moreView;

    /**
     * Every lookup is required: a missing id in the layout, or a view of another class for a typed
     * field, makes the constructor throw, and the description string names the field or method in
     * that error message.
     */
    public RankingHeaderHolder_ViewBinding(final RankingHeaderHolder target, View source) {
        this.target = target;

        // The medal and title images are display-only, so neither a listener nor an extra field is
        // kept for them.
        target.mMedal = Utils.findRequiredViewAsType(source, R.id.medal, "field 'mMedal'", AppCompatImageView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", AppCompatImageView.class);
        // Clickable fields are found as plain views first and cast separately, because the same
        // view is needed both for the typed holder field and for setOnClickListener.
        avatar1stView = Utils.findRequiredView(source, R.id.avatar_1st, "field 'mAvatar1st' and method 'onClick'");
        target.mAvatar1st = Utils.castView(avatar1stView, R.id.avatar_1st, "field 'mAvatar1st'", AvatarView.class);
        // The debouncing listener drops extra taps that arrive before the first one has been
        // handled, so a fast double tap calls onClick once. Because every view forwards to the
        // same onClick, the holder can tell them apart only through the view it receives.
        avatar1stView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.mMedal1st = Utils.findRequiredViewAsType(source, R.id.medal_1st, "field 'mMedal1st'", SimpleDraweeView.class);
        nick1stView = Utils.findRequiredView(source, R.id.nick_1st, "field 'mNick1st' and method 'onClick'");
        target.mNick1st = Utils.castView(nick1stView, R.id.nick_1st, "field 'mNick1st'", AppCompatTextView.class);
        nick1stView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.mPostsCount1st = Utils.findRequiredViewAsType(source, R.id.posts_count_1st, "field 'mPostsCount1st'", AppCompatTextView.class);
        follow1stView = Utils.findRequiredView(source, R.id.follow_1st, "field 'mFollow1st' and method 'onClick'");
        target.mFollow1st = Utils.castView(follow1stView, R.id.follow_1st, "field 'mFollow1st'", AppCompatTextView.class);
        follow1stView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // The second and third places repeat the first-place pattern with their own ids: avatar,
        // nick and follow are clickable, while medal and post count are not.
        avatar2ndView = Utils.findRequiredView(source, R.id.avatar_2nd, "field 'mAvatar2nd' and method 'onClick'");
        target.mAvatar2nd = Utils.castView(avatar2ndView, R.id.avatar_2nd, "field 'mAvatar2nd'", AvatarView.class);
        avatar2ndView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.mMedal2nd = Utils.findRequiredViewAsType(source, R.id.medal_2nd, "field 'mMedal2nd'", SimpleDraweeView.class);
        nick2ndView = Utils.findRequiredView(source, R.id.nick_2nd, "field 'mNick2nd' and method 'onClick'");
        target.mNick2nd = Utils.castView(nick2ndView, R.id.nick_2nd, "field 'mNick2nd'", AppCompatTextView.class);
        nick2ndView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.mPostsCount2nd = Utils.findRequiredViewAsType(source, R.id.posts_count_2nd, "field 'mPostsCount2nd'", AppCompatTextView.class);
        follow2ndView = Utils.findRequiredView(source, R.id.follow_2nd, "field 'mFollow2nd' and method 'onClick'");
        target.mFollow2nd = Utils.castView(follow2ndView, R.id.follow_2nd, "field 'mFollow2nd'", AppCompatTextView.class);
        follow2ndView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        avatar3rdView = Utils.findRequiredView(source, R.id.avatar_3rd, "field 'mAvatar3rd' and method 'onClick'");
        target.mAvatar3rd = Utils.castView(avatar3rdView, R.id.avatar_3rd, "field 'mAvatar3rd'", AvatarView.class);
        avatar3rdView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.mMedal3rd = Utils.findRequiredViewAsType(source, R.id.medal_3rd, "field 'mMedal3rd'", SimpleDraweeView.class);
        nick3rdView = Utils.findRequiredView(source, R.id.nick_3rd, "field 'mNick3rd' and method 'onClick'");
        target.mNick3rd = Utils.castView(nick3rdView, R.id.nick_3rd, "field 'mNick3rd'", AppCompatTextView.class);
        nick3rdView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.mPostsCount3rd = Utils.findRequiredViewAsType(source, R.id.posts_count_3rd, "field 'mPostsCount3rd'", AppCompatTextView.class);
        follow3rdView = Utils.findRequiredView(source, R.id.follow_3rd, "field 'mFollow3rd' and method 'onClick'");
        target.mFollow3rd = Utils.castView(follow3rdView, R.id.follow_3rd, "field 'mFollow3rd'", AppCompatTextView.class);
        follow3rdView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // The container and countdown have no listener, so they are stored only in the holder.
        target.mRankingContainer = Utils.findRequiredViewAsType(source, R.id.ranking_container, "field 'mRankingContainer'", LinearLayout.class);
        target.mCountdown = Utils.findRequiredViewAsType(source, R.id.countdown, "field 'mCountdown'", RankingCountdownView.class);
        // The spark and more views need a click handler but no holder field, so they are bound by
        // method only.
        sparkView2nd = Utils.findRequiredView(source, R.id.spark_2nd, "method 'onClick'");
        sparkView2nd.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        sparkView1st = Utils.findRequiredView(source, R.id.spark_1st, "method 'onClick'");
        sparkView1st.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        sparkView3rd = Utils.findRequiredView(source, R.id.spark_3rd, "method 'onClick'");
        sparkView3rd.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        moreView = Utils.findRequiredView(source, R.id.more, "method 'onClick'");
        moreView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    /**
     * Reading target into a local and nulling the field first means a second call fails at once
     * with the exception instead of touching views that were already cleared.
     */
    @Override
    public void unbind() {
        RankingHeaderHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the holder fields drops its references to the layout's views even if the holder
        // object lives on; any later access to them from the holder will find null.
        target.mMedal = null;
        target.mTitle = null;
        target.mAvatar1st = null;
        target.mMedal1st = null;
        target.mNick1st = null;
        target.mPostsCount1st = null;
        target.mFollow1st = null;
        target.mAvatar2nd = null;
        target.mMedal2nd = null;
        target.mNick2nd = null;
        target.mPostsCount2nd = null;
        target.mFollow2nd = null;
        target.mAvatar3rd = null;
        target.mMedal3rd = null;
        target.mNick3rd = null;
        target.mPostsCount3rd = null;
        target.mFollow3rd = null;
        target.mRankingContainer = null;
        target.mCountdown = null;

        // Listeners are removed as well, because each anonymous listener captures the holder, and
        // a view left with its listener would keep the holder reachable.
        avatar1stView.setOnClickListener(null);
        avatar1stView = null;
        nick1stView.setOnClickListener(null);
        nick1stView = null;
        follow1stView.setOnClickListener(null);
        follow1stView = null;
        avatar2ndView.setOnClickListener(null);
        avatar2ndView = null;
        nick2ndView.setOnClickListener(null);
        nick2ndView = null;
        follow2ndView.setOnClickListener(null);
        follow2ndView = null;
        avatar3rdView.setOnClickListener(null);
        avatar3rdView = null;
        nick3rdView.setOnClickListener(null);
        nick3rdView = null;
        follow3rdView.setOnClickListener(null);
        follow3rdView = null;
        sparkView2nd.setOnClickListener(null);
        sparkView2nd = null;
        sparkView1st.setOnClickListener(null);
        sparkView1st = null;
        sparkView3rd.setOnClickListener(null);
        sparkView3rd = null;
        moreView.setOnClickListener(null);
        moreView = null;
    }
}
