/*
 * Counts app launches and asks for READ_PHONE_STATE at most once per install. countLaunch bumps a
 * static counter and posts ImsiDialogEvent on the default EventBus. requestPhonePermission checks
 * a boolean in the common preferences through shouldRequest, issues the request, then clears that
 * boolean through markRequested. The counter lives only as long as the loaded class, while the
 * preference persists.
 */
package cn.galbelor.zuiyouLite.ui.main.permission;

import android.Manifest;

import cn.galbelor.aop.permission.PermissionCallback;
import cn.galbelor.aop.permission.PermissionHelper;
import cn.galbelor.aop.permission.PermissionItem;
import cn.galbelor.base.BaseApplication;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.main.event.ImsiDialogEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 读取手机状态权限 请求帮助类
 */
public class PhonePermissionHelper {
  private static int launchCount = 0;
  private static String requestImsiKey = "request_show_imsi_dlg";

  // 计数
  public static void countLaunch() {
    launchCount++;
    // Posts only on the 4th, 5th and 6th calls: a count of 3 gives no event, 4 gives one, and 7
    // gives none.
    if (launchCount > 3 && launchCount < 7) {
      EventBus.getDefault().post(new ImsiDialogEvent());
    }
  }

  public static void requestPhonePermission() {
    if (shouldRequest()) {
      PermissionItem permissionItem = new PermissionItem(Manifest.permission.READ_PHONE_STATE)
              .rationalMessage(StringRes.getString(R.string.permission_phonestatus_des))
              .deniedMessage(StringRes.getString(R.string.contact_permission_auth_failed))
              .runIgnorePermission(false)
              .rationalButton(StringRes.getString(R.string.permission_refused_go_to_setting))
              .needGotoSetting(true);
      PermissionHelper.with(BaseApplication.getAppContext()).request(permissionItem, new PermissionCallback() {
        @Override
        public void permissionGranted() {
          // do nothing
        }

        @Override
        public void permissionDenied() {
          // do nothing
        }
      });
      // Cleared as soon as the request is issued, not in a callback, so the flag ends up false
      // whether the user grants or denies.
      markRequested();
    }
  }

  // 是否需要显示IMEI弹窗
  public static boolean shouldRequest() {
    // Defaults to true when the key was never written, so the first requestPhonePermission call
    // asks.
    return AppStore.getCommonPrefs().getBoolean(requestImsiKey, true);
  }

  public static void markRequested() {
    AppStore.getCommonPrefs().edit().putBoolean(requestImsiKey, false).apply();
  }
}
