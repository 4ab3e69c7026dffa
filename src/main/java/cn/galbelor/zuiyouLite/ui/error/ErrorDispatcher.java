/*
 * Turns a Throwable into feedback for the user. showError first hands a ClientErrorException with
 * code -75 to handleClientError when it has a message, error data and a live activity. If that
 * does not handle it, the text from getErrorMessage is toasted unless showMsg is false.
 * getErrorMessage tests types in a fixed order and returns the first matching string resource.
 */
package cn.galbelor.zuiyouLite.ui.error;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.base.util.ActivityUtil;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.api.ApiHelper;
import cn.galbelor.zuiyouLite.common.network.custom.exception.ClientErrorException;
import cn.galbelor.zuiyouLite.common.network.custom.exception.ErrorMessageException;
import cn.galbelor.zuiyouLite.resource.StringRes;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.internal.connection.RouteException;

import org.json.JSONObject;

import retrofit2.HttpException;

public class ErrorDispatcher {

    public static void showError(Context context, Throwable throwable) {
        showError(context, throwable, true);
    }

    public static void showError(Context context, Throwable throwable, boolean showMsg) {
        if (throwable == null) return;
        boolean isHandled = false;
        if (throwable instanceof ClientErrorException) {
            ClientErrorException exception = (ClientErrorException) throwable;
            int code = exception.errCode();
            String errMsg = exception.errMessage();
            JSONObject jsonObject = exception.errData();
            // Only this code takes the special path, and only with a non-empty errMsg, non-null
            // errData and an activity that is not finishing; every other case falls through to the
            // toast.
            if (code == -75) {
                Activity activity = ActivityUtil.getActivity(context);
                if (!TextUtils.isEmpty(errMsg) && jsonObject != null && activity != null && !activity.isFinishing()) {
                    isHandled = handleClientError(activity, jsonObject);
                }
            }
        }

        if (isHandled) return;

        if (showMsg) {
            ToastUtil.show(getErrorMessage(throwable));
        }
    }

    public static String getErrorMessage(Throwable throwable) {
        // These exceptions already carry text, so their own message is shown as is.
        if (throwable instanceof ClientErrorException || throwable instanceof ErrorMessageException) {
            return throwable.getMessage();
        }
        if (throwable instanceof HttpException) {
            // Statuses 401, 400, 404 and 403 each get their own string, and any other status is
            // appended to a generic string; for example, 500 yields errordispatcher_1005 followed
            // by 500.
            int code = ((HttpException) throwable).response().code();
            if (code == 401) {
                return StringRes.getString(R.string.errordispatcher_1001);
            } else if (code == 400) {
                return StringRes.getString(R.string.errordispatcher_1002);
            } else if (code == 404) {
                return StringRes.getString(R.string.errordispatcher_1003);
            } else if (code == 403) {
                return StringRes.getString(R.string.errordispatcher_1004);
            } else {
                return StringRes.getString(R.string.errordispatcher_1005) + code;
            }
        } else if (throwable instanceof SocketTimeoutException
                || throwable instanceof ConnectException
                || throwable instanceof RouteException) {
            // ConnectException is a subclass of SocketException, so this branch must stay ahead of
            // the SocketException check or connection failures would get the wrong message.
            return StringRes.getString(R.string.errordispatcher_1006);
        } else if (throwable instanceof SocketException) {
            return StringRes.getString(R.string.errordispatcher_1007);
        } else if (throwable instanceof InterruptedException) {
            return StringRes.getString(R.string.errordispatcher_1008);
        } else if (throwable instanceof UnknownHostException) {
            return StringRes.getString(R.string.errordispatcher_1009);
        } else if (ApiHelper.getNetworkType(BaseApplication.getAppContext()) == 9) {
            // Reached only by types not matched above; the network type check chooses between this
            // message and the generic fallback.
            return StringRes.getString(R.string.common_str_1037);
        } else {
            // For example, an IllegalStateException with message x gives errordispatcher_1010
            // followed by IllegalStateException(x); a null message shows as null.
            return StringRes.getString(R.string.errordispatcher_1010) + throwable.getClass().getSimpleName() + "(" + throwable.getMessage() + ")";
        }
    }

    public static boolean handleClientError(Activity activity, JSONObject jsonObject) {
        return false;
    }
}
