/*
 * Shows one member's comments in a scrolling list inside a head-scroll container, with paging
 * through load more. The fragment builds its views, gets a CommentListModel from the ViewModel
 * store and makes one initial load; the model's callbacks replace or append rows in
 * UserCommentAdapter and switch the empty view and the refresh layout. EventBus events remove a
 * deleted comment or trigger a full reload. memberId comes from the fragment arguments and is
 * passed to every model call.
 */
package cn.galbelor.zuiyouLite.ui.user.comment;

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
import cn.galbelor.zuiyouLite.common.ComposeNavigator;
import cn.galbelor.zuiyouLite.event.CommentAddEvent;
import cn.galbelor.zuiyouLite.event.RangeEvent;
import cn.galbelor.zuiyouLite.json.comment.CommentListJson;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.headscroll.HeadScrollFragment;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentCommentList extends HeadScrollFragment {

    @BindView(R.id.member_comment_refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.member_comment_empty_view)
    CustomEmptyView emptyView;
    @BindView(R.id.member_comment_list)
    RecyclerView recyclerView;

    private Unbinder unbinder;

    private UserCommentAdapter adapter;
    private CommentListModel model;
    /**
     * Set after the first load for the current view so lazyLoad runs only once; setupRefreshLayout
     * resets it for each new view.
     */
    private boolean dataRequested;

    /**
     * Stays 0 when no arguments are given.
     */
    private long memberId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The isRegistered check avoids registering twice, which EventBus rejects with an
        // exception, when the fragment is attached again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            memberId = getArguments().getLong("key_member_id");
        }
        // The adapter is created once per fragment instance and outlives view recreation, so rows
        // already loaded are reattached to the new RecyclerView.
        adapter = new UserCommentAdapter(getActivity());
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment_list, container, false);
        unbinder = ButterKnife.bind(this, view);

        // setupRefreshLayout must run before initViewModel, because it clears dataRequested and
        // the lazyLoad called from initViewModel skips loading while that flag is set.
        setupRecyclerView();
        setupRefreshLayout();
        initViewModel();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    protected void initViewModel() {
        // The model is scoped to this fragment, so its paging cursor survives view recreation.
        model = ViewModelProviders.of(this).get(CommentListModel.class);
        lazyLoad(null);
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    /**
     * Loads at most once per view and only after the model exists; a non-null callback asks for a
     * network refresh, while null, as passed by initViewModel, lets the model show the cache
     * first. The callback object itself is not otherwise used.
     */
    public void lazyLoad(HeadScrollCallback callback) {
        if (null == model || dataRequested) {
            return;
        }
        loadComments(null != callback);
        dataRequested = true;
    }

    @Override
    public void refreshData(HeadScrollCallback callback) {
        loadComments(true);
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        adapter.notifyDataSetChanged();
    }

    private void setupRefreshLayout() {
        refreshLayout.i(true);
        refreshLayout.d(false);
        refreshLayout.c(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });
        refreshLayout.f(1f);
        emptyView.setEmptyViewType(0);
        dataRequested = false;
    }

    private void loadComments(boolean refresh) {
        // Views are checked for null in these callbacks because responses can arrive after
        // onDestroyView, when unbind has cleared the fields.
        model.loadComments(memberId, refresh, new CommentListModel.CommentListCallback() {
            @Override
            public void onData(List<CommentListJson.ComposeComment> comments, boolean nextPage) {
                if (null != adapter) {
                    // Each delivery replaces the whole list, which suits the model's
                    // cached-then-network double delivery.
                    adapter.replaceComments(comments);
                }
                if (null != emptyView) {
                    if (null != adapter && adapter.getItemCount() != 0) {
                        emptyView.hide();
                    } else {
                        emptyView.showContent();
                    }
                }
                if (null != refreshLayout) {
                    if (nextPage) {
                        refreshLayout.b(true);
                    } else {
                        refreshLayout.e();
                    }
                }
            }

            @Override
            public void onEmpty() {
                if (null == emptyView) {
                    return;
                }
                // The empty view is shown only when no rows exist, so a failed reload leaves an
                // already loaded list on screen.
                if (null == adapter || adapter.getItemCount() <= 0) {
                    emptyView.showContent();
                }
            }
        });
    }

    private void loadMore() {
        if (null == model) {
            return;
        }
        model.loadMoreComments(memberId, new CommentListModel.CommentListCallback() {
            @Override
            public void onData(List<CommentListJson.ComposeComment> comments, boolean nextPage) {
                if (null != adapter) {
                    adapter.appendComments(comments);
                }
                if (null == refreshLayout) {
                    return;
                }
                // An empty page is handled like the last page, whatever nextPage says.
                if (comments.isEmpty() || !nextPage) {
                    refreshLayout.e();
                } else {
                    refreshLayout.c();
                }
            }

            @Override
            public void onEmpty() {
                if (null != refreshLayout) {
                    refreshLayout.c();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteComment(RangeEvent event) {
        if (null == adapter || null == event) {
            return;
        }
        long commentId = event.start;
        adapter.removeComment(commentId);
        if (null != emptyView) {
            if (adapter.getItemCount() == 0) {
                emptyView.showContent();
            } else {
                emptyView.hide();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void newComment(CommentAddEvent event) {
        if (null == model || null == event) {
            return;
        }
        // A new comment reloads the first page, then the compose screen opens if the fragment
        // still has a context.
        refreshData(null);
        if (null == getContext()) {
            return;
        }
        ComposeNavigator.getInstance().openCompose(getContext());
    }

}
