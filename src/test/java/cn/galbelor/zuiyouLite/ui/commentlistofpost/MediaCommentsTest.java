/*
 * Drives the app end to end to send a picture comment and a voice comment from a post's comments
 * sheet, finds both in the member's own comment list, and opens the post's detail screen from
 * there. Each send waits until DraftManager's draft list is empty; that is the test's signal that
 * upload and publish are done before the next step starts. Typing, clicking, item lookup and text
 * reading come from PostCommentsJobsTest. touch builds raw MotionEvents so the record view sees a
 * press and a release. Log-in comes before the first send, since the member's list is read
 * afterwards as that member.
 */
package cn.galbelor.zuiyouLite.ui.commentlistofpost;

import static cn.galbelor.zuiyouLite.ui.commentlistofpost.PostCommentsJobsTest.click;
import static cn.galbelor.zuiyouLite.ui.commentlistofpost.PostCommentsJobsTest.itemWith;
import static cn.galbelor.zuiyouLite.ui.commentlistofpost.PostCommentsJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;

import cn.galbelor.zuiyouLite.AppStart;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.draft.DraftManager;
import cn.galbelor.zuiyouLite.ui.me.review.ActivityMyReviewList;
import cn.galbelor.zuiyouLite.ui.postdetail.voice.VoiceRecordView;
import cn.galbelor.zuiyouLite.ui.publish.PublishPostTest;
import cn.galbelor.zuiyouLite.ui.recommend.FeedJobsTest;
import cn.galbelor.zuiyouLite.ui.slide.ActivitySlideDetail;
import cn.galbelor.zuiyouLite.ui.user.ProfileJobsTest;
import cn.galbelor.zuiyouLite.widget.publisher.CommentPublisher;

import com.zhihu.matisse.ResultItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * Comments with a picture and with a voice clip: the comments sheet's publisher sends them through the draft
 * queue (upload, then publishComment with the media ids or the clip), and the member's comment list shows them; a row
 * there opens the post's detail screen, whose publisher sends a comment into its list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MediaCommentsTest {

    @BeforeClass
    public static void startTheBackend() {
        AppStart.startTheBackend();
    }

    @Test
    public void aPictureCommentAndAVoiceCommentAreSentAndShownAmongTheMembersComments() throws Exception {
        // Granted before launch, because the recording and picture steps below use the microphone
        // and external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = PublishPostTest.devicePicture("hamster.png");
        Activity main = AppStart.launch(null);
        AppStart.logIn(main, "5550101", "mira-pass-1");
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(0);
        AppStart.settle(500);
        itemWith(main.findViewById(R.id.recommend_post_list), "Tomas").performClick();
        Activity comments = AppStart.next(CommentsOfPostActivity.class);
        CommentPublisher publisher = comments.findViewById(R.id.comment_detail_publisher_t);

        // the picker's answer (its result list) with a line of text: uploaded, then sent with the picture's id
        publisher.setResultList(new ArrayList<>(Collections.singletonList(
                new ResultItem(1, picture.getPath(), "image/png", null, 64, 48))));
        type(comments, R.id.publisher_edit, "Found him behind the oven.");
        click(comments, R.id.publisher_send_new);
        // Polls for up to 20000 ms. Waiting here keeps the picture comment older than the voice
        // comment, and the newest-first row check below relies on that.
        FeedJobsTest.until(() -> DraftManager.getInstance().getDrafts().isEmpty(), 20000);

        // a voice clip: the record button held for three seconds, then the send button; the microphone (a device)
        // gives silence at its real pace, 16 kHz 16-bit mono, as a device's blocking read does
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                try {
                    // The sleep is size / 32 milliseconds: 16000 samples a second at 2 bytes each
                    // is 32000 bytes a second, or 32 bytes a millisecond. A 3200-byte read
                    // therefore sleeps 100 ms, so the three-second hold yields about three seconds
                    // of clip.
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the recording thread can still see the
                    // interruption. The read still reports a full buffer.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        View record = FeedJobsTest.find(publisher, v -> v instanceof VoiceRecordView);
        assertNotNull(record);
        touch(record, MotionEvent.ACTION_DOWN);
        // 3200 ms covers the three-second hold with some margin before the release.
        AppStart.settle(3200);
        touch(record, MotionEvent.ACTION_UP);
        // Gives the recording time to stop and attach its clip to the publisher before send is
        // pressed.
        AppStart.settle(1000);
        click(comments, R.id.publisher_send_new);
        FeedJobsTest.until(() -> DraftManager.getInstance().getDrafts().isEmpty(), 20000);

        // the member's comments, newest first: the clip (its player shown), then the picture comment (its picture)
        tabs.setCurrentTab(3);
        AppStart.settle(500);
        Activity mine = ProfileJobsTest.openFromMenu(main, R.string.activitymyreviewlist_1001, ActivityMyReviewList.class);
        View list = FeedJobsTest.find(mine.getWindow().getDecorView(), v -> v instanceof android.support.v7.widget.RecyclerView);
        itemWith(list, "Mira");                                        // lays the list out
        // itemWith has just laid the list out, so children 0 and 1 are the two newest comments:
        // the voice clip, then the picture comment.
        View first = ((android.view.ViewGroup) list).getChildAt(0);
        View second = ((android.view.ViewGroup) list).getChildAt(1);
        assertEquals(View.VISIBLE, first.findViewById(R.id.soundWavePlayerView).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.member_comment_item_images).getVisibility());
        // The content view must yield exactly one text, the typed sentence followed by a space.
        // Any extra visible label inside it, or a missing trailing space, makes this fail.
        assertEquals("[Found him behind the oven. ]", PostCommentsJobsTest.texts(second.findViewById(R.id.member_comment_item_content)).toString());
        assertEquals(View.VISIBLE, second.findViewById(R.id.member_comment_item_images).getVisibility());

        // a row opens its post's detail screen (ActivitySlideDetail): the post with its comments, and a comment typed
        // there goes through the same queue into that list
        second.performClick();
        // The row click starts ActivitySlideDetail. The two texts checked below are the post's own
        // text and the comment that was already on it.
        Activity detail = AppStart.next(ActivitySlideDetail.class);
        List<String> shown = PostCommentsJobsTest.texts(detail);
        assertTrue(shown.toString(), shown.contains("Hamster escaped, found him asleep in my slipper."));
        assertTrue(shown.toString(), shown.contains("Best hiding spot."));
        type(detail, R.id.publisher_edit, "He likes the warm ones.");
        click(detail, R.id.publisher_send_new);
        FeedJobsTest.until(() -> DraftManager.getInstance().getDrafts().isEmpty(), 20000);
        // The extra settle lets the detail list take in the published comment after the queue has
        // drained.
        AppStart.settle(1000);
        assertTrue(PostCommentsJobsTest.texts(detail).contains("He likes the warm ones."));
    }

    /**
     * Sends one event at a point one pixel inside the view's top-left corner on screen. The down
     * time and event time are both now, so the hold length comes only from the settle between the
     * down and up calls.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + 1, at[1] + 1, 0));
    }
}
