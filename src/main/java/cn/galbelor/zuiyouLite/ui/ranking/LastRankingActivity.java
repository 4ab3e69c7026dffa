/*
 * Shows a past ranking as a vertical list: start puts the members into the launch intent, onCreate
 * reads them back into a RankingMemberAdapter on the recycler, and refreshFollowStatus hands each
 * page event's postId and page to that same adapter so follow state in the rows can change while
 * the list is open.
 */
package cn.galbelor.zuiyouLite.ui.ranking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.event.PageEvent;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.ranking.fragment.RankingMemberAdapter;
import cn.galbelor.zuiyouLite.util.CollectionUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 上一期排行榜列表
 */
public class LastRankingActivity extends BaseActivity {

    /**
     * The extra key written here is the one onCreate reads back, so the two must stay identical.
     */
    public static void start(Context context,ArrayList<MemberInfoBean> members) {
        Intent intent = new Intent(context, LastRankingActivity.class);
        intent.putParcelableArrayListExtra("bundle_ranking_list", members);
        context.startActivity(intent);
    }

    @BindView(R.id.recycler)
    RecyclerView mRecycler;

    /**
     * Created with the activity rather than in onCreate, so refreshFollowStatus still has an
     * adapter to call when onCreate returned early.
     */
    private RankingMemberAdapter rankingAdapter = new RankingMemberAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last_ranking_list);
        if (getIntent() == null) {
            return;
        }
        ArrayList<MemberInfoBean> members = getIntent().getParcelableArrayListExtra("bundle_ranking_list");
        // A missing or empty list ends setup here, leaving the recycler without a layout manager
        // or adapter, so the screen shows no rows.
        if (CollectionUtils.isEmpty(members)) {
            return;
        }
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(rankingAdapter);
        rankingAdapter.setMembers(members);
    }

    @OnClick(R.id.back)
    public void onClick() {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFollowStatus(PageEvent event) {
        rankingAdapter.updateFollowStatus(event.postId, event.page);
    }
}
