/*
 * Retrofit interface in which every call is a POST with a JSONObject body and returns an rx
 * Observable, so nothing is sent until the Observable is subscribed. Some calls return typed
 * models; others return a raw JSONObject that callers must read field by field. uploadContacts is
 * the only multipart call.
 */
package cn.galbelor.zuiyouLite.api.account;

import cn.galbelor.zuiyouLite.data.relation.PhoneRelation;
import cn.galbelor.zuiyouLite.json.account.GuestRegisterJson;
import cn.galbelor.zuiyouLite.json.account.UpdateJson;
import cn.galbelor.zuiyouLite.json.account.UserAccountBasicJson;
import cn.galbelor.zuiyouLite.json.account.VerifyJson;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

/**
 * Account endpoints: guest registration, token refresh, logins, verify codes and the profile.
 */
public interface AccountService {

    @POST("/account/guest_register")
    Observable<GuestRegisterJson> guestRegister(@Body JSONObject body);

    /**
     * nonce and auth return untyped JSONObject replies.
     */
    @POST("/account/nonce")
    Observable<JSONObject> nonce(@Body JSONObject body);

    @POST("/account/auth")
    Observable<JSONObject> auth(@Body JSONObject body);

    /**
     * Login, code login, register, open login and fb_kit_login all return the same
     * UserAccountBasicJson model.
     */
    @POST("/account/login")
    Observable<UserAccountBasicJson> login(@Body JSONObject body);

    /**
     * The get_*_code calls all return VerifyJson and differ only in their path.
     */
    @POST("/account/get_login_code")
    Observable<VerifyJson> getLoginVerifyCode(@Body JSONObject body);

    @POST("/account/login_by_code")
    Observable<UserAccountBasicJson> verifyCodeLogin(@Body JSONObject body);

    @POST("/account/get_register_code")
    Observable<VerifyJson> getRegisterVerifyCode(@Body JSONObject body);

    @POST("/account/get_password_code")
    Observable<VerifyJson> getPasswordVerifyCode(@Body JSONObject body);

    @POST("/account/get_modify_code")
    Observable<VerifyJson> getModifyVerifyCode(@Body JSONObject body);

    @POST("/account/get_rebind_code")
    Observable<VerifyJson> getRebindVerifyCode(@Body JSONObject body);

    @POST("/account/get_code")
    Observable<VerifyJson> getVerifyCode(@Body JSONObject body);

    @POST("/account/register")
    Observable<UserAccountBasicJson> userRegister(@Body JSONObject body);

    @POST("/account/reset_password")
    Observable<JSONObject> resetPassword(@Body JSONObject body);

    @POST("/account/open_login")
    Observable<UserAccountBasicJson> openLogin(@Body JSONObject body);

    @POST("/account/fb_kit_login")
    Observable<UserAccountBasicJson> fbAccountKitLogin(@Body JSONObject body);

    /**
     * The profile comes back as a raw JSONObject, while modifyInfo returns the typed UpdateJson.
     */
    @POST("/account/my_profile")
    Observable<JSONObject> getMyProfile(@Body JSONObject body);

    @POST("/account/modify_info")
    Observable<UpdateJson> modifyInfo(@Body JSONObject body);

    @POST("/account/default_avatars")
    Observable<JSONObject> requestDefaultIcons(@Body JSONObject body);

    /**
     * The only account call whose reply is parsed into PhoneRelation.
     */
    @POST("/account/phone_relation")
    Observable<PhoneRelation> getPhoneRelation(@Body JSONObject body);

    @Multipart
    @POST("/account/upload_contacts")
    Observable<JSONObject> uploadContacts(@Part MultipartBody.Part file, @Part("json") RequestBody json);
}
