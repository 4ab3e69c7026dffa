/*
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), which
 * no registry serves. It hosts one content view with a refresh header above it and a load-more
 * footer below it, moves them with the finger, and runs refresh and load-more through the
 * RefreshState states, calling the app's listeners. The short member names are the app's
 * obfuscated ones (see api.RefreshLayout); the role of each is noted on it.
 */
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;

    private View content;
    private View scrollTarget;
    private com.scwang.smartrefresh.a.a_2 header;
    private ClassicsFooter footer;

    private RefreshState state = RefreshState.None;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean loadMoreSetByCaller;
    private boolean noMoreData;
    private boolean autoLoadMore = true;
    private boolean loadMoreWhenContentNotFull = true;
    private boolean headerTranslationContent = true;

    private final float density;
    private int headerHeight;
    private float headerMaxDragRate = 2.5f;
    private float footerMaxDragRate = 2.5f;

    private int spinner;
    private ValueAnimator spinnerAnimator;
    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragging;

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = this::checkAutoLoadMore;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (80 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ---- children ----

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof com.scwang.smartrefresh.a.a_2) {
            header = (com.scwang.smartrefresh.a.a_2) child;
        } else if (child instanceof ClassicsFooter) {
            footer = (ClassicsFooter) child;
        } else if (content == null) {
            content = child;
        }
    }

    private void findChildren() {
        // When the layout holds no header or footer, this material header and classic footer are
        // always added; the library builds missing ones through its settable default creators
        // instead.
        if (header == null) {
            addView(new com.scwang.smartrefresh.a.a_2(getContext()),
                    new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (footer == null) {
            addView(new ClassicsFooter(getContext()),
                    new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** The view that really scrolls: the content itself or the first scrolling view inside it. */
    private View findScrollTarget(View view) {
        if (view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int k = 0; k < group.getChildCount(); k++) {
                View found = findScrollTarget(group.getChildAt(k));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View target() {
        if (scrollTarget == null && content != null) {
            scrollTarget = findScrollTarget(content);
            if (scrollTarget == null) {
                scrollTarget = content;
            }
        }
        return scrollTarget;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        findChildren();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        if (spinnerAnimator != null) {
            spinnerAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    // ---- measure and layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int k = 0; k < getChildCount(); k++) {
            View child = getChildAt(k);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child == header) {
                child.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(),
                        MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
            } else if (child == footer) {
                measureChildWithMargins(child, widthMeasureSpec, 0,
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            } else {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && content != null) {
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            height = Math.min(content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin + getPaddingTop()
                    + getPaddingBottom(), MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST
                    ? height : Integer.MAX_VALUE);
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = b - t - getPaddingBottom();
        for (int k = 0; k < getChildCount(); k++) {
            View child = getChildAt(k);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cl = left + lp.leftMargin;
            if (child == header) {
                child.layout(cl, top - child.getMeasuredHeight(), cl + child.getMeasuredWidth(), top);
            } else if (child == footer) {
                child.layout(cl, bottom, cl + child.getMeasuredWidth(), bottom + child.getMeasuredHeight());
            } else {
                int ct = top + lp.topMargin;
                child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
            }
        }
        moveSpinner(spinner);
    }

    private int footerHeight() {
        return footer == null ? (int) (60 * density) : footer.getMeasuredHeight();
    }

    // ---- moving ----

    private void moveSpinner(int value) {
        spinner = value;
        if (header != null) {
            header.setTranslationY(Math.max(value, 0));
            header.onPulling(Math.max(value, 0), headerHeight);
        }
        if (footer != null) {
            footer.setTranslationY(Math.min(value, 0));
        }
        if (content != null) {
            content.setTranslationY(value > 0 && !headerTranslationContent ? 0 : value);
        }
    }

    private void animateSpinner(int to, Runnable end) {
        if (spinnerAnimator != null) {
            spinnerAnimator.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofInt(spinner, to);
        animator.setDuration(250);
        animator.addUpdateListener(a -> moveSpinner((Integer) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (spinnerAnimator == animation) {
                    spinnerAnimator = null;
                }
                if (!cancelled && end != null) {
                    end.run();
                }
            }
        });
        spinnerAnimator = animator;
        animator.start();
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) {
            return;
        }
        state = newState;
        if (footer != null) {
            footer.a(this, old, newState);
        }
        if (header != null) {
            if (newState == RefreshState.Refreshing) {
                header.onRefreshStart();
            } else if (old == RefreshState.Refreshing || old == RefreshState.RefreshFinish) {
                header.onRefreshStop();
            }
        }
    }

    // ---- touch ----

    private boolean canPullDown() {
        View target = target();
        return enableRefresh && state == RefreshState.None && target != null && !target.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        View target = target();
        if (!enableLoadMore || noMoreData || state != RefreshState.None || target == null
                || target.canScrollVertically(1)) {
            return false;
        }
        return loadMoreWhenContentNotFull || target.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp())) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return canPullDown() || canPullUp();
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float dy = ev.getY() - downY;
                    dragging = (dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp());
                    lastY = ev.getY();
                    return dragging;
                }
                onDrag(ev.getY() - lastY);
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    onRelease();
                }
                return true;
            default:
                return dragging;
        }
    }

    private void onDrag(float dy) {
        int value = spinner + (int) (dy * DRAG_RATE);
        if (state == RefreshState.PullDownToRefresh || state == RefreshState.ReleaseToRefresh
                || (state == RefreshState.None && dy > 0 && canPullDown())) {
            // The pull grows linearly up to this cap; the library damps it more and more as it
            // nears its maximum.
            value = Math.max(0, Math.min(value, (int) (headerHeight * headerMaxDragRate)));
            moveSpinner(value);
            setState(value == 0 ? RefreshState.None
                    : value >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else if (state == RefreshState.PullUpToLoad || state == RefreshState.ReleaseToLoad
                || (state == RefreshState.None && dy < 0 && canPullUp())) {
            value = Math.min(0, Math.max(value, -(int) (footerHeight() * footerMaxDragRate)));
            moveSpinner(value);
            setState(value == 0 ? RefreshState.None
                    : -value >= footerHeight() ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        }
    }

    private void onRelease() {
        if (state == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (state == RefreshState.ReleaseToLoad) {
            startLoadMore();
        } else if (state == RefreshState.PullDownToRefresh || state == RefreshState.PullUpToLoad
                || state == RefreshState.None) {
            animateSpinner(0, () -> setState(RefreshState.None));
        }
    }

    private void startRefresh() {
        // The state goes straight to Refreshing and the listener runs before the header has slid
        // into place; the library passes through RefreshReleased and notifies once that slide
        // ends.
        setState(RefreshState.Refreshing);
        animateSpinner(headerHeight, null);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        // LoadReleased is likewise left at once, and the listener runs before the footer has moved
        // rather than after its slide as in the library.
        setState(RefreshState.LoadReleased);
        setState(RefreshState.Loading);
        animateSpinner(-footerHeight(), null);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    /** Starts loading when the list has been scrolled to its end (setEnableAutoLoadMore). */
    private void checkAutoLoadMore() {
        View target = target();
        if (autoLoadMore && enableLoadMore && !noMoreData && state == RefreshState.None && !dragging
                && target != null && target.canScrollVertically(-1) && !target.canScrollVertically(1)) {
            startLoadMore();
        }
    }

    // ---- API called by the app ----

    public void setOnRefreshListener(OnRefreshListener listener) {
        // The setters here return nothing, while the library's return the layout for chaining.
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        // A null listener also turns load-more off here when the caller never set it; in the
        // library this call can only turn it on.
        if (!loadMoreSetByCaller) {
            enableLoadMore = listener != null;
        }
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    /** finishRefresh */
    @Override
    public void b() {
        // The header starts closing at once; the library's no-argument call first waits until
        // about 300 ms have passed since the refresh opened.
        if (state != RefreshState.Refreshing) {
            return;
        }
        setState(RefreshState.RefreshFinish);
        animateSpinner(0, () -> setState(RefreshState.None));
    }

    /** finishLoadMore */
    @Override
    public void c() {
        if (state != RefreshState.Loading && state != RefreshState.LoadReleased) {
            return;
        }
        setState(RefreshState.LoadFinish);
        int delay = footer == null ? 0 : footer.a(this, true);
        postDelayed(() -> {
            if (state == RefreshState.LoadFinish) {
                animateSpinner(0, () -> setState(RefreshState.None));
            }
        }, delay);
    }

    /** finishRefreshWithNoMoreData */
    @Override
    public void d() {
        b();
        l(true);
    }

    /** finishLoadMoreWithNoMoreData */
    @Override
    public void e() {
        c();
        l(true);
    }

    /** closeHeaderOrFooter */
    @Override
    public void f() {
        if (state != RefreshState.None) {
            animateSpinner(0, () -> setState(RefreshState.None));
        }
    }

    /** autoRefresh */
    @Override
    public void g() {
        if (!enableRefresh || state != RefreshState.None) {
            return;
        }
        // Unlike the library, no delay or opening animation comes before Refreshing, and the
        // listener is called at once through startRefresh.
        setState(RefreshState.PullDownToRefresh);
        setState(RefreshState.ReleaseToRefresh);
        startRefresh();
    }

    /** setEnableLoadMore */
    @Override
    public void b(boolean enabled) {
        loadMoreSetByCaller = true;
        enableLoadMore = enabled;
    }

    /** setEnableRefresh */
    @Override
    public void c(boolean enabled) {
        enableRefresh = enabled;
    }

    /** setEnableAutoLoadMore: reaching the end of the list starts loading. */
    public void d(boolean enabled) {
        autoLoadMore = enabled;
    }

    /** setEnableOverScrollBounce: no effect, this stand-in does not bounce on fling. */
    public void e(boolean enabled) {
    }

    /** setEnableNestedScroll: no effect, this stand-in drags by intercepting touches. */
    public void f(boolean enabled) {
    }

    /** setEnableOverScrollDrag: no effect, this stand-in only drags when refresh or load-more can start. */
    public void h(boolean enabled) {
    }

    /** setEnableLoadMoreWhenContentNotFull: pull-up also works when the list does not fill the view. */
    public void i(boolean enabled) {
        loadMoreWhenContentNotFull = enabled;
    }

    /** setEnableFooterFollowWhenLoadFinished: no effect, the footer always goes back with the content. */
    public void j(boolean enabled) {
    }

    /** setEnableHeaderTranslationContent: whether the content moves down with the header. */
    public void k(boolean enabled) {
        headerTranslationContent = enabled;
    }

    /** setNoMoreData: with no more data, load-more no longer starts and the footer says so. */
    @Override
    public void l(boolean noMore) {
        noMoreData = noMore;
        if (footer != null) {
            footer.a(noMore);
        }
    }

    /** setHeaderHeight, in dp. */
    public void d(float heightDp) {
        headerHeight = (int) (heightDp * density);
        requestLayout();
    }

    /** setHeaderMaxDragRate: how far, in header heights, the header can be pulled. */
    public void e(float rate) {
        headerMaxDragRate = rate;
    }

    /** setFooterMaxDragRate: how far, in footer heights, the footer can be pulled. */
    public void f(float rate) {
        footerMaxDragRate = rate;
    }
}
