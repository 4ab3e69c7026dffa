/*
 * Drives RecommendListModel directly, with no screen, against the backend that AppStart starts
 * once per class, and resets the install before each test so every load begins as a new guest. The
 * load helper turns the model's asynchronous callback into a return value: it collects the answer
 * into a list and pumps AppStart.settle until one arrives. The test pages down, then up, and
 * finally sets an unknown token to reach the failure path.
 */
package cn.galbelor.zuiyouLite.ui.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.galbelor.zuiyouLite.AppStart;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.data.navtag.NavigatorTag;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home feed's model loads the recommended feed through PostListApi and ServiceFactory from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecommendFeedTest {

    @BeforeClass
    public static void pointTheAppAtTheStandIn() {
        AppStart.startTheBackend();
    }

    @Before
    public void freshInstall() throws Exception {
        AppStart.freshInstall();
    }

    /** Posts of one load, or null when the model reports a failure. */
    private static List<PostDataBean> load(String direction) throws InterruptedException {
        RecommendListModel model = new RecommendListModel();
        model.setNavigatorTag(new NavigatorTag("all", "all"));
        // A list rather than a plain local, so the anonymous callback can record its answer; a
        // null entry marks onFailed, which keeps a failure apart from an empty page.
        final List<List<PostDataBean>> result = new ArrayList<>();
        model.loadPosts(direction, 0, new RecommendListModel.LoadCallback() {
            @Override
            public void onLoaded(List<PostDataBean> posts) {
                result.add(posts);
            }

            @Override
            public void onFailed() {
                result.add(null);
            }
        });
        // Polls at most 100 times with 100 ms each, about 10 s in all, and stops as soon as either
        // callback has added its entry.
        for (int i = 0; i < 100 && result.isEmpty(); i++) {
            AppStart.settle(100);
        }
        // Exactly one answer is required: zero entries means the wait ran out, and two means a
        // callback fired twice.
        assertEquals(1, result.size());
        return result.get(0);
    }

    @Test
    public void aGuestPagesThroughTheFeedAndAnUnknownTokenFails() throws InterruptedException {
        List<PostDataBean> first = load("down");
        // The first load by itself leaves the fresh guest with a member id above zero.
        assertTrue(AppStore.getAccountManager().getMemberId() > 0);
        assertEquals(5, first.size());

        List<PostDataBean> second = load("up");
        assertEquals(5, second.size());
        // Every post of the up page is compared with every post of the down page, so the two pages
        // of five share no post id.
        for (PostDataBean post : second) {
            for (PostDataBean earlier : first) {
                assertTrue(post.postId != earlier.postId);
            }
        }

        AppStore.getAccountManager().setToken("unknown");
        assertEquals(null, load("down"));
    }
}
