/*
 * Shows the topics the user follows, with an empty view when there are none. createContentView
 * binds the views, then sets up the list and loads through a fragment-scoped MyFollowTopicModel
 * whose callback either fills MyFollowTopicAdapter or reports empty. Loading starts when the view
 * is created, not through lazyLoad. The fragment stays on the default EventBus from attach to
 * detach, and every VoteEvent reloads the whole list. An empty or failed load also posts a
 * ClearEvent.
 */
package cn.galbelor.zuiyouLite.ui.follow.myfollow;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;
import cn.galbelor.zuiyouLite.event.ClearEvent;
import cn.galbelor.zuiyouLite.event.VoteEvent;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.follow.AbstractFollowFragment;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentMyFollowTopic extends AbstractFollowFragment {

    @BindView(R.id.my_follow_recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.my_follow_empty_view)
    CustomEmptyView emptyView;

    /**
     * Comes from ViewModelProviders.of(this), so it is scoped to this fragment and survives
     * configuration changes.
     */
    private MyFollowTopicModel viewModel;

    private MyFollowTopicAdapter adapter;

    /**
     * Set when the content view is created and used to release the bound views in onDestroyView.
     */
    private Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if(! EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_my_follow, container, false);
        // Views must be bound before initRecyclerView and initData, which read recyclerView and
        // emptyView and would hit null fields otherwise.
        unbinder = ButterKnife.bind(this, root);
        initRecyclerView();
        initData();
        return root;
    }

    /**
     * Left empty because createContentView already starts the load.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onDestroyView() {
        // Unbinding sets recyclerView and emptyView to null, which is why the load callbacks check
        // emptyView before using it.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    private void initRecyclerView() {
        adapter = new MyFollowTopicAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // With no item animator, the notifyItemChanged the adapter issues after a badge is cleared
        // redraws the row without a change animation.
        recyclerView.setItemAnimator(null);
    }

    private void initData() {
        emptyView.showDescWithImage(StringRes.getString(R.string.fragmentmyfollowtopic_1001), R.mipmap.image_no_data);
        emptyView.setEmptyViewType(0);
        viewModel = ViewModelProviders.of(this).get(MyFollowTopicModel.class);
        loadTopics();
    }

    private void loadTopics() {
        viewModel.loadTopics(new MyFollowTopicModel.Callback() {
            @Override
            public void onTopicsLoaded(List<TopicInfoBean> topics) {
                // The load is asynchronous and can finish after onDestroyView, when emptyView is
                // already null.
                if(adapter != null){
                    adapter.setTopics(topics);
                }
                if(emptyView != null){
                    emptyView.hide();
                }
            }

            @Override
            public void onEmpty() {
                if(emptyView != null){
                    emptyView.showContent();
                }

                // Posted on every empty or failed load, including reloads triggered by a
                // VoteEvent.
                EventBus.getDefault().post(new ClearEvent());
            }
        });
    }

    /**
     * Runs on the main thread and reloads the full list; the event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void navRefresh(VoteEvent e) {
        loadTopics();
    }
}
