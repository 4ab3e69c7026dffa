/*
 * Drives the app through synthesized gestures and checks their effects: the transform the picture
 * viewer draws with, whether the settings screen finishes after a swipe, and the crash log file on
 * disk. Each class run starts BackendServer once through AppStart, and each test starts from
 * FeedJobsTest.freshDevice state before launching the app. Gestures are MotionEvent sequences with
 * hand-set times dispatched to the decor view, followed by AppStart.settle, so the resulting
 * animations and started activities have happened before the asserts.
 */
package cn.galbelor.zuiyouLite;

import static cn.galbelor.zuiyouLite.ui.recommend.FeedJobsTest.card;
import static cn.galbelor.zuiyouLite.ui.recommend.FeedJobsTest.feed;
import static cn.galbelor.zuiyouLite.ui.recommend.FeedJobsTest.find;
import static cn.galbelor.zuiyouLite.ui.recommend.FeedJobsTest.firstWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;

import cn.galbelor.zuiyouLite.common.storage.CPathManager;
import cn.galbelor.zuiyouLite.ui.preview.GPreviewActivity;
import cn.galbelor.zuiyouLite.ui.preview.wight.SmoothScaleImageView;
import cn.galbelor.zuiyouLite.ui.recommend.FeedJobsTest;
import cn.galbelor.zuiyouLite.ui.setting.SettingActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The libraries no registry serves, each through the app's own code that uses its stand-in under stubs/:
 * the viewer's photo view (com.b.a.a) zooms and pans, the swipe-back page (com.c.a) closes a screen, Xlog writes the
 * crash log where XlogWrapper points it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StandInJobsTest {

    @BeforeClass
    public static void startTheBackend() {
        // Sets debug.api.host to BackendServer before any app is created in this class.
        AppStart.startTheBackend();
    }

    @Before
    public void freshInstall() throws Exception {
        // Runs before every test, so each launch sees the same starting state.
        FeedJobsTest.freshDevice();
    }

    @Test
    public void aDoubleTapZoomsThePictureInTheViewerAndADragThenPansIt() throws Exception {
        Activity main = AppStart.launch(null);
        RecyclerView list = feed(main);
        // Index of the first feed post whose localPostType() is 12; the card at that index must
        // contain post_holder_image_container for the click below.
        int at = firstWith(list, p -> p.localPostType() == 12);

        card(list, at).findViewById(R.id.post_holder_image_container).performClick();
        // Settles before next so that the click's activity start has been recorded.
        AppStart.settle(600);
        GPreviewActivity viewer = AppStart.next(GPreviewActivity.class);
        // isShown skips instances that are hidden, so the photo actually on screen is taken.
        SmoothScaleImageView photo = (SmoothScaleImageView) find(viewer.getWindow().getDecorView(),
                v -> v instanceof SmoothScaleImageView && v.isShown());
        // Kept to prove that the second double tap restores the original scale and position.
        float[] before = drawnMatrix(photo);

        doubleTap(viewer, photo);
        // Exact equality (delta 0): after settle(400) the zoom has fully reached 2.
        assertEquals(2f, photo.getScale(), 0f);
        float[] zoomed = drawnMatrix(photo);
        assertEquals(2f, zoomed[Matrix.MSCALE_X], 0f);

        drag(viewer, photo, 120, 40);
        float[] panned = drawnMatrix(photo);
        // The 10 px tolerance allows for movement a gesture detector may hold back before it
        // starts dragging.
        assertEquals(zoomed[Matrix.MTRANS_X] + 120, panned[Matrix.MTRANS_X], 10f);
        // A drag on the zoomed photo must pan it, not close the viewer.
        assertFalse(viewer.isFinishing());

        // a second double tap goes back to the base size, where a drag no longer pans the picture
        doubleTap(viewer, photo);
        // Back at exactly 1, matching the drawn scale recorded before any zoom.
        assertEquals(1f, photo.getScale(), 0f);
        assertEquals(before[Matrix.MSCALE_X], drawnMatrix(photo)[Matrix.MSCALE_X], 0f);
        drag(viewer, photo, 120, 40);
        // Unzoomed, the drag leaves the translation exactly where it was.
        assertEquals(before[Matrix.MTRANS_X], drawnMatrix(photo)[Matrix.MTRANS_X], 0f);
    }

    @Test
    public void aSwipeFromTheLeftEdgeClosesTheScreenAndOneFromTheMiddleDoesNot() throws Exception {
        Activity main = AppStart.launch(null);
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        // Lets the me tab's page build before its toolbar button is clicked.
        AppStart.settle(500);
        main.findViewById(R.id.me_tab_toolbar_setting).performClick();
        SettingActivity settings = AppStart.next(SettingActivity.class);
        // Swipes use the decor's own coordinates, 720 px wide under this class's qualifiers.
        View screen = settings.getWindow().getDecorView();

        // Starts at x = 360 and ends at 710, a rightward swipe that does not begin at the edge.
        swipe(screen, screen.getWidth() / 2f, screen.getWidth() - 10f);
        assertFalse(settings.isFinishing());
        // Starts 5 px from the left edge and ends at 432 px, 60% of the width.
        swipe(screen, 5f, screen.getWidth() * 0.6f);
        // isFinishing turns true once finish() has run, whether or not the closing animation is
        // over.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aCrashIsWrittenToTheDaysLogFileInTheAppsLogFolder() throws Exception {
        AppStart.launch(null);
        // The exception is uncaught on a new thread, so the default uncaught-exception handler
        // handles it, and join waits until that has finished.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("stand-in crash 5");
        }, "crashing");
        crashing.start();
        crashing.join();

        // Locale.US keeps the date's digits ASCII whatever the default locale; the name holds
        // year, month and day as eight digits.
        File log = new File(CPathManager.INSTANCE.getLogCacheDir(),
                "Cocofun_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".xlog");
        assertTrue(log.getPath(), log.exists());
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // Checks for the error level tag and the exception's toString in the file read as UTF-8
        // text.
        assertTrue(text, text.contains("[E]") && text.contains("java.lang.IllegalStateException: stand-in crash 5"));
    }

    /** The first matrix the view puts on the canvas when it draws. */
    private static float[] drawnMatrix(View view) {
        // A Canvas subclass records every concat while still applying it, so the view draws
        // normally into a bitmap of its own size.
        List<Matrix> seen = new ArrayList<>();
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void concat(Matrix matrix) {
                // Copied because the caller may reuse or change its Matrix after drawing.
                seen.add(new Matrix(matrix));
                super.concat(matrix);
            }
        });
        // With no concat recorded, for example when ImageView has no draw matrix, identity values
        // are returned.
        float[] values = new float[9];
        (seen.isEmpty() ? new Matrix() : seen.get(0)).getValues(values);
        return values;
    }

    private static void doubleTap(Activity activity, View view) throws InterruptedException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view's centre in window coordinates, matching events dispatched to the decor.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        // Two 50 ms taps whose downs are 100 ms apart, within the platform's 300 ms double-tap
        // timeout.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 150, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the zoom animation finish before the scale is read.
        AppStart.settle(400);
    }

    private static void drag(Activity activity, View view, float dx, float dy) throws InterruptedException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of a tenth each share downTime t; for dx = 120 the x offsets run 12, 24, …
        // 120, 10 ms apart.
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        // The up lands on the final point 110 ms after the down.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        AppStart.settle(400);
    }

    /** A finger dragged across the foot of the screen (where no view takes touches), from fromX to toX, in half a second. */
    private static void swipe(View screen, float fromX, float toX) throws InterruptedException {
        // 10 px above the bottom edge, the strip that the swipe helper's comment describes as free
        // of touch-taking views.
        float y = screen.getHeight() - 10f;
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten equal steps 50 ms apart; from 5 to 432 each step moves 42.7 px.
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, toX, y, 0));
        // 800 ms lets the swipe's closing or snap-back animation run before the check.
        AppStart.settle(800);
    }
}
