package cn.galbelor.aop.permission;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import cn.galbelor.zuiyouLite.AppStart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    @BeforeClass
    public static void startTheBackend() {
        AppStart.startTheBackend();
    }

    private final List<String> answers = new ArrayList<>();
    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void permissionGranted() {
            answers.add("granted");
        }

        @Override
        public void permissionDenied() {
            answers.add("denied");
        }
    };

    @Test
    public void aGrantedPermissionAnswersAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        PermissionHelper.with(activity).request(new PermissionItem(CAMERA), callback);
        assertEquals(Arrays.asList("granted"), answers);
    }

    @Test
    public void aDenialInTheSystemDialogShowsTheMessageAndAnswersDenied() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).denyPermissions(CAMERA);
        PermissionHelper.with(activity).request(new PermissionItem(CAMERA).deniedMessage("no camera"), callback);
        assertEquals(0, answers.size());

        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("denied"), answers);
        assertEquals("no camera", ShadowToast.getTextOfLatestToast());
    }
}
