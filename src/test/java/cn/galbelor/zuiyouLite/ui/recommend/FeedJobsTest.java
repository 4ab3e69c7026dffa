/*
 * Tests the home feed against the backend: paging, the cached list, pull to refresh, likes,
 * shares, downloads and the post menu. Every test starts from freshDevice(), which also clears
 * static state that would otherwise survive between tests in the same JVM. The public static
 * helpers at the end are used by other test classes too. feed() finds the visible list and posts()
 * reads its adapter. card() scrolls a position into view and returns its bound view, while
 * option() and menu() tap share-sheet and menu entries. pull() fakes a finger drag, and until()
 * pumps the main looper until a condition holds or a wall-clock limit runs out.
 */
package cn.galbelor.zuiyouLite.ui.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.AppStart;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.data.PostInfo;
import cn.galbelor.zuiyouLite.data.media.ServerImageBean;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.download.MediaDownloadManager;
import cn.galbelor.zuiyouLite.ui.main.MainActivity;
import cn.galbelor.zuiyouLite.ui.postlist.ActivityReportReason;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/**
 * The home feed from the app's start: the launcher leads to MainActivity, whose home tab's RecommendFragment loads the
 * recommended posts from the backend stand-in; paging, pulling, the cached list and the actions on a post card.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedJobsTest {

    @BeforeClass
    public static void startTheBackend() {
        // Started once for every test of the class.
        AppStart.startTheBackend();
    }

    @Before
    public void freshInstall() throws Exception {
        // Each test starts as a new install, so cached feeds and logins from earlier tests are
        // gone.
        freshDevice();
    }

    /** A new install (AppStart.freshInstall) on a device with mounted storage, for tests that save files. */
    public static void freshDevice() throws Exception {
        AppStart.freshInstall();
        // a device whose shared storage is mounted and holds the public folders (Robolectric puts them elsewhere)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // what outlives a test's app: the app's download folder and the FileProvider's roots, both in the last test's files,
        Field path = AppStore.class.getDeclaredField("downloadPath");
        path.setAccessible(true);
        // The field is private and static, hence setAccessible and the null target.
        path.set(null, null);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // and the download listeners kept by resource id, which save into the last test's folder
        MediaDownloadManager.removeAllListeners();
    }

    @Test
    public void theHomeFeedListsPagesComesBackFromItsCacheAndRefreshes() throws Exception {
        Activity main = AppStart.launch(null);
        assertTrue(main instanceof MainActivity);
        RecyclerView list = feed(main);
        List<PostDataBean> first = posts(list);
        // The first page holds 5 posts, newest first, which the descending ids confirm.
        assertEquals(5, first.size());
        assertTrue(first.get(0).postId > first.get(4).postId);
        // a card holds two headers with a content view each; the feed shows the second
        View content = find(card(list, 0), v -> v.getId() == R.id.post_view_holder_content_view && v.isShown());
        assertEquals(first.get(0).content, ((TextView) content).getText().toString().trim());

        // scrolling until 7 or fewer posts are left below the first one shown loads the next page
        list.smoothScrollToPosition(4);
        // The next page is appended while the scroll runs; until() gives it up to 20 s.
        until(() -> posts(list).size() > 5, 20000);
        List<PostDataBean> both = posts(list);
        assertEquals(10, both.size());
        // The second page continues with older posts: its first id is below the first page's last.
        assertTrue(both.get(5).postId < first.get(4).postId);

        // a new start shows the cached list (both pages) without asking the stand-in again
        Activity again = AppStart.launch(null);
        RecyclerView cached = feed(again);
        assertEquals(ids(both), ids(posts(cached)));

        // pulling down fetches the newest page again and tells how many posts came
        cached.scrollToPosition(0);
        // The list is brought back to its top and left to settle before the pull gesture starts.
        AppStart.settle(300);
        pull(cached);
        // The tip sits in the view two levels above the list: list, refresh layout, then their
        // parent.
        TextView tip = ((View) cached.getParent().getParent()).findViewById(R.id.iv_refresh_tip);
        until(() -> tip.getVisibility() == View.VISIBLE, 20000);
        assertEquals("5 new posts for you", tip.getText().toString());
        // A refresh replaces the list with the newest page alone, so the count falls back from 10
        // to 5 with the first page's ids.
        until(() -> posts(cached).size() == 5, 20000);
        assertEquals(ids(first), ids(posts(cached)));
    }

    @Test
    public void aLikeCountsSurvivesARefreshAndCanBeTakenBack() throws Exception {
        Activity main = AppStart.launch(null);
        RecyclerView list = feed(main);
        PostDataBean post = posts(list).get(0);
        long up = post.upCount;
        View card = card(list, 0);
        card.findViewById(R.id.operate_like_click).performClick();
        AppStart.settle(1000);
        // Liking raises the shown count by one and selects the like button.
        assertEquals(String.valueOf(up + 1), likeText(list, 0));
        assertTrue(card(list, 0).findViewById(R.id.operate_like_click).isSelected());

        pull(list);
        // A reload builds new post objects, so a changed identity at position 0 shows the refresh
        // has landed.
        until(() -> posts(list).get(0) != post, 20000);
        assertEquals(post.postId, posts(list).get(0).postId);
        assertEquals(up + 1, posts(list).get(0).upCount);
        assertEquals(1, posts(list).get(0).isLiked);

        card(list, 0).findViewById(R.id.operate_like_click).performClick();
        AppStart.settle(1000);
        // A count of 0 is shown as an empty label, not "0".
        assertEquals(up == 0 ? "" : String.valueOf(up), likeText(list, 0));
        PostDataBean before = posts(list).get(0);
        pull(list);
        until(() -> posts(list).get(0) != before, 20000);
        assertEquals(up, posts(list).get(0).upCount);
        assertEquals(0, posts(list).get(0).isLiked);
    }

    @Test
    public void likingAPostOneDislikedTakesTheDislikeBack() throws Exception {
        Activity main = AppStart.launch(null);
        AppStart.logIn(main, "5550101", "mira-pass-1");
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        AppStart.settle(500);
        RecyclerView list = feed(main);
        PostDataBean guestsFirst = posts(list).get(0);
        pull(list);
        // The pull replaces the guest's feed with the member's, where this post carries isLiked
        // -1.
        until(() -> posts(list).get(0) != guestsFirst, 20000);
        int at = ids(posts(list)).indexOf(3012L);
        PostDataBean post = posts(list).get(at);
        assertEquals(-1, post.isLiked);
        long up = post.upCount;

        card(list, at).findViewById(R.id.operate_like_click).performClick();
        AppStart.settle(1500);
        assertEquals(String.valueOf(up + 1), likeText(list, at));
        pull(list);
        until(() -> posts(list).get(at) != post, 20000);
        assertEquals(1, posts(list).get(at).isLiked);
        assertEquals(up + 1, posts(list).get(at).upCount);
        // A down count of 0 after the like shows the dislike was withdrawn, not kept alongside the
        // like.
        assertEquals(0, posts(list).get(at).downCount);
    }

    @Test
    public void aShareGoesToWhatsAppWhenItIsInstalledAndIsCounted() throws Exception {
        Activity main = AppStart.launch(null);
        RecyclerView list = feed(main);
        // A post without images is picked, so the share sheet offers a text share.
        int at = firstWith(list, p -> p.images == null || p.images.isEmpty());
        PostDataBean post = posts(list).get(at);

        card(list, at).findViewById(R.id.operate_share_click).performClick();
        // Option types are matched against the sheet views' tags.
        option(main, 1);
        // The first try fails because no package with that name is installed yet.
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Once the package is known to the package manager, the same option opens a chooser aimed
        // at it.
        shadowOf(main.getPackageManager()).installPackage(whatsapp);
        card(list, at).findViewById(R.id.operate_share_click).performClick();
        option(main, 1);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("/post/" + post.postId));

        // both shares were reported: the stand-in's count that the next load shows
        pull(list);
        until(() -> posts(list).get(at) != post, 20000);
        // The count rose by 2, so the failed first try was reported as a share too.
        assertEquals(post.shareCount + 2, posts(list).get(at).shareCount);

        // the sheet's "copy link" puts the post's link on the clipboard
        card(list, at).findViewById(R.id.operate_share_click).performClick();
        option(main, 7);
        String link = ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // The link must point at the loopback host on any port, ending in the post's id.
        assertTrue(link, link.matches("https?://127\\.0\\.0\\.1:\\d+/post/" + post.postId));
    }

    @Test
    public void thePictureOfAPostIsDownloadedIntoTheDownloadFolder() throws Exception {
        Activity main = AppStart.launch(null);
        RecyclerView list = feed(main);
        // A downloadable non-video post, so option 8 saves a picture.
        int at = firstWith(list, p -> p.canDownload() && !p.isVideoPost());
        File folder = new File(AppStore.getDownloadPath());
        // This may be null when the folder does not exist yet; the counts below treat null as 0.
        File[] before = folder.listFiles();

        // storage refused in the system's dialog: nothing is downloaded and the app says it needs the permission
        card(list, at).findViewById(R.id.operate_share_click).performClick();
        option(main, 8);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Robolectric records the permission request as an activity started for a result;
        // answering with both permissions denied plays a refusal in the system dialog.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, storage)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}));
        AppStart.settle(300);
        assertEquals(main.getString(R.string.post_operation_permission_request_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(before == null ? 0 : before.length, folder.listFiles() == null ? 0 : folder.listFiles().length);

        // With the permissions granted, the same menu path now downloads.
        shadowOf(main.getApplication()).grantPermissions(storage);
        card(list, at).findViewById(R.id.operate_share_click).performClick();
        option(main, 8);
        until(() -> folder.listFiles() != null && folder.listFiles().length > (before == null ? 0 : before.length), 20000);
        File saved = folder.listFiles()[0];
        assertTrue(saved.getName(), saved.length() > 0);

        // the finished download is told in a notification whose tap opens the saved picture
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the notification with a content intent is used.
        until(() -> shadowOf(manager).getAllNotifications().stream().anyMatch(n -> n.contentIntent != null), 20000);
        Notification done = shadowOf(manager).getAllNotifications().stream().filter(n -> n.contentIntent != null).findFirst().get();
        // The text is the string resource followed by the save folder's name.
        assertEquals(main.getString(R.string.common_str_1059) + MediaDownloadManager.getSaveDirectoryName(),
                done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The saved intent is what tapping the notification would start.
        Intent open = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().toString(), open.getData().toString().endsWith("/" + saved.getName()));
    }

    @Test
    public void aFailedPictureDownloadIsToldAndItsNotificationRetriesIt() throws Exception {
        Activity main = AppStart.launch(null);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        RecyclerView list = feed(main);
        int at = firstWith(list, p -> p.canDownload() && !p.isVideoPost());
        ServerImageBean picture = posts(list).get(at).images.get(0);
        // The path the download would save to, used to check that nothing is written on failure
        // and a file is written on retry.
        File saved = new File(AppStore.getDownloadPath() + MediaDownloadManager.getImageFileName(picture));
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);

        // the CDN has lost the picture's file: the download fails, says so, and leaves a notification offering a retry
        BackendServer.loseMedia(picture.id, true);
        try {
            card(list, at).findViewById(R.id.operate_share_click).performClick();
            option(main, 8);
            until(() -> main.getString(R.string.post_operation_download_failed).equals(ShadowToast.getTextOfLatestToast()), 20000);
        } finally {
            BackendServer.loseMedia(picture.id, false);
        }
        // The notification is posted under the picture's id cast to int, so the retry can replace
        // it under the same id.
        Notification failed = shadowOf(manager).getNotification((int) picture.id);
        assertEquals(main.getString(R.string.common_str_1004), failed.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertFalse(saved.exists());

        // the file is back: tapping the notification downloads it again, and the saved picture replaces the notice
        failed.contentIntent.send();
        until(() -> saved.length() > 0, 20000);
        // Under the same id, the failure notice is replaced by the one for the saved file.
        until(() -> shadowOf(manager).getNotification((int) picture.id) != failed, 20000);
        Intent open = shadowOf(shadowOf(manager).getNotification((int) picture.id).contentIntent).getSavedIntent();
        assertTrue(open.getData().toString(), open.getData().toString().endsWith("/" + saved.getName()));
    }

    @Test
    public void thePostMenuReportsBlocksTheTopicAndDeletesOnesOwnPost() throws Exception {
        Activity main = AppStart.launch(null);
        RecyclerView list = feed(main);

        // report: the reason screen sends the text, and the post leaves the feed
        PostDataBean reported = posts(list).get(0);
        menu(list, 0, R.id.report);
        Activity reason = AppStart.next(ActivityReportReason.class);
        ((EditText) reason.findViewById(R.id.report_reason_edit)).setText("copied from somewhere else");
        reason.findViewById(R.id.report_reason_publish).performClick();
        // Waits until the backend's latest report names the reported post, then checks that the
        // text was sent as msg.
        until(() -> !BackendServer.reports().isEmpty()
                && BackendServer.reports().get(BackendServer.reports().size() - 1).get("pid").getAsLong() == reported.postId, 20000);
        assertEquals("copied from somewhere else",
                BackendServer.reports().get(BackendServer.reports().size() - 1).get("msg").getAsString());
        // The reported post is dropped from the adapter without a reload.
        assertFalse(ids(posts(list)).contains(reported.postId));

        // not interested: the post leaves the feed, and its topic stays out of the next loads
        PostDataBean dull = posts(list).get(0);
        menu(list, 0, R.id.dislike);
        until(() -> !ids(posts(list)).contains(dull.postId), 20000);
        pull(list);
        AppStart.settle(1500);
        for (PostDataBean post : posts(list)) {
            // After a refresh, no post shares the dismissed post's topic id.
            assertTrue(post.getTopicId() != dull.getTopicId());
        }

        // one's own post: delete, confirm, gone from the feed and from the stand-in
        AppStart.logIn(main, "5550101", "mira-pass-1");
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        AppStart.settle(500);
        RecyclerView mine = feed(main);
        pull(mine);
        AppStart.settle(1500);
        // Keeps loading pages until post 3000 is in the list; each round waits up to 20 s for the
        // list to grow, and times out otherwise.
        while (!ids(posts(mine)).contains(3000L)) {
            int size = posts(mine).size();
            mine.smoothScrollToPosition(size - 1);
            until(() -> posts(mine).size() > size, 20000);
        }
        int at = ids(posts(mine)).indexOf(3000L);
        menu(mine, at, R.id.delete);
        // Deleting opens a confirm dialog; nothing is deleted until it is confirmed.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        until(() -> !ids(posts(mine)).contains(3000L), 20000);
        pull(mine);
        AppStart.settle(1500);
        // A size that is a multiple of 5 may mean more full pages are left, so scrolling continues
        // until a scroll loads nothing; only then does the absence of 3000 count.
        while (posts(mine).size() % 5 == 0) {
            int size = posts(mine).size();
            mine.smoothScrollToPosition(size - 1);
            AppStart.settle(1500);
            if (posts(mine).size() == size) break;
        }
        assertFalse(ids(posts(mine)).contains(3000L));
    }

    // ------------------------------------------------------------------ the feed on screen

    /** The position of the first post in the list that passes the test. */
    public static int firstWith(RecyclerView list, Predicate<PostDataBean> test) {
        List<PostDataBean> posts = posts(list);
        for (int i = 0; i < posts.size(); i++) {
            if (test.test(posts.get(i))) {
                return i;
            }
        }
        // Throws instead of returning -1, so a missing post fails the test with a message rather
        // than an index error later.
        throw new AssertionError("no such post in the feed");
    }

    /** Taps the option of the shown share sheet that has this share type, and lets it act. */
    public static void option(Activity activity, int type) throws InterruptedException {
        AppStart.settle(300);
        View option = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> Integer.valueOf(type).equals(v.getTag()) && v.isShown());
        assertNotNull("no share option " + type, option);
        option.performClick();
        AppStart.settle(1500);
    }

    /** Opens the card's post menu and taps the entry. */
    public static void menu(RecyclerView list, int position, int entry) throws InterruptedException {
        // The card's close button opens the post menu as a popup window.
        card(list, position).findViewById(R.id.close).performClick();
        AppStart.settle(300);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View item = popup.getContentView().findViewById(entry);
        // The entry must be both present and visible, so an entry the menu hides for this post
        // fails here.
        assertEquals(View.VISIBLE, item.getVisibility());
        item.performClick();
        AppStart.settle(1000);
    }

    /** The shown recommended list of the home tab. */
    public static RecyclerView feed(Activity activity) {
        View found = find(activity.getWindow().getDecorView(),
                v -> v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof RecommendPostAdapter && v.isShown());
        assertNotNull("no home feed on screen", found);
        return (RecyclerView) found;
    }

    public static List<PostDataBean> posts(RecyclerView list) {
        List<PostDataBean> posts = new ArrayList<>();
        for (PostInfo info : ((RecommendPostAdapter) list.getAdapter()).getPosts()) {
            // Every adapter entry is cast to PostDataBean; any other PostInfo would throw
            // ClassCastException.
            posts.add((PostDataBean) info);
        }
        return posts;
    }

    public static List<Long> ids(List<PostDataBean> posts) {
        List<Long> ids = new ArrayList<>();
        for (PostDataBean post : posts) {
            ids.add(post.postId);
        }
        return ids;
    }

    /** The card at the adapter position, scrolled into view. */
    public static View card(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        AppStart.settle(200);
        // After the scroll and a settle the holder is laid out; it is null if the position has no
        // bound view.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no card at " + position, holder);
        return holder.itemView;
    }

    public static String likeText(RecyclerView list, int position) throws InterruptedException {
        return ((TextView) card(list, position).findViewById(R.id.operate_like_text)).getText().toString();
    }

    /** Drags the list's refresh layout down by a finger, as a user pulls to refresh. */
    public static void pull(RecyclerView list) throws InterruptedException {
        // The refresh layout is the list's direct parent, and it gets the touches so it can take
        // the drag.
        View layout = (View) list.getParent();
        long down = SystemClock.uptimeMillis();
        // Down at y 100, 40 moves from 120 to 900 in steps of 20, then up at 900: an 800-pixel
        // drag, all with the same down time, as one gesture.
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 100, 0));
        for (int y = 120; y <= 900; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 300, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 300, 900, 0));
    }

    /** Runs the main looper in small steps until the condition holds, for at most ms milliseconds. */
    public static void until(BooleanSupplier condition, long ms) throws InterruptedException {
        // The limit is wall-clock time. Each round advances the main looper by 20 ms, then sleeps
        // 5 ms so background threads such as network calls can progress.
        for (long end = System.currentTimeMillis() + ms; !condition.getAsBoolean(); ) {
            assertFalse("timed out", System.currentTimeMillis() > end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    public static View find(View view, Predicate<View> test) {
        // A pre-order depth-first search that may return the root itself; it gives the first
        // match, or null when nothing matches.
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
