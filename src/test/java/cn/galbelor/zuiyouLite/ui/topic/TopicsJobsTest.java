package cn.galbelor.zuiyouLite.ui.topic;

import static cn.galbelor.zuiyouLite.ui.commentlistofpost.PostCommentsJobsTest.assertInOrder;
import static cn.galbelor.zuiyouLite.ui.commentlistofpost.PostCommentsJobsTest.click;
import static cn.galbelor.zuiyouLite.ui.commentlistofpost.PostCommentsJobsTest.itemWith;
import static cn.galbelor.zuiyouLite.ui.commentlistofpost.PostCommentsJobsTest.next;
import static cn.galbelor.zuiyouLite.ui.commentlistofpost.PostCommentsJobsTest.texts;
import static cn.galbelor.zuiyouLite.ui.commentlistofpost.PostCommentsJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.galbelor.zuiyouLite.AppStart;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.follow.search.SearchActivity;
import cn.galbelor.zuiyouLite.ui.follow.search.manager.SearchHistoryManager;
import cn.galbelor.zuiyouLite.ui.login.LoginActivity;
import cn.galbelor.zuiyouLite.ui.ranking.RankingActivity;

/**
 * Topics, rankings and search from the app's start: the drawer's topic list, a topic's page with its
 * posts and the follow button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TopicsJobsTest {

    @BeforeClass
    public static void startTheBackend() {
        AppStart.startTheBackend();
    }

    /** Draws the screen for a while: the drawer's slide runs from draw to draw (computeScroll), as on a device. */
    static void frames(Activity activity) throws Exception {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(720, 1280, android.graphics.Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 30; i++) {
            activity.getWindow().getDecorView().draw(new android.graphics.Canvas(bitmap));
            AppStart.settle(20);
        }
        AppStart.settle(1000);
    }

    @Test
    public void theDrawerListsTopicsAndAFollowedTopicMovesToItsFollowedGroup() throws Exception {
        Activity main = AppStart.launch(null);
        click(main, R.id.frag_slide_menu);                              // the home bar's menu opens the drawer
        frames(main);
        List<String> drawer = texts(main.findViewById(R.id.drawer_child));
        assertTrue(drawer.toString(), drawer.contains("Funny Pets") && drawer.contains("Kitchen Fails") && drawer.contains("Daily Life"));

        itemWith(main.findViewById(R.id.hot_topic_recycler_view), "Daily Life").performClick();
        Activity topic = next(TopicDetailActivity.class);
        List<String> shown = texts(topic);
        // its brief, and its hot posts, most liked first (ties newest first): Oskar's (3012), Mira's (3009), Tomas's (3006), Juno's (3003)
        assertEquals("Small moments", ((TextView) topic.findViewById(R.id.topic_head_desc)).getText().toString());
        assertInOrder(shown, "Oskar", "Mira", "Tomas", "Juno");

        // a guest is asked to log in; then the follow goes through and the button says so
        TextView follow = topic.findViewById(R.id.topic_toolbar_follow_status);
        String unfollowed = follow.getText().toString();
        click(topic, R.id.topic_toolbar_follow_status);
        Activity login = next(LoginActivity.class);
        type(login, R.id.login_way_number_edit, "5550103");
        type(login, R.id.login_code_edit, "juno-pass-3");
        click(login, R.id.btn_login);
        click(topic, R.id.topic_toolbar_follow_status);
        assertTrue(!unfollowed.equals(follow.getText().toString()));

        // the drawer, opened again, lists it under the followed topics
        click(main, R.id.frag_slide_menu);
        frames(main);
        assertInOrder(texts(main.findViewById(R.id.drawer_child)),
                main.getString(R.string.followed_topics), "Daily Life", main.getString(R.string.title_topic_tab), "Funny Pets");
    }

    @Test
    public void searchFindsMembersAndTopicsAndKeepsTheWordOfAnOpenedResult() throws Exception {
        Activity main = AppStart.launch(null);
        SearchActivity.start(main);
        Activity search = next(SearchActivity.class);
        type(search, R.id.edit, "ju");
        AppStart.settle(1500);
        assertTrue(texts(search).toString(), texts(search).contains("Juno"));

        type(search, R.id.edit, "kitchen");
        AppStart.settle(1500);
        assertFalse(texts(search).contains("Juno"));
        rowWith(search.findViewById(R.id.pager), "#Kitchen Fails").performClick();
        Activity topic = next(TopicDetailActivity.class);
        assertTrue(texts(topic).contains("#Kitchen Fails"));

        // the word of the opened result is kept and shown when the field is empty again
        AppStart.settle(500);
        type(search, R.id.edit, "");
        assertEquals(Collections.singletonList("kitchen"), SearchHistoryManager.INSTANCE.getHistory());
        assertTrue(texts(search.findViewById(R.id.history)).contains("kitchen"));
    }

    /** A login clears the search history: the search screen, shown again, no longer offers the old word. */
    @Test
    public void aLoginClearsTheWordsThatTheOpenSearchScreenShows() throws Exception {
        AppStart.freshInstall();
        Activity main = AppStart.launch(null);
        SearchActivity.start(main);
        Activity search = next(SearchActivity.class);
        type(search, R.id.edit, "kitchen");
        AppStart.settle(1500);
        rowWith(search.findViewById(R.id.pager), "#Kitchen Fails").performClick();
        next(TopicDetailActivity.class);
        type(search, R.id.edit, "");
        assertTrue(texts(search.findViewById(R.id.history)).contains("kitchen"));

        type(search, R.id.edit, "kit");
        AppStart.logIn(main, "5550103", "juno-pass-3");
        type(search, R.id.edit, "");
        assertFalse(texts(search.findViewById(R.id.history)).contains("kitchen"));
    }

    /** The search history keeps three words, newest first, each once. */
    @Test
    public void theSearchHistoryKeepsTheLastThreeWordsOnce() throws Exception {
        AppStart.launch(null);
        SearchHistoryManager.INSTANCE.clearHistory();
        for (String word : new String[]{"cat", "dog", "cat", "bus", "oven"}) {
            SearchHistoryManager.INSTANCE.recordHistory(word);
        }
        assertEquals(Arrays.asList("oven", "bus", "cat"), SearchHistoryManager.INSTANCE.getHistory());
        SearchHistoryManager.INSTANCE.clearHistory();
        assertNull(SearchHistoryManager.INSTANCE.getHistory());
    }

    @Test
    public void aPostLikedTodayPutsItsAuthorOnTheDailyRanking() throws Exception {
        Activity main = AppStart.launch(null);
        itemWith(main.findViewById(R.id.recommend_post_list), "Juno").findViewById(R.id.operate_like_click).performClick();
        AppStart.settle(1500);

        RankingActivity.start(main, 1);
        Activity ranking = next(RankingActivity.class);
        View daily = rowWith(ranking.findViewById(R.id.pager), "Juno");
        assertTrue(texts(daily).toString(), texts(daily).contains(main.getString(R.string.ranking_posts_count, "1")));
    }

    /** Yesterday's top three head the daily ranking once the day is over; "more" lists them as past winners. */
    @Test
    public void whenTheDayEndsItsTopThreeAreThePastWinners() throws Exception {
        AppStart.freshInstall();
        Activity main = AppStart.launch(null);
        View feed = main.findViewById(R.id.recommend_post_list);
        // a new guest likes two of Oskar's posts and one each of Tomas's and Mira's (the newest five posts)
        for (String text : new String[]{"The elevator music was so good that I rode it twice.",
                "Salt and sugar live in identical jars. The coffee found out first.",
                "Hamster escaped, found him asleep in my slipper.", "Wore socks of two colours all day. Nobody noticed. Or everyone did."}) {
            itemWith(feed, text).findViewById(R.id.operate_like_click).performClick();
            AppStart.settle(800);
        }
        server.BackendServer.passTime(86400);

        RankingActivity.start(main, 1);
        Activity ranking = next(RankingActivity.class);
        View header = rowWith(ranking.findViewById(R.id.pager), "Oskar");
        assertInOrder(texts(header), "Oskar", "Mira", "Tomas");
        header.findViewById(R.id.more).performClick();
        Activity past = next(cn.galbelor.zuiyouLite.ui.ranking.LastRankingActivity.class);
        assertInOrder(texts(past), "Oskar", main.getString(R.string.ranking_posts_count, "2"),
                "Mira", main.getString(R.string.ranking_posts_count, "1"), "Tomas");
    }

    @Test
    public void aTopicIsCreatedWithACroppedCoverAndFoundBySearchAndItsNameIsTakenThen() throws Exception {
        Activity main = AppStart.launch(null);
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        TopicCreateActivity.start(main, "Rainy Days", 1001);
        Activity create = next(TopicCreateActivity.class);
        type(create, R.id.topic_desc, "Puddles and umbrellas");

        // cover: the picker hands back a picture, the crop screen writes the square it cut out
        click(create, R.id.topic_cover);
        Intent pick = shadowOf(app).getNextStartedActivity();
        java.io.File picture = new java.io.File(app.getCacheDir(), "rain.png");
        java.io.File cropped = new java.io.File(new java.io.File(app.getCacheDir(), "crop").getPath());
        writePicture(picture);
        Intent picked = new Intent().putParcelableArrayListExtra("extra_result_selection", new ArrayList<>(
                Collections.singletonList(new com.zhihu.matisse.ResultItem(1, picture.getPath(), "image/png", null, 64, 64))));
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, picked);
        Intent crop = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        writePicture(new java.io.File(((android.net.Uri) crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(create).receiveResult(crop, Activity.RESULT_OK, new Intent());
        AppStart.settle(3000);

        click(create, R.id.create);
        assertTrue(create.isFinishing());
        cn.galbelor.zuiyouLite.data.topic.TopicInfoBean made = (cn.galbelor.zuiyouLite.data.topic.TopicInfoBean)
                shadowOf(create).getResultIntent().getSerializableExtra("topic");
        assertEquals("Rainy Days", made.topicName);
        assertTrue(made.topicCoverID > 0);

        // the new topic is found by search
        SearchActivity.start(main);
        Activity search = next(SearchActivity.class);
        type(search, R.id.edit, "rainy");
        AppStart.settle(1500);
        rowWith(search.findViewById(R.id.pager), "#Rainy Days");

        // the same name again (other case) gets the duplicate answer: a dialog offers the existing topic
        TopicCreateActivity.start(main, "RAINY DAYS", 1001);
        create = next(TopicCreateActivity.class);
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, picked);
        crop = shadowOf(app).getNextStartedActivity();
        writePicture(new java.io.File(((android.net.Uri) crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(create).receiveResult(crop, Activity.RESULT_OK, new Intent());
        AppStart.settle(3000);
        click(create, R.id.create);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(main.getString(R.string.topic_create_already_exists)));
        dialog.findViewById(R.id.confirm).performClick();
        AppStart.settle(300);
        assertEquals(made.topicID, ((cn.galbelor.zuiyouLite.data.topic.TopicInfoBean)
                shadowOf(create).getResultIntent().getSerializableExtra("topic")).topicID);
    }

    static void writePicture(java.io.File file) throws Exception {
        file.getParentFile().mkdirs();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.BLUE);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The row of a list under root (in any page of a pager) that shows text. */
    static View rowWith(View root, String text) {
        texts((Activity) root.getContext());
        List<android.support.v7.widget.RecyclerView> lists = new ArrayList<>();
        collect(root, lists);
        for (android.support.v7.widget.RecyclerView list : lists) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + " in " + texts(root));
    }

    private static void collect(View view, List<android.support.v7.widget.RecyclerView> lists) {
        if (view instanceof android.support.v7.widget.RecyclerView) lists.add((android.support.v7.widget.RecyclerView) view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), lists);
        }
    }
}
