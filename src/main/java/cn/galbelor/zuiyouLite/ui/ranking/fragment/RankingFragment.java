/*
 * Shows one ranking list, whose type comes from the fragment arguments, in a pull-to-refresh
 * RecyclerView. On view creation it registers for bus events, builds a presenter that loads right
 * away, and wires the refresh gesture to load again. Results and errors come back through the
 * presenter callback and replace the adapter's rows. Follow-status events from the bus are
 * forwarded to the adapter so rows update in place.
 */
package cn.galbelor.zuiyouLite.ui.ranking.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import cn.galbelor.base.util.RecyclerViewUtils;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.ranking.RankingData;
import cn.galbelor.zuiyouLite.event.PageEvent;
import cn.galbelor.zuiyouLite.ui.base.BaseFragment;
import cn.galbelor.zuiyouLite.ui.ranking.event.RankingMemberEvent;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RankingFragment extends BaseFragment implements RankingPresenter.Callback{

    /**
     * The ranking type travels in the arguments bundle so it is kept when the fragment is
     * recreated; onViewCreated reads it back under the same key.
     */
    public static RankingFragment newInstance(int rankingType) {
        RankingFragment fragment = new RankingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_ranking_type", rankingType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @BindView(R.id.recycler)
    RecyclerView mRecycler;

    @BindView(R.id.refresh)
    SmartRefreshLayout mRefresh;

    private RankingPresenter presenter;
    private int rankingType;

    private RecyclerView.LayoutManager layoutManager;
    private RankingAdapter adapter;

    /**
     * Created in the constructor, the adapter outlives view recreation on the same instance and is
     * reattached by initRecycler.
     */
    public RankingFragment() {
        adapter = new RankingAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ranking, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registration is guarded because onViewCreated can run again on the same instance;
        // onDestroyView unregisters to match.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (getArguments() == null) {
            return;
        }

        rankingType = getArguments().getInt("bundle_ranking_type");
        presenter = new RankingPresenter(rankingType, this);
        // Loading starts before the refresh and recycler views are configured; the adapter already
        // exists, so a result delivered before that setup still lands in it.
        presenter.load();

        initRefresh();
        initRecycler();
    }

    private void initRefresh() {
        mRefresh.b(true);
        mRefresh.l(true);
        mRefresh.f(1.0F);
        mRefresh.setOnRefreshListener(this::onRefresh);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        presenter.load();
    }

    private void initRecycler() {
        RecyclerViewUtils.setup(mRecycler);
        layoutManager = new LinearLayoutManager(getContext());
        mRecycler.setLayoutManager(layoutManager);
        mRecycler.setAdapter(adapter);
    }

    @Override
    public void onLoaded(RankingData rankingData) {
        if (rankingData == null) {
            return;
        }

        if (adapter != null) {
            // rankingType is passed along and ends up as the header row's rank.
            adapter.setRankingData(rankingData, rankingType);
        }

        if (mRefresh != null) {
            mRefresh.b();
            mRefresh.l(true);
        }

        // Posted on every non-null result, even when rankingData.owner is null.
        EventBus.getDefault().post(new RankingMemberEvent(rankingData.member));
    }

    @Override
    public void onLoadError(Throwable throwable) {
        // On failure the previous rows are replaced by whatever a fresh RankingItem renders.
        if (adapter != null) {
            adapter.setRankingData(new RankingData(), rankingType);
        }

        if (mRefresh != null) {
            mRefresh.b();
            mRefresh.l(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFollowStatus(PageEvent event) {
        // postId is used as the member id and page as the follow status when matching rows.
        adapter.updateFollowStatus(event.postId, event.page);
    }
}
