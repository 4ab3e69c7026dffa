/*
 * Walks the Discovery tab from app start against BackendServer. The tab first shows hot topics but
 * no daily ranking strip. Three posts are then liked from the feed tab, and a pull on the
 * Discovery list brings the strip in. The entries are opened in turn: the ranking, the search box,
 * the Music trend tag and a topic. Each open is checked by the activity it starts. The steps share
 * the main activity and the backend's like records, so their order matters.
 */
package cn.galbelor.zuiyouLite.ui.discovery;

import static cn.galbelor.zuiyouLite.ui.commentlistofpost.PostCommentsJobsTest.itemWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import cn.galbelor.zuiyouLite.AppStart;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.follow.search.SearchActivity;
import cn.galbelor.zuiyouLite.ui.ranking.RankingActivity;
import cn.galbelor.zuiyouLite.ui.recommend.FeedJobsTest;
import cn.galbelor.zuiyouLite.ui.topic.TopicDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.BackendServer;

/**
 * The Discovery tab, from the app's start: hot topics from the stand-in, a pull that brings today's
 * ranking strip, and its entries opening the ranking, search, the trend feed on its page and a topic.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DiscoveryTabTest {

    @BeforeClass
    public static void startTheBackend() {
        AppStart.startTheBackend();
    }

    @Test
    public void theTabShowsHotTopicsAPullBringsTodaysRankingAndEachEntryOpensItsScreen() throws Exception {
        // Turned on before launch, so the Music entry used further down is offered.
        BackendServer.trendEntrance(true);
        Activity main = AppStart.launch(null);
        TabWidget tabs = ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget();
        tabs.getChildTabViewAt(1).performClick();
        AppStart.settle(1500);
        assertTrue(AppStart.texts(main).toString(), AppStart.texts(main).contains("#Kitchen Fails"));
        // no member's post was liked today: no ranking strip until a post each of three members is liked and a pull
        assertFalse(AppStart.texts(main).contains(main.getString(R.string.lbl_ranking_daily)));
        tabs.getChildTabViewAt(0).performClick();
        AppStart.settle(500);
        for (String text : new String[]{"The elevator music was so good that I rode it twice.",
                "Hamster escaped, found him asleep in my slipper.", "Wore socks of two colours all day. Nobody noticed. Or everyone did."}) {
            // Each card's like button is clicked, and the 800 ms settle lets each like reach the
            // backend before the next one.
            itemWith(main.findViewById(R.id.recommend_post_list), text).findViewById(R.id.operate_like_click).performClick();
            AppStart.settle(800);
        }
        tabs.getChildTabViewAt(1).performClick();
        AppStart.settle(500);
        // Looked up inside the tab content, so the Discovery page's list is found and not another
        // list in the window.
        View page = main.findViewById(android.R.id.tabcontent).findViewById(R.id.hot_topic_recycler_view);
        // The pull reloads the page, which now brings the daily ranking strip.
        FeedJobsTest.pull((RecyclerView) page);
        AppStart.settle(1500);

        AppStart.clickText(page, main.getString(R.string.lbl_ranking_daily));
        Activity ranking = AppStart.next(RankingActivity.class);
        // today's list: its header and the three members
        View list = FeedJobsTest.find(ranking.findViewById(R.id.pager), v -> v instanceof RecyclerView && v.isShown());
        // Four items: the list's header row and one row for each member whose post was liked.
        assertEquals(4, ((RecyclerView) list).getAdapter().getItemCount());
        // The search entry is clicked through the main activity's decor view, which still holds
        // the Discovery page while other activities are open.
        AppStart.clickText(main.getWindow().getDecorView(), main.getString(R.string.lbl_search_container));
        AppStart.next(SearchActivity.class);
        AppStart.clickText(page, "Music");
        Activity trend = AppStart.next(TrendActivity.class);
        // Page 1 of the trend pager is the Music tab, the one the tag asked for.
        assertEquals(1, ((ViewPager) trend.findViewById(R.id.pager)).getCurrentItem());
        AppStart.clickText(page, "#Kitchen Fails");
        Activity topic = AppStart.next(TopicDetailActivity.class);
        assertTrue(AppStart.texts(topic).contains("#Kitchen Fails"));
    }
}
