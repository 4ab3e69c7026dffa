/*
 * Runs a sign-in screen with four routes: password or SMS-code login using a phone number or
 * email, social sign-in through providers looked up in AppChecker, and a quick-login panel built
 * from accounts saved as a JSON array in common preferences. Two int fields, accountType and
 * loginMode, choose the input types, checks and request for each attempt, and the refresh methods
 * rebuild the visible widgets from them. Successful form and social logins go through
 * onLoginSuccess, and quick logins go through onFastLoginSuccess. Both store member id, token and
 * password on the account object, start a push-settings fetch and finish with an OK result. A
 * nested CountDownTimer limits code requests, and social or quick logins move the account to the
 * front of the saved list.
 */
package cn.galbelor.zuiyouLite.ui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import cn.galbelor.base.util.CryptoUtils;
import cn.galbelor.base.util.KeyboardUtil;
import cn.galbelor.base.util.RecyclerViewUtils;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.account.AccountImpl;
import cn.galbelor.zuiyouLite.account.AccountManager;
import cn.galbelor.zuiyouLite.api.ApiHelper;
import cn.galbelor.zuiyouLite.api.account.AccountApi;
import cn.galbelor.zuiyouLite.api.account.AccountService;
import cn.galbelor.zuiyouLite.api.user.SettingJson;
import cn.galbelor.zuiyouLite.api.user.UserApi;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.json.account.UserAccountBasicJson;
import cn.galbelor.zuiyouLite.json.account.VerifyJson;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.error.ErrorDispatcher;
import cn.galbelor.zuiyouLite.ui.statusbar.StatusBarUtil;
import cn.galbelor.zuiyouLite.ui.webview.WebActivity;
import cn.galbelor.zuiyouLite.widget.dialog.ProgressHub;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;
import cn.melsania.web.WebRequest;

import com.facebook.drawee.drawable.ScalingUtils;
import com.solvevio.analytics.adjust.AdjustEvents;
import com.solvevio.auth.AppChecker;
import com.solvevio.auth.AuthCallback;
import com.solvevio.auth.BaseProvider;
import com.solvevio.auth.SocialException;
import com.solvevio.components.log.LogcatWriter;
import com.solvevio.json.JsonHelper;
import com.solvevio.network.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Func1;
import rx.Observer;

import skin.support.widget.SkinCompatTextView;

public class LoginActivity extends BaseActivity implements AuthCallback {

    /**
     * Uses startActivityForResult so the caller gets this screen's result back under its own
     * requestCode.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Plain launch with no result sent back to the caller.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Built in setupViews before any click handler can run, and used only to request verification
     * codes.
     */
    private AccountApi accountApi;

    @BindView(R.id.ic_login_back)
    ImageView mBackView;

    @BindView(R.id.btn_login)
    SkinCompatTextView mBtnLogin;
    @BindView(R.id.tv_send_verify_code)
    TextView mTvSendVerifyCode;
    @BindView(R.id.tv_phone_prefix)
    TextView mTvPhonePrefix;
    @BindView(R.id.tv_phone_prefix_line)
    View mTvPhonePrefixLine;
    @BindView(R.id.ic_clear_account)
    ImageView mIvClearAccount;
    @BindView(R.id.tv_forgot_password)
    TextView mForgotPw;
    @BindView(R.id.tv_sign_up)
    TextView mTvSignUp;
    @BindView(R.id.tv_switch_login_mode)
    TextView mSwitchPwMode;
    /**
     * Holds a phone number or an email depending on accountType.
     */
    @BindView(R.id.et_input_account_num)
    EditText mEtInputAccoutNum;
    /**
     * Holds either a password or an SMS code depending on loginMode, so its input type, hint and
     * max length change with the mode.
     */
    @BindView(R.id.et_input_verify_code)
    EditText mEtInputVerifyCode;
    @BindView(R.id.verify_code_rlayout)
    View mVerifyCodePannel;
    @BindView(R.id.tv_license)
    AppCompatTextView mLicence;

    /**
     * A single 60-second countdown reused for every code request; resetSendButton cancels it and
     * requestVerifyCode starts it again.
     */
    private VerifyCodeTimer verifyTimer = new VerifyCodeTimer(60000L);
    /**
     * Filled from hash_code in the server's reply to a code request, then passed to checkPassword
     * when logging in by code.
     */
    private String verifyHash = "";
    // 0-phone 1-email
    private int accountType = 0;
    // 0-pwd 1-verifycode
    private int loginMode = 0;

    /**
     * The tracker is given the launch intent before setupViews, so any events fired while the
     * views are built are recorded against this launch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        StatusBarUtil.setTranslucent(this);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        LoginEventTracker.getInstance().init(getIntent());
        setupViews();
    }

    /**
     * Cancelling the timer stops further ticks from writing to the send-code label after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        verifyTimer.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // a social provider's sign-in screen answers here (Google: 2135); the provider checks its own code
        AppChecker.getInstance().handleActivityResult(requestCode, resultCode, data);
        // Only OK results matter: 1001 comes from the region picker and carries the new prefix
        // under "kRegionCode", and 1002 comes from sign-up or phone login and closes this screen
        // as well. No branch handles 1003 from the forgot-password flow.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                String regionStr = data.getStringExtra("kRegionCode");
                // An empty or missing region keeps the current prefix.
                if (!TextUtils.isEmpty(regionStr)) {
                    mTvPhonePrefix.setText(regionStr);
                }
            } else if (requestCode == 1002) {
                finishWithResultOK();
            }
        }
    }

    /**
     * The watchers are attached before refreshAccountTypeUi runs, so the setText("") calls inside
     * it already pass through the watcher and keep the login button disabled.
     */
    private void setupViews() {
        createAccountApi();
        setupInputWatchers();

        refreshAccountTypeUi();

        // A debug preference shows the debug login container in place of the app icon.
        if (AppStore.getCommonPrefs().getBoolean("support_debug_login_way", false)) {
            findViewById(R.id.debug_login_container).setVisibility(View.VISIBLE);
            findViewById(R.id.ic_login_app_icon).setVisibility(View.GONE);
        }

        // The saved accounts must be loaded before the refresh, because the refresh reads the list
        // to choose between the form and the quick-login panel.
        loadFastLoginUsers();
        refreshFastLoginUi();
    }

    /**
     * Every switch clears the second field, so text typed as a password is never kept as a code or
     * the other way round. Passwords may be up to 20 characters and codes up to 8 digits.
     */
    private void refreshLoginModeUi() {
        if (loginMode == 0) {// login by pwd
            mTvSendVerifyCode.setVisibility(View.GONE);
            //noinspection WrongConstant
            mEtInputVerifyCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mEtInputVerifyCode.setText("");
            mEtInputVerifyCode.setHint(getString(R.string.login_bypwd_hit));
            RecyclerViewUtils.setMaxLength(mEtInputVerifyCode, 20);
            mForgotPw.setVisibility(View.VISIBLE);
            mSwitchPwMode.setText(getString(R.string.login_byverifycode_btn));
            // resetSendButton also cancels a running countdown, so changing mode ends any cooldown
            // still in progress.
            verifyTimer.resetSendButton();
        } else {// login by verify code
            mTvSendVerifyCode.setVisibility(View.VISIBLE);
            mTvSendVerifyCode.setTextColor(getResources().getColor(R.color.CO_T_BLUE));
            //noinspection WrongConstant
            mEtInputVerifyCode.setInputType(InputType.TYPE_CLASS_NUMBER);
            mEtInputVerifyCode.setText("");
            mEtInputVerifyCode.setHint(getString(R.string.login_byverifycode_hit));
            RecyclerViewUtils.setMaxLength(mEtInputVerifyCode, 8);
            mSwitchPwMode.setText(getString(R.string.login_bypwd_btn));
            mForgotPw.setVisibility(View.GONE);
            verifyTimer.resetSendButton();
        }
    }

    /**
     * Clears the account field, shows the region prefix only for phone numbers, and finishes with
     * refreshLoginModeUi so that both fields are reset together.
     */
    private void refreshAccountTypeUi() {
        if (accountType == 0) {// phone
            //noinspection WrongConstant
            mEtInputAccoutNum.setInputType(InputType.TYPE_CLASS_NUMBER);
            mEtInputAccoutNum.setText("");
            mEtInputAccoutNum.setHint(getString(R.string.login_phone_num_hit));

            mTvPhonePrefix.setVisibility(View.VISIBLE);
            mTvPhonePrefixLine.setVisibility(View.VISIBLE);
        } else {// email
            //noinspection WrongConstant
            mEtInputAccoutNum.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            mEtInputAccoutNum.setText("");
            mEtInputAccoutNum.setHint(getString(R.string.login_email_hit));

            mTvPhonePrefix.setVisibility(View.GONE);
            mTvPhonePrefixLine.setVisibility(View.GONE);
        }

        // Also clears the second field and resets the send button for the current mode.
        refreshLoginModeUi();
    }

    /**
     * The enabled state and the button's background and text colour are always changed together.
     */
    private void setLoginButtonEnabled(boolean isEnabled) {
        mBtnLogin.setEnabled(isEnabled);
        if (isEnabled) {
            mBtnLogin.setBackgroundResource(R.drawable.bg_login_button_enable);
            mBtnLogin.setTextColorResource(R.color.CO_T1);
        } else {
            mBtnLogin.setBackgroundResource(R.drawable.bg_login_button_disable);
            mBtnLogin.setTextColorResource(R.color.CO_T8);
        }
    }

    private void setupInputWatchers() {
        setupLicenceText();
        // One watcher serves both fields and re-checks both on every change, whichever field was
        // edited.
        TextWatcher textListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, a valid phone number with an empty code field gives isOk false, and
                // the button stays disabled until a code is typed.
                String accountNum = mEtInputAccoutNum.getText().toString().trim();
                String verifycode = mEtInputVerifyCode.getText().toString().trim();
                boolean isOk;
                if (accountType == 0) { // phone
                    // The phone check uses the region parsed from the prefix label, so changing
                    // the region can change the result for the same digits.
                    isOk = CryptoUtils.isPhoneNumber(AccountApi.parseRegionCode(mTvPhonePrefix.getText()), accountNum);
                } else { // email
                    isOk = CryptoUtils.isEmail(accountNum);
                }
                isOk = isOk && !TextUtils.isEmpty(verifycode);
                setLoginButtonEnabled(isOk);
            }
        };

        mEtInputAccoutNum.addTextChangedListener(textListener);
        mEtInputVerifyCode.addTextChangedListener(textListener);

        // The button starts disabled until an edit makes both fields valid.
        setLoginButtonEnabled(false);
    }

    /**
     * Finds where the terms and policy titles occur inside the licence sentence and marks each
     * range with an underline and a click handler that opens the matching help page in
     * WebActivity.
     */
    private void setupLicenceText() {
        final String content = getString(R.string.register_licence);
        final String terms = getString(R.string.terms_of_use);
        final String policy = getString(R.string.privacy_policy);
        SpannableString text = new SpannableString(content);
        int begin1 = content.indexOf(terms);
        int end1 = begin1 + terms.length();
        int begin2 = content.indexOf(policy);
        int end2 = begin2 + policy.length();

        // Add underline for Terms of Use
        text.setSpan(new UnderlineSpan(), begin1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The empty updateDrawState stops ClickableSpan from applying its default link colour and
        // underline, so the UnderlineSpan above supplies the only styling.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The page address comes from ApiHelper.stripHostPlaceholder applied to a template
                // whose host is written as $$.
                String url = ApiHelper.stripHostPlaceholder("http://$$/help/services");
                WebActivity.open(LoginActivity.this, WebRequest.create(terms, url));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
            }
        }, begin1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Add underline for Privacy Policy
        text.setSpan(new UnderlineSpan(), begin2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = ApiHelper.stripHostPlaceholder("http://$$/help/privacy");
                WebActivity.open(LoginActivity.this, WebRequest.create(policy, url));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
            }
        }, begin2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mLicence.setText(text);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        mLicence.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @OnClick(R.id.ic_login_back)
    public void backClick() {
        // Calls the superclass back handling directly.
        super.onBackPressed();
    }

    /**
     * Checks run in order: empty account, then phone or email format, then the second field for
     * the current mode. The first check that fails shows a toast, focuses the field and stops. For
     * example, a valid email with a 3-character password stops at isPassword before any request is
     * sent.
     */
    @OnClick(R.id.btn_login)
    public void loginClick() {
        KeyboardUtil.hideSoftInput(this);

        String phoneNum = mEtInputAccoutNum.getText().toString().trim();
        String verify_PWd = mEtInputVerifyCode.getText().toString().trim();
        // input account num
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtil.show(getString(R.string.err_empty_phone));
            // performClick on the field is used to draw the user's attention back to it before
            // returning.
            mEtInputAccoutNum.performClick();
            return;
        }
        if (accountType == 0) { // phone
            if (!CryptoUtils.isPhoneNumber(AccountApi.parseRegionCode(mTvPhonePrefix.getText()), phoneNum)) {
                ToastUtil.show(getString(R.string.err_not_phone));
                KeyboardUtil.showSoftInput(mEtInputAccoutNum, this);
                return;
            }
        } else { // email
            if (!CryptoUtils.isEmail(phoneNum)) {
                ToastUtil.show(getString(R.string.err_not_email));
                KeyboardUtil.showSoftInput(mEtInputAccoutNum, this);
                return;
            }
        }
        // input password of verify_PWd
        if (loginMode == 0) {  // login by pwd
            boolean isPWd = CryptoUtils.isPassword(verify_PWd);
            if (!isPWd) {
                ToastUtil.show(getString(R.string.err_not_pwd));
                KeyboardUtil.showSoftInput(mEtInputVerifyCode, this);
                return;
            }
            // The plain password is passed on so that onLoginSuccess can store its encrypted form.
            loginByPassword(phoneNum, verify_PWd);
        } else { // login by verify code
            if (!CryptoUtils.isVerifyCode(verify_PWd)) {
                ToastUtil.show(getString(R.string.err_not_verifycode));
                mEtInputVerifyCode.performClick();
                return;
            }
            // The code is checked locally against verifyHash before any network call is made.
            loginByVerifyCode(phoneNum, verify_PWd);
        }
    }

    /**
     * Toggles loginMode between 0 and 1, records the switch with the tracker, and rebuilds the
     * fields, which also clears the second field.
     */
    @OnClick(R.id.tv_switch_login_mode)
    public void changeLoginMode() {
        if (loginMode == 0) { // pwd to verifycode
            loginMode = 1;
            LoginEventTracker.getInstance().onSwitchToVerifyCode();
        } else { // verifycode to pwd
            loginMode = 0;
            LoginEventTracker.getInstance().onSwitchToPassword();
        }

        refreshLoginModeUi();
    }

    @OnClick(R.id.tv_send_verify_code)
    public void sendVerifyCode() {
        // Works only in code mode, because the send button is hidden in password mode.
        if (loginMode == 1) {
            // While the countdown is running, a repeat tap shows a toast and sends nothing.
            if (verifyTimer.isRunning()) {
                ToastUtil.show(getString(R.string.err_verifycode_sended));
                return;
            }
            mEtInputVerifyCode.requestFocus();
            // The event is recorded before the input is checked, so taps with an empty or invalid
            // account are counted too.
            LoginEventTracker.getInstance().onSendVerifyCode();
            String phone = mEtInputAccoutNum.getText().toString().trim();
            // empty phone
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show(getString(R.string.err_empty_phone));
                mEtInputAccoutNum.performClick();
                return;
            }
            boolean isOk;
            if (accountType == 0) {
                isOk = CryptoUtils.isPhoneNumber(AccountApi.parseRegionCode(mTvPhonePrefix.getText()), phone);
            } else {
                isOk = CryptoUtils.isEmail(phone);
            }

            // Only input that passes the format check starts the timer and sends a request.
            if (isOk) {
                // send verify code
                requestVerifyCode(phone);
            } else {
                ToastUtil.show(getString(R.string.err_not_phone));
            }
        }
    }

    @OnClick(R.id.tv_sign_up)
    public void goToSignUp() {
        // Request code 1002 brings an OK result back to onActivityResult, which then closes this
        // screen.
        RegisterActivity.start(this, 1002, "reg");
    }

    @OnClick(R.id.tv_forgot_password)
    public void goToSetPassword() {
        // Request code 1003 has no branch in onActivityResult.
        RegisterActivity.start(this, 1003, "pwd");
    }

    @OnClick(R.id.tv_phone_prefix)
    public void onRegiopnClick(){
        // The picker's answer comes back as 1001 and replaces the prefix label.
        ActivitySelectRegion.start(this, 1001);
    }

    @OnClick(R.id.btn_fb_login)
    public void LoginByFacebook() {
        loginBySocial("facebook");
    }

    /**
     * Shares request code 1002 with sign-up, so a successful phone login also closes this screen.
     */
    @OnClick(R.id.btn_fb_account_kit_login)
    public void LoginByFacebookAccountKit() {
        LoginWithPhoneActivity.start(this, 1002);
    }

    @OnClick(R.id.btn_google_login)
    public void LoginByGoogle() {
        // A missing provider and a provider that reports itself unavailable both show the same
        // unsupported-platform toast.
        BaseProvider provider = AppChecker.getInstance().getProvider("google");
        if (provider != null) {
            if (provider.isAvailable(this)) {
                loginBySocial("google");
            } else {
                ToastUtil.show(getString(R.string.donotsupportplatform));
            }
        } else {
            ToastUtil.show(getString(R.string.donotsupportplatform));
        }
    }

    /**
     * Starts the countdown before the request so the button reacts at once. An error resets the
     * button so the user can try again, and a reply stores the hash used to check the typed code.
     */
    private void requestVerifyCode(String phone) {
        verifyTimer.start();
        accountApi.requestVerifyCode(phone, AccountApi.parseRegionCode(mTvPhonePrefix.getText()), "login")
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        verifyTimer.resetSendButton();
                        // The error's own message is shown when there is one, with a generic
                        // failure text as the fallback.
                        ToastUtil.show(throwable == null ? getString(R.string.err_request_verifycode_failed) : throwable.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        // The raw Observer receives Object, so the reply is cast to VerifyJson
                        // here.
                        handleVerifyJson((VerifyJson) o);
                    }

                    private void handleVerifyJson(VerifyJson verifyJson) {
                        LoginActivity.this.verifyHash = verifyJson.hash_code;
                        int reged = verifyJson.is_phone_reg;
                    }
                });
    }

    private void createAccountApi() {
        accountApi = new AccountApi();
    }

    /**
     * The region text is captured at call time so the error path receives the prefix as it was
     * when the attempt began. The progress hub is dismissed in both callbacks.
     */
    private void loginByPassword(final String phone, final String pwd) {
        final CharSequence regionCode = mTvPhonePrefix.getText();
        ProgressHub.show(this);
        AccountManager.getInstance().loginByAccount(phone, AccountApi.parseRegionCode(mTvPhonePrefix.getText()),
                pwd, new AccountManager.LoginCallback() {
                    @Override
                    public void onSuccess(UserAccountBasicJson result) {
                        ProgressHub.dismiss(LoginActivity.this);
                        onLoginSuccess(result, pwd);

                        // Account counters are reset only after onLoginSuccess has stored the new
                        // account.
                        AppStore.getAccountInfo().resetCounters();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        ProgressHub.dismiss(LoginActivity.this);
                        onLoginError(throwable, phone, pwd, regionCode);
                    }
                });
    }

    private void loginByVerifyCode(final String phone, final String pwd) {
        // checkPassword compares the typed code using verifyHash from the last code request and
        // decides locally whether to contact the server at all.
        boolean isCorrect = AppStore.getAccountManager().checkPassword(verifyHash, phone, pwd);
        if (isCorrect) {
            final CharSequence regionCode = mTvPhonePrefix.getText();
            ProgressHub.show(this);
            AccountManager.getInstance().loginByPhone(phone, pwd, AccountApi.parseRegionCode(regionCode),
                    new AccountManager.LoginCallback() {
                        @Override
                        public void onSuccess(UserAccountBasicJson result) {
                            ProgressHub.dismiss(LoginActivity.this);
                            // Records in preferences that this login was made by SMS.
                            AppStore.getCommonPrefs().edit().putInt("kLoginBySMS", 1).apply();
                            // A null password makes onLoginSuccess store the pw value sent back by
                            // the server.
                            onLoginSuccess(result, null);
                            AppStore.getAccountManager().setGuest(false, false);

                            AppStore.getAccountInfo().resetCounters();
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            ProgressHub.dismiss(LoginActivity.this);
                            ErrorDispatcher.showError(LoginActivity.this, throwable, true);
                        }
                    });
        } else {
            // A wrong code resets the send button so a new code can be requested straight away.
            ToastUtil.showLong(getString(R.string.err_verifycode_incorrect));
            verifyTimer.resetSendButton();
        }
    }

    /**
     * Returns without doing anything when the token is empty or the member id is zero or negative,
     * and the screen then stays open. Otherwise it writes the account fields, saves and reloads
     * them, fetches push settings in the background, and finishes. New registrations (register ==
     * 1) also open the profile edit screen.
     */
    private void onLoginSuccess(UserAccountBasicJson account, String pwd) {
        String token = account.token;

        if (TextUtils.isEmpty(token)) {
            return;
        }

        long memberId = account.mid;
        if (memberId <= 0) {
            return;
        }

        int isNew = account.register;

        AccountImpl accountManager = AppStore.getAccountManager();
        accountManager.setMemberId(memberId);
        accountManager.setGuest(false, false);

        // With no plain password, as in SMS and social logins, the server's pw field is stored.
        // Otherwise the typed password is encrypted locally first.
        if (TextUtils.isEmpty(pwd)) {
            accountManager.setPassword(account.pw);
        } else {
            accountManager.setPassword(CryptoUtils.encryptPassword(pwd));
        }

        // A failure while setting member info is only printed, so the token and save steps still
        // run.
        try {
            accountManager.setMemberInfo(account.memberInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        accountManager.setToken(token);
        // Saving comes before reloading so the reload reads back the values just written.
        accountManager.saveAccountData();
        accountManager.reloadAccountData();

        // The map step runs on the io thread and writes the three notification flags, each true
        // only when the server value is exactly 1. The subscription is not kept, so the request
        // carries on after the screen finishes, and its errors are ignored.
        new UserApi().getSettingPush().map(new Func1<SettingJson, Boolean>() {
            @Override
            public Boolean call(SettingJson settingJson) {
                AppStore.getCommonPrefs().edit()
                        .putBoolean("pref_recommend_notification", settingJson.good == 1)
                        .putBoolean("pref_review_notificatioin", settingJson.review == 1)
                        .putBoolean("pref_chat_notification", settingJson.msg == 1)
                        .apply();

                return true;
            }
        })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        handleResult(aBoolean);
                    }

                    private void handleResult(boolean res) {
                    }
                });

        // finishWithResultOK is called before LoginEditActivity is started, so the edit screen
        // opens as this one closes.
        if (isNew == 1) {
            finishWithResultOK();
            LoginEditActivity.start(LoginActivity.this);
            AdjustEvents.trackEvent1();
        } else {
            finishWithResultOK();
        }
    }

    private void onLoginError(Throwable throwable, String phone, String pwd, CharSequence region) {
        // Shows the throwable's message, or a generic failure text when it is null, before handing
        // the error to ErrorDispatcher.
        ToastUtil.show(throwable == null ? getString(R.string.err_login_failed_tip) : throwable.getMessage());
        ErrorDispatcher.showError(this, throwable, true);
    }

    /**
     * This activity is both the context and the AuthCallback. The progress hub shown here is
     * dismissed in the server observer inside onSuccess, in onCancel or in onError.
     */
    private void loginBySocial(String platform) {
        BaseProvider provider = AppChecker.getInstance().getProvider(platform);
        if (provider != null) {
            ProgressHub.show(this);
            provider.login(this, this);
        } else {
            ToastUtil.show(getString(R.string.donotsupportplatform));
        }
    }


    //*******************************google & fb 登录回调 **************************
    @Override
    public void onSuccess(final String platform, JSONObject object) {
        // The provider's JSON is parsed again from its string form. The "facebookAccountKit"
        // platform goes to fbAccountKitLogin and every other platform goes to openLogin, and the
        // server's account reply then passes through onLoginSuccess.
        LogcatWriter.debugWithTag("LoginOutSea", platform + " success");
        JSONObject jsonObject = JsonHelper.parseJsonObject(object.toString());
        (platform.equalsIgnoreCase("facebookAccountKit")
                ? ServiceFactory.create(AccountService.class).fbAccountKitLogin(jsonObject)
                : ServiceFactory.create(AccountService.class).openLogin(jsonObject))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserAccountBasicJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        ToastUtil.show(throwable.getMessage());
                        ProgressHub.dismiss(LoginActivity.this);
                    }

                    @Override
                    public void onNext(UserAccountBasicJson userAccountBasicJson) {
                        handleSuccess(userAccountBasicJson);
                    }

                    // Each platform is saved as a fixed quick-login type: facebookAccountKit as 0,
                    // facebook as 1 and google as 2. A platform matching none of these is not
                    // saved.
                    private void handleSuccess(UserAccountBasicJson userJson) {
                        ProgressHub.dismiss(LoginActivity.this);
                        onLoginSuccess(userJson, null);
                        AccountManager.getInstance().logout();
                        if (platform.equalsIgnoreCase("facebookAccountKit")) {
                            saveFastLoginUser(0);
                        } else if (platform.equalsIgnoreCase("facebook")) {
                            saveFastLoginUser(1);
                        } else if (platform.equalsIgnoreCase("google")) {
                            saveFastLoginUser(2);
                        }
                    }
                });
    }


    /**
     * Closes the progress hub opened in loginBySocial and tells the user the sign-in was
     * cancelled.
     */
    @Override
    public void onCancel(String platform) {
        LogcatWriter.debugWithTag("LoginOutSea", platform + " cancel");
        ProgressHub.dismiss(this);
        ToastUtil.show(getString(R.string.cancel_login));
    }

    /**
     * Logs the failure, closes the progress hub and shows the provider's error message.
     */
    @Override
    public void onError(String platform, SocialException e) {
        LogcatWriter.debugWithTag("LoginOutSea", platform + " error:" + e.getMessage());
        e.printStackTrace();
        ProgressHub.dismiss(this);
        ToastUtil.show(e.getMessage());
    }

    /**
     * Ticks every 990 ms. running becomes true on the first tick and false on reset, and isRunning
     * is what sendVerifyCode checks.
     */
    private class VerifyCodeTimer extends CountDownTimer {
        public boolean running;

        VerifyCodeTimer(long millisInFuture) {
            super(millisInFuture, 990);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            running = true;
            if (mTvSendVerifyCode != null && loginMode == 1) {
                // Adding 15 ms before dividing keeps the first label at the full count: 59985 ms
                // gives (59985 + 15) / 1000 = 60. The label is only rewritten in code mode.
                mTvSendVerifyCode.setText(getString(R.string.login_resend, (millisUntilFinished + 15) / 1000));
                mTvSendVerifyCode.setTextColor(getResources().getColor(R.color.CO_T7));
            }
        }

        @Override
        public void onFinish() {
            resetSendButton();
        }

        /**
         * Cancels the countdown and posts the label change through runOnUiThread, so any thread
         * can call it. The label goes back to the get-code text only in code mode. onFinish reuses
         * it when the countdown ends.
         */
        public void resetSendButton() {
            running = false;
            cancel();
            LoginActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loginMode == 1) {
                        mTvSendVerifyCode.setText(getString(R.string.login_get_verify_code));
                        mTvSendVerifyCode.setTextColor(getResources().getColor(R.color.CO_T_BLUE));
                    }
                }
            });
        }

        public boolean isRunning() {
            return running;
        }
    }


    /**
     * The quick-login panel has three fixed slots, each with a container, a delete icon, an avatar
     * and a name.
     */
    @BindView(R.id.login_container)
    LinearLayout login_container;
    @BindView(R.id.fast_login_container)
    LinearLayout fast_login_container;

    @BindView(R.id.item1_container)
    RelativeLayout item1_container;
    @BindView(R.id.item2_container)
    RelativeLayout item2_container;
    @BindView(R.id.item3_container)
    RelativeLayout item3_container;

    @BindView(R.id.item1_deleteView)
    AppCompatImageView item1_deleteView;
    @BindView(R.id.item2_deleteView)
    AppCompatImageView item2_deleteView;
    @BindView(R.id.item3_deleteView)
    AppCompatImageView item3_deleteView;

    @BindView(R.id.change_another)
    LinearLayout changeAnotherView;

    @BindView(R.id.item1_imageview)
    WebImageView item1_imageView;

    @BindView(R.id.item1_name)
    AppCompatTextView item1_textView;

    @BindView(R.id.item2_imageview)
    WebImageView item2_imageView;

    @BindView(R.id.item2_name)
    AppCompatTextView item2_textView;

    @BindView(R.id.item3_imageview)
    WebImageView item3_imageView;

    @BindView(R.id.item3_name)
    AppCompatTextView item3_textView;

    /**
     * The in-memory copy of the "fast_login_userinfos" preference. Index 0 is the most recently
     * used account, and slots one to three show indices 0 to 2.
     */
    private List<SavedAccount> fastLoginUsers = new ArrayList<>();

    /**
     * When parsing gives no array the list stays empty. Each entry is parsed on its own, so one
     * bad entry is skipped without losing the rest.
     */
    private void loadFastLoginUsers() {
        String userinfos = AppStore.getCommonPrefs().getString("fast_login_userinfos", null);
        JSONArray userarray = JsonHelper.parseJsonArray(userinfos);
        if (userarray != null) {
            for (int i = 0; i < userarray.length(); i++) {
                try {
                    SavedAccount user = JsonHelper.fromJson(userarray.get(i).toString(), SavedAccount.class);
                    fastLoginUsers.add(user);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Any saved account replaces the form with the quick-login panel. Each slot is filled from its
     * list position or hidden, and its delete icon is hidden again. For example, with two saved
     * accounts the third slot is hidden.
     */
    @SuppressLint("ResourceAsColor")
    private void refreshFastLoginUi() {
        if (fastLoginUsers.size() > 0) {
            login_container.setVisibility(View.GONE);
            fast_login_container.setVisibility(View.VISIBLE);
        } else {
            login_container.setVisibility(View.VISIBLE);
            fast_login_container.setVisibility(View.GONE);
        }

        SavedAccount user1 = fastLoginUsers.size() > 0 ? fastLoginUsers.get(0) : null;
        SavedAccount user2 = fastLoginUsers.size() > 1 ? fastLoginUsers.get(1) : null;
        SavedAccount user3 = fastLoginUsers.size() > 2 ? fastLoginUsers.get(2) : null;
        if (user1 == null) {
            item1_container.setVisibility(View.GONE);
        } else {
            item1_container.setVisibility(View.VISIBLE);
            item1_deleteView.setVisibility(View.GONE);
            // The avatar address is built from the saved avatar id, and the placeholder covers the
            // time before the image loads.
            String avatarUrl = ApiHelper.buildUrl("/account/avatar/id/", user1.avatar, null);
            item1_imageView.setImageURI(avatarUrl);
            item1_imageView.getHierarchy().setPlaceholderImage(R.mipmap.default_image_avatar, ScalingUtils.ScaleType.CENTER_CROP);
            item1_textView.setText(user1.name);
        }

        if (user2 == null) {
            item2_container.setVisibility(View.GONE);
        } else {
            item2_container.setVisibility(View.VISIBLE);
            item2_deleteView.setVisibility(View.GONE);
            String avatarUrl = ApiHelper.buildUrl("/account/avatar/id/", user2.avatar, null);
            item2_imageView.setImageURI(avatarUrl);
            item2_imageView.getHierarchy().setPlaceholderImage(R.mipmap.default_image_avatar, ScalingUtils.ScaleType.CENTER_CROP);
            item2_textView.setText(user2.name);
        }

        if (user3 == null) {
            item3_container.setVisibility(View.GONE);
        } else {
            item3_container.setVisibility(View.VISIBLE);
            item3_deleteView.setVisibility(View.GONE);
            String avatarUrl = ApiHelper.buildUrl("/account/avatar/id/", user3.avatar, null);
            item3_imageView.setImageURI(avatarUrl);
            item3_imageView.getHierarchy().setPlaceholderImage(R.mipmap.default_image_avatar, ScalingUtils.ScaleType.CENTER_CROP);
            item3_textView.setText(user3.name);
        }

    }

    /**
     * An index past the end of the list is ignored. Otherwise the whole list is written back to
     * preferences and the panel is redrawn. Removing index 0 from [A, B, C] leaves [B, C] and
     * hides the third slot.
     */
    private void removeFastLoginUser(int index) {
        if (index > fastLoginUsers.size() - 1) {
            return;
        }
        fastLoginUsers.remove(index);
        JSONArray usersArray = new JSONArray();
        for (SavedAccount saveUser : fastLoginUsers) {
            usersArray.put(saveUser.toJson());
        }
        SharedPreferences.Editor editor = AppStore.getCommonPrefs().edit();
        editor.putString("fast_login_userinfos", usersArray.toString());
        editor.apply();
        refreshFastLoginUi();
    }

    /**
     * Keeps at most one entry per type: any entry of the same type is dropped and a new one built
     * from the current account data is put first. For example, saving type 1 into [google,
     * facebook] gives [facebook, google]. The list is then written to preferences and redrawn.
     */
    private void saveFastLoginUser(int type) {
        int index = -1;
        for (int i = 0; i < fastLoginUsers.size(); i++) {
            if (fastLoginUsers.get(i).type == type) {
                index = i;
                break;
            }
        }
        if (index > -1) {
            fastLoginUsers.remove(index);
        }
        MemberInfoBean infoBean = AppStore.getAccountManager().getMemberInfo();
        SavedAccount user = new SavedAccount(
                infoBean.avatarId,
                infoBean.nickName,
                type,
                AccountManager.getInstance().getMemberId(),
                AccountManager.getInstance().getToken(),
                AccountManager.getInstance().getPassword());
        fastLoginUsers.add(0, user);
        JSONArray usersArray = new JSONArray();
        for (SavedAccount saveUser : fastLoginUsers) {
            usersArray.put(saveUser.toJson());
        }
        SharedPreferences.Editor editor = AppStore.getCommonPrefs().edit();
        editor.putString("fast_login_userinfos", usersArray.toString());
        editor.apply();
        refreshFastLoginUi();
    }

    /**
     * A long press shows the slot's delete icon. Returning true consumes the event, so the normal
     * click handler does not run as well.
     */
    @OnLongClick(R.id.item1_container)
    public boolean didLongTouchitem1_container() {
        item1_deleteView.setVisibility(View.VISIBLE);
        return true;
    }

    @OnLongClick(R.id.item2_container)
    public boolean didLongTouchitem2_container() {
        item2_deleteView.setVisibility(View.VISIBLE);
        return true;
    }

    @OnLongClick(R.id.item3_container)
    public boolean didLongTouchitem3_container() {
        item3_deleteView.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * While the delete icon is showing, a tap only hides it. Otherwise the tap logs in with the
     * account at that slot's index.
     */
    @OnClick(R.id.item1_container)
    public void didClickItem1_container() {
        if (item1_deleteView.getVisibility() == View.VISIBLE ) {
            item1_deleteView.setVisibility(View.GONE);
        } else {
            loginWithFastUser(fastLoginUsers.get(0));
        }
    }

    @OnClick(R.id.item2_container)
    public void didClickItem2_container() {
        if (item2_deleteView.getVisibility() == View.VISIBLE ) {
            item2_deleteView.setVisibility(View.GONE);
        } else {
            loginWithFastUser(fastLoginUsers.get(1));
        }
    }

    @OnClick(R.id.item3_container)
    public void didClickItem3_container() {
        if (item3_deleteView.getVisibility() == View.VISIBLE ) {
            item3_deleteView.setVisibility(View.GONE);
        } else {
            loginWithFastUser(fastLoginUsers.get(2));
        }
    }

    /**
     * Proceeds only for a non-null entry whose isLoggedIn() is true, and asks the server to
     * refresh the account with the saved id and token. On success the account goes through
     * onFastLoginSuccess and is saved again, which moves it to the front of the list.
     */
    private void loginWithFastUser(final SavedAccount user) {
        if (user != null && user.isLoggedIn()) {
            ProgressHub.show(this);
            AccountManager.getInstance().refreshAccount(user.id, user.token, new AccountManager.AccountCallback() {
                @Override
                public void onSuccess(AccountImpl account) {
                    ProgressHub.dismiss(LoginActivity.this);
                    onFastLoginSuccess(user, account);
                    AccountManager.getInstance().logout();
                    saveFastLoginUser(user.type);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    throwable.printStackTrace();
                    ToastUtil.show(throwable.getMessage());
                    ProgressHub.dismiss(LoginActivity.this);
                }
            });
        }
    }

    /**
     * Runs the same token and member-id guards as onLoginSuccess and also stops on a null account.
     * It stores the saved token and password rather than values from the server, starts the same
     * push-settings fetch and finishes without opening the edit screen.
     */
    private void onFastLoginSuccess(SavedAccount user, AccountImpl accountManager) {
        String token = user.token;
        if (TextUtils.isEmpty(token)) {
            return;
        }
        long memberId = user.id;
        if (memberId <= 0) {
            return;
        }
        if (accountManager == null) return;

        accountManager.setMemberId(memberId);
        accountManager.setGuest(false, false);
        accountManager.setToken(token);
        accountManager.setPassword(user.pwd);
        accountManager.saveAccountData();
        accountManager.reloadAccountData();

        new UserApi().getSettingPush().map(new Func1<SettingJson, Boolean>() {
            @Override
            public Boolean call(SettingJson settingJson) {
                AppStore.getCommonPrefs().edit()
                        .putBoolean("pref_recommend_notification", settingJson.good == 1)
                        .putBoolean("pref_review_notificatioin", settingJson.review == 1)
                        .putBoolean("pref_chat_notification", settingJson.msg == 1)
                        .apply();

                return true;
            }
        })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        handleResult(aBoolean);
                    }

                    private void handleResult(boolean res) {
                    }
                });

        finishWithResultOK();
    }

    /**
     * Each delete icon removes the list entry at its slot's index.
     */
    @OnClick(R.id.ic_delete1)
    public void didClickItem1_deleteView() {
        removeFastLoginUser(0);
    }

    @OnClick(R.id.ic_delete2)
    public void didClickItem2_deleteView() {
        removeFastLoginUser(1);
    }

    @OnClick(R.id.ic_delete3)
    public void didClickItem3_deleteView() {
        removeFastLoginUser(2);
    }

    /**
     * Shows the full form again and leaves the saved quick-login list unchanged.
     */
    @OnClick(R.id.change_another)
    public void didChangedAnotheLoginView() {
        login_container.setVisibility(View.VISIBLE);
        fast_login_container.setVisibility(View.GONE);
    }
}
