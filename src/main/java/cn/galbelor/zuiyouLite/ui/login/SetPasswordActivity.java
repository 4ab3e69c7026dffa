/*
 * Lets the user choose a password after phone verification, then either registers a new account or
 * resets an existing account's password, depending on the request type it was started with. start
 * packs phone, code, region and type into the Intent, and onCreate reads them back. Every edit in
 * either password field re-evaluates the Next button. A Next click validates the input, shows a
 * progress hub and sends one network request. On success the returned id, password and token go
 * into the shared AppStore account, which is saved before MainActivity opens; on error a message
 * is shown and the hub is dismissed.
 */
package cn.galbelor.zuiyouLite.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.galbelor.base.util.CryptoUtils;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.account.LoginCredentials;
import cn.galbelor.zuiyouLite.account.AccountImpl;
import cn.galbelor.zuiyouLite.api.account.AccountApi;
import cn.galbelor.zuiyouLite.api.account.AccountService;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.common.network.custom.exception.ClientErrorException;
import cn.galbelor.zuiyouLite.json.account.UserAccountBasicJson;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.main.MainActivity;
import cn.galbelor.zuiyouLite.widget.NavigationBar;
import cn.galbelor.zuiyouLite.widget.dialog.ProgressHub;

import com.solvevio.network.ServiceFactory;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observer;
import rx.schedulers.Schedulers;

import skin.support.widget.SkinCompatTextView;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private NavigationBar navBar;
    private EditText passwordInput;
    private EditText passwordAgainInput;
    private SkinCompatTextView nextButton;

    private String phone;
    private String verifyCode;
    private int requestType;
    private int regionCode;

    /**
     * The login type doubles as the request code, so the caller's onActivityResult sees the same
     * value that onClick later branches on.
     */
    public static void start(Activity cxt,
                             String phone,
                             String veritifyCode,
                             int region,
                             int userLoginType) {
        Intent intent = new Intent(cxt, SetPasswordActivity.class);
        intent.putExtra("keyPhone", phone);
        intent.putExtra("keyVeritifyCode", veritifyCode);
        intent.putExtra("requestType", userLoginType);
        intent.putExtra("region_code", region);
        cxt.startActivityForResult(intent, userLoginType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ac_set_password);
        readArguments();
        initViews();
    }

    /**
     * With no extras, all four fields keep their Java defaults (nulls and zeros) and the method
     * returns false. When extras exist but a key is absent, requestType falls back to 0 and
     * regionCode to -1, so only an explicit 102 selects registration.
     */
    protected boolean readArguments() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return false;
        }
        phone = bundle.getString("keyPhone");
        verifyCode = bundle.getString("keyVeritifyCode");
        requestType = bundle.getInt("requestType", 0);
        regionCode = bundle.getInt("region_code", -1);
        return true;
    }

    protected void initViews() {
        nextButton = (SkinCompatTextView) findViewById(R.id.bnNext);
        passwordInput = (EditText) findViewById(R.id.etPassWord);
        passwordAgainInput = (EditText) findViewById(R.id.etPassWord_again);

        navBar = (NavigationBar) findViewById(R.id.navBar);
        // Only back does anything, finishing this screen; title, right and extra taps do nothing.
        navBar.setListener(new NavigationBar.OnNavigationListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onTitleClick() {

            }

            @Override
            public void onRightClick() {
            }

            @Override
            public void onExtraClick() {

            }
        });

        // Both fields get the text-password input type, so typed characters are masked.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordAgainInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        nextButton.setOnClickListener(this);

        // One watcher is shared by both fields, so an edit in either one re-checks both values.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButtonState();
            }
        };
        passwordInput.addTextChangedListener(watcher);
        passwordAgainInput.addTextChangedListener(watcher);

        // Runs once at setup so the button's initial look matches the fields' starting contents
        // before any edit.
        updateNextButtonState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bnNext:

                // Both values are trimmed, so leading or trailing spaces are neither checked nor
                // sent.
                final String password = passwordInput.getText().toString().trim();
                String againPwd = passwordAgainInput.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showTip(getString(R.string.tip_input_pwd));
                    return;
                }
                if (TextUtils.isEmpty(againPwd)) {
                    ToastUtil.showTip(getString(R.string.tip_input_pwd_again));
                    return;
                }
                // Since the two strings must be equal past this point, checking only the first
                // against isValidPassword below covers both.
                if (!password.equals(againPwd)) {
                    ToastUtil.showTip(getString(R.string.tip_pwd_different));
                    return;
                }

                if (CryptoUtils.isValidPassword(password)) {
                    ProgressHub.show(this);
                    // 102：注册新账号，其他：重置密码
                    if (requestType == 102) {

                        // The generated name is "user" followed by up to 4 and then up to 10
                        // leading characters of the decimal phone hash. For example, hash
                        // -123456789 gives "user-123-123456789", and hash 42 gives "user4242"
                        // because Math.min caps each substring at the string's length.
                        String phoneHash = String.valueOf(phone.hashCode());
                        // Registration hands the plain trimmed password to LoginCredentials;
                        // unlike the reset branch, no CryptoUtils encryption happens in this
                        // class.
                        LoginCredentials credentials = new LoginCredentials(
                                phone,
                                verifyCode,
                                "user" + phoneHash.substring(0, Math.min(4, phoneHash.length())) + phoneHash.substring(0, Math.min(10, phoneHash.length())),
                                password,
                                -1, regionCode
                        );

                        // The request runs on the io scheduler and results come back on the main
                        // thread, so the callbacks can touch views and the progress hub.
                        new AccountApi().register(credentials)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // A ClientErrorException carries the server's own message,
                                        // and every other failure shows the generic network error.
                                        // Either way the hub is dismissed so the screen becomes
                                        // usable again.
                                        if (e instanceof ClientErrorException) {
                                            ToastUtil.showError(((ClientErrorException) e).errMessage());
                                        } else {
                                            ToastUtil.showError(getString(R.string.error_net));
                                        }
                                        ProgressHub.dismiss(SetPasswordActivity.this);
                                    }

                                    @Override
                                    public void onNext(Object object) {
                                        // The register stream is expected to emit a
                                        // UserAccountBasicJson, and any other type would fail this
                                        // cast.
                                        UserAccountBasicJson accountJson = (UserAccountBasicJson) object;
                                        handleLoginResult(accountJson);
                                    }

                                    public void handleLoginResult(UserAccountBasicJson accountJson) {

                                        // The account is updated from the response in this order
                                        // and only then persisted with save(). MainActivity is
                                        // started, but this activity is not finished here.
                                        ProgressHub.dismiss(SetPasswordActivity.this);
                                        AccountImpl account = AppStore.getAccount();
                                        account.setMid(accountJson.mid);
                                        account.setPassword(accountJson.pw);
                                        account.updateLoginState(false, true);
                                        account.setMemberInfo(accountJson.memberInfo);
                                        account.setToken(accountJson.token);

                                        AppStore.getAccount().save();
                                        MainActivity.start(SetPasswordActivity.this);
                                    }
                                });

                    } else {
                        // The password is encrypted once before the request, so the same value can
                        // be both sent and reused if the response lacks one.
                        final String encryptedPwd = CryptoUtils.encryptPassword(password);
                        // A JSONException is only printed, so the request would still go out with
                        // whichever fields were put before the failure.
                        JSONObject object = new JSONObject();
                        try {
                            object.put("phone", phone);
                            object.put("code", verifyCode);
                            object.put("region_code", regionCode);
                            object.put("pw", encryptedPwd);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Results are observed on the main thread so the handlers below can
                        // dismiss the hub and start MainActivity.
                        ServiceFactory.create(AccountService.class).resetPassword(object)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        if (e instanceof ClientErrorException) {
                                            ToastUtil.showError(((ClientErrorException) e).errMessage());
                                        } else {
                                            ToastUtil.showError(getString(R.string.error_net));
                                        }
                                        ProgressHub.dismiss(SetPasswordActivity.this);
                                    }

                                    @Override
                                    public void onNext(Object object) {
                                        JSONObject accountJson = (JSONObject) object;
                                        handleResetResult(accountJson);
                                    }

                                    public void handleResetResult(JSONObject jsonObject) {

                                        ProgressHub.dismiss(SetPasswordActivity.this);
                                        // optLong and optString do not throw on absent keys: a
                                        // missing mid becomes 0, and a missing pw or token becomes
                                        // an empty string.
                                        long mid = jsonObject.optLong("mid");
                                        String pwd = jsonObject.optString("pw");
                                        //返回为空时使用本地加密后的密码
                                        pwd = TextUtils.isEmpty(pwd) ? encryptedPwd : pwd;
                                        String token = jsonObject.optString("token");

                                        AccountImpl account = AppStore.getAccount();
                                        account.setMid(mid);
                                        account.setPassword(pwd);
                                        // The login-state flags here differ from the register
                                        // path. updateFromJson runs after the explicit setters,
                                        // and setToken comes last, so the token from this
                                        // response's "token" key is the final value before save().
                                        account.updateLoginState(false, false);
                                        account.updateFromJson(jsonObject);
                                        account.setToken(token);

                                        AppStore.getAccount().save();
                                        MainActivity.start(SetPasswordActivity.this);
                                    }
                                });
                    }

                } else {
                    // Reached when the matching passwords fail isValidPassword. The first field is
                    // clicked programmatically and no request is sent.
                    ToastUtil.showError(getString(R.string.err_not_pwd));
                    passwordInput.performClick();
                    return;
                }
                break;
        }
    }

    /**
     * Enables Next only when both trimmed values pass isValidPassword, and swaps the background
     * and text colour to match. Equality is checked only on click, not here, so two different but
     * valid passwords still enable the button.
     */
    private void updateNextButtonState() {
        String password = passwordInput.getText().toString().trim();
        String passwordAgain = passwordAgainInput.getText().toString().trim();
        boolean enable = CryptoUtils.isValidPassword(password) && CryptoUtils.isValidPassword(passwordAgain);
        nextButton.setEnabled(enable);
        if (enable) {
            nextButton.setBackgroundResource(R.drawable.bg_login_button_enable);
            nextButton.setTextColorResource(R.color.CO_T_WHITE);
        } else {
            nextButton.setBackgroundResource(R.drawable.bg_login_button_disable);
            nextButton.setTextColorResource(R.color.CO_T2);
        }
    }
}
