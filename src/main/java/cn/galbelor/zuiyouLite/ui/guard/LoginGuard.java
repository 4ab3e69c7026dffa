/*
 * Static gate that lets a caller proceed only when the current account is not a guest. For a guest
 * it opens the login screen, shows a prompt toast and returns false, so the caller should stop its
 * action. The shared request and result vectors can be emptied through clearPending.
 */
package cn.galbelor.zuiyouLite.ui.guard;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.account.AccountManager;
import cn.galbelor.zuiyouLite.data.GrayConfig;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.login.LoginActivity;

import java.util.Vector;

public class LoginGuard {
    /**
     * Vector methods are synchronized, so these static lists can be touched from several threads.
     */
    private static Vector<Integer> loginRequests = new Vector<>(20);
    private static Vector<Integer> loginResults = new Vector<>(20);

    public static boolean checkLogin(FragmentActivity activity, String string, int requestCode) {
        // A loginCode of -1 starts login without waiting for a result.
        return checkLoginWithCode(activity, string, requestCode, -1);
    }

    /**
     * requestCode is only compared against -999. When loginCode is not -1, it is the request code
     * passed to startForResult.
     */
    public static boolean checkLoginWithCode(FragmentActivity activity, String string, int requestCode, int loginCode) {
        // -999 skips the login check
        if (requestCode == -999) {
            return true;
        }
        if (AccountManager.getInstance().isGuest()) {
            if (loginCode != -1) {
                LoginActivity.startForResult(activity, loginCode);
            } else {
                LoginActivity.start(activity);
            }
            ToastUtil.show(StringRes.getString(R.string.common_str_1050));
            return false;
        }
        return true;
    }

    /**
     * Context variant, which always starts login without a result code.
     */
    public static boolean checkLoginContext(Context context) {
        if (AccountManager.getInstance().isGuest()) {
            LoginActivity.start(context);
            ToastUtil.show(StringRes.getString(R.string.common_str_1050));
            return false;
        }
        return true;
    }

    /**
     * Empties both static vectors.
     */
    public static void clearPending(GrayConfig locals) {
        loginRequests.clear();
        loginResults.clear();
    }
}
