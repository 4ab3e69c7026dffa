/*
 * Builds JSON parameter objects for account requests and passes them to an AccountService obtained
 * from ServiceFactory. The requests cover the nonce and auth handshake, profile updates,
 * verification codes, phone and password login, registration, guest registration and token login.
 * Each public request method returns the service's Observable unchanged, except authenticate,
 * which chains two calls and sets io schedulers. A JSONException from put is only printed, so the
 * request still goes out with whatever parameters were already added.
 */
package cn.galbelor.zuiyouLite.api.account;

import android.text.TextUtils;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.base.util.CryptoUtils;
import cn.galbelor.zuiyouLite.account.AccountManager;
import cn.galbelor.zuiyouLite.account.LoginCredentials;
import cn.galbelor.zuiyouLite.app.AppController;
import cn.galbelor.zuiyouLite.common.device.DeviceHelper;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.json.account.GuestRegisterJson;
import cn.galbelor.zuiyouLite.json.account.UpdateJson;
import cn.galbelor.zuiyouLite.json.account.UserAccountBasicJson;
import cn.galbelor.zuiyouLite.json.account.VerifyJson;

import com.solvevio.network.ServiceFactory;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AccountApi {
    private AccountService accountService;

    /**
     * ServiceFactory.init() runs before create so that the service this instance keeps is built
     * from an initialised factory.
     */
    public AccountApi() {
        ServiceFactory.init();
        accountService = ServiceFactory.create(AccountService.class);
    }

    /**
     * 先请求nonce，再用 secret + nonce + mid 的摘要作为key去鉴权
     */
    public Observable<JSONObject> authenticate() {
        // The member id is read once and reused for both the nonce request and the hash, so the
        // two requests always refer to the same member.
        final long memberId = AccountManager.getInstance().getMemberId();
        return requestNonce(memberId)
                .flatMap(new Func1<JSONObject, Observable<JSONObject>>() {
                    @Override
                    public Observable<JSONObject> call(JSONObject jsonObject) {
                        String nonce = jsonObject.optString("nonce");
                        // The key is the hash of secret, nonce and the member id in decimal,
                        // joined in that order; for member 42 and nonce "ab", it hashes secret +
                        // "ab42". If the response has no nonce, optString yields an empty string
                        // and the auth request carries that empty nonce.
                        final String key = CryptoUtils.hash(AccountManager.getInstance().getSecret() + nonce + memberId);

                        return requestAuth(key, nonce);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io());
    }

    private Observable<JSONObject> requestNonce(long memberId) {
        JSONObject params = new JSONObject();
        try {
            params.put("mid", memberId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return accountService.nonce(params);
    }

    private Observable<JSONObject> requestAuth(String key, String nonce) {
        JSONObject params = new JSONObject();
        try {
            params.put("key", key);
            params.put("nonce", nonce);
            // The device uuid is added only while AppController reports that the device id has not
            // yet been updated.
            if (!AppController.instance().deviceIDUpdated()) {
                String uuid = DeviceHelper.getDeviceId(BaseApplication.getAppContext());
                params.put("uuid", uuid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return accountService.auth(params);
    }

    /**
     * 获取默认头像
     */
    public Observable<JSONObject> fetchDefaultIcons() {
        JSONObject params = new JSONObject();
        return accountService.requestDefaultIcons(params);
    }


    /**
     * Fields are sent only when set: name must be non-empty, avatarId and gender must be positive,
     * and birth must be non-zero, so negative values pass. Sign is always sent, and null becomes
     * an empty string.
     */
    public Observable<UpdateJson> updateInfo(String name, long avatarId, int gender, String sign, long birth) {
        JSONObject params = new JSONObject();
        try {
            if (!TextUtils.isEmpty(name)) params.put("name", name);
            if (avatarId > 0) params.put("avatar_id", avatarId);
            if (gender > 0) params.put("gender", gender);
            params.put("sign", sign == null ? "" : sign);
            if (birth != 0) params.put("birth", birth);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return accountService.modifyInfo(params);
    }


    public Observable<VerifyJson> requestVerifyCode(String phone, int regionCode, String type) {
        JSONObject params = new JSONObject();

        try {
            params.put("phone", phone);
            params.put("region_code", regionCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Types are matched without regard to case, and "bind" and "certify" share the modify
        // endpoint. Any other value, including null, falls through to the generic endpoint with
        // the type added as a parameter.
        if ("reg".equalsIgnoreCase(type)) {
            return accountService.getRegisterVerifyCode(params);
        }
        if ("pwd".equalsIgnoreCase(type)) {
            return accountService.getPasswordVerifyCode(params);
        }
        if ("bind".equalsIgnoreCase(type)) {
            return accountService.getModifyVerifyCode(params);
        }
        if ("login".equalsIgnoreCase(type)) {
            return accountService.getLoginVerifyCode(params);
        }
        if ("certify".equalsIgnoreCase(type)) {
            return accountService.getModifyVerifyCode(params);
        }
        if ("rebind".equalsIgnoreCase(type)) {
            return accountService.getRebindVerifyCode(params);
        }

        try {
            params.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return accountService.getVerifyCode(params);
    }

    public Observable<UserAccountBasicJson> loginWithVerifyCode(final String phone, String code, int regionCode) {

        JSONObject params = new JSONObject();
        try {
            params.put("phone", phone);
            params.put("code", code);
            params.put("region_code", regionCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return accountService.verifyCodeLogin(params);
    }


    public Observable<UserAccountBasicJson> loginWithPassword(final String phone, String password, int regionCode) {
        JSONObject params = new JSONObject();
        try {
            params.put("phone", phone);
            // The password is sent as "pw" only after CryptoUtils.encrypt; the phone and region
            // code go as given.
            params.put("pw", CryptoUtils.encrypt(password));
            params.put("region_code", regionCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return accountService.login(params);
    }

    /**
     * Returns -1 for empty or null input and for anything that fails to parse. Each '+' is
     * stripped after trimming, so "+86 " gives 86, but " + 86" keeps an inner space and gives -1.
     * Values outside the int range also give -1.
     */
    public static int parseRegionCode(CharSequence rawCode) {
        if (TextUtils.isEmpty(rawCode)) {
            return -1;
        }
        try {
            int code = Integer.valueOf(rawCode.toString().trim().replaceAll("\\+", ""));
            return code;
        } catch (Exception e) {
            return -1;
        }

    }

    /**
     * The credential fields are mapped onto request keys: token to phone, openId to code, the
     * encrypted secret to pw, nickname to name, type to gender and expiresIn to region_code. The
     * stored mid is included only when it is positive, and gender is left out when type is -1.
     */
    public Observable<UserAccountBasicJson> register(LoginCredentials credentials) {
        JSONObject params = new JSONObject();
        try {
            long mid = AppStore.getAccountManager().getStoredMemberId();
            if (mid > 0) {
                params.put("mid", mid);
            }
            params.put("phone", credentials.getToken());
            params.put("code", credentials.getOpenId());
            params.put("pw", CryptoUtils.encrypt(credentials.getSecret()));

            if (!TextUtils.isEmpty(credentials.getNickname())) {
                params.put("name", credentials.getNickname());
            }
            if (credentials.type != -1) {
                params.put("gender", credentials.type);
            }
            params.put("region_code", credentials.getExpiresIn());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return accountService.userRegister(params);
    }

    /**
     * The uuid is the only parameter sent for a guest registration.
     */
    public Observable<GuestRegisterJson> guestRegister(String uuid) {
        JSONObject params = new JSONObject();
        try {
            params.put("uuid", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return accountService.guestRegister(params);
    }

    /**
     * Token login goes to the profile endpoint, with the uid under "h_m" and the fastlogin flag
     * set to true.
     */
    public Observable<JSONObject> loginByToken(long uid, String token) {
        JSONObject params = new JSONObject();
        try {
            params.put("h_m", uid);
            params.put("fastlogin", true);
            params.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return accountService.getMyProfile(params);
    }
}
