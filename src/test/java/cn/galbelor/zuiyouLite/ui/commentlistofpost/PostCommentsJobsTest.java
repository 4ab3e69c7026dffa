/*
 * End-to-end tests of a post's comments sheet, plus the view helpers that other test classes
 * import statically. openTomasHamsterPost launches the app and taps a feed card to reach
 * CommentsOfPostActivity. click and type act on a view by id, then advance the app with
 * AppStart.settle so network replies and UI updates land before any assert. texts flattens the
 * visible text of a view tree, and itemWith lays a list out on a large area and returns the child
 * that shows a given text. assertInOrder checks relative order in that flattened list. The long
 * test's steps share one session and the backend's stored state, so their order matters.
 */
package cn.galbelor.zuiyouLite.ui.commentlistofpost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.galbelor.zuiyouLite.AppStart;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.login.LoginActivity;
import server.BackendServer;

/**
 * Post detail and comments from the app's start: a feed card opens the post's comments sheet with the
 * stand-in's comments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PostCommentsJobsTest {

    @BeforeClass
    public static void startTheBackend() {
        AppStart.startTheBackend();
    }

    @Test
    public void aFeedCardOpensThePostWithItsComments() throws Exception {
        Activity comments = openTomasHamsterPost();
        assertTrue(texts(comments).toString(), texts(comments).contains("Best hiding spot."));
    }

    @Test
    public void pullingToRefreshTheCommentsOfARemovedPostEndsTheRefresh() throws Exception {
        AppStart.launch(null);
        // a post the stand-in no longer has: its first load fails, and a pull to refresh fails again
        cn.galbelor.zuiyouLite.data.post.PostDataBean removed = new cn.galbelor.zuiyouLite.data.post.PostDataBean();
        removed.postId = 3999;
        // The bean and the id extra carry the same post id, and the activity is opened directly,
        // not from a feed card.
        Activity comments = AppStart.open(CommentsOfPostActivity.class, new android.content.Intent(RuntimeEnvironment.getApplication(), CommentsOfPostActivity.class)
                .putExtra("key_post_data", removed).putExtra("key_post_id", removed.postId));
        AppStart.settle(1500);
        com.scwang.smartrefresh.layout.SmartRefreshLayout refresh = comments.findViewById(R.id.comments_refresh_layout);
        // g() is called on the refresh layout. After settling, the state must be back at None, so
        // the failed reload does not leave the layout in a refreshing state.
        refresh.g();
        AppStart.settle(1500);
        assertEquals(com.scwang.smartrefresh.layout.constant.RefreshState.None, refresh.getState());
    }

    @Test
    public void aGuestLogsInToCommentThenRepliesLikesDeletesAndReports() throws Exception {
        Activity comments = openTomasHamsterPost();
        // nothing typed: the send button sends nothing
        click(comments, R.id.publisher_send_new);
        // No started activity means the empty send did not reach the log-in path.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // a guest who sends is asked to log in first; the typed text stays
        type(comments, R.id.publisher_edit, "He has found his new home.");
        click(comments, R.id.publisher_send_new);
        // The log-in screen opens only because no member is logged in yet at this point.
        Activity login = next(LoginActivity.class);
        type(login, R.id.login_way_number_edit, "5550101");
        type(login, R.id.login_code_edit, "mira-pass-1");
        click(login, R.id.btn_login);
        // A finishing log-in screen means the log-in succeeded and control returns to the comments
        // sheet.
        assertTrue(login.isFinishing());

        // the text-only draft is published at once and comes back into the list and the count
        click(comments, R.id.publisher_send_new);
        assertTrue(texts(comments).contains("He has found his new home."));
        // The header count reads 2: the comment the post already had plus the new one.
        assertTrue(texts(comments).contains("2 " + comments.getString(R.string.title_comments)));
        assertEquals("", ((TextView) comments.findViewById(R.id.publisher_edit)).getText().toString());

        // a reply to Oskar's comment hangs under it
        View oskar = itemWith(comments.findViewById(R.id.comments_recycler_view), "Best hiding spot.");
        // The replay view on a row starts a reply to that row's comment, so the next send is
        // attached under it.
        oskar.findViewById(R.id.replay).performClick();
        type(comments, R.id.publisher_edit, "Mine too.");
        click(comments, R.id.publisher_send_new);
        // The new top-level comment is placed above the older one, and the reply follows the
        // comment it answers.
        assertInOrder(texts(comments), "He has found his new home.", "Best hiding spot.", "Mine too.");
        for (String reply : new String[] {"Under the sofa is better.", "Agreed."}) {
            // The row is looked up again on each pass, because the list rebinds after every send
            // and an earlier row view may no longer show that comment.
            itemWith(comments.findViewById(R.id.comments_recycler_view), "Best hiding spot.").findViewById(R.id.replay).performClick();
            type(comments, R.id.publisher_edit, reply);
            click(comments, R.id.publisher_send_new);
        }

        // liking Oskar's comment shows its count
        oskar = itemWith(comments.findViewById(R.id.comments_recycler_view), "Best hiding spot.");
        oskar.findViewById(R.id.like_comment).performClick();
        AppStart.settle(1500);
        // The same row view is read after the settle, so the count is updated in place.
        assertEquals("1", ((TextView) oskar.findViewById(R.id.comment_likes)).getText().toString());

        // a new visit loads both from the stand-in: the comment, the first replies under Oskar's and the like; the
        // rest of the replies come on a tap
        Activity again = openTomasHamsterPost();
        // The string is formatted with 1, one reply left behind the tap: three replies exist and
        // only the first two are shown on a fresh load.
        String more = again.getString(R.string.subcomments_viewnewmore, "1");
        assertInOrder(texts(again), "Best hiding spot.", "Mine too.", "Under the sofa is better.", more, "He has found his new home.");
        AppStart.clickText(again.getWindow().getDecorView(), more);
        AppStart.settle(1500);
        // After the tap, the third reply sits between the second one and the next top-level
        // comment, and the "view more" line is gone.
        assertInOrder(texts(again), "Under the sofa is better.", "Agreed.", "He has found his new home.");
        assertFalse(texts(again).contains(more));

        // delete one's own comment: confirm, and it leaves the list
        View mine = itemWith(again.findViewById(R.id.comments_recycler_view), "He has found his new home.");
        mine.findViewById(R.id.delete).performClick();
        // The delete action asks for confirmation in a dialog, and only the dialog's confirm
        // button sends the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        AppStart.settle(1500);
        assertFalse(texts(again).contains("He has found his new home."));

        // report Oskar's comment from the long-press menu: the reason reaches the stand-in
        itemWith(again.findViewById(R.id.comments_recycler_view), "Best hiding spot.").performLongClick();
        clickAction(again.getString(R.string.comment_operation_report));
        clickAction(again.getString(R.string.comment_report_reason_attack));
        AppStart.settle(1500);
        // BackendServer.reports() keeps each report request body. Exactly one must have arrived,
        // and its rid and reasons fields are compared as raw JSON values.
        assertEquals(1, BackendServer.reports().size());
        assertEquals(4005, BackendServer.reports().get(0).get("rid").getAsLong());
        assertEquals("[2]", BackendServer.reports().get(0).get("reasons").toString());
    }

    // ------------------------------------------------------------------ steps

    /** From the app's start: the feed's card of Tomas's hamster post (3010, among the newest five) opens its comments. */
    static Activity openTomasHamsterPost() throws Exception {
        Activity main = AppStart.launch(null);
        itemWith(main.findViewById(R.id.recommend_post_list), "Tomas").performClick();
        // Returns the comments activity started by the card click; the caller must not expect the
        // main activity.
        return next(CommentsOfPostActivity.class);
    }

    /** Clicks the row of the popup menu in front that shows title. */
    static void clickAction(String title) throws Exception {
        // The latest popup is asserted to be showing, so a dismissed earlier menu is never clicked
        // by mistake.
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View row = itemWith(((ViewGroup) popup.getContentView()).findViewById(R.id.container), title);
        row.performClick();
        AppStart.settle(300);
    }

    public static void assertInOrder(List<String> shown, String... texts) {
        // For each adjacent pair, the earlier text must be present and first appear before the
        // later one. Example: shown [a, b, c] with texts a, c gives 0 < 2, which passes. A missing
        // later text gives -1 and fails. Only first occurrences count. With fewer than two texts
        // nothing is checked.
        for (int i = 1; i < texts.length; i++) {
            assertTrue(shown.toString(), shown.indexOf(texts[i - 1]) >= 0 && shown.indexOf(texts[i - 1]) < shown.indexOf(texts[i]));
        }
    }

    public static void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        // A fixed 1500 ms settle follows every click, long enough for the requests these tests
        // trigger to come back.
        AppStart.settle(1500);
    }

    public static void type(Activity activity, int id, String text) throws Exception {
        ((TextView) activity.findViewById(id)).setText(text);
        // The short settle lets listeners on the field react to the new text before the next step.
        AppStart.settle(300);
    }


    /** The item of the list (laid out on a large screen) that shows text. */
    public static View itemWith(View list, String text) {
        // Exact 1080 by 6000 pixel specs make a list bind far more rows than the 640dp screen
        // would, so off-screen rows can be found too. Only direct children are searched, the first
        // match wins, and a miss throws with every text shown.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (texts(group.getChildAt(i)).contains(text)) return group.getChildAt(i);
        }
        throw new AssertionError("no item shows " + text + " in " + texts(list));
    }

    public static Activity next(Class<? extends Activity> type) throws Exception {
        return AppStart.next(type);
    }

    public static List<String> texts(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The decor view gets the same large layout as in itemWith, so lists inside it bind rows
        // beyond the screen before their texts are read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
        return texts(root);
    }

    /** All non-empty texts of visible TextViews under view (on screen or not). */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE is skipped with its whole subtree. Texts come out
        // depth-first, parent before children, which is the order assertInOrder compares.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
