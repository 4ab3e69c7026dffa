package cn.galbelor.zuiyouLite.ui.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabHost;

import cn.galbelor.zuiyouLite.AppStart;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.follow.search.SearchActivity;
import cn.galbelor.zuiyouLite.ui.me.download.MydownloadActivity;
import cn.galbelor.zuiyouLite.ui.me.download.Downloading.DownloadingTaskActivity;
import cn.galbelor.zuiyouLite.ui.recommend.FeedJobsTest;
import cn.galbelor.zuiyouLite.ui.recommend.RecommendPostAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.BackendServer;

/**
 * The trend feed: the search screen's trend tags, shown when the app config turns the trend entrance on,
 * and the download tasks screen's entries open TrendActivity on the chosen tab; each of its three tabs is a feed of its
 * own loaded from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TrendFeedTest {

    @BeforeClass
    public static void startTheBackend() {
        AppStart.startTheBackend();
    }

    @Test
    public void theSearchScreensMusicTagOpensTheTrendFeedOnItsTabAndTheOtherTabsLoadTheirOwn() throws Exception {
        // with the entrance off (the config's default) the search screen offers no trend tags
        Activity main = AppStart.launch(null);
        SearchActivity.start(main);
        Activity search = AppStart.next(SearchActivity.class);
        assertFalse(AppStart.texts(search).toString(), AppStart.texts(search).contains("Music"));

        BackendServer.trendEntrance(true);
        main = AppStart.launch(null);
        SearchActivity.start(main);
        search = AppStart.next(SearchActivity.class);
        AppStart.clickText(search.findViewById(R.id.history), "Music");
        Activity trend = AppStart.next(TrendActivity.class);
        ViewPager pager = trend.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        RecyclerView music = onScreen(trend);
        FeedJobsTest.until(() -> FeedJobsTest.posts(music).size() == 5, 20000);

        // the indicator's first title shows the emotion tab, a list of its own with the newest posts
        AppStart.clickText(trend.findViewById(R.id.indicator), "Emotion");
        AppStart.settle(1500);
        assertEquals(0, pager.getCurrentItem());
        RecyclerView emotion = onScreen(trend);
        assertTrue(emotion != music);
        FeedJobsTest.until(() -> FeedJobsTest.posts(emotion).size() == 5, 20000);
        assertEquals(FeedJobsTest.ids(FeedJobsTest.posts(music)), FeedJobsTest.ids(FeedJobsTest.posts(emotion)));

        trend.findViewById(R.id.back).performClick();
        assertTrue(trend.isFinishing());
        // (ButterKnife takes clicks again once the main looper runs; its switch is process-wide)
        AppStart.settle(300);
    }

    @Test
    public void withTheEntranceOnTheDownloadTasksScreenOffersTheTrendFeedsToo() throws Exception {
        BackendServer.trendEntrance(true);
        Activity main = AppStart.launch(null);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        AppStart.settle(500);
        main.findViewById(R.id.me_tab_toolbar_download).performClick();
        AppStart.next(MydownloadActivity.class).findViewById(R.id.download_apk_entry_container).performClick();
        Activity tasks = AppStart.next(DownloadingTaskActivity.class);
        assertTrue(tasks.findViewById(R.id.musikLinearLayout).isShown());
        tasks.findViewById(R.id.musikLinearLayout).performClick();
        assertEquals(1, ((ViewPager) AppStart.next(TrendActivity.class).findViewById(R.id.pager)).getCurrentItem());
        // the other case starts with the entrance off, the config's default
        BackendServer.trendEntrance(false);
    }

    /** The feed list of the tab that is on screen (the pager keeps the other tabs' lists beside it). */
    static RecyclerView onScreen(Activity activity) {
        View found = FeedJobsTest.find(activity.getWindow().getDecorView(), v -> v instanceof RecyclerView
                && ((RecyclerView) v).getAdapter() instanceof RecommendPostAdapter && v.getGlobalVisibleRect(new Rect()));
        assertNotNull("no trend feed on screen", found);
        return (RecyclerView) found;
    }
}
