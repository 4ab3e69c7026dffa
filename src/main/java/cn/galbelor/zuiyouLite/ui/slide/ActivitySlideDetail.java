/*
 * Shows one post, or a post opened at a given comment, inside a pager whose pages come from
 * PostDetailPagerAdapter. The static start methods pack post data, ids, source and an optional
 * back link into intent extras. onCreate builds the adapter first, then reads those extras to
 * choose what the adapter shows. Viewing time is measured with a Session pushed on the TraceStack
 * in onResume and popped in onPause, where a post-detail view event goes to Analytics. Event-bus
 * callbacks report or restart the adapter's timing and toggle pager swiping.
 */
package cn.galbelor.zuiyouLite.ui.slide;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.jzvd.j;
import cn.jzvd.p;
import cn.jzvd.q;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.app.OpenActivityUtils;
import cn.galbelor.zuiyouLite.data.PostInfo;
import cn.galbelor.zuiyouLite.data.comment.CommentBean;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.event.BaseEvent;
import cn.galbelor.zuiyouLite.event.CloseEvent;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.widget.TBViewPager;
import cn.galbelor.zuiyouLite.widget.common.DialogBackHelper;
import cn.galbelor.zuiyouLite.push.localpush.LocalPushPrefs;

import com.c.a.c;
import com.c.a.e;
import com.c.a.g;
import com.solvevio.analytics.Analytics;
import com.solvevio.analytics.stat.Session;
import com.solvevio.analytics.stat.TraceStack;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivitySlideDetail extends BaseActivity {
    @BindView(R.id.slide_view_pager)
    TBViewPager viewPager;

    @BindView(R.id.rootView)
    FrameLayout rootView;

    @BindView(R.id.tv_back_browse)
    TextView backBrowseText;

    /**
     * Optional link back to the previous place; used only when isValid returns true.
     */
    private OpenActivityUtils.BackUriInfo backUriInfo;

    private PostDetailPagerAdapter adapter;

    private SlideDetailModel viewModel;

    private PostDataBean postData;

    private long postId;

    private int lastPosition = 0;

    private Session statSession;

    private String postFrom;

    /**
     * Static, so it is shared by all instances and outlives this screen. readIntentExtras sets it
     * true only when the source is "voiceBrowse", and false otherwise.
     */
    public static boolean voiceBrowseMode = false;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the launch happen from a context that is not an activity.
     * key_slide is always false here.
     */
    public static void startDetail(Context context, PostDataBean post, long id, String from) {
        Intent intent = new Intent(context, ActivitySlideDetail.class);
        intent.putExtra("key_post_data", post);
        intent.putExtra("key_post_id", id);
        intent.putExtra("key_post_from", from);
        intent.putExtra("key_slide", false);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same extras as startDetail, plus the back link when one is given; with null,
     * readIntentExtras hides the back text.
     */
    public static void startDetailWithBack(Context context, PostDataBean post, long id, String from, OpenActivityUtils.BackUriInfo backUriInfo){
        Intent intent = new Intent(context, ActivitySlideDetail.class);
        intent.putExtra("key_post_data", post);
        intent.putExtra("key_post_id", id);
        intent.putExtra("key_post_from", from);
        intent.putExtra("key_slide", false);
        if(backUriInfo != null) {
            intent.putExtra("key_backUriInfo", backUriInfo);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Passes a parent comment id of 0.
     */
    public static void startFromComment(Context context, PostDataBean data, long post, CommentBean comment, long commentID) {

        startFromCommentWithParent(context, data, post, comment, commentID, 0);

    }

    /**
     * key_from_notify=true makes readIntentExtras take the comment path, and the source is fixed
     * to "notify" whatever the caller is.
     */
    public static void startFromCommentWithParent(Context context, PostDataBean data, long post, CommentBean comment,
                                                  long commentID, long parentCommentID) {

        Intent intent = new Intent(context, ActivitySlideDetail.class);

        intent.putExtra("key_post_data", data);
        intent.putExtra("key_post_id", post);
        intent.putExtra("key_slide", false);
        intent.putExtra("key_comment_data", comment);
        intent.putExtra("key_comment_id", commentID);
        intent.putExtra("key_parent_comment_id", parentCommentID);
        intent.putExtra("key_from_notify", true);
        intent.putExtra("key_post_from", "notify");

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Lets the window draw the system bar backgrounds itself.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The content must be set before initComponents, which uses the pager and back text from
        // this layout.
        setContentView(R.layout.activity_slide_detail);
        initComponents();
        applySkinToBackText();

        if (useSwipeBack()) {
            boolean trans = g.a(this);
            c.c(this);
            // The same 0.2f and 0.6f values are applied again in onPageChanged on each page
            // change.
            c.b(this).a(0.2f).b(0.6f).c(!trans);
        }
    }

    private void applySkinToBackText() {
        tintCompoundDrawables(backBrowseText, new int[]{R.color.layer_cover_skin_model_icon});
    }

    /**
     * The colors are color resource ids in getCompoundDrawables order: left, top, right, bottom.
     * An entry of 0 or a missing drawable is skipped, and an empty array or more than four entries
     * does nothing. With the single entry from applySkinToBackText, only the left drawable is
     * tinted. Bounds are reset to the minimum size because setCompoundDrawables draws with each
     * drawable's own bounds.
     */
    private void tintCompoundDrawables(TextView textView, int[] compoundDrawablesColor) {
        if (textView == null) {
            return;
        }

        int count = compoundDrawablesColor.length;
        if (count <= 0 || count > 4) {
            return;
        }

        Drawable[] drawables = textView.getCompoundDrawables();

        for (int i = 0; i < count; i++) {
            if (compoundDrawablesColor[i] == 0 || drawables[i] == null) {
                continue;
            }

            // The color is resolved through SkinCompatResources, so it follows the active skin.
            drawables[i].setColorFilter(skin.support.content.res.SkinCompatResources.getInstance().getColor(compoundDrawablesColor[i]), PorterDuff.Mode.SRC_ATOP);
            drawables[i].setBounds(0, 0,
                    drawables[i].getMinimumWidth(),
                    drawables[i].getMinimumHeight());
        }


        textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.refreshStaticTime();
        }

        // This push must stay paired with the pop and stop in onPause.
        statSession = TraceStack.getInstance().push(this);
        statSession.start();
    }

    @Override
    protected void onPause() {
        q.a = true;
        if (adapter!=null) {
            PostInfo currentPost = adapter.currentPost();
            if (null != currentPost && currentPost instanceof PostDataBean) {
                PostDataBean postDataBean = (PostDataBean) currentPost;
                // Checks whether the current post's first image is a video.
                if (postDataBean.images != null && postDataBean.images.size() > 0 && postDataBean.images.get(0).imageIsVideo()) {
                    q.b = true;
                }
            }
        }
        TraceStack.getInstance().pop();
        if (statSession != null) {
            statSession.stop();
            // pid comes from the current post, or else from the launch extra postId; tid is the
            // post's topic id, or 0. For example, post 123 in topic 45 gives pid 123 and tid 45.
            // When pid is 0, nothing is tracked.
            long tid = 0, pid = 0;
            PostInfo currentPost = adapter.currentPost();
            if (currentPost != null && currentPost instanceof PostDataBean) {
                PostDataBean current = (PostDataBean) currentPost;
                if (current.topic != null) {
                    tid = current.topic.topicID;
                }
                pid = current.postId;
            } else {
                pid = postId;
            }
            if (pid != 0) {
                HashMap<String, Object> props = new HashMap<>();
                // st is the session's creation time, et is now, and remain_time_ms is the session
                // duration; the source is postFrom from the intent.
                props.put("remain_time_ms", statSession.getDuration());
                props.put("pid", pid);
                props.put("tid", tid);
                props.put("st", statSession.getCreatedAt());
                props.put("et", System.currentTimeMillis());
                Analytics.track(this, "view", "postdetail", postFrom, props);
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (q.d() != null) {
            q.g();
        }
        // Without an adapter there is nothing to cache or report.
        if (adapter == null) return;
        // The list and position are cached only when the adapter reports that pages were moved.
        if (viewModel != null && adapter.hasMoved()) {
            viewModel.saveToCache(adapter.getPosts(), adapter.getPosition());
        }
        adapter.reportCurrentView();
        adapter.clearStaticTime();
    }

    /**
     * Order of checks: a back link that opens ends handling; then any dialog may claim the press.
     * For a post whose first image is a video, p.backPress is called, and when the q.d() condition
     * holds nothing more happens. Otherwise super closes the screen as usual.
     */
    @Override
    public void onBackPressed() {
        if (backUriInfo != null && backUriInfo.isValid()){
            if(backUriInfo.openBackIntent(this)){
                return;
            }
        }
        if (DialogBackHelper.handleBackPressed(this)) {
            return;
        }
        PostInfo currentPost = adapter.currentPost();
        if (null != currentPost && currentPost instanceof PostDataBean) {
            PostDataBean postDataBean = (PostDataBean)currentPost;
            if (postDataBean.images!=null && postDataBean.images.size() > 0 && postDataBean.images.get(0).imageIsVideo()) {
                if (q.d() != null
                        && j.g()
                        && q.d().currentScreen == 2) {
                    p.backPress();
                    return;
                }

                p.backPress();
            }
        }
        super.onBackPressed();
    }

    /**
     * Runs on the main thread for each BaseEvent and reports the current page's view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEnterBackround(BaseEvent event){
        if (adapter!=null) adapter.reportCurrentView();
    }

    /**
     * Each CloseEvent restarts the adapter's timing through markStart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEnterForground(CloseEvent event){
        if (adapter!=null) adapter.markStart();
    }

    /**
     * A FlagHolder with flag true enables pager swiping, and false disables it; a null holder or
     * pager is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnableSlide(FlagHolder holder) {
        if(viewPager == null || holder == null) {
            return;
        }

        if (holder.flag) {
            viewPager.enableSwipe();
        } else {
            viewPager.disableSwipe();
        }
    }

    /**
     * The adapter must exist before readIntentExtras, which hands it the post to show.
     */
    private void initComponents() {
        setupViewPager();
        readIntentExtras();
    }

    private void setupViewPager() {

        adapter = new PostDetailPagerAdapter(getSupportFragmentManager(), this);
        // onPageChanged receives whether the first page is shown and passes it on to the
        // swipe-back settings.
        adapter.setListener(new PostDetailPagerAdapter.PagerListener() {
            @Override
            public void onNearEnd() {
            }

            @Override
            public void onPageChanged(boolean first) {
                if (useSwipeBack()) {
                    e util = c.a(ActivitySlideDetail.this);
                    if (util != null) util.a(0.2f).b(0.6f)
                            .a(true).b(first);
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                adapter.onPageSelected(position);
                if (position != lastPosition) {
                    lastPosition = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The adapter is attached with page 0 selected, before any post is supplied.
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);

    }

    private void readIntentExtras() {
        boolean from_notify = getIntent().getBooleanExtra("key_from_notify", false);
        getIntent().getBooleanExtra("key_slide", false);
        postFrom = getIntent().getStringExtra("key_post_from");
        backUriInfo = getIntent().getParcelableExtra("key_backUriInfo");

        // A "push" source sets the LocalPushPrefs refresh flag.
        if (!TextUtils.isEmpty(postFrom) && postFrom.equals("push")) {
            LocalPushPrefs.getInstance().setRefreshFlag(true);
        }

        voiceBrowseMode = !TextUtils.isEmpty(postFrom) && postFrom.equals("voiceBrowse") ? true : false;

        // Missing extras give null data and id 0. With no PostDataBean on the current page, an id
        // of 0 means onPause tracks nothing.
        postData = (PostDataBean) getIntent().getSerializableExtra("key_post_data");
        postId = getIntent().getLongExtra("key_post_id", 0);

        String tag_name = getIntent().getStringExtra("key_tag_name");

        // The view model is scoped to this activity. None of this class's start methods set
        // key_tag_name, so with them the cache key is null.
        viewModel = ViewModelProviders.of(this).get(SlideDetailModel.class);
        viewModel.setCacheKey(tag_name);

        // A comment start opens the post at commentID with parentCommentID; any other start shows
        // a single post with its source.
        if (from_notify) {

            CommentBean comment = (CommentBean) getIntent().getSerializableExtra("key_comment_data");
            long commentID = getIntent().getLongExtra("key_comment_id", 0);
            long parentCommentID = getIntent().getLongExtra("key_parent_comment_id", 0);
            adapter.showComment(postData, postId, comment, commentID, parentCommentID);
            viewPager.setOffscreenPageLimit(0);

        } else {

            adapter.showSinglePost(postData, postId, postFrom);
            viewPager.setOffscreenPageLimit(0);

        }

        // The back text appears only for a valid back link, and a tap reopens that link.
        if (backUriInfo != null && backUriInfo.isValid()){
            backBrowseText.setVisibility(View.VISIBLE);
            backBrowseText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backUriInfo.openBackIntent(ActivitySlideDetail.this);
                }
            });
        }else{
            backBrowseText.setVisibility(View.GONE);
        }
    }

    /**
     * Loads posts through SlideDetailModel. A result with posts sets them on the adapter along
     * with hasMore; an empty result falls back to the single post from the intent. A null adapter
     * or pager is skipped.
     */
    private void bindModelCallbacks() {
        if (viewModel == null) return;
        viewModel.load(new SlideDetailModel.LoadCallback() {

            @Override
            public void onLoaded(List<PostInfo> posts, boolean hasMore) {
                if (adapter != null) {
                    adapter.setPosts(posts);
                    adapter.setHasMore(hasMore);
                }
            }

            @Override
            public void onEmpty() {
                if (adapter != null) {
                    adapter.showSinglePost(postData, postId, postFrom);
                }
                if (viewPager != null) {
                    viewPager.setOffscreenPageLimit(0);
                }
            }
        });
    }

    /**
     * Returns null when there is no adapter; otherwise the post on the current page.
     */
    protected PostInfo getCurrentData() {
        if (adapter == null) {
            return null;
        }
        return adapter.currentPost();
    }
}
