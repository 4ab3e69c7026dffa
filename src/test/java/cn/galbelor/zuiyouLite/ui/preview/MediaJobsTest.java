package cn.galbelor.zuiyouLite.ui.preview;

import static cn.galbelor.zuiyouLite.ui.recommend.FeedJobsTest.card;
import static cn.galbelor.zuiyouLite.ui.recommend.FeedJobsTest.feed;
import static cn.galbelor.zuiyouLite.ui.recommend.FeedJobsTest.firstWith;
import static cn.galbelor.zuiyouLite.ui.recommend.FeedJobsTest.likeText;
import static cn.galbelor.zuiyouLite.ui.recommend.FeedJobsTest.posts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import cn.galbelor.zuiyouLite.AppStart;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.api.ApiHelper;
import cn.galbelor.zuiyouLite.common.image.FrescoHelper;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.ui.preview.enitity.ImageViewInfo;
import cn.galbelor.zuiyouLite.ui.recommend.FeedJobsTest;
import cn.galbelor.zuiyouLite.widget.dialog.ProgressHub;

import com.facebook.imagepipeline.request.ImageRequest;
import com.getkeepsafe.relinker.ReLinker;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** The media of a post from the home feed: the picture on a card, the full-screen viewer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = MediaJobsTest.NoImagePipelineLibrary.class)
public class MediaJobsTest {

    /**
     * The JVM has no native image library, but Robolectric makes every library load succeed: this lets the app's
     * image setup (FrescoHelper.initFresco) see the missing library, as a device without it does, and take its own
     * way without native code (pictures in Java memory).
     */
    @Implements(ReLinker.class)
    public static class NoImagePipelineLibrary {
        @Implementation
        public static void loadLibrary(Context context, String library) {
            if ("imagepipeline".equals(library)) {
                throw new UnsatisfiedLinkError("no lib" + library + ".so on the JVM");
            }
            ReLinker.loadLibrary(context, library, null, null);
        }
    }

    @BeforeClass
    public static void startTheBackend() {
        AppStart.startTheBackend();
    }

    @Before
    public void freshInstall() throws Exception {
        FeedJobsTest.freshDevice();
    }

    @Test
    public void aDoubleTapLikesThePictureAndATapOpensItInTheViewer() throws Exception {
        Activity main = AppStart.launch(null);
        RecyclerView list = feed(main);
        int at = firstWith(list, p -> p.localPostType() == 12);
        PostDataBean post = posts(list).get(at);
        long up = post.upCount;

        // two taps within 300 ms like the post and open nothing
        View picture = card(list, at).findViewById(R.id.post_holder_image_container);
        picture.performClick();
        picture.performClick();
        AppStart.settle(1000);
        assertEquals(String.valueOf(up + 1), likeText(list, at));
        assertEquals(1, post.isLiked);
        assertNull(shadowOf(main).getNextStartedActivity());

        // one tap opens the viewer on that picture
        AppStart.settle(400);
        card(list, at).findViewById(R.id.post_holder_image_container).performClick();
        AppStart.settle(600);
        GPreviewActivity viewer = AppStart.next(GPreviewActivity.class);
        assertEquals(View.GONE, viewer.findViewById(R.id.ltAddDot).getVisibility());

        ImageViewInfo shown = viewer.getIntent().<ImageViewInfo>getParcelableArrayListExtra("imagePaths").get(0);
        assertTrue(shown.getUrl(), shown.getUrl().endsWith("/img/view/id/" + post.images.get(0).id));
    }

    /** A picture pulled down and let go shrinks back to its card as the viewer closes: the screen behind shows through more and more. */
    @Test
    public void aPicturePulledDownAndLetGoFadesAwayAsTheViewerCloses() throws Exception {
        Activity main = AppStart.launch(null);
        RecyclerView list = feed(main);
        card(list, firstWith(list, p -> p.localPostType() == 12)).findViewById(R.id.post_holder_image_container).performClick();
        AppStart.settle(600);
        GPreviewActivity viewer = AppStart.next(GPreviewActivity.class);
        View screen = viewer.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {                                  // the opening, frame by frame
            screen.draw(canvas);
            AppStart.settle(50);
        }

        // the finger pulls the picture a third of the screen down and lets go
        View layout = viewer.findViewById(R.id.dragZoomLayout);
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 3f;
        long down = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            AppStart.settle(20);
            layout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + i * y / 20, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 2 * y, 0));
        int released = ((ColorDrawable) layout.getBackground()).getAlpha();

        // a few frames into the close the backdrop has faded from where the finger left it
        screen.draw(canvas);
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            screen.draw(canvas);
        }
        int alpha = ((ColorDrawable) layout.getBackground()).getAlpha();
        assertTrue(released + " then " + alpha, alpha > 0 && alpha < released && !viewer.isFinishing());
    }

    @Test
    public void theViewerSavesThePictureItShowsFromItsSheet() throws Exception {
        Activity main = AppStart.launch(null);
        RecyclerView list = feed(main);
        int at = firstWith(list, p -> p.localPostType() == 12);
        card(list, at).findViewById(R.id.post_holder_image_container).performClick();
        AppStart.settle(600);
        GPreviewActivity viewer = AppStart.next(GPreviewActivity.class);
        ImageViewInfo shown = viewer.getIntent().<ImageViewInfo>getParcelableArrayListExtra("imagePaths").get(0);
        String url = shown.getUrl();

        // "copy link" puts the post's link on the clipboard; as any option of the viewer's sheet, it also fetches
        // the full picture into the app's image store, under a spinner, with no failure toast after the copy's
        viewer.findViewById(R.id.btn_share).performClick();
        FeedJobsTest.option(viewer, 7);
        FeedJobsTest.until(() -> !ProgressHub.isShowing(viewer), 20000);
        assertEquals(viewer.getString(R.string.common_str_1066), ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) viewer.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(ApiHelper.buildPostUrlById(shown.getPostId()), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        FeedJobsTest.until(() -> FrescoHelper.getCachedFile(ImageRequest.fromUri(url)).length() > 0, 5000);
    }
}
