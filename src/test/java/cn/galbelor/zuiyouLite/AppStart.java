package cn.galbelor.zuiyouLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.ui.login.LoginActivity;

import com.facebook.soloader.SoLoader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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

    /**
     * Before the app is created: the app's API host setting (ui.debug.DebugHelper, "debug.api.host") names the
     * stand-in, and Fresco's native-library loader runs in its JVM mode (a JVM has no native library dir of the app).
     */
    @BeforeClass
    public static void startTheBackend() {
        System.setProperty("debug.api.host", BackendServer.start().substring("http://".length()));
        SoLoader.setInTestMode();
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
        // Robolectric answers bindService with a null binder: the app's download service (FileDownloader) gets its
        // own binder, as Android gives it.
        for (Class<? extends Service> type : Arrays.asList(FileDownloadService.SharedMainProcessService.class,
                FileDownloadService.SeparateProcessService.class)) {
            Intent bind = new Intent(app, type);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                    Robolectric.setupService(type).onBind(bind));
        }
        // The ":filedownloader" service runs in the app's JVM here, and its handler takes the receiver of download messages
        // that the app's tasks listen on (a device gives each process its own): the app's receiver is set back.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // Robolectric starts each test's clock over, but the main thread's animation clock keeps the last time it read in
        // the test before, and scrolls and animations begun in a frame stand still until the clock passes it: a read
        // outside a frame sets it to this test's time.
        AnimationUtils.currentAnimationTimeMillis();
        Activity top = null;
        while (intent != null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(new Intent(intent).setPackage(app.getPackageName()), 0);
            if (info == null) {
                System.out.println("leaves the app: " + intent);
                break;
            }
            top = open(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent);
            settle(1500);
            intent = shadowOf(app).getNextStartedActivity();
        }
        return top;
    }

    /** Starts the activity that the app started last, which must be of the given type, and settles. */
    public static <T extends Activity> T next(Class<T> type) throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = open(type, intent);
        settle(1500);
        return activity;
    }

    /**
     * Creates, starts, resumes and shows the activity as Android does: its window's first traversal (measure and layout,
     * where a pager makes its pages) runs before the main looper handles what was queued meanwhile, such as the
     * stand-in's answer to a request of onCreate. On a device the first frame comes before any answer.
     */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume();
        new Handler(Looper.getMainLooper()).postAtFrontOfQueue(() -> {
            ViewParent root = controller.get().getWindow().getDecorView().getParent();
            try {
                Method traversal = root.getClass().getDeclaredMethod("doTraversal");
                traversal.setAccessible(true);
                traversal.invoke(root);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        return controller.visible().topActivityResumed(true).get();
    }

    /** Tests share one JVM, and the app's account singletons outlive each test's app: this forgets them, as a new install. */
    public static void freshInstall() throws Exception {
        for (String name : new String[] {"accountManager", "commonPrefs"}) {
            Field field = AppStore.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Logs a member in as a user does: the me tab's login button, phone number and password, the login button. */
    public static void logIn(Activity main, String phone, String password) throws Exception {
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        settle(500);
        main.findViewById(R.id.login).performClick();
        settle(500);
        Activity login = next(LoginActivity.class);
        ((TextView) login.findViewById(R.id.login_way_number_edit)).setText(phone);
        ((TextView) login.findViewById(R.id.login_code_edit)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        settle(1500);
    }

    @Test
    public void start() throws Exception {
        Activity top = launch(System.getProperty("link"));
        settle(5000);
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

    /** Clicks the view that shows the text, or its first clickable parent, as a finger on that text does. */
    public static void clickText(View root, String text) {
        View view = shown(root, text);
        assertNotNull("not shown: " + text, view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View shown(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts on the activity's screen. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView(), new ArrayList<String>());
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
