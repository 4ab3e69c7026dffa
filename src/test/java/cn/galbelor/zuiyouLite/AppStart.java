package cn.galbelor.zuiyouLite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/**
 * The start (not a test): starts the backend stand-in, boots the app (its AppController) under Robolectric, starts
 * the launcher activity, or the deep link given as -Dlink=..., follows the activities it starts, then draws the
 * screen in front into target/start.png and prints the texts shown on it.
 * Run: mvn test -Dtest=AppStart [-Dlink=<uri>]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /** The app's API host setting (ui.debug.DebugHelper, "debug.api.host") names the stand-in before the app is created. */
    @BeforeClass
    public static void startTheBackend() {
        System.setProperty("debug.api.host", BackendServer.start().substring("http://".length()));
    }

    /** Runs the main looper (its clock too) and lets the app's background threads answer, for about ms milliseconds. */
    public static void settle(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Starts the launcher activity (or the link) and each activity of the app that it starts in turn; returns the last. */
    public static Activity launch(String link) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = TextUtils.isEmpty(link)
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        Activity top = null;
        while (intent != null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(new Intent(intent).setPackage(app.getPackageName()), 0);
            if (info == null) {
                System.out.println("leaves the app: " + intent);
                break;
            }
            top = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent)
                    .setup().get();
            settle(1500);
            intent = shadowOf(app).getNextStartedActivity();
        }
        return top;
    }

    @Test
    public void start() throws Exception {
        Activity top = launch(System.getProperty("link"));
        settle(3000);
        View screen = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + top.getClass().getName() + (top.isFinishing() ? " (finishing)" : "")
                + ", drawn into target/start.png; texts on it:");
        for (String text : texts(screen, new ArrayList<String>())) {
            System.out.println("  " + text);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog in front: " + texts(dialog.getWindow().getDecorView(), new ArrayList<String>()));
        }
    }

    /** The texts of the TextViews under view that are on screen, added to texts. */
    public static List<String> texts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())
                && !TextUtils.isEmpty(((TextView) view).getText())) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }
}
