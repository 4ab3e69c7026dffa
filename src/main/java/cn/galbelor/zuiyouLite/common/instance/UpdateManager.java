/*
 * Compares the server version from the loaded app config with the built-in version "1.1.6" and
 * drives two separate reminders, a red dot and an update dialog. Each reminder stores in the
 * common preferences the server version it last acknowledged, so it comes back only when the
 * server reports a newer version that differs from the stored one. showUpdateDialog shows a
 * non-cancelable dialog whose buttons both mark it as shown, and its confirm button opens the Play
 * Store listing. All the logic is static; getInstance is used only to reach openAppStore.
 */
package cn.galbelor.zuiyouLite.common.instance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.widget.dialog.ContentDialog;

public class UpdateManager {
	private static UpdateManager instance = null;
	
	public synchronized static UpdateManager getInstance() {
		if (instance == null) {
			instance = new UpdateManager();  
		}
		return instance;
	}
	
	private UpdateManager() {}
	
	/**
	 * Common update dialog data:
	 */
	private static String alertKey = "alert";
	private static String alertOneKey = "alertone";

	
	/** 
	 * compare two versions: returns 1 if version1 is prior to version2, otherwise 0
	 */
	private static int compareVersions(String version1, String version2) {
		// The dot is escaped because split takes a regular expression, where a bare "." would
		// match every character.
		String[] arr1 = version1.split("\\.");
		String[] arr2 = version2.split("\\.");
		
		try {			
			// Traces: ("1.1.6", "1.2") returns 1 at index 1 since 1 < 2; ("1.1", "1.1.1") returns
			// 1 once version1 runs out; equal versions fall through to 0; a non-numeric part
			// throws and the catch also yields 0.
			for (int i = 0; i < Math.max(arr1.length, arr2.length); i++) {
				if (i >= arr1.length) {
					return 1;
				}
				int v1 = Integer.valueOf(arr1[i]);
				if (i >= arr2.length) {
					return 0;
				}
				int v2 = Integer.valueOf(arr2[i]);
				if (v1 < v2) {
					return 1;
				} else if (v1 > v2) {
					return 0;
				}
			}
		} catch (Exception e) { }
		
		return 0;
	}
	
	// Red point: 仅判断当前版本是否需要更新，不判断是否点进去
	/**
	 * 	私有键：update_version_code_reddot，检测结果涉及到红点的展示
	 */
	private static String redDotKey = "redone";
	
	public static int needsRedDotUpdate() {
		if (ConfigManager.getInstance().appConfig == null || ConfigManager.getInstance().appConfig.config == null) {
			return 0;
		}
		String serverVersion = ConfigManager.getInstance().appConfig.config.serverVersion;
		if (TextUtils.isEmpty(serverVersion)) {
			return 0;
		}

		// Returns 1 only when the server version is newer than the built-in one and differs,
		// ignoring case, from the version stored when the red dot was last marked; with nothing
		// stored it is compared with "" and so counts as different.
		if (compareVersions("1.1.6", serverVersion) == 1 && serverVersion.compareToIgnoreCase(AppStore.getCommonPrefs().getString("update_version_code_reddot", "")) != 0) {
			// 服务端版本号大于客户端版本
			return 1;
		}
		return 0;
	}

	/**
	 * service config update red dot
	 */
	public static void markRedDotShown() {
		
		// The editor is obtained before the null check, but nothing is written unless a config is
		// loaded.
		SharedPreferences.Editor editor = AppStore.getCommonPrefs().edit();
		if (ConfigManager.getInstance().appConfig == null || ConfigManager.getInstance().appConfig.config == null) {
			return;
		}
		// Storing the current server version makes needsRedDotUpdate return 0 until the server
		// reports a different version.
		editor.putString("update_version_code_reddot", ConfigManager.getInstance().appConfig.config.serverVersion);
		editor.apply();
	}
	
	private static String dialogKey = "update_version_code_dialog";
	/**
	 * Same test as the red dot but under its own key, so dismissing the dialog does not clear the
	 * red dot and marking the red dot does not suppress the dialog.
	 */
	private static boolean needsDialogUpdate() {
		if (ConfigManager.getInstance().appConfig == null || ConfigManager.getInstance().appConfig.config == null) {
			return false;
		}
		String serverVersion = ConfigManager.getInstance().appConfig.config.serverVersion;
		if (TextUtils.isEmpty(serverVersion)) {
			return false;
		}

		if (compareVersions("1.1.6", serverVersion) == 1 && serverVersion.compareToIgnoreCase(AppStore.getCommonPrefs().getString(dialogKey, "")) != 0) {
			// 服务端版本号大于客户端版本
			return true;
		}
		return false;
	}
	
	private static void markDialogShown() {
		SharedPreferences.Editor editor = AppStore.getCommonPrefs().edit();
		if (ConfigManager.getInstance().appConfig == null || ConfigManager.getInstance().appConfig.config == null) {
			return;
		}
		editor.putString(dialogKey, ConfigManager.getInstance().appConfig.config.serverVersion);
		editor.apply();

	}
	
	/**
	 * 有新版本时弹出更新对话框
	 * @param activity
	 */
	public static void showUpdateDialog(Activity activity) {
		// No dialog is built for a missing or finishing activity.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		
		if (!needsDialogUpdate()) {
			return ;
		}
		
		ContentDialog dialog = new ContentDialog.Builder(activity,
						StringRes.getString(R.string.common_str_1002),
				StringRes.getString(R.string.update_dialog_tips)).
			setConfirmButton(StringRes.getString(R.string.common_str_1065), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UpdateManager.getInstance().openAppStore();
				// Both buttons mark the dialog as shown, and setCancelable(false) below leaves no
				// other way to dismiss it, so every dismissal records the current server version.
				markDialogShown();
			}
		}).setCancelButton(StringRes.getString(R.string.common_str_1089), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				markDialogShown();
			}
		}).getDialog();
		dialog.setCancelable(false);
		dialog.show();
	}


	/**
	 * 获取版本：有更新时返回服务端版本号，否则返回当前版本
	 */
	public static String getUpdateVersion(){
		// A positive result guarantees that appConfig and its config are non-null, so the
		// dereference is reached only after the checks in needsRedDotUpdate; once the red dot is
		// marked, this returns the built-in version.
		if (UpdateManager.needsRedDotUpdate() > 0 ) {
			return ConfigManager.getInstance().appConfig.config.serverVersion;
		} else {
			return "1.1.6";
		}
	}
	

	/**
	 * startActivity app store
	 */
	public static void openAppStore() {
		Context context = BaseApplication.getAppContext();
		Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The intent is first restricted to the Play Store app so that the market link opens
		// there.
		intent.setPackage("com.android.vending");
		
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(intent);
		} else {
			// 无法打开 Google Play 时改用网页链接
			intent.setPackage(null);
			// The fallback drops the package restriction and uses the web listing; if no app can
			// handle that either, nothing is started.
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
			if (intent.resolveActivity(context.getPackageManager()) != null) {
				context.startActivity(intent);
			}
		}
	}
}
