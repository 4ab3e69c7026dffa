/*
 * Lets the user pick a topic and returns it to the caller with RESULT_OK in the key_topic_name,
 * key_topic_guide and key_topic_id extras. The screen holds two lists: a paged list from
 * HotTopicLoader, shown by default, and a search list fed by TopicSearchLoader that replaces it
 * while the search box has focus. Each text change runs a new search, and an empty box clears the
 * results. From the search view the user can also open TopicCreateActivity with the typed text
 * under request code 1001. A topic returned from it is passed straight back as this screen's
 * result.
 */
package cn.galbelor.zuiyouLite.ui.publish.selecttopic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.ListCallback;
import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.topic.TopicCreateActivity;
import cn.galbelor.zuiyouLite.util.CollectionUtils;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.CustomLoadingView;
import cn.galbelor.zuiyouLite.widget.text.EmojiInputFilter;
import cn.galbelor.zuiyouLite.widget.kpswitch.util.KPSwitchListenerUtil;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

public class TopicSelectActivity extends BaseActivity {

    @BindView(R.id.close)
    View close;
    @BindView(R.id.select_recycler)
    RecyclerView mSelectRecycler;
    @BindView(R.id.select_empty)
    CustomEmptyView selectEmpty;
    @BindView(R.id.select_refresh)
    SmartRefreshLayout mSelectRefresh;
    @BindView(R.id.search_cancel)
    View mSearchCancel;
    @BindView(R.id.search_editview)
    EditText mSearchEditView;
    @BindView(R.id.search_clear)
    View mSearchClear;
    @BindView(R.id.create_topic)
    LinearLayout mCreateTopic;
    @BindView(R.id.search_recycler)
    RecyclerView mSearchRecycler;
    @BindView(R.id.search_refresh)
    SmartRefreshLayout mSearchRefresh;
    @BindView(R.id.search_Loading)
    CustomLoadingView mSearchLoading;

    private SelectedTopicAdapter selectAdapter;
    private SearchTopicAdapter searchAdapter;
    /**
     * Created in onCreate before either list is set up, because the load callbacks below call into
     * these loaders.
     */
    private HotTopicLoader recentRepository;
    private TopicSearchLoader searchRepository;

    /**
     * Callers receive the picked topic in onActivityResult under this requestCode.
     */
    public static void launch(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, TopicSelectActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_topic_test);
        // Order matters: the loaders and adapters must exist before loadRecentTopics, whose
        // callback fills selectAdapter. Clearing focus after the focus listener is installed keeps
        // the screen in the recent-topic list.
        initRepositories();
        initSelectList();
        initSearchList();
        mSearchEditView.clearFocus();
        loadRecentTopics();
    }

    private void initRepositories() {
        recentRepository = new HotTopicLoader();
        searchRepository = new TopicSearchLoader();
    }

    private void initSelectList() {
        selectAdapter = new SelectedTopicAdapter(this);
        mSelectRecycler.setLayoutManager(new LinearLayoutManager(this));
        mSelectRecycler.setAdapter(selectAdapter);
        // Picks from this list go through onTopicPicked, which ignores a null topic.
        selectAdapter.setOnItemClickListener(this::onTopicPicked);

        mSelectRefresh.c(false);
        mSelectRefresh.b(true);
        mSelectRefresh.setOnLoadMoreListener(this::onSelectLoadMore);

        // The empty view gets its text, image and skin background up front, ready for when the
        // list has nothing to show.
        selectEmpty.showDescWithImage(StringRes.getString(R.string.common_str_1012), R.mipmap.image_no_data);
        selectEmpty.setEmptyBackColor(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.CB));
    }

    private void onTopicPicked(TopicInfoBean topicInfoBean) {
        if (topicInfoBean == null) {
            return;
        }
        finishWithTopic(topicInfoBean);
    }

    private void onSelectLoadMore(RefreshLayout refreshLayout) {
        loadMoreRecentTopics();
    }

    private void initSearchList() {
        searchAdapter = new SearchTopicAdapter();
        mSearchRecycler.setLayoutManager(new LinearLayoutManager(this));
        mSearchRecycler.setAdapter(searchAdapter);
        // A pick from the search list builds the same result extras as finishWithTopic and closes
        // the screen.
        searchAdapter.setLinkedAdapter(new SearchTopicAdapter.OnTopicClickListener() {
            @Override
            public void onTopicSelected(TopicInfoBean topicInfoBean) {
                if (topicInfoBean == null) {
                    return;
                }
                Intent data = new Intent();
                data.putExtra("key_topic_name", topicInfoBean.topicName);
                data.putExtra("key_topic_guide", topicInfoBean.guide);
                data.putExtra("key_topic_id", topicInfoBean.topicID);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        mSearchRefresh.c(false);
        mSearchRefresh.b(true);
        mSearchRefresh.setOnLoadMoreListener(this::onSearchLoadMore);
        mSearchRefresh.f(1.0F);

        mSearchLoading.setBackgroundColor(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.CB));

        // EmojiInputFilter is applied to everything typed into the search box.
        mSearchEditView.setFilters(new InputFilter[]{new EmojiInputFilter()});
        mSearchEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every non-empty edit starts a new search; typing "abc" key by key issues three.
                // An empty box clears the results and hides both the create button and the clear
                // icon.
                if (s.length() != 0) {
                    searchTopics(s.toString());
                    mSearchClear.setVisibility(View.VISIBLE);
                } else {
                    clearSearchResults();
                    mCreateTopic.setVisibility(View.GONE);
                    mSearchClear.setVisibility(View.GONE);
                }
            }
        });

        mSearchEditView.setOnFocusChangeListener(this::onSearchFocusChanged);
    }

    private void onSearchLoadMore(RefreshLayout refreshLayout) {
        loadRecommendedTopics();
    }

    private void onSearchFocusChanged(View v, boolean hasFocus) {
        setSearchMode(hasFocus);
    }

    private void loadRecentTopics() {
        // Loads only the first page, and a failure is ignored, leaving the list empty. The adapter
        // is told more pages exist only when the loader says so and the page is non-empty.
        recentRepository.loadFirstPage(new ListCallback<TopicInfoBean>() {
            @Override
            public void onSuccess(List<TopicInfoBean> list, boolean hasData, boolean hasMore) {
                if (TopicSelectActivity.this.isFinishing()) {
                    return;
                }
                if (selectAdapter != null) {
                    selectAdapter.addTopics(list, hasMore && !CollectionUtils.isEmpty(list));
                }
                // The refresh view is checked for null here, after the adapter update, so the list
                // still fills without it.
                if (mSelectRefresh == null) {
                    return;
                }
                if (CollectionUtils.isEmpty(list) || !hasMore) {
                    mSelectRefresh.b(false);
                }
                mSelectRefresh.c();
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    private void loadMoreRecentTopics() {
        // Runs from the recent list's load-more listener and appends the loader's next page
        // through addTopics.
        recentRepository.loadNextPage(new ListCallback<TopicInfoBean>() {
            @Override
            public void onSuccess(List<TopicInfoBean> list, boolean hasData, boolean hasMore) {
                if (TopicSelectActivity.this.isFinishing()) {
                    return;
                }
                selectAdapter.addTopics(list, hasMore && !CollectionUtils.isEmpty(list));
                mSelectRefresh.b(hasMore);
                mSelectRefresh.c();
            }

            @Override
            public void onFailure(Throwable e) {
                if (TopicSelectActivity.this.isFinishing()) {
                    return;
                }
                mSelectRefresh.c();
            }
        });
    }

    /**
     * Blank keywords are ignored here; afterTextChanged already sends empty text to
     * clearSearchResults.
     */
    private void searchTopics(String keywords) {
        if (TextUtils.isEmpty(keywords)) {
            return;
        }
        mSearchLoading.show(TopicSelectActivity.this);
        // A page still loading for the previous keyword is dropped by the loader, so its footer is
        // finished here.
        mSearchRefresh.c();
        searchRepository.search(keywords, new ListCallback<TopicInfoBean>() {
            @Override
            public void onSuccess(List<TopicInfoBean> list, boolean hasData, boolean hasMore) {
                if (TopicSelectActivity.this.isFinishing()) {
                    return;
                }
                // Passes true for a keyword's first results, whereas loadRecommendedTopics passes
                // false for later pages from the same loader.
                searchAdapter.setTopics(list, true);
                mSearchRefresh.b(hasMore);
                mSearchLoading.hide(TopicSelectActivity.this);
                // The create button appears after both success and failure, so a topic that was
                // not found can be created from the typed text.
                showCreateTopicButton();
            }

            @Override
            public void onFailure(Throwable e) {
                if (TopicSelectActivity.this.isFinishing()) {
                    return;
                }
                // A failed search empties the list rather than leaving the previous keyword's
                // results.
                searchAdapter.clearTopics();
                mSearchLoading.hide(TopicSelectActivity.this);
                showCreateTopicButton();
            }
        });
    }

    /**
     * Asks the search loader for its next page; this runs from the search list's load-more
     * listener.
     */
    private void loadRecommendedTopics() {
        searchRepository.loadNextPage(new ListCallback<TopicInfoBean>() {
            @Override
            public void onSuccess(List<TopicInfoBean> list, boolean hasData, boolean hasMore) {
                if (TopicSelectActivity.this.isFinishing()) {
                    return;
                }
                searchAdapter.setTopics(list, false);
                mSearchRefresh.b(hasMore);
                mSearchRefresh.c();
            }

            @Override
            public void onFailure(Throwable e) {
                if (TopicSelectActivity.this.isFinishing()) {
                    return;
                }
                mSearchRefresh.c();
            }
        });
    }

    private void showCreateTopicButton() {
        // Guards callbacks that arrive after the screen has started finishing.
        if (TopicSelectActivity.this.isFinishing()) {
            return;
        }
        mCreateTopic.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.close, R.id.search_cancel, R.id.search_clear, R.id.create_topic})
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.close:
                finish();
                break;
            // Request code 1001 is matched in onActivityResult, which returns the created topic as
            // this screen's result.
            case R.id.create_topic:
                // 传入要搜索的文字
                TopicCreateActivity.start(this, mSearchEditView.getText().toString(), 1001);
                break;
            case R.id.search_cancel:
                // setSearchMode runs before clearFocus. If the box had focus, the focus change
                // then calls setSearchMode(false) a second time.
                setSearchMode(false);
                mSearchEditView.clearFocus();
                break;
            // Setting the text to null also fires afterTextChanged with an empty box, which clears
            // the results and hides the create button and clear icon.
            case R.id.search_clear:
                mSearchEditView.setText(null);
                clearSearchResults();
            default:
        }
    }

    /**
     * true hides the recent list and create button and shows the search list and cancel button.
     * false reverses that, and also empties the box, clears the results and hides the keyboard.
     */
    private void setSearchMode(boolean search) {
        if (search) {
            mCreateTopic.setVisibility(View.GONE);
            mSelectRefresh.setVisibility(View.GONE);
            mSearchCancel.setVisibility(View.VISIBLE);
            mSearchRefresh.setVisibility(View.VISIBLE);
        } else {
            mSearchCancel.setVisibility(View.GONE);
            mSearchRefresh.setVisibility(View.GONE);
            mSelectRefresh.setVisibility(View.VISIBLE);
            mSearchEditView.setText(null);
            clearSearchResults();
            KPSwitchListenerUtil.hideKeyboard(mSearchEditView);
        }
    }

    private void clearSearchResults() {
        if (searchAdapter != null) {
            searchAdapter.clearTopics();
        }
    }

    /**
     * These extras are the screen's only output and match those built by the search list's click
     * handler.
     */
    private void finishWithTopic(TopicInfoBean topic) {
        Intent data = new Intent();
        data.putExtra("key_topic_name", topic.topicName);
        data.putExtra("key_topic_guide", topic.guide);
        data.putExtra("key_topic_id", topic.topicID);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful returns are handled; a cancelled topic creation leaves this screen open.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 1001 is the TopicCreateActivity request, and its Serializable "topic" extra becomes
            // this screen's result. Missing data or a missing topic leaves the screen open.
            case 1001:
                if (data == null) {
                    return;
                }
                TopicInfoBean topic = (TopicInfoBean) data.getSerializableExtra("topic");
                if (topic == null) {
                    return;
                }
                finishWithTopic(topic);
                break;
            default:
        }
    }
}
