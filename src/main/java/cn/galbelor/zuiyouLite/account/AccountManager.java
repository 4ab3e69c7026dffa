/*
 * Singleton that runs the account requests (guest registration, verify-code login, password login
 * and token refresh) on the io scheduler and delivers the results on the Android main thread.
 * Guest registration and refresh write their results into the account object reached through
 * AppStore.getAccountManager(). The two login methods only check the response and pass it to the
 * callback. logout() notifies the login-state listeners and resets per-user state, and
 * resetCounters and resetAccount both end by calling it. Registration progress is kept in
 * registerState and lastError.
 */
package cn.galbelor.zuiyouLite.account;

import android.text.TextUtils;
import android.util.Log;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.zuiyouLite.api.account.AccountApi;
import cn.galbelor.zuiyouLite.app.AppController;
import cn.galbelor.zuiyouLite.common.device.DeviceHelper;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.common.instance.ConfigManager;
import cn.galbelor.zuiyouLite.common.instance.MsgBadgeManager;
import cn.galbelor.zuiyouLite.common.network.custom.exception.ErrorMessageException;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.json.account.GuestRegisterJson;
import cn.galbelor.zuiyouLite.json.account.UserAccountBasicJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observer;
import rx.schedulers.Schedulers;

public class AccountManager {
    private static final String TAG = "b";

    /*登陆状态*/
    //未登录
    public static final int REGISTER_STATE_IDLE = 1;
    //正在登录
    public static final int REGISTER_STATE_RUNNING = 2;
    //登录成功
    public static final int REGISTER_STATE_DONE = 3;
    //登录失败
    public static final int REGISTER_STATE_ERROR = 4;

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AccountManager instance;
    private List<LoginStateListener> loginStateListeners = new ArrayList<>();
    private Throwable lastError;
    /**
     * Goes from IDLE to RUNNING when registerGuest starts, then to DONE or ERROR. Nothing shown
     * sets it back to IDLE.
     */
    private int registerState = REGISTER_STATE_IDLE;

    AccountApi api = new AccountApi();

    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /*登录回调*/
    public interface LoginCallback {
        void onFailure(Throwable error);

        void onSuccess(UserAccountBasicJson accountBasicJson);
    }

    public interface AccountCallback {
        void onFailure(Throwable error);

        void onSuccess(AccountImpl account);
    }

    public interface RegisterCallback {
        void onRegisterFinished(boolean success, Throwable error);
    }

    public interface LoginStateListener {
        void onLoginStateChanged(boolean isLogined);
    }

    private AccountManager() {
    }

    /*静默注册*/
    public void registerGuest(final RegisterCallback callback) {
        registerState = REGISTER_STATE_RUNNING;
        // The device id is the only input. Results are observed on the main thread, so callbacks
        // and stored fields change there.
        api.guestRegister(DeviceHelper.getDeviceId(BaseApplication.getAppContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GuestRegisterJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "guest Register failed " + e.getMessage());
                        registerState = REGISTER_STATE_ERROR;
                        lastError = e;
                        // callback may be null, as refreshAccount in AccountImpl passes null.
                        if (callback != null) {
                            callback.onRegisterFinished(false, e);
                        }
                    }

                    @Override
                    public void onNext(GuestRegisterJson memberIdJson) {
                        handleGuestResponse(memberIdJson);
                    }


                    void handleGuestResponse(GuestRegisterJson response) {
                        // The account is stored before the state becomes DONE and before the
                        // callback runs, so the callback sees the new guest.
                        saveGuestRegistration(response);
                        registerState = REGISTER_STATE_DONE;
                        if (callback != null) {
                            callback.onRegisterFinished(true, null);
                        }
                    }
                });

    }

    /*是否是本人*/
    public boolean isCurrentMember(MemberInfoBean memberInfoBean) {
        // A null bean gives false. Otherwise the bean's id is compared with the stored member id.
        return memberInfoBean != null && memberInfoBean.id == getMemberId();
    }

    /*验证码登录*/
    public void loginByPhone(String phone, String verifyCode, int type, final LoginCallback callback) {
        // Nothing is stored here; the caller saves the accepted response. callback must not be
        // null. A response with mid 0 fails as "data parsing failure" before the token is checked.
        api.loginWithVerifyCode(phone, verifyCode, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserAccountBasicJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onNext(UserAccountBasicJson userAccountJson) {
                        handleLoginResponse(userAccountJson);
                    }

                    void handleLoginResponse(UserAccountBasicJson response) {
                        if (response.mid <= 0) {
                            Log.w(TAG, "mid < 0, login failed");
                            callback.onFailure(new ErrorMessageException("data parsing failure"));
                            return;
                        }
                        if (TextUtils.isEmpty(response.token)) {
                            Log.w(TAG, "get token failed, login failed");
                            callback.onFailure(new ErrorMessageException("data parsing failure"));
                            return;
                        }

                        callback.onSuccess(response);
                    }
                });
    }

    /**
     * The arguments are passed to loginWithPassword in a different order (account, securityKey,
     * type). The checks match loginByPhone: mid <= 0 or an empty token reports a failure instead
     * of success.
     */
    public void loginByAccount(String account, int type, String securityKey, final LoginCallback callback) {
        api.loginWithPassword(account, securityKey, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserAccountBasicJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        callback.onFailure(e);
                    }

                    @Override
                    public void onNext(UserAccountBasicJson userAccountJson) {
                        handleLoginResponse(userAccountJson);
                    }

                    void handleLoginResponse(UserAccountBasicJson response) {
                        if (response.mid <= 0) {
                            Log.w(TAG, "mid < 0, login failed");
                            callback.onFailure(new ErrorMessageException("data parsing failure"));
                            return;
                        }
                        if (TextUtils.isEmpty(response.token)) {
                            Log.w(TAG, "get token failed, login failed");
                            callback.onFailure(new ErrorMessageException("data parsing failure"));
                            return;
                        }

                        callback.onSuccess(response);
                    }
                });
    }

    /*静默注册成功以后，保存数据*/
    private void saveGuestRegistration(GuestRegisterJson response) {
        // The order is: set the id (which binds the push alias), the password and the token (which
        // notifies TokenListeners), zero the counters, build the guest member info, set the guest
        // flag, save, update the device id, then reload. setMemberInfo only keeps a bean whose id
        // is above 0. The saved member_info carries response.mid, so the reload restores it: mid
        // 123 is saved as member_info.id 123 and reloaded as memberId 123.
        if (response == null) {
            return;
        }
        if (AppStore.getAccountManager() == null) {
            Log.w(TAG, "accountImpl is null");
            return;
        }

        //设置id、token、密码
        AppStore.getAccountManager().setMemberId(response.mid);
        AppStore.getAccountManager().setPassword(response.pw);
        AppStore.getAccountManager().setToken(response.token);
        //          重置成员信息
        AppStore.getAccountManager().resetCounters();
        AppStore.getAccountManager().createGuestMemberInfo(response.mid);
        AppStore.getAccountManager().setMemberInfo(new MemberInfoBean());
        AppStore.getAccountManager().setGuest(true, false);

        //重新处理数据
        AppStore.getAccountManager().saveAccountData();
        if (!TextUtils.isEmpty(response.didAction)) {
            AppController.instance().updateDeviceID(response.didAction);
        }
        AppStore.getAccountManager().reloadAccountData();
    }

    /*刷新数据*/
    public void refreshAccount(long memberID, String token, final AccountCallback callback) {
        // The response updates the counters and member info, then is saved before
        // callback.onSuccess receives the account. callback must not be null.
        api.loginByToken(memberID, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        callback.onFailure(e);
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        handleRefreshResponse(response);
                    }

                    void handleRefreshResponse(JSONObject response) {
                        AppStore.getAccountManager().updateFromJson(response);
                        AppStore.getAccountManager().saveAccountData();
                        callback.onSuccess(AppStore.getAccountManager());
                    }
                });
    }

    /**
     * These getters delegate to the stored account and keep no state of their own.
     */
    public long getMemberId() {
        return AppStore.getAccountManager().getMemberId();
    }

    public String getToken() {
        return AppStore.getAccountManager().getToken();
    }

    public String getPassword() {
        return AppStore.getAccountManager().getPassword();
    }

    public boolean isGuest() {
        return AppStore.getAccountManager().isGuest();
    }


    /**
     * Each listener gets the current guest flag inverted, so after a guest registration they
     * receive false and after a stored member login true. The method changes neither the guest
     * flag nor the token. Callers set those first, then this resets the gray config, the message
     * badges and the local preferences.
     */
    public synchronized void logout() {
        if (loginStateListeners != null) {
            for (LoginStateListener listener : loginStateListeners) {
                boolean isLogin = !AppStore.getAccountManager().isGuest();
                listener.onLoginStateChanged(isLogin);
            }
        }
        ConfigManager.getInstance().loadGrayConfig();

        MsgBadgeManager.getInstance().clear();


        AppStore.getAccountManager().clearLocalData();
    }

    public void resetCounters() {
        AppStore.getAccountManager().resetCounters();
        // Called once a login is stored: the login-state listeners (me tab, feeds) learn of it as
        // after a social or fast login.
        logout();
    }

    /**
     * Logging out of a member account replaces it with a new guest account (there is no logout
     * request); the callback gets the outcome. The screen then calls resetAccount.
     */
    public void logout(RegisterCallback callback) {
        registerGuest(callback);
    }

    /**
     * After logout: the account is marked guest and saved, then the listeners and per-user data
     * are reset as in logout().
     */
    public void resetAccount() {
        // The flag is saved before logout() runs, so listeners read guest == true and a restart
        // restores a guest.
        AppStore.getAccountManager().setGuest(true, false);
        AppStore.getAccountManager().saveAccountData();
        logout();
    }

    /*获取密码*/
    public String getSecret() {
        // Returns the same value as getPassword.
        return AppStore.getAccountManager().getPassword();
    }

    public void addLoginStateListener(LoginStateListener listener) {
        if (loginStateListeners == null) {
            return;
        }

        // Duplicates, judged by equals, are skipped, so each listener is notified once per
        // logout().
        if (!loginStateListeners.contains(listener)) {
            this.loginStateListeners.add(listener);
        }
    }

    public void removeLoginStateListener(LoginStateListener listener) {
        // Removes the first equal entry; a listener that was never added is ignored.
        loginStateListeners.remove(listener);
    }
}
