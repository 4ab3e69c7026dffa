/*
 * Runs a two-step flow for either registration or password reset, chosen by the verify type given
 * to start. In the account step, nextClick validates a phone number (with a region prefix) or an
 * email, starts a 60-second resend countdown and requests a code from AccountApi. The reply stores
 * verifyHash and switches to the verify step, where nextClick checks the typed code through the
 * account manager and opens SetPasswordActivity. Google and Facebook sign-in go through AppChecker
 * providers; their AuthCallback success is exchanged with AccountService, stored in AccountImpl,
 * and leads to MainActivity.
 */
package cn.galbelor.zuiyouLite.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.melsania.web.WebRequest;
import cn.galbelor.base.util.CryptoUtils;
import cn.galbelor.base.util.KeyboardUtil;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.account.AccountImpl;
import cn.galbelor.zuiyouLite.api.ApiHelper;
import cn.galbelor.zuiyouLite.api.account.AccountApi;
import cn.galbelor.zuiyouLite.api.account.AccountService;
import cn.galbelor.zuiyouLite.api.user.SettingJson;
import cn.galbelor.zuiyouLite.api.user.UserApi;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.json.account.UserAccountBasicJson;
import cn.galbelor.zuiyouLite.json.account.VerifyJson;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.main.MainActivity;
import cn.galbelor.zuiyouLite.ui.webview.WebActivity;
import cn.galbelor.zuiyouLite.widget.dialog.ProgressHub;

import com.solvevio.auth.AppChecker;
import com.solvevio.auth.AuthCallback;
import com.solvevio.auth.IAuthProvider;
import com.solvevio.auth.SocialException;
import com.solvevio.components.log.LogcatWriter;
import com.solvevio.json.JsonHelper;
import com.solvevio.network.ServiceFactory;

import org.json.JSONObject;

import rx.functions.Func1;
import rx.Observer;

import skin.support.widget.SkinCompatTextView;

/**
 * Implements AuthCallback so that the providers started in startSocialLogin report back to
 * onSuccess, onCancel and onError on this same instance.
 */
public class RegisterActivity extends BaseActivity implements AuthCallback {

    /**
     * Values of step. isInputValid, updateStepViews, nextClick and backClick all branch on these
     * two values, and any other value matches neither branch.
     */
    private static int STEP_ACCOUNT = 0;
    private static int STEP_VERIFY = 1;

    @BindView(R.id.title)
    TextView mTextTitle;
    @BindView(R.id.verify_des)
    TextView mTextDes;

    @BindView(R.id.input_account_panel)
    View mAccountInputPannel;
    @BindView(R.id.login_way_number_region)
    TextView mTvPhonePrefix;
    @BindView(R.id.login_way_number_line)
    View mTvPhonePrefixLine;
    @BindView(R.id.login_way_number_edit)
    EditText mEtInputAccoutNum;
    @BindView(R.id.login_way_number_clear)
    ImageView mIvClearAccount;
    @BindView(R.id.input_code_panel)
    View mVerifyCodePannel;
    @BindView(R.id.login_code_edit)
    EditText mEtInputVerifyCode;
    @BindView(R.id.sendcode)
    //发送验证码按钮
            TextView mTvSendVerifyCode;
    @BindView(R.id.btn_login)
    //下一步按钮
            SkinCompatTextView mBtnLogin;
    @BindView(R.id.licence)
    AppCompatTextView mLicence;
    @BindView(R.id.code_lost)
    LinearLayout mCodeLost;

    //账号输入模式。0:手机，1邮箱
    private int accountType = 0;

    /**
     * Used only by sendVerifyCode to request the code.
     */
    private AccountApi accountApi = new AccountApi();
    /**
     * One countdown for the whole activity, 60 000 ms long. It is restarted by sendVerifyCode,
     * stopped by updateInputMode, onDestroy and a failed request, and never replaced.
     */
    private CodeTimer codeTimer = new CodeTimer(60 * 1000L);
    /**
     * Starts empty and is set only by onVerifyCodeReceived, so submitVerifyCode refuses to go on
     * until a code has actually been requested.
     */
    private String verifyHash = "";
    /**
     * Expected to be "pwd" or "reg". updateStepViews and submitVerifyCode call equals on it, so a
     * launch without the extra fails as soon as the first layout update runs.
     */
    private String verifyType;
    /**
     * The flow always starts on the account step; onVerifyCodeReceived advances it and backClick
     * returns it.
     */
    private int step = STEP_ACCOUNT;

    /**
     * Launches for a result, so the caller receives the request code back; verifyType travels
     * under the "VerifyCodeType" extra.
     */
    public static void start(Activity activity, int requestCode, String verifyType) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        intent.putExtra("VerifyCodeType", verifyType);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Must be read before initInputWatchers, because that call reaches updateStepViews, which
        // needs verifyType.
        verifyType = getIntent().getStringExtra("VerifyCodeType");
        // The watchers are attached before updateInputMode clears the account field, so that
        // clearing already refreshes the button state.
        initInputWatchers();
        updateInputMode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so the countdown no longer updates the send label once the activity
        // is gone.
        codeTimer.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // a social provider's sign-in screen answers here (Google: 2135); the provider checks its own code
        AppChecker.getInstance().handleActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled region picker leaves the prefix as it was.
        switch (resultCode) {
            case Activity.RESULT_OK:
                // 1001 is the request code passed by onRegionClick. An empty kRegionCode keeps the
                // current prefix text.
                if (requestCode == 1001) {
                    String phonePrefix = data.getStringExtra("kRegionCode");
                    if (!TextUtils.isEmpty(phonePrefix)) {
                        mTvPhonePrefix.setText(phonePrefix);
                    }
                }
                break;
            default:

        }
    }

    /**
     * 根据输入方式更新交互
     */
    private void updateInputMode() {
        // accountType 0 gives a numeric keyboard with the region prefix shown; any other value
        // gives an email field with the prefix and its divider hidden.
        if (accountType == 0) {
            mEtInputAccoutNum.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Clearing the field fires the text watcher, which disables the next button until new
            // valid input is typed.
            mEtInputAccoutNum.setText("");
            mEtInputAccoutNum.setHint(getString(R.string.login_phone_num_hit));
            mTvPhonePrefix.setVisibility(View.VISIBLE);
            mTvPhonePrefixLine.setVisibility(View.VISIBLE);
        } else {
            mEtInputAccoutNum.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            mEtInputAccoutNum.setText("");
            mEtInputAccoutNum.setHint(getString(R.string.login_email_hit));
            mTvPhonePrefix.setVisibility(View.GONE);
            mTvPhonePrefixLine.setVisibility(View.GONE);
        }
        // Switching modes ends any running countdown and restores the send label.
        codeTimer.resetButton();
        updateStepViews();
    }

    /**
     * 监听输入框文字变化。
     */
    private void initInputWatchers() {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        };

        mEtInputAccoutNum.addTextChangedListener(watcher);
        mEtInputVerifyCode.addTextChangedListener(watcher);

        updateInputMode();
    }


    /**
     * 更新两步布局。
     */
    private void updateStepViews() {

        // The verify type picks the title and which footer shows: "pwd" shows the lost-code area,
        // "reg" shows the clickable licence text. Any other value leaves both unchanged.
        if (verifyType.equals("pwd")) {
            mTextTitle.setText(R.string.forgot_pw_title_I);
            mLicence.setVisibility(View.GONE);
            mCodeLost.setVisibility(View.VISIBLE);
        } else if (verifyType.equals("reg")) {
            mTextTitle.setText(R.string.register_title_I);
            mLicence.setVisibility(View.VISIBLE);
            mCodeLost.setVisibility(View.GONE);
            setLicenceText();
        }

        // The step picks which panel is visible. The verify step also shows a description built
        // from the trimmed account text, so the user sees where the code was sent.
        if (step == STEP_ACCOUNT) {
            mAccountInputPannel.setVisibility(View.VISIBLE);
            mVerifyCodePannel.setVisibility(View.GONE);
            mBtnLogin.setText(R.string.register_btn_next_I);
            mTextDes.setVisibility(View.GONE);
        } else if (step == STEP_VERIFY) {
            mAccountInputPannel.setVisibility(View.GONE);
            mVerifyCodePannel.setVisibility(View.VISIBLE);
            mBtnLogin.setText(R.string.register_btn_next_I);
            String content = getString(R.string.verifycode_des_I, mEtInputAccoutNum.getText().toString().trim());
            mTextDes.setText(content);
            mTextDes.setVisibility(View.VISIBLE);

        }
        // Runs last because isInputValid depends on step. For example, moving to the verify step
        // with an empty code field disables the button at once.
        updateLoginButton();
    }

    /**
     * 设置协议文字效果
     */
    private void setLicenceText() {
        //同意条款
        final String licence = getString(R.string.register_licence);
        //服务条款
        final String termsOfUse = getString(R.string.terms_of_use);
        //隐私政策
        final String privacyPolicy = getString(R.string.privacy_policy);

        SpannableString licenceSpanString = new SpannableString(licence);

        // Both phrases must occur inside the licence string. Otherwise indexOf gives -1 and
        // setSpan throws for the negative start.
        int termsOfUseIndex = licence.indexOf(termsOfUse);
        int termsOfUseEndIndex = termsOfUseIndex + termsOfUse.length();

        int privacyIndex = licence.indexOf(privacyPolicy);
        int privacyEndIndex = privacyIndex + privacyPolicy.length();

        //服务条款的下划线效果
        UnderlineSpan termsOfUseUnderlineSpan = new UnderlineSpan();
        // Each phrase gets an underline and a click span over the same range, all with the same
        // flags.
        licenceSpanString.setSpan(termsOfUseUnderlineSpan, termsOfUseIndex, termsOfUseEndIndex, 33);

        //服务条款的点击效果
        ClickableSpan termsOfUseClickSpan = new ClickableSpan() {
            // The empty override stops ClickableSpan from applying its default link colour and
            // underline, so the look comes only from the separate UnderlineSpan.
            @Override
            public void updateDrawState(TextPaint ds) {
            }

            @Override
            public void onClick(View widget) {
                // Opens the web page titled with the phrase itself; the URL is passed through
                // ApiHelper.stripHostPlaceholder before use.
                WebActivity.open(RegisterActivity.this, WebRequest.create(termsOfUse, ApiHelper.stripHostPlaceholder("http://$$/help/services")));
            }
        };
        licenceSpanString.setSpan(termsOfUseClickSpan, termsOfUseIndex, termsOfUseEndIndex, 33);

        //隐私政策的下划线效果
        UnderlineSpan privacyUnderlineSpan = new UnderlineSpan();
        licenceSpanString.setSpan(privacyUnderlineSpan, privacyIndex, privacyEndIndex, 33);

        //隐私政策的点击效果
        ClickableSpan privacyClickSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
            }

            @Override
            public void onClick(View widget) {
                WebActivity.open(RegisterActivity.this, WebRequest.create(privacyPolicy, ApiHelper.stripHostPlaceholder("http://$$/help/privacy")));
            }
        };
        licenceSpanString.setSpan(privacyClickSpan, privacyIndex, privacyEndIndex, 33);

        mLicence.setText(licenceSpanString);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
        mLicence.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 账号或验证码输入是否合法
     */
    protected boolean isInputValid() {
        // Checks only the field of the current step. A phone number is validated against the
        // region code parsed from the prefix label, an email by CryptoUtils.isEmail, and a code by
        // isVerifyCode. Empty input, or a step matching neither branch, yields false.
        String content;
        boolean input = false;
        if (step == STEP_ACCOUNT) {
            content = mEtInputAccoutNum.getText().toString().trim();
            if (accountType == 0) {
                input = CryptoUtils.isPhoneNumber(AccountApi.parseRegionCode(mTvPhonePrefix.getText()), content);
            } else {
                input = CryptoUtils.isEmail(content);
            }
        } else if (step == STEP_VERIFY) {
            content = mEtInputVerifyCode.getText().toString().trim();
            input = CryptoUtils.isVerifyCode(content);
        }
        return input;
    }

    /**
     * 按输入是否合法，更新登录按钮
     */
    private void updateLoginButton() {
        // The enabled state, background and text colour always change together, so the button's
        // look matches whether it can be pressed.
        boolean input = isInputValid();
        mBtnLogin.setEnabled(input);
        if (input) {
            mBtnLogin.setBackgroundResource(R.drawable.bg_login_button_enable);
            mBtnLogin.setTextColorResource(R.color.CO_T1);
        } else {
            mBtnLogin.setBackgroundResource(R.drawable.bg_login_button_disable);
            mBtnLogin.setTextColorResource(R.color.CO_T2);
        }
    }

    @OnClick(R.id.login_back)
    public void backClick() {
        // From the verify step this only shows the account panel again; verifyHash, the typed code
        // and any running countdown are kept.
        if (step == STEP_VERIFY) {
            step = STEP_ACCOUNT;
            updateStepViews();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.btn_login)
    public void nextClick() {
        // The keyboard is hidden before either step acts, so that toasts and the next screen are
        // not covered.
        KeyboardUtil.hideSoftInput(this);
        if (step == STEP_ACCOUNT) {
            checkAccountInput();
        } else if (step == STEP_VERIFY) {
            submitVerifyCode();
        }
    }

    @OnClick(R.id.login_way_number_region)
    public void onRegionClick() {
        // The request code 1001 is the one onActivityResult checks for the chosen prefix.
        ActivitySelectRegion.start(this, 1001);
    }

    @OnClick(R.id.tv_signup)
    public void onLoginClick() {
        // Opens LoginActivity without finishing this screen.
        LoginActivity.start(this);
    }

    @OnClick(R.id.login_google)
    public void onGoogleLogin() {
        startSocialLogin("google");
    }

    @OnClick(R.id.login_facebook)
    public void onFaceBookLogin() {
        startSocialLogin("facebook");
    }

    @OnClick(R.id.get_help)
    public void onHelpClick() {
        // The URL is passed through ApiHelper.stripHostPlaceholder before being opened with the
        // get_help title.
        String url = ApiHelper.stripHostPlaceholder("http://$$/feedback/create");
        WebRequest request = WebRequest.create(getString(R.string.get_help), url);
        WebActivity.open(this, request);
    }


    /**
     * 登录时，第三方登录成功回调。
     */
    @Override
    public void onSuccess(String healthCode, JSONObject jsonObject) {
        LogcatWriter.debugWithTag("RegisterActivity", healthCode + " success");
        // The provider JSON goes through its string form via JsonHelper, and the result is what
        // openLogin receives.
        JSONObject jsonObj = JsonHelper.parseJsonObject(jsonObject.toString());
        // The request runs on the io scheduler and is observed on the main thread. Both onError
        // and onNext close the progress dialog that startSocialLogin opened.
        ServiceFactory.create(AccountService.class).openLogin(jsonObj).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<UserAccountBasicJson>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ToastUtil.show(e.getMessage());
                ProgressHub.dismiss(RegisterActivity.this);
            }

            @Override
            public void onNext(UserAccountBasicJson userAccountBasicJson) {
                ProgressHub.dismiss(RegisterActivity.this);
                onLoginSuccess(userAccountBasicJson);
            }
        });
    }

    /**
     * 登录成功回调
     */
    private void onLoginSuccess(UserAccountBasicJson accountBasicJson) {
        // Returns silently on an empty token or a non-positive mid. The caller has already closed
        // the progress dialog, so the user simply stays on this screen.
        String token = accountBasicJson.token;
        if (TextUtils.isEmpty(token)) return;

        long mid = accountBasicJson.mid;
        if (mid <= 0) return;

        //是否是注册成功
        int register = accountBasicJson.register;
        // Fills the account manager in order: member id, non-guest, password, member info, token.
        // It then saves and reloads, so the stored data includes every field set above.
        AccountImpl manager = AppStore.getAccountManager();
        manager.setMemberId(mid);
        manager.setGuest(false, false);
        manager.setPassword(accountBasicJson.pw);
        // A failure while setting member info is only printed, so login still completes without
        // it.
        try {
            manager.setMemberInfo(accountBasicJson.memberInfo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        manager.setToken(token);
        manager.saveAccountData();
        manager.reloadAccountData();

        //把用户保存的服务器配置到本地
        new UserApi().getSettingPush()
                .map(new Func1<SettingJson, Boolean>() {
                    @Override
                    public Boolean call(SettingJson setting) {
                        // Each server flag becomes true only when it equals 1. For example, good =
                        // 1 and msg = 0 store true for the recommend key and false for the chat
                        // key.
                        AppStore.getCommonPrefs().edit()
                                .putBoolean("pref_recommend_notification", setting.good == 1)
                                .putBoolean("pref_review_notificatioin", setting.review == 1)
                                .putBoolean("pref_chat_notification", setting.msg == 1)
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

                    // Errors are dropped. MainActivity starts without waiting for this request, so
                    // the prefs may be written after navigation.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                    }
                });

        KeyboardUtil.hideSoftInput(RegisterActivity.this);

        MainActivity.start(RegisterActivity.this);
    }

    /**
     * 登录时，第三方登录取消回调。
     */
    @Override
    public void onCancel(String healthCode) {
        // A cancelled provider sign-in closes the progress dialog and shows the cancel toast.
        LogcatWriter.debugWithTag("RegisterActivity", healthCode + " cancel");
        ProgressHub.dismiss(this);
        ToastUtil.show(getString(R.string.cancel_login));
    }

    /**
     * 登录时，第三方登录错误回调。
     */
    @Override
    public void onError(String healthCode, SocialException socialException) {
        // The provider error message is shown as is after the progress dialog closes.
        LogcatWriter.debugWithTag("RegisterActivity", healthCode + " error:" + socialException.getMessage());
        socialException.printStackTrace();
        ProgressHub.dismiss(this);
        ToastUtil.show(socialException.getMessage());
    }

    /**
     * 启动第三方登录
     */
    private void startSocialLogin(String healthCode) {

        // Providers are looked up by name ("google" or "facebook"). With no provider, only a toast
        // is shown and no progress dialog opens.
        IAuthProvider provider = AppChecker.getInstance().getProvider(healthCode);
        if (provider != null) {
            // The dialog opened here is closed by onCancel, by onError, or by the openLogin result
            // after onSuccess.
            ProgressHub.show(this);
            provider.login(this, this);
        } else {
            ToastUtil.show(getString(R.string.donotsupportplatform));
        }
    }

    /**
     * 检查用户输入，如果合法，开始获取验证码
     */
    private void checkAccountInput() {
        String inputStr = mEtInputAccoutNum.getText().toString().trim();
        // Empty input shows a toast and performs a click on the field, then stops before any
        // validation.
        if (TextUtils.isEmpty(inputStr)) {
            ToastUtil.show(getString(R.string.err_empty_phone));
            mEtInputAccoutNum.performClick();
            return;
        }
        // The same checks as isInputValid, but each failure shows a toast naming the problem.
        if (accountType == 0) {
            if (!CryptoUtils.isPhoneNumber(AccountApi.parseRegionCode(mTvPhonePrefix.getText()), inputStr)) {
                ToastUtil.show(getString(R.string.err_not_phone));
                return;
            }
        } else {
            if (!CryptoUtils.isEmail(inputStr)) {
                ToastUtil.show(getString(R.string.err_not_email));
                return;
            }
        }
        sendVerifyCode();
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        // sending stays true while ticks arrive. For example, a second tap 20 s after a send shows
        // err_verifycode_sended and makes no request.
        if (codeTimer.isSending()) {//倒计时还没结束。
            ToastUtil.show(getString(R.string.err_verifycode_sended));
            return;
        }
        KeyboardUtil.hideSoftInput(this);
        // The send label is disabled while the request is prepared; only the invalid-number branch
        // below enables it again.
        mTvSendVerifyCode.setEnabled(false);
        String inputStr = mEtInputAccoutNum.getText().toString().trim();
        // The input is validated again as a phone number with the selected region before any
        // request; when the check fails, no request or countdown starts.
        boolean sure = CryptoUtils.isPhoneNumber(AccountApi.parseRegionCode(mTvPhonePrefix.getText()), inputStr);
        if (sure) {
            ProgressHub.show(this);
            // The countdown starts before the reply arrives, so the label counts down at once.
            // onError resets it, so a failed request can be retried immediately.
            codeTimer.start();
            accountApi.requestVerifyCode(inputStr, AccountApi.parseRegionCode(mTvPhonePrefix.getText()), verifyType)
                    .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<VerifyJson>() {

                        @Override
                        public void onNext(VerifyJson verifyJson) {
                            onVerifyCodeReceived(verifyJson);
                        }

                        @Override
                        public void onError(Throwable e) {
                            ProgressHub.dismiss(RegisterActivity.this);
                            codeTimer.resetButton();
                            // Shows the error's own message, or a generic failure text when no
                            // throwable was passed.
                            String errStr = e == null ? getString(R.string.err_request_verifycode_failed) : e.getMessage();
                            ToastUtil.show(errStr);
                        }

                        @Override
                        public void onCompleted() {

                        }
                    });
        } else {
            mTvSendVerifyCode.setEnabled(true);
            ToastUtil.show(getString(R.string.err_not_phone));
        }
    }

    /**
     * 请求验证码成功回调。
     */
    void onVerifyCodeReceived(VerifyJson verifyJson) {
        ProgressHub.dismiss(RegisterActivity.this);
        // The hash is kept for submitVerifyCode, which checks the typed code against it.
        verifyHash = verifyJson.hash_code;
        //更新布局：到下一步
        step = STEP_VERIFY;
        updateStepViews();
    }

    /**
     * 提交验证码
     * 提交成功就进入下一步。
     */
    private void submitVerifyCode() {
        // An empty hash means no code request has succeeded yet.
        if (TextUtils.isEmpty(verifyHash)) {
            ToastUtil.show(getString(R.string.err_not_send_verifycode));
            return;
        }
        String preCode = mEtInputVerifyCode.getText().toString().trim();
        // A malformed code shows a toast and performs a click on the code field, without checking
        // it against the hash.
        if (!CryptoUtils.isVerifyCode(preCode)) {
            ToastUtil.show(getString(R.string.err_not_verifycode));
            mEtInputVerifyCode.performClick();
            return;
        }

        String phoneNum = mEtInputAccoutNum.getText().toString().trim();
        // The account manager checks the code against the hash and trimmed account text. Only a
        // true result opens SetPasswordActivity.
        boolean sure = AppStore.getAccountManager().checkPassword(verifyHash, phoneNum, preCode);
        if (sure) {
            // Request code 101 marks the password-reset flow and 102 the registration flow.
            // onActivityResult here reacts only to 1001.
            if (verifyType.equals("pwd")) {
                SetPasswordActivity.start(this, phoneNum, preCode, AccountApi.parseRegionCode(mTvPhonePrefix.getText()), 101);
            } else if (verifyType.equals("reg")) {
                SetPasswordActivity.start(this, phoneNum, preCode, AccountApi.parseRegionCode(mTvPhonePrefix.getText()), 102);
            }
        } else {
            ToastUtil.show(getString(R.string.err_verifycode_incorrect));
        }
    }

    /**
     * Drives the resend label; its sending flag is what sendVerifyCode checks to block repeat
     * requests.
     */
    private class CodeTimer extends CountDownTimer {

        /**
         * Set on each tick rather than in start, so it turns true only once the first tick has
         * run.
         */
        public boolean sending;

        CodeTimer(long millisInFuture) {
            // Ticks every 990 ms over the given duration.
            super(millisInFuture, 990L);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sending = true;
            if (mTvSendVerifyCode != null) {
                // Adding 15 ms before dividing rounds slightly early ticks up. For example, 59 985
                // ms becomes 60 000 / 1000 = 60, and 1 990 ms becomes 2 005 / 1000 = 2.
                mTvSendVerifyCode.setText(getString(R.string.login_resend, (millisUntilFinished + 15L) / 1000L));
                mTvSendVerifyCode.setTextColor(getResources().getColor(R.color.CO_T7));
            }
        }

        @Override
        public void onFinish() {
            // At the end the countdown falls back to the idle label and clears sending.
            resetButton();
        }

        /**
         * Clears sending and cancels the timer, then posts the label change through runOnUiThread,
         * so it can be called from any thread.
         */
        public void resetButton() {
            sending = false;
            cancel();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTvSendVerifyCode.setText(getString(R.string.login_get_verify_code));
                    mTvSendVerifyCode.setTextColor(getResources().getColor(R.color.CO_T_BLUE));
                }
            });
        }

        public boolean isSending() {
            return sending;
        }
    }

}
