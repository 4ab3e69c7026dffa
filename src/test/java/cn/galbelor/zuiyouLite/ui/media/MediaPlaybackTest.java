package cn.galbelor.zuiyouLite.ui.media;

import static cn.galbelor.zuiyouLite.ui.recommend.FeedJobsTest.feed;
import static cn.galbelor.zuiyouLite.ui.recommend.FeedJobsTest.firstWith;
import static cn.galbelor.zuiyouLite.ui.recommend.FeedJobsTest.posts;
import static cn.galbelor.zuiyouLite.ui.recommend.FeedJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;

import cn.galbelor.zuiyouLite.AppStart;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.jzvd.j;
import cn.jzvd.p;
import cn.jzvd.q;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import server.BackendServer;
import tv.danmaku.ijk.media.player.IjkExoMediaPlayer;

/**
 * The media jobs from the app's start: a video post of the home feed plays inline when shown and pauses when the
 * app goes to the background, and plays again when the app comes back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MediaPlaybackTest {

    @BeforeClass
    public static void startTheBackend() {
        AppStart.startTheBackend();
    }

    @Before
    public void freshInstall() throws Exception {
        AppStart.freshInstall();
        onWifi();
        // frames come with the clock, as on a device: a running animation (a card's share-icon pulse) would otherwise
        // move the looper's clock on by a frame at each frame drawn, and a minute of video would pass in a second
        ShadowChoreographer.setPaused(true);
    }

    /** A phone on Wi-Fi (Robolectric's default network is a mobile one, where the app asks before it plays). */
    public static void onWifi() {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void aVideoOfTheFeedPlaysWhenShownPausesInTheBackgroundAndPlaysOnReturn() throws Exception {
        // the decoder stand-in reads the length of the seed's video file (the stand-in's first media) as a device's
        // retriever does: a minute
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(BackendServer.start() + "/img/mp4/id/1",
                new HashMap<String, String>()), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        Activity main = AppStart.launch(null);
        RecyclerView list = feed(main);
        int at = videoPost(list);
        PostDataBean post = posts(list).get(at);
        // a finger brings the card on screen: the list comes to rest with it shown, and it plays by itself
        list.smoothScrollToPosition(at);
        AppStart.settle(1500);
        p player = list.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.post_holder_video_player);
        assertEquals(BackendServer.start() + "/img/mp4/id/1", String.valueOf(player.getCurrentUrl()));
        until(() -> player.currentState == p.CURRENT_STATE_PLAYING, 20000);
        AppStart.settle(2000);
        assertEquals(p.CURRENT_STATE_PLAYING, player.currentState);

        Instrumentation instrumentation = ReflectionHelpers.getField(main, "mInstrumentation");
        instrumentation.callActivityOnPause(main);
        AppStart.settle(300);
        // the feed stops its player and frees the engine when it leaves the screen
        assertEquals(p.CURRENT_STATE_NORMAL, player.currentState);
        assertFalse(j.g());
        assertNull(q.d());

        // the play, cut short, is reported to the stand-in
        until(() -> BackendServer.received("/stat/video").toString().contains("\"pid\":" + post.postId), 10000);

        // back in front, the feed plays the card shown again
        instrumentation.callActivityOnResume(main);
        until(() -> q.d() != null && q.d().currentState == p.CURRENT_STATE_PLAYING, 20000);
        assertEquals(BackendServer.start() + "/img/mp4/id/1", String.valueOf(q.d().getCurrentUrl()));
    }

    @Test
    public void theExoBackedIjkPlayerPlaysAgainAfterAReset() throws Exception {
        // nothing in the app builds this player yet, so the case builds it as an ijk caller would
        String video = BackendServer.start() + "/img/mp4/id/1";
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video, new HashMap<String, String>()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        IjkExoMediaPlayer player = new IjkExoMediaPlayer(RuntimeEnvironment.getApplication());
        AtomicInteger prepared = new AtomicInteger();
        player.setOnPreparedListener(mp -> prepared.incrementAndGet());
        player.setDataSource(video);
        player.prepareAsync();
        until(() -> prepared.get() == 1, 10000);

        // reused as the ijk wrapper reuses its player: reset, the next source, prepare
        player.reset();
        player.setDataSource(video);
        player.prepareAsync();
        until(() -> prepared.get() == 2, 10000);
    }

    /** Scrolls the feed down until the page with the seed's one video post (the oldest) has come; its position. */
    public static int videoPost(RecyclerView list) throws InterruptedException {
        for (int page = 0; page < 5 && posts(list).stream().noneMatch(PostDataBean::isVideoPost); page++) {
            int size = posts(list).size();
            list.smoothScrollToPosition(size - 1);
            until(() -> posts(list).size() > size || posts(list).stream().anyMatch(PostDataBean::isVideoPost), 20000);
        }
        return firstWith(list, PostDataBean::isVideoPost);
    }
}
