package cn.galbelor.zuiyouLite.ui.user;

import static cn.galbelor.zuiyouLite.AppStart.logIn;
import static cn.galbelor.zuiyouLite.AppStart.next;
import static cn.galbelor.zuiyouLite.AppStart.texts;
import static cn.galbelor.zuiyouLite.account.AccountJobsTest.click;
import static cn.galbelor.zuiyouLite.account.AccountJobsTest.openLoginFromMeTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.galbelor.zuiyouLite.AppStart;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.account.AccountJobsTest;
import cn.galbelor.zuiyouLite.ui.user.follower.UserFansActivity;
import cn.galbelor.zuiyouLite.ui.user.follower.UserFollowsActivity;
import cn.galbelor.zuiyouLite.ui.user.member.MemberProfileActivity;
import server.BackendServer;

/**
 * Profiles from the app's start: a member's profile with its posts, reporting, follow and
 * unfollow, the fans and follows lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileJobsTest {

    @BeforeClass
    public static void startTheBackend() {
        AppStart.startTheBackend();
    }

    @Before
    public void newInstall() throws Exception {
        AppStart.freshInstall();
    }

    @Test
    public void openAFansProfileFollowItAndFindItInBothLists() throws Exception {
        Activity main = AppStart.launch(null);
        logIn(main, "5550102", "tomas-pass-2");
        shows(main, "Tomas");
        shows(main, "Hamster escaped, found him asleep in my slipper.");

        // my fans: Oskar follows me; his row opens his profile with his posts
        click(main, R.id.member_header_fans_container);
        Activity fans = next(UserFansActivity.class);
        AppStart.clickText(fans.getWindow().getDecorView(), "Oskar");
        AppStart.settle(1000);
        Activity oskar = next(MemberProfileActivity.class);
        assertEquals("Oskar", text(oskar, R.id.member_header_nickname));
        shows(oskar, oskar.getString(R.string.member_tab_title_post) + " 3");
        shows(oskar, "The elevator music was so good that I rode it twice.");
        // his likes tab: the posts he liked
        ((android.support.v4.view.ViewPager) oskar.findViewById(R.id.member_info_viewpager)).setCurrentItem(1, false);
        AppStart.settle(1000);
        shows(oskar, "Put my phone in the fridge and the milk in my pocket.");
        assertEquals(oskar.getString(R.string.member_follow), text(oskar, R.id.member_header_follow));

        // report him from the menu: a category, then one of its reasons, reaches the stand-in
        click(oskar, R.id.member_toolbar_icon_more);
        cn.galbelor.zuiyouLite.ui.recommend.FeedJobsTest.option(oskar, 10);
        AppStart.clickText(oskar.getWindow().getDecorView(), oskar.getString(R.string.report_other_reason1));
        AppStart.clickText(oskar.getWindow().getDecorView(), "Advertising");
        AppStart.settle(1500);
        assertEquals("[{\"type\":\"member\",\"pid\":1004,\"mid\":1002,\"reasons\":11,\"msg\":\"\"}]",
                String.valueOf(BackendServer.reports()));

        // follow him: the button turns, his fans list has me, my follows list has him
        click(oskar, R.id.member_header_follow);
        assertEquals(oskar.getString(R.string.member_following), text(oskar, R.id.member_header_follow));
        click(oskar, R.id.member_header_fans_container);
        Activity hisFans = next(UserFansActivity.class);
        shows(hisFans, "Tomas");
        click(main, R.id.member_header_follow_container);
        Activity myFollows = next(UserFollowsActivity.class);
        shows(myFollows, "Oskar");

        // unfollow: the button turns back and the list that is opened next no longer has him
        click(oskar, R.id.member_header_follow);
        assertEquals(oskar.getString(R.string.member_follow), text(oskar, R.id.member_header_follow));
        click(main, R.id.member_header_follow_container);
        assertFalse(texts(next(UserFollowsActivity.class)).contains("Oskar"));
    }

    @Test
    public void myOwnProfileShowsHowManyPostsILikedOnItsLikesTab() throws Exception {
        Activity main = AppStart.launch(null);
        logIn(main, "5550102", "tomas-pass-2");
        shows(main, "Tomas");
        // Tomas has liked four posts
        shows(main, main.getString(R.string.member_tab_title_likes) + " 4");
    }

    @Test
    public void aPostOpenedFromMyProfileTellsItsCommentsPageWhereItCameFrom() throws Exception {
        Activity main = AppStart.launch(null);
        logIn(main, "5550102", "tomas-pass-2");
        shows(main, "Hamster escaped, found him asleep in my slipper.");
        rowOf(main, "Hamster escaped, found him asleep in my slipper.").performClick();
        AppStart.settle(500);
        Activity comments = next(cn.galbelor.zuiyouLite.ui.commentlistofpost.CommentsOfPostActivity.class);
        assertEquals("profile-post", comments.getIntent().getStringExtra("key_post_from"));
    }

    @Test
    public void myPostsLikesCommentsAndUnblockingFromTheMeTabMenu() throws Exception {
        Activity main = AppStart.launch(null);
        logIn(main, "5550104", "oskar-pass-4");

        Activity posts = openFromMenu(main, R.string.activitymypostlist_1005,
                cn.galbelor.zuiyouLite.ui.me.post.MyPostListActivity.class);
        shows(posts, "Smoke alarm is my oven timer.");
        assertFalse(texts(posts).contains("Tried to flip a pancake. The ceiling has it now."));

        Activity liked = openFromMenu(main, R.string.my_item_likes,
                cn.galbelor.zuiyouLite.ui.me.post.MyLikedPostsActivity.class);
        shows(liked, "Put my phone in the fridge and the milk in my pocket.");
        assertFalse(texts(liked).contains("Smoke alarm is my oven timer."));

        Activity reviews = openFromMenu(main, R.string.activitymyreviewlist_1001,
                cn.galbelor.zuiyouLite.ui.me.review.ActivityMyReviewList.class);
        shows(reviews, "Best hiding spot.");

        // blocked members: Juno; unblocking takes her row away, and the server's list with it
        Activity users = openFromMenu(main, R.string.block_user_title,
                cn.galbelor.zuiyouLite.ui.user.block.ActivityBlockUserList.class);
        shows(users, "Juno");
        click(users, R.id.block_user_item_click);
        assertFalse(texts(users).contains("Juno"));
        assertFalse(texts(openFromMenu(main, R.string.block_user_title,
                cn.galbelor.zuiyouLite.ui.user.block.ActivityBlockUserList.class)).contains("Juno"));

        Activity topics = openFromMenu(main, R.string.block_topic_title,
                cn.galbelor.zuiyouLite.ui.user.block.ActivityBlockTopicList.class);
        shows(topics, "Funny Pets");
        click(topics, R.id.block_topic_item_click);
        AppStart.settle(500);
        assertFalse(texts(topics).contains("Funny Pets"));
    }

    /** The device's contact book: two numbers, one of them a member's phone. */
    public static class Contacts extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] selectionArgs) { return 0; }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
                                             String[] selectionArgs, String sortOrder) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            cursor.addRow(new Object[]{"Juno at work", "+1 555-0103"});
            cursor.addRow(new Object[]{"Zed Moss", "555 9999"});
            return cursor;
        }
    }

    @Test
    public void findFriendsFromTheContactsFollowOneAndInviteAnother() throws Exception {
        org.robolectric.Robolectric.setupContentProvider(Contacts.class, android.provider.ContactsContract.AUTHORITY);
        Activity main = AppStart.launch(null);
        // a member who logs in by SMS code with a new phone
        Activity login = openLoginFromMeTab(main);
        click(login, R.id.tv_switch_pwmode);
        AccountJobsTest.type(login, R.id.login_way_number_edit, "5559003");
        click(login, R.id.sendcode);
        AccountJobsTest.type(login, R.id.login_code_edit, server.BackendServer.smsCode("5559003"));
        click(login, R.id.btn_login);
        assertTrue(login.isFinishing());
        org.robolectric.Shadows.shadowOf(main.getApplication()).clearNextStartedActivities();

        ((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(0).performClick();
        AppStart.settle(500);
        click(main, R.id.seek_friends);
        Activity friends = next(cn.galbelor.zuiyouLite.ui.contact.SeekFriendsActivity.class);
        // no contacts permission yet: the list's prompt asks for it, and the answer "allow" reads the book
        AppStart.clickText(friends.getWindow().getDecorView(), friends.getString(R.string.seek_friends_contacts));
        android.content.Intent ask = org.robolectric.Shadows.shadowOf(friends).getNextStartedActivityForResult().intent;
        org.robolectric.Shadows.shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        org.robolectric.Shadows.shadowOf(friends).receiveResult(ask, Activity.RESULT_OK, new android.content.Intent()
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{android.Manifest.permission.READ_CONTACTS})
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED}));
        AppStart.settle(1500);
        assertFalse(texts(friends).contains(friends.getString(R.string.seek_friends_contacts)));
        shows(friends, "Juno at work");
        shows(friends, "Juno");          // the contact's number is a member's: her name and a follow button
        shows(friends, "Zed Moss");

        View junoRow = rowOf(friends, "Juno at work");
        TextView follow = junoRow.findViewById(R.id.follow);
        assertEquals(friends.getString(R.string.member_follow), follow.getText().toString());
        follow.performClick();
        AppStart.settle(1500);
        assertEquals(friends.getString(R.string.member_following), follow.getText().toString());

        // the other number has no account: invite it by SMS
        View zedRow = rowOf(friends, "Zed Moss");
        assertEquals(View.GONE, zedRow.findViewById(R.id.follow).getVisibility());
        zedRow.findViewById(R.id.invite).performClick();
        android.content.Intent sms = org.robolectric.Shadows.shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:5559999", sms.getDataString());
    }

    /** The list row (a direct child of the RecyclerView) that shows the text. */
    static View rowOf(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    // ------------------------------------------------------------------ steps

    /** The me tab toolbar's "more" menu entry with this title, and the screen it opens. */
    public static Activity openFromMenu(Activity main, int title, Class<? extends Activity> screen) throws Exception {
        click(main, R.id.me_tab_toolbar_more);
        android.widget.PopupWindow menu = org.robolectric.Shadows.shadowOf(main.getApplication()).getLatestPopupWindow();
        View item = find(menu.getContentView(), main.getString(title));
        assertNotNull(main.getString(title), item);
        while (!item.hasOnClickListeners() && item.getParent() instanceof View) {
            item = (View) item.getParent();
        }
        item.performClick();
        AppStart.settle(500);
        return next(screen);
    }

    /** Waits (up to about 3 s) for the text to be on the screen. */
    static void shows(Activity activity, String text) throws Exception {
        List<String> shown = new java.util.ArrayList<>();
        for (int i = 0; i < 10 && !shown.contains(text); i++) {
            if (i > 0) AppStart.settle(300);
            shown.clear();
            for (String t : texts(activity)) shown.add(t.trim());   // post texts end in a painted-out space
        }
        assertTrue(text + " not in " + shown, shown.contains(text));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
