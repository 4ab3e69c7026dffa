package cn.galbelor.aop.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import cn.galbelor.base.util.ActivityUtil;
import cn.galbelor.base.util.ToastUtil;

/**
 * Runtime permissions through the Android API. Granted permissions answer at once; otherwise the
 * rationale (if the item has one) is shown, the system dialog is asked for through a headless
 * fragment of the activity, and a denial shows either the "go to settings" dialog (needGotoSetting)
 * or the denied message. with/request and getInstance/checkPermission are the same operation.
 * A context that is no Activity (the application context) asks through the activity in front.
 */
public class PermissionHelper {

    private static final String FRAGMENT_TAG = "cn.galbelor.aop.permission.request";
    private static final int REQUEST_CODE = 0x5e11;

    private final Context context;

    private PermissionHelper(Context context) {
        this.context = context;
    }

    public static PermissionHelper with(Context context) {
        return new PermissionHelper(context);
    }

    public static PermissionHelper getInstance(Activity activity) {
        return new PermissionHelper(activity);
    }

    public void checkPermission(PermissionItem item, PermissionCallback callback) {
        request(item, callback);
    }

    public void request(final PermissionItem item, final PermissionCallback callback) {
        if (isGranted(context, item.permissions)) {
            callback.permissionGranted();
            return;
        }
        Activity activity = ActivityUtil.getActivity(context);
        if (activity == null) {
            activity = PermissionAspect.getTopActivity();
        }
        if (activity == null || activity.isFinishing()) {
            onDenied(item, callback);
            return;
        }
        // A request still waiting for its answer (e.g. one made from onResume while the system
        // dialog had paused the activity) is not repeated. One kept over a configuration change
        // has lost the callback of the activity that went: its answer goes to this one.
        RequestFragment pending = (RequestFragment) activity.getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (pending != null) {
            if (pending.callback == null) {
                pending.callback = callback;
            }
            return;
        }
        final Activity host = activity;
        if (!TextUtils.isEmpty(item.rationalMessage)) {
            new AlertDialog.Builder(host)
                    .setMessage(item.rationalMessage)
                    .setCancelable(false)
                    .setPositiveButton(TextUtils.isEmpty(item.rationalButton) ? host.getString(android.R.string.ok) : item.rationalButton,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ask(host, item, callback);
                                }
                            })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onDenied(item, callback);
                        }
                    })
                    .show();
        } else {
            ask(host, item, callback);
        }
    }

    static boolean isGranted(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static void ask(Activity activity, PermissionItem item, PermissionCallback callback) {
        if (activity.isFinishing()) {
            onDenied(item, callback);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.item = item;
        fragment.callback = callback;
        // Kept over a configuration change, so that the answer of the system dialog finds it.
        fragment.setRetainInstance(true);
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    /**
     * The denial without the settings dialog: the denied message as a toast, then the callback
     * (permissionGranted when the item runs regardless of the answer).
     */
    private static void onDenied(PermissionItem item, PermissionCallback callback) {
        ToastUtil.show(item.deniedMessage);
        if (item.runIgnorePermission) {
            callback.permissionGranted();
        } else {
            callback.permissionDenied();
        }
    }

    /**
     * Headless fragment that asks for the permissions and receives the answer. It stays attached
     * until the answer (and the settings dialog, if shown) has been dealt with. It asks once, when
     * created: a configuration change attaches it again to the new activity, but does not create it.
     */
    public static class RequestFragment extends Fragment {

        PermissionItem item;
        PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (item == null) {
                // Recreated by the system after the process died, or after a configuration change
                // while the settings dialog showed: the request is gone.
                remove();
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(item.permissions, REQUEST_CODE);
            }
        }

        /**
         * A configuration change detaches the fragment from the activity that goes and keeps it for
         * the answer; the callback is of that activity and goes with it (see request).
         */
        @Override
        public void onDetach() {
            super.onDetach();
            callback = null;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || item == null) {
                return;
            }
            if (callback == null) {
                // Its activity was recreated, and the new one has not asked: no one takes the answer.
                remove();
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if (granted) {
                remove();
                callback.permissionGranted();
            } else if (item.needGotoSetting && getActivity() != null && !getActivity().isFinishing()) {
                showSettingsDialog(getActivity());
            } else {
                remove();
                onDenied(item, callback);
            }
        }

        /**
         * "Go to settings" opens the app's settings page and answers nothing: the caller checks
         * again when its screen resumes. Cancel is a denial. The dialog goes with its activity, so
         * the fragment is no longer kept over a configuration change.
         */
        private void showSettingsDialog(final Activity activity) {
            setRetainInstance(false);
            String positive = !TextUtils.isEmpty(item.settingText) ? item.settingText
                    : !TextUtils.isEmpty(item.rationalButton) ? item.rationalButton
                    : activity.getString(android.R.string.ok);
            new AlertDialog.Builder(activity)
                    .setMessage(item.deniedMessage)
                    .setCancelable(false)
                    .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            remove();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null));
                            activity.startActivity(intent);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            remove();
                            if (item.runIgnorePermission) {
                                callback.permissionGranted();
                            } else {
                                callback.permissionDenied();
                            }
                        }
                    })
                    .show();
        }

        private void remove() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
