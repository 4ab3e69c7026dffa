package cn.galbelor.zuiyouLite.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.galbelor.zuiyouLite.AppStart;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.media.LocalMedia;
import cn.galbelor.zuiyouLite.draft.model.Draft;
import cn.galbelor.zuiyouLite.ui.setting.SettingActivity;
import cn.galbelor.zuiyouLite.ui.publish.PublishPostTest;

/**
 * Job 20: the draft queue. A draft whose upload fails stays as failed and counts towards the limit of three; the
 * upload strip offers cancel and retry; a retried draft is sent again and reaches the feed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DraftQueueTest {

    @BeforeClass
    public static void start() {
        AppStart.startTheBackend();
    }

    @Before
    public void freshInstall() throws Exception {
        AppStart.freshInstall();
    }

    @Test
    public void failedDraftsCountTowardsTheLimitAndRetrySendsThemAgain() throws Exception {
        Activity main = AppStart.launch(null);
        AppStart.logIn(main, "5550104", "oskar-pass-4");
        File picture = PublishPostTest.devicePicture("oven.png");
        File aside = new File(picture.getPath() + ".moved");
        assertTrue(picture.renameTo(aside));

        DraftManager drafts = DraftManager.getInstance();
        for (int i = 1; i <= 3; i++) {
            assertTrue(drafts.addDraft("main", "Oven story " + i, 2002, -1, -1, media(picture)));
            AppStart.settle(1500);
        }
        for (Draft draft : drafts.getDrafts()) assertEquals(17, draft.status);
        assertFalse(drafts.addDraft("main", "Oven story 4", 2002, -1, -1, media(picture)));

        // back on the home tab, the upload strip lists the three with retry and cancel
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(0).performClick();
        AppStart.settle(500);
        UploadView strip = main.findViewById(R.id.uploadView);
        ViewGroup rows = strip.findViewById(R.id.upload_list_layout);
        assertEquals(3, rows.getChildCount());
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.draft_retry_layout).getVisibility());

        rows.getChildAt(0).findViewById(R.id.draft_cancel).performClick();
        assertEquals(2, drafts.getDrafts().size());
        AppStart.settle(300);

        assertTrue(aside.renameTo(picture));
        View retried = rows.getChildAt(0);
        retried.findViewById(R.id.draftItemLayout).performClick();
        AppStart.settle(5000);
        assertEquals(1, drafts.getDrafts().size());
        List<String> shown = AppStart.texts(main);
        assertEquals(1, shown.stream().filter(t -> t.startsWith("Oven story")).count());
    }

    @Test
    public void aFailedDraftOfTheAccountLoggedOutIsRetriedAndTheNextMembersDraftIsStillSent() throws Exception {
        Activity main = AppStart.launch(null);
        AppStart.logIn(main, "5550104", "oskar-pass-4");
        File picture = PublishPostTest.devicePicture("kettle.png");
        File aside = new File(picture.getPath() + ".moved");
        assertTrue(picture.renameTo(aside));
        DraftManager drafts = DraftManager.getInstance();
        assertTrue(drafts.addDraft("main", "Kettle story", 2002, -1, -1, media(picture)));
        AppStart.settle(1500);
        Draft oskars = drafts.getDrafts().stream().filter(d -> "Kettle story".equals(d.text)).findFirst().get();
        assertEquals(17, oskars.status);
        assertTrue(aside.renameTo(picture));

        // Oskar logs out, Mira logs in and retries the failed draft that the upload strip still lists
        main.findViewById(R.id.me_tab_toolbar_setting).performClick();
        Activity settings = AppStart.next(SettingActivity.class);
        settings.findViewById(R.id.log_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        AppStart.settle(1500);
        AppStart.logIn(main, "5550101", "mira-pass-1");
        assertTrue(drafts.requeueFailedDraft(oskars.draftId));
        AppStart.settle(1500);
        assertEquals(17, oskars.status);

        // it is not hers, so it fails again, and her own draft after it is sent
        assertTrue(drafts.addDraft("main", "Kettle story by Mira", 2002, -1, -1, media(picture)));
        AppStart.settle(5000);
        assertTrue(drafts.getDrafts().stream().noneMatch(d -> "Kettle story by Mira".equals(d.text)));
        assertTrue(drafts.removeFailedDraft(oskars.draftId));
    }

    @Test
    public void eachResumeOfTheHomeScreenLeavesTheListedDraftWithOneObserver() throws Exception {
        Activity main = AppStart.launch(null);
        AppStart.logIn(main, "5550104", "oskar-pass-4");
        File picture = PublishPostTest.devicePicture("toaster.png");
        File aside = new File(picture.getPath() + ".moved");
        assertTrue(picture.renameTo(aside));
        DraftManager drafts = DraftManager.getInstance();
        assertTrue(drafts.addDraft("main", "Toaster story", 2002, -1, -1, media(picture)));
        AppStart.settle(1500);
        assertTrue(aside.renameTo(picture));
        Draft failed = drafts.getDrafts().stream().filter(d -> "Toaster story".equals(d.text)).findFirst().get();
        assertEquals(17, failed.status);

        // the home screen is left and shown again twice; the upload strip rebuilds its rows each time
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(0).performClick();
        AppStart.settle(500);
        Instrumentation instrumentation = ReflectionHelpers.getField(main, "mInstrumentation");
        for (int i = 0; i < 2; i++) {
            instrumentation.callActivityOnPause(main);
            instrumentation.callActivityOnResume(main);
            AppStart.settle(300);
        }
        assertEquals(1, failed.countObservers());
        assertTrue(drafts.removeFailedDraft(failed.draftId));
    }

    static List<LocalMedia> media(File file) {
        LocalMedia media = new LocalMedia();
        media.type = 2;
        media.mimeType = "image/png";
        media.path = file.getPath();
        media.width = 64;
        media.height = 48;
        return new ArrayList<>(Collections.singletonList(media));
    }
}
