/*
 * Runs the search screen. The edit text drives two result pages, User and Tag, served by
 * BaseSearchPagerAdapter's BaseSearchFragment pages. Non-empty text hides the history, shows the
 * results and sends the text to every page fragment that exists; empty text shows the history and
 * clears those fragments. Tapping a history entry fills the edit text, which triggers the same
 * path. The activity listens for login changes and repeats the last keyword search on login. It
 * records the current text as history when a SearchClickEvent arrives.
 */
package cn.galbelor.zuiyouLite.ui.follow.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.account.AccountManager;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.follow.search.event.SearchClickEvent;
import cn.galbelor.zuiyouLite.ui.follow.search.manager.SearchHistoryManager;
import cn.galbelor.zuiyouLite.ui.follow.search.widget.SearchHistoryView;
import cn.galbelor.zuiyouLite.widget.indicator.CommonNavigator;
import cn.galbelor.zuiyouLite.widget.indicator.MagicIndicator;
import cn.galbelor.zuiyouLite.widget.indicator.TextIndicatorAdapter;
import cn.galbelor.zuiyouLite.widget.kpswitch.util.KPSwitchListenerUtil;
import cn.galbelor.zuiyouLite.widget.text.EmojiInputFilter;
import cn.galbelor.zuiyouLite.widget.text.SimpleTextWatcher;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends BaseActivity implements AccountManager.LoginStateListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.pager)
    ViewPager mPager;
    @BindView(R.id.indicator)
    MagicIndicator mIndicator;
    @BindView(R.id.search)
    View mSearch;
    @BindView(R.id.edit)
    EditText mEdit;
    @BindView(R.id.clear)
    ImageView mClear;
    @BindView(R.id.history)
    SearchHistoryView mHistory;

    /**
     * Created in the constructor from the support fragment manager and set on the pager in
     * initPager.
     */
    private BaseSearchPagerAdapter pagerAdapter;

    /**
     * Holds the last non-empty text that was searched; clearing the edit text does not reset it.
     */
    private String keyword;

    public SearchActivity() {
        pagerAdapter = new BaseSearchPagerAdapter(getSupportFragmentManager());
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Removed again in onDestroy.
        AccountManager.getInstance().addLoginStateListener(this);
        initEditText();
        initHistory();
        initIndicator();
        initPager();
    }

    private void initEditText() {
        mEdit.setFilters(new InputFilter[]{new EmojiInputFilter()});
        mEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String text) {
                // Every text change is handled, so typing "ab" starts a search for "a" and then
                // another for "ab". Deleting back to empty resets the fragments instead.
                if (TextUtils.isEmpty(text)) {
                    mHistory.setVisibility(View.VISIBLE);
                    mSearch.setVisibility(View.GONE);
                    resetSearchFragments();
                    mClear.setVisibility(View.GONE);
                } else {
                    mHistory.setVisibility(View.GONE);
                    mSearch.setVisibility(View.VISIBLE);
                    search(text);
                    mClear.setVisibility(View.VISIBLE);
                }
            }
        });
        // Posted so the keyboard is hidden after the edit text has been attached and laid out.
        mEdit.post(() -> hideKeyboard());
    }

    private void hideKeyboard() {
        KPSwitchListenerUtil.hideKeyboard(mEdit);
    }

    private void initHistory() {
        mHistory.setOnHistoryClickListener(text -> fillSearchText(text));
    }

    private void fillSearchText(String text) {
        // setText fires the text watcher, which runs the search; the cursor is then moved to the
        // end of the text.
        mEdit.setText(text);
        mEdit.setSelection(mEdit.getText().length());
    }

    private void initIndicator() {
        TextIndicatorAdapter adapter = new TextIndicatorAdapter(new String[]{"User", "Tag"}, 14f, 0);
        adapter.bindViewPager(mPager);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(adapter);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setIsNeedMargin(false);
        mIndicator.setNavigator(commonNavigator);
    }

    private void initPager() {
        mPager.setAdapter(pagerAdapter);
        mPager.setCurrentItem(0);
        // Forwards every pager callback to the indicator so the tab highlight follows swipes.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {
                if (mIndicator != null) {
                    mIndicator.onPageScrolled(i, v, i1);
                }
            }

            @Override
            public void onPageSelected(int i) {

                if (mIndicator != null) {
                    mIndicator.onPageSelected(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                if (mIndicator != null) {
                    mIndicator.onPageScrollStateChanged(i);
                }
            }
        });
    }

    /**
     * The dispatch is posted to the pager's queue, so it runs after work already queued there.
     */
    private void search(String keyword) {
        this.keyword = keyword;
        mPager.post(() -> dispatchSearch(keyword));
    }

    private void dispatchSearch(String keyword) {
        if (pagerAdapter != null) {
            // Pages whose fragment is null are skipped and do not receive this keyword.
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                if (pagerAdapter.getFragment(i) != null) {
                    pagerAdapter.getFragment(i).search(keyword);
                }
            }
        }
    }

    private void resetSearchFragments() {
        // Posted in the same way as searches, so a reset queued after a search runs after it.
        mPager.post(() -> resetFragments());
    }

    private void resetFragments() {
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                if (pagerAdapter.getFragment(i) != null) {
                    pagerAdapter.getFragment(i).clearSearch();
                }
            }
        }
    }

    @OnClick(
            {R.id.cancel, R.id.clear}
    )
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            finish();
        } else if (id == R.id.clear) {
            // Setting null text makes the watcher see empty text, which brings back the history
            // and clears the result fragments.
            mEdit.setText(null);
        }
    }

    /**
     * Runs on an EventBus background thread when posted from the main thread. Empty text is not
     * recorded.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSaveHistory(SearchClickEvent event) {
        String text = mEdit.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            SearchHistoryManager.INSTANCE.recordHistory(text);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the listener added in onCreate.
        AccountManager.getInstance().removeLoginStateListener(this);
        super.onDestroy();
    }

    @Override
    public void onLoginStateChanged(boolean isLogin) {
        // Only a login with a stored keyword repeats the search; a logout does nothing.
        if (isLogin && !TextUtils.isEmpty(keyword)) {
            search(keyword);
        }
    }
}
