/*
 * Follows one video download from the feed through the app's screens. The Wi-Fi-only switch is
 * flipped before the download is requested, so under Robolectric's default mobile network the task
 * is created but does not run; a later click on the task screen's switcher lets it finish. Helpers
 * shared with FeedJobsTest find the feed, its cards, the share sheet entries and poll with until,
 * while video and videoPost are local checks on the download folder and the feed's loaded posts.
 * Any file ending in .mp4 in AppStore.getDownloadPath counts as the finished download.
 */
package cn.galbelor.zuiyouLite.ui.me.download;

import static cn.galbelor.zuiyouLite.ui.recommend.FeedJobsTest.card;
import static cn.galbelor.zuiyouLite.ui.recommend.FeedJobsTest.feed;
import static cn.galbelor.zuiyouLite.ui.recommend.FeedJobsTest.find;
import static cn.galbelor.zuiyouLite.ui.recommend.FeedJobsTest.firstWith;
import static cn.galbelor.zuiyouLite.ui.recommend.FeedJobsTest.option;
import static cn.galbelor.zuiyouLite.ui.recommend.FeedJobsTest.posts;
import static cn.galbelor.zuiyouLite.ui.recommend.FeedJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TabHost;

import cn.galbelor.zuiyouLite.AppStart;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.ui.me.download.Downloading.DownloadingAdapter;
import cn.galbelor.zuiyouLite.ui.me.download.Downloading.DownloadingTaskActivity;
import cn.galbelor.zuiyouLite.ui.me.download.Downloading.manager.DownloadSettings;
import cn.galbelor.zuiyouLite.ui.me.download.Downloading.model.DownloadItem;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.ui.recommend.FeedJobsTest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The downloads screen from the app's start: a video downloaded from the feed with Wi-Fi only on a mobile network waits
 * among the tasks, runs once the switch is off, and is listed there and among the tasks, whose row opens it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DownloadsTest {

    @BeforeClass
    public static void startTheBackend() {
        AppStart.startTheBackend();
    }

    @Before
    public void freshInstall() throws Exception {
        // FeedJobsTest.freshDevice is used rather than AppStart.freshInstall, so this test starts
        // from the same state as the feed tests whose helpers it imports.
        FeedJobsTest.freshDevice();
    }

    @Test
    public void aDownloadedVideoIsListedOnTheDownloadsScreen() throws Exception {
        Activity main = AppStart.launch(null);
        // Granted before any download is requested; the three permissions cover writing and
        // reading the download folder and reading the network type that the Wi-Fi-only rule
        // depends on.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE);
        // Wi-Fi only, on Robolectric's mobile network: the video waits
        DownloadSettings.toggleWifiOnly();
        RecyclerView list = feed(main);
        // videoPost may load up to five pages before returning, so at indexes the whole loaded
        // post list, not only the cards on screen.
        int at = videoPost(list);
        File folder = new File(AppStore.getDownloadPath());
        card(list, at).findViewById(R.id.operate_share_click).performClick();
        option(main, 8);
        assertEquals(main.getString(R.string.downloading_task_be_added), ShadowToast.getTextOfLatestToast());
        // Three seconds is time enough for a running download to write a file, so finding no video
        // afterwards is what shows the Wi-Fi-only rule held the task back.
        AppStart.settle(3000);
        assertFalse(video(folder));

        // the me tab's download button opens the downloads screen, its tasks entry lists the download, paused
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        AppStart.settle(500);
        main.findViewById(R.id.me_tab_toolbar_download).performClick();
        Activity downloads = AppStart.next(MydownloadActivity.class);
        downloads.findViewById(R.id.download_apk_entry_container).performClick();
        Activity tasks = AppStart.next(DownloadingTaskActivity.class);
        RecyclerView rows = tasks.findViewById(R.id.recycler_view);
        List<DownloadItem> items = ((DownloadingAdapter) rows.getAdapter()).getItems();
        // A single share-sheet request must create exactly one task, and its post id ties it to
        // the feed card at at.
        assertEquals(1, items.size());
        assertEquals(posts(list).get(at).postId, items.get(0).post.postId);
        assertTrue(AppStart.texts(rows.getChildAt(0), new ArrayList<>()).contains(tasks.getString(R.string.downloading_click_continue)));

        // the switch off, it runs and finishes
        tasks.findViewById(R.id.switcher).performClick();
        // until polls the folder for up to 20 s; the settle that follows lets the finished status
        // reach the item object still held from the first adapter, which isFileReady then reads.
        until(() -> video(folder), 20000);
        AppStart.settle(1000);
        assertTrue(items.get(0).isFileReady());

        // the downloads screen, opened again: one day's header and the video
        main.findViewById(R.id.me_tab_toolbar_download).performClick();
        downloads = AppStart.next(MydownloadActivity.class);
        // The grid has no looked-up id here; it is taken as the first shown RecyclerView found
        // under the decor view.
        RecyclerView grid = (RecyclerView) find(downloads.getWindow().getDecorView(), v -> v instanceof RecyclerView && v.isShown());
        assertEquals(2, grid.getAdapter().getItemCount());
        // Position 1, after the header, is checked only by its view type value, not by the views
        // it binds.
        assertEquals(2, grid.getAdapter().getItemViewType(1));

        // its tasks entry lists the download, finished; tapping the row opens its file, and leaves it finished
        downloads.findViewById(R.id.download_apk_entry_container).performClick();
        tasks = AppStart.next(DownloadingTaskActivity.class);
        rows = tasks.findViewById(R.id.recycler_view);
        items = ((DownloadingAdapter) rows.getAdapter()).getItems();
        // (the downloader's database keeps the first try's error row when the run took under its 2 s write delay)
        int done = items.size() - 1;
        assertEquals(-3, items.get(done).status);
        // The status is asserted both before and after the click, showing that opening the file
        // neither restarts nor resets the task.
        rows.findViewHolderForAdapterPosition(done).itemView.performClick();
        Intent open = shadowOf(tasks.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The started view intent must point at the task's own file: a filePath ending in x.mp4
        // must give x.mp4 as the data's last path segment.
        assertEquals(new File(items.get(done).filePath).getName(), open.getData().getLastPathSegment());
        assertEquals(-3, items.get(done).status);
    }

    private static boolean video(File folder) {
        // listFiles returns null for a folder that does not exist, and the null check makes that
        // count as no video instead of throwing.
        return folder.listFiles() != null && Arrays.stream(folder.listFiles()).anyMatch(f -> f.getName().endsWith(".mp4"));
    }

    /** Scrolls the feed until its video post is loaded; its position. */
    private static int videoPost(RecyclerView list) throws InterruptedException {
        // The loop stops as soon as any loaded post is a video, or after five pages; each pass
        // scrolls to the last loaded post so the list asks for the next page.
        for (int page = 0; page < 5 && posts(list).stream().noneMatch(PostDataBean::isVideoPost); page++) {
            int size = posts(list).size();
            list.smoothScrollToPosition(size - 1);
            // The wait ends on either a grown list or a video post appearing; a page that never
            // comes leaves until to run to its 20 s limit.
            until(() -> posts(list).size() > size || posts(list).stream().anyMatch(PostDataBean::isVideoPost), 20000);
        }
        // firstWith searches the loaded posts after the loop, whether or not a video post was
        // found.
        return firstWith(list, PostDataBean::isVideoPost);
    }
}
