/*
 * Search screen that forwards the text in an edit field to the pages of a ViewPager. Each text
 * change and each page selection calls dispatchSearch on the inner adapter, which hands the
 * keyword and the selected tab to every SearchPage it holds. Setup sets shouldFocus, so the first
 * onResume opens the keyboard; onPause hides it, and a press on the touch layout hides it again.
 * History items received through the @Subscribe method fill the edit field, and that text change
 * then runs the same search path.
 */
package cn.galbelor.zuiyouLite.ui.follow.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import cn.jzvd.p;
import cn.jzvd.q;
import cn.galbelor.base.BaseApplication;
import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.base.util.KeyboardUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.follow.FollowItem;
import cn.galbelor.zuiyouLite.ui.follow.search.post.FragmentSearchPost;
import cn.galbelor.zuiyouLite.ui.postdetail.widget.TouchListenerAdapter;
import cn.galbelor.zuiyouLite.ui.postdetail.widget.TouchListenerLayout;
import cn.galbelor.zuiyouLite.widget.indicator.CommonNavigator;
import cn.galbelor.zuiyouLite.widget.indicator.MagicIndicator;
import cn.galbelor.zuiyouLite.widget.indicator.TextIndicatorAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class SearchActivityBak extends BaseActivity {

    /**
     * The single entry makes getCount return 1, which matches the one page the inner pager adapter
     * creates.
     */
    private static final String[] tabs = new String[]{""};

    @BindView(R.id.user_search_touch_view)
    TouchListenerLayout listenerLayout;
    @BindView(R.id.user_search_indicator)
    MagicIndicator indicator;
    @BindView(R.id.user_search_view_pager)
    ViewPager viewPager;
    @BindView(R.id.user_search_edit)
    EditText editText;
    @BindView(R.id.user_search_delete)
    ImageView delete;
    @BindView(R.id.user_search_cancel)
    View cancel;

    private SearchPostPagerAdapter pagerAdapter;
    private TextIndicatorAdapter indicatorAdapter;

    private boolean shouldFocus;
    private int lastTabIndex;
    private String keyword;
    private String lastKeyword;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        skin.support.widget.a.c.a(R.drawable.cursor_yellow);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user);
        initViews();
        tintDeleteIcon();
    }

    private void tintDeleteIcon() {
        // Colors the clear icon with the icon color of the current skin.
        delete.setColorFilter(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model_icon));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The indicator adapter is bound to the pager only while the activity is resumed and is
        // unbound again in onPause.
        if (indicatorAdapter != null) {
            indicatorAdapter.bindViewPager(viewPager);
        }
        // shouldFocus is set in setupCancelAndPress, so only the first resume after creation
        // requests focus and shows the keyboard.
        if (shouldFocus) {
            shouldFocus = false;
            requestEditFocus();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (indicatorAdapter != null) {
            indicatorAdapter.unbindViewPager();
        }
        q.g();
        KeyboardUtil.hideSoftInput(this);
    }

    @Override
    public void onBackPressed() {
        // a video in screen mode 2 handles the back press itself
        if (q.d() != null && q.d().currentScreen == 2) {
            p.backPress();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The pager must be set up before the edit field, because the text watcher calls pagerAdapter
     * without a null check.
     */
    private void initViews() {
        setupViewPager();
        setupIndicator();
        setupEditText();
        setupCancelAndPress();
    }

    private void setupViewPager() {
        pagerAdapter = new SearchPostPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                if (indicator != null) {
                    indicator.onPageScrolled(i, v, i2);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    indicator.onPageSelected(position);
                }
                // Once the edit field is gone, both the hint update and the search dispatch are
                // skipped.
                if (editText == null) {
                    return;
                }
                // Positions 0 to 2 set the post search hint; any other position keeps the previous
                // hint.
                switch (position) {
                    case 0:
                        editText.setHint(getString(R.string.search_post));
                        break;
                    case 1:
                        editText.setHint(getString(R.string.search_post));
                        break;
                    case 2:
                        editText.setHint(getString(R.string.search_post));
                        break;
                }
                if (pagerAdapter != null) {
                    // Sends the current keyword again together with the newly selected tab index.
                    pagerAdapter.dispatchSearch(keyword, position);
                }
                if (useSwipeBack()) {
                    com.c.a.e swipeBackLayout = com.c.a.c.a(SearchActivityBak.this);
                    if (swipeBackLayout != null) {
                        swipeBackLayout.a(0.2f).b(0.6f)
                                .a(true).b(position == 0);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                if (indicator != null) {
                    indicator.onPageScrollStateChanged(i);
                }
            }
        });
    }

    private void setupIndicator() {
        // Builds text tabs at size 14 from the tabs array; the indicator is hidden after setup but
        // stays bound to the pager.
        indicatorAdapter = new TextIndicatorAdapter(tabs, 14.0F);
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdjustMode(true);
        navigator.setSpace(DensityUtil.dpToPx(9.0F));
        navigator.setIsNeedMargin(false);
        navigator.setAdapter(indicatorAdapter);
        indicator.setNavigator(navigator);
        indicator.setVisibility(View.GONE);
    }

    private void setupEditText() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // keyword mirrors the field text; page selection and the press listener read it.
                keyword = s.toString();
                // Empty or whitespace-only text sends an empty keyword with tab 0 instead of the
                // current tab.
                if (TextUtils.isEmpty(keyword.trim())) {
                    pagerAdapter.dispatchSearch("", 0);
                } else {
                    // Non-blank text is sent untrimmed with the tab currently shown, so " cat"
                    // goes out as " cat".
                    pagerAdapter.dispatchSearch(s.toString(), viewPager.getCurrentItem());
                    delete.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                    if(keyword.isEmpty()){
                        requestEditFocus();
                    }
                }
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which dispatches the empty search
                // before keyword is reset here.
                editText.setText("");
                keyword = "";
            }
        });
        // Starts as an empty string, so page selection and the press listener do not get null
        // before the first edit.
        keyword = "";
    }

    private void setupCancelAndPress() {
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listenerLayout.setOnPressListener(new TouchListenerAdapter() {
            @Override
            public void onPressDown() {
                super.onPressDown();
                KeyboardUtil.hideSoftInput(SearchActivityBak.this);
                // With no keyword there is nothing to record once the keyboard is hidden.
                if (TextUtils.isEmpty(keyword)) {
                    return;
                }
                if (viewPager == null) {
                    return;
                }
                int currentTab = viewPager.getCurrentItem();
                // Records the keyword and tab pair whenever either one differs from the pair
                // stored at the previous press.
                if (!keyword.equals(lastKeyword) || lastTabIndex != currentTab) {
                    lastTabIndex = currentTab;
                    lastKeyword = keyword;
                }
            }
        });
        // Starts from tab 0 with an empty keyword, so the first press with text records it.
        lastTabIndex = 0;
        lastKeyword = "";
        shouldFocus = true;
    }

    private void requestEditFocus() {
        // The work is deferred 100 ms on the main thread; the null check covers the case where the
        // view was cleared in the meantime.
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                if (editText != null) {
                    editText.setFocusable(true);
                    editText.requestFocus();
                    KeyboardUtil.showSoftInput(editText, BaseApplication.getAppContext());
                }
            }
        }, 100L, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs on the main thread. Setting the label fires the text watcher and so the search, and
     * placing the cursor at the end lets typing continue after the label. The event is ignored for
     * an empty label or a finishing activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickHistorySearchKeyEvent(FollowItem item) {
        if (item != null && !TextUtils.isEmpty(item.label) && !isFinishing() && editText != null) {
            editText.setText(item.label);
            editText.setSelection(item.label.length());
        }
    }

    /**
     * Pages are created once in the constructor and replaced by any instance the pager restores,
     * so dispatchSearch reaches the fragments the pager shows.
     */
    private class SearchPostPagerAdapter extends FragmentPagerAdapter {
        private List<SearchPage> pages;

        SearchPostPagerAdapter(FragmentManager fm) {
            super(fm);
            // Capacity comes from tabs, and exactly one page is added, which matches getCount.
            pages = new ArrayList<>(tabs.length);
            pages.add(FragmentSearchPost.newInstance());
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the FragmentManager has no fragment for
            // the position.
            return pages == null? null : pages.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // A fragment that is not a SearchPage leaves the list untouched.
            if (pages != null && item instanceof SearchPage) {
                pages.set(position, (SearchPage) item);
            }
            return item;
        }

        @Override
        public int getCount() {
            return tabs.length;
        }

        void dispatchSearch(String keyword, int currentTab) {
            if (pages == null || pages.isEmpty()) {
                return;
            }
            // Every held page gets the keyword and the selected index, not only the page at that
            // index.
            for (SearchPage page: pages) {
                page.searchKeyword(keyword, currentTab);
            }
        }
    }
}
