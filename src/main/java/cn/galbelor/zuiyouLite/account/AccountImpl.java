/*
 * Keeps the current account in memory (token, password, member id, four counters, member info and
 * guest flag) and stores it as one JSON string under the "AccountData" key of the common
 * preferences. The constructor and initAccount load that string. Callers change fields through the
 * setters and then persist with saveAccountData, either directly or through save, setMemberInfo or
 * updateLoginState. refreshAccount either registers a new guest or authenticates the stored
 * member. On success it saves the returned token and member info, then reloads them so that
 * memberId follows the saved member_info id. Every setToken call is passed on to the registered
 * TokenListeners.
 */
package cn.galbelor.zuiyouLite.account;

import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.galbelor.base.util.CryptoUtils;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.api.account.AccountApi;
import cn.galbelor.zuiyouLite.app.AppController;
import cn.galbelor.zuiyouLite.common.AppSettings;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.common.network.custom.exception.ClientErrorException;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.push.PushClientId;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.follow.search.manager.SearchHistoryManager;

import com.solvevio.json.JsonHelper;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

public class AccountImpl implements AccountInfoProvider {

    /**
     * Null until it is loaded or set. saveAccountData writes it under "tk"; a null value leaves
     * that key out, and loading then reads it back as null.
     */
    private String token;
    private String password;
    /**
     * Restored only from member_info's id when loading; the "mid" key that saveAccountData writes
     * is not read back.
     */
    private long memberId;
    /**
     * The four counters are zeroed by resetCounters and overwritten by updateFromJson. They reach
     * storage only at the next saveAccountData.
     */
    private long postsNum;
    private long reviewsNum;
    private long likedNum;
    private long gotLikes;
    /**
     * Stays null until saved data or a server response supplies a bean.
     */
    private MemberInfoBean memberInfo;
    /**
     * Starts as true, so an install with no saved data counts as a guest. It is also the value
     * used when the saved JSON lacks the key.
     */
    private boolean guest = true;

    public static int defaultVersion = 1999;

    /**
     * A set, so a listener added twice is kept and notified once.
     */
    private final HashSet<TokenListener> tokenListeners = new HashSet<>();

    public AccountImpl() {
        loadAccountData();
    }

    /**
     * Start-up (AppController.doInit, main thread): reads the saved account again, so a preload
     * after a change made elsewhere starts from the stored state.
     */
    public void initAccount() {
        loadAccountData();
    }

    /**
     * Start-up, on a background thread once the network is set up: refreshes the saved account's
     * session (see refreshAccount). An install with no account yet is left to the first feed load,
     * which registers the guest.
     */
    public void loadAccount() {
        if (memberId > 0) {
            refreshAccount();
        }
    }

    /**
     * With nothing saved, every field keeps its value. A JSON error is swallowed, and fields
     * assigned before the error keep their new values. A missing "pwd" yields "" and a missing
     * "tk" yields null. When "member_info" is absent, memberInfo and memberId stay as they were.
     */
    public void loadAccountData() {
        String savedData = AppStore.getCommonPrefs().getString("AccountData", null);
        if (savedData == null) return;

        try {
            JSONObject obj = new JSONObject(savedData);
            this.password = obj.optString("pwd");
            this.token = obj.optString("tk", null);
            this.guest = obj.optBoolean("guest", true);
            this.postsNum = obj.optLong("posts_num", 0);
            this.reviewsNum = obj.optLong("reviews_num", 0);
            this.likedNum = obj.optLong("liked_num", 0);
            this.gotLikes = obj.optLong("gotlikes", 0);
            JSONObject infoJson = obj.optJSONObject("member_info");
            if (infoJson != null) {
                this.memberInfo = JsonHelper.fromJson(infoJson.toString(), MemberInfoBean.class);
                this.memberId = memberInfo.id;
            }

        } catch (JSONException e) {
        }
    }

    /**
     * Writes every field, including the counters and the guest flag, as one JSON object. apply()
     * stores it asynchronously, so a read made at once from the same preferences still sees the
     * new value in memory.
     */
    public void saveAccountData() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("pwd", password);
            obj.put("tk", token);
            obj.put("mid", memberId);
            obj.put("guest", guest);
            obj.put("posts_num", postsNum);
            obj.put("reviews_num", reviewsNum);
            obj.put("liked_num", likedNum);
            obj.put("gotlikes", gotLikes);
            if (memberInfo != null) {
                // memberInfo is converted to a JSON string and parsed into a JSONObject, so that
                // it nests as an object rather than as a quoted string.
                obj.put("member_info", new JSONObject(JsonHelper.toJson(memberInfo)));
            }
        } catch (JSONException e) {
        }

        SharedPreferences.Editor editor = AppStore.getCommonPrefs().edit();
        editor.putString("AccountData", obj.toString());
        editor.apply();
    }

    /**
     * bindAlias runs after the new id has been assigned.
     */
    public void setMemberId(long mid) {
        this.memberId = mid;
        AppStore.getPushService().bindAlias();
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Listeners are called synchronously on the caller's thread for every call, even when the
     * token is unchanged.
     */
    public void setToken(String tk) {
        this.token = tk;
        for (AccountInfoProvider.TokenListener listener : tokenListeners) {
            listener.onTokenChanged();
        }
    }

    public void addTokenListener(AccountInfoProvider.TokenListener listener) {
        tokenListeners.add(listener);
    }

    public String getToken() {
        return token;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public long getMemberId() {
        return memberId;
    }

    /**
     * The member id under the names other callers use.
     */
    public long getUserId() {
        return memberId;
    }

    public long getStoredMemberId() {
        return memberId;
    }

    public void setMid(long mid) {
        setMemberId(mid);
    }

    /**
     * A member who signed in, as opposed to a guest.
     */
    public boolean isLoggedIn() {
        return !isGuest();
    }

    public boolean isLoggedOut() {
        return isGuest();
    }


    public void resetCounters() {
        postsNum = 0;
        gotLikes = 0;
        reviewsNum = 0;
        likedNum = 0;
    }


    @Override
    public MemberInfoBean getMemberInfo() {
        return memberInfo;
    }


    /**
     * Appends acctSalt to pwd, hashes the result and compares it exactly with salt. For example,
     * pwd "abc" with acctSalt "x" hashes "abcx". A null salt throws rather than returning false.
     */
    public boolean checkPassword(String salt, String acctSalt, String pwd) {
        String original = pwd + acctSalt;
        return salt.compareTo(CryptoUtils.hash(original)) == 0;
    }


    /**
     * optLong with no default turns a missing counter into 0. Any exception from parsing member
     * info is printed, and the counters stay updated.
     */
    public void updateFromJson(JSONObject obj) {
        this.postsNum = obj.optLong("posts_num");
        this.reviewsNum = obj.optLong("reviews_num");
        this.likedNum = obj.optLong("liked_num");
        this.gotLikes = obj.optLong("gotlikes");
        try {
            parseMemberInfo(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves memberId alone, so callers reload after saving to bring it in line. With no
     * "member_info" key, nothing changes. A bean that fails to parse or has id <= 0 sets guest to
     * true and keeps the previous memberInfo.
     */
    public void parseMemberInfo(JSONObject obj) {
        if (obj == null) {
            return;
        }
        JSONObject infoJson = obj.optJSONObject("member_info");
        if (infoJson == null) {
            return;
        }
        MemberInfoBean memberInfo = JsonHelper.fromJson(infoJson.toString(),
                MemberInfoBean.class);
        if (memberInfo != null && memberInfo.id > 0) {
            this.memberInfo = memberInfo;
        } else {
            guest = true;
        }
    }

    /**
     * Ignores a null bean or one with id <= 0. Otherwise it stores the bean and saves the whole
     * account at once.
     */
    public void setMemberInfo(MemberInfoBean memberInfo) {
        if (memberInfo != null && memberInfo.id > 0) {
            this.memberInfo = memberInfo;
            saveAccountData();
        }
    }

    /**
     * Memory only: the id comes from the caller, the nickname from a string resource, and
     * isRegister is false. Nothing is saved until saveAccountData runs.
     */
    public void createGuestMemberInfo(long memberId) {
        this.memberInfo = new MemberInfoBean();
        this.memberInfo.id = memberId;
        this.memberInfo.nickName = StringRes.getString3(R.string.accountimpl_1001);
        this.memberInfo.isRegister = false;
    }

    @Override
    public boolean isGuest() {
        return this.guest;
    }

    /**
     * Assigns the flag only; callers persist it through saveAccountData.
     */
    public void setGuest(boolean guest, boolean needSave) {
        this.guest = guest;
    }

    /**
     * Sets the guest flag (saving it when asked) and tells the login-state listeners.
     */
    public void updateLoginState(boolean guest, boolean needSave) {
        setGuest(guest, needSave);
        if (needSave) saveAccountData();
        // AccountManager.logout() runs whether or not the flag was saved. It notifies listeners,
        // reloads the gray config, clears badges and then calls clearLocalData.
        AccountManager.getInstance().logout();
    }

    public void save() {
        saveAccountData();
    }

    /**
     * Removes the listed preference keys in one asynchronous edit, disables AppSettings and clears
     * search history. The saved "AccountData" entry is left untouched.
     */
    public void clearLocalData() {
        AppStore.getCommonPrefs()
                .edit()
                .remove("key_auto_refresh_recommend")
                .remove("pref_recommend_notification")
                .remove("pref_review_notificatioin")
                .remove("pref_chat_notification")
                .remove("preference_celler_cost_tip_showed")
                .remove("preference_follow_topic_tip_showed")
                .remove("preference_default_language_settled")
                .remove("preference_need_show_play_video_toast")
                .apply();

        AppSettings.getInstance().setEnabled(false);
        SearchHistoryManager.INSTANCE.clearHistory();
    }

    public void reloadAccountData() {
        loadAccountData();
    }

    public void refreshAccount() {
        new Exception().printStackTrace();
        // The guest flag is checked first, so a stored guest with an id above 0 registers again
        // instead of authenticating.
        if (isGuest() || memberId == 0) {
            AccountManager.getInstance().registerGuest(null);
        } else {
            new AccountApi().authenticate()
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only a ClientErrorException with errCode -2 is acted on; every other
                            // error is dropped.
                            if (e instanceof ClientErrorException) {
                                ClientErrorException exception = (ClientErrorException) e;
                                if (exception.errCode() == -2) {
                                    PushClientId.upload(PushClientId.getClientId());
                                    /**
                                     * 请求游客
                                     */
                                    AppStore.getAccountInfo().registerGuest(new AccountManager.RegisterCallback() {
                                        @Override
                                        public void onRegisterFinished(boolean finished, Throwable e) {
                                            // The same toast string is shown whether or not the
                                            // guest registration succeeded.
                                            if (finished) {
                                                //成功
                                                AppStore.getAccountManager().setGuest(true, false);
                                                AppStore.getAccountManager().saveAccountData();
                                                AppStore.getAccountInfo().logout();
                                                ToastUtil.show(StringRes.getString3(R.string.accountimpl_1003));
                                            } else {
                                                ToastUtil.show(StringRes.getString3(R.string.accountimpl_1003));
                                            }
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onNext(Object response) {
                            handleResponse((JSONObject) response);
                        }

                        void handleResponse(JSONObject obj) {
                            // optString returns "" for a missing key, and the device id is updated
                            // only when the value is non-empty.
                            String deviceID = obj.optString("did_action");

                            if (!TextUtils.isEmpty(deviceID)) {
                                AppController.instance().updateDeviceID(deviceID);
                            }

                            // A missing "token" gives "" rather than null, and the listeners are
                            // still notified.
                            String token = obj.optString("token");
                            setToken(token);

                            // The order matters: parse member info, save, then reload. Reloading
                            // reads member_info.id back into memberId, which parseMemberInfo
                            // itself never sets.
                            parseMemberInfo(obj);
                            saveAccountData();
                            reloadAccountData();
                        }
                    });
        }
    }
}
