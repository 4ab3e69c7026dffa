/*
 * Drives a phone sign-in screen: the user enters a number with a region prefix picked on another
 * screen, requests a one-time code and logs in with it. onCreate builds the layout and calls
 * initViews, which creates the AccountApi, attaches one text watcher to both inputs and then
 * resets them. The watcher keeps the login button enabled only while the account matches its
 * pattern and a code is present. The send button starts VerifyCodeTimer and requests a code whose
 * hash is kept in verifyHash. loginClick validates the inputs, checks the code against that hash
 * and calls AccountManager.loginByPhone; on success it stores the account, fetches push settings
 * and finishes.
 */
package cn.galbelor.zuiyouLite.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.melsania.web.WebRequest;
import cn.galbelor.base.util.CryptoUtils;
import cn.galbelor.base.util.KeyboardUtil;
import cn.galbelor.base.util.RecyclerViewUtils;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.account.AccountImpl;
import cn.galbelor.zuiyouLite.account.AccountManager;
import cn.galbelor.zuiyouLite.api.ApiHelper;
import cn.galbelor.zuiyouLite.api.account.AccountApi;
import cn.galbelor.zuiyouLite.api.user.SettingJson;
import cn.galbelor.zuiyouLite.api.user.UserApi;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.json.account.UserAccountBasicJson;
import cn.galbelor.zuiyouLite.json.account.VerifyJson;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.error.ErrorDispatcher;
import cn.galbelor.zuiyouLite.ui.statusbar.StatusBarUtil;
import cn.galbelor.zuiyouLite.ui.webview.WebActivity;
import cn.galbelor.zuiyouLite.widget.dialog.ProgressHub;

import com.solvevio.analytics.adjust.AdjustEvents;

import rx.functions.Func1;
import rx.Observer;

import skin.support.widget.SkinCompatTextView;

public class LoginWithPhoneActivity extends BaseActivity {
    /**
     * Request codes matched in onActivityResult; a REQ_REGION_CODE result carries the chosen
     * prefix under kRegionCode.
     */
    private static final int REQ_REGION_CODE = 1001;
    private static final int REQ_LOGIN_EDIT = 1002;

    /**
     * Countdown for the resend lock on the send button. It ticks every 990 ms, just under a
     * second, and its sending flag is what sendVerifyCode checks to refuse a second request.
     */
    private class VerifyCodeTimer extends CountDownTimer {
        /**
         * Set in onTick and not by start(), so it stays false until the first tick has run, and it
         * goes back to false in resetSendButton.
         */
        public boolean sending;

        VerifyCodeTimer(long totalTime) {
            super(totalTime, 990);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            this.sending = true;
            // unbind nulls this view field, so a tick arriving after that must not touch it.
            if (mTvSendVerifyCode != null) {
                if (loginWay == 1) {
                    // Adding 15 ms before dividing lifts values just under a whole second: with
                    // 59,985 ms left the label shows (59985 + 15) / 1000 = 60, where plain
                    // division would show 59.
                    mTvSendVerifyCode.setText(getString(R.string.login_resend, (millisUntilFinished + 15) / 1000));
                    mTvSendVerifyCode.setTextColor(getResources().getColor(R.color.CO_T15));
                    mTvSendVerifyCode.setBackgroundResource(R.drawable.bg_login_button_disable);
                }
            }

        }

        @Override
        public void onFinish() {
            resetSendButton();
        }

        public void resetSendButton() {
            this.sending = false;
            // cancel() lets callers outside onFinish, such as a failed request or a wrong code,
            // stop a countdown that is still running.
            this.cancel();
            // Posted through runOnUiThread so the label reset happens on the main thread whoever
            // calls this.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loginWay == 1) {
                        mTvSendVerifyCode.setText(getString(R.string.login_get_verify_code));
                        mTvSendVerifyCode.setTextColor(getResources().getColor(R.color.CO_T1));
                        mTvSendVerifyCode.setBackgroundResource(R.drawable.bg_login_button_enable);
                    }
                }
            });
        }

        public boolean isSending() {
            return this.sending;
        }
    }

    @BindView(R.id.login_back) ImageView mBackView;

    @BindView(R.id.login_way_number_region) TextView mTvPhonePrefix;
    @BindView(R.id.login_way_number_line) View mTvPhonePrefixLine;
    @BindView(R.id.login_way_number_edit) EditText mEtInputAccoutNum;
    @BindView(R.id.login_way_number_clear) ImageView mIvClearAccount;
    @BindView(R.id.input_code_panel) View mVerifyCodePannel;
    @BindView(R.id.login_code_edit) EditText mEtInputVerifyCode;
    @BindView(R.id.sendcode) TextView mTvSendVerifyCode;
    @BindView(R.id.btn_login) SkinCompatTextView mBtnLogin;

    @BindView(R.id.licence) AppCompatTextView mLicence;

    /**
     * One 60-second timer per activity, reused for every send because start() restarts it.
     * onDestroy cancels it.
     */
    private VerifyCodeTimer verifyTimer = new VerifyCodeTimer(60 * 1000);
    /**
     * Hash from the most recent code request; verifyAndLogin passes it to checkPassword together
     * with the typed code.
     */
    private String verifyHash = "";
    private AccountApi accountApi;
    private int accountType = 0;    //0-phone/1-email

    /**
     * Only the value 1 is ever assigned, and every branch that changes the send button requires
     * it.
     */
    private int loginWay = 1;       //1-验证码

    public static void start(Activity act, int requestCode) {
        Intent intent = new Intent(act, LoginWithPhoneActivity.class);
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_by_phone);
        StatusBarUtil.setTranslucent(this);
        if (null != getWindow()) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Initialised with the launching intent before any view can report a send-code click to
        // the tracker.
        LoginEventTracker.getInstance().init(getIntent());
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks, which would otherwise keep updating views of a finished activity.
        verifyTimer.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_REGION_CODE) {
                // Read only for a RESULT_OK result; an empty value keeps the current prefix.
                String region = data.getStringExtra("kRegionCode");
                if (!TextUtils.isEmpty(region)) {
                    mTvPhonePrefix.setText(region);
                }
            } else if (requestCode == REQ_LOGIN_EDIT) {
                // A successful follow-up screen closes this one with the same OK result.
                finishWithResultOK();
            }
        }
    }

    private void initViews() {
        // Order matters: the watchers are attached before refreshInputMode clears the inputs, so
        // the clear runs the watcher and leaves the login button disabled.
        initAccountApi();
        bindInputWatchers();
        refreshInputMode();
    }

    private void resetVerifyCodeInput() {
        mTvSendVerifyCode.setVisibility(View.VISIBLE);
        mTvSendVerifyCode.setTextColor(getResources().getColor(R.color.CO_T_BLUE));
        mEtInputVerifyCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEtInputVerifyCode.setText("");
        mEtInputVerifyCode.setHint(getString(R.string.login_byverifycode_hit));
        // Caps the code at 8 characters; the timer reset that follows also returns the send button
        // to its idle look and unlocks it.
        RecyclerViewUtils.setMaxLength(mEtInputVerifyCode, 8);
        verifyTimer.resetSendButton();
    }

    private void refreshInputMode() {
        if (accountType == 0) {
            mEtInputAccoutNum.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Clearing the text on every mode switch keeps a phone number from being checked as an
            // email, or the reverse.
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

        resetVerifyCodeInput();
    }

    /**
     * Keeps the enabled state and the look in step: enabled uses CO_T1 text, disabled uses CO_T8.
     */
    private void setLoginEnabled(boolean enabled) {
        mBtnLogin.setEnabled(enabled);
        if (enabled) {
            mBtnLogin.setBackgroundResource(R.drawable.bg_login_button_enable);
            mBtnLogin.setTextColorResource(R.color.CO_T1);
        } else {
            mBtnLogin.setBackgroundResource(R.drawable.bg_login_button_disable);
            mBtnLogin.setTextColorResource(R.color.CO_T8);
        }

    }

    private void bindInputWatchers() {
        initLicenceText();
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Both inputs share this watcher, so it re-reads both fields instead of using s. For
            // example, a valid number with an empty code leaves the button disabled, and typing a
            // single code digit enables it, because the code format is checked only in loginClick.
            @Override
            public void afterTextChanged(Editable s) {
                boolean emptyText;
                boolean matchPattern;
                String accout = mEtInputAccoutNum.getText().toString().trim();
                String codePwd = mEtInputVerifyCode.getText().toString().trim();

                if (accountType == 0) {
                    // The region is parsed from the prefix label on every edit, so a prefix
                    // changed in the picker is applied only at the next keystroke.
                    matchPattern = CryptoUtils.isValidPhone(AccountApi.parseRegionCode(mTvPhonePrefix.getText()), accout);
                } else {
                    matchPattern = CryptoUtils.isValidEmail(accout);
                }
                emptyText = TextUtils.isEmpty(codePwd);

                setLoginEnabled(matchPattern && !emptyText);
            }
        };

        mEtInputAccoutNum.addTextChangedListener(watcher);
        mEtInputVerifyCode.addTextChangedListener(watcher);
        // Starts disabled until an edit shows that both inputs are usable.
        setLoginEnabled(false);
    }

    /**
     * Turns the terms and privacy titles inside the licence sentence into underlined links that
     * open web pages.
     */
    private void initLicenceText() {
        final String licence = getString(R.string.register_licence);
        final String termsOfUse = getString(R.string.terms_of_use);
        final String privacyPolicy = getString(R.string.privacy_policy);

        SpannableString licenceSpannable = new SpannableString(licence);
        // Both titles must occur inside the licence text; otherwise indexOf returns -1 and setSpan
        // rejects the range.
        int idx = licence.indexOf(termsOfUse);
        final int end = idx + termsOfUse.length();
        final int idxPrivacy = licence.indexOf(privacyPolicy);
        final int endPrivacy = idxPrivacy + privacyPolicy.length();
        UnderlineSpan span1 = new UnderlineSpan();
        licenceSpannable.setSpan(span1, idx, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        licenceSpannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.open(LoginWithPhoneActivity.this, WebRequest.create(termsOfUse, ApiHelper.stripHostPlaceholder("http://$$/help/services")));
            }

            // Left empty so that ClickableSpan's default link colour and underline are not
            // applied; the separate UnderlineSpan draws the underline and the text keeps its
            // normal colour.
            @Override
            public void updateDrawState(TextPaint ds) {
            }
        }, idx, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        UnderlineSpan span2 = new UnderlineSpan();
        licenceSpannable.setSpan(span2, idxPrivacy, endPrivacy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        licenceSpannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.open(LoginWithPhoneActivity.this, WebRequest.create(privacyPolicy, ApiHelper.stripHostPlaceholder("http://$$/help/privacy")));
            }

            @Override
            public void updateDrawState(TextPaint ds) {

            }
        }, idxPrivacy, endPrivacy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mLicence.setText(licenceSpannable);
        // Without LinkMovementMethod the TextView would not pass touches on to the ClickableSpans.
        mLicence.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @OnClick(R.id.login_back)
    public void backClick() {
        super.onBackPressed();
    }

    @OnClick(R.id.btn_login)
    public void loginClick() {
        KeyboardUtil.hideKeyboard(this);

        // The checks run in order: empty account, account pattern for the current type, then code
        // format. The first failure shows a toast and returns, so only a fully valid pair reaches
        // verifyAndLogin.
        String accout = mEtInputAccoutNum.getText().toString().trim();
        String pwd = mEtInputVerifyCode.getText().toString().trim();

        if (TextUtils.isEmpty(accout)) {
            ToastUtil.show(getString(R.string.err_empty_phone));
            mEtInputAccoutNum.performClick();
            return;
        }

        if (accountType == 0) {
            int regionCode = AccountApi.parseRegionCode(mTvPhonePrefix.getText());
            if (!CryptoUtils.isValidPhone(regionCode, accout)) {
                ToastUtil.show(getString(R.string.err_not_phone));
                KeyboardUtil.showKeyboard(mEtInputAccoutNum, this);
                return;
            }
        } else {
            if (!CryptoUtils.isValidEmail(accout)) {
                ToastUtil.show(getString(R.string.err_not_email));
                KeyboardUtil.showKeyboard(mEtInputAccoutNum, this);
                return;
            }
        }

        if (!CryptoUtils.isValidVerifyCode(pwd)) {
            ToastUtil.show(getString(R.string.err_not_verifycode));
            mEtInputVerifyCode.performClick();
            return;
        }

        verifyAndLogin(accout, pwd);
    }

    @OnClick(R.id.sendcode)
    public void sendVerifyCode() {
        if (loginWay == 1) {
            // A running countdown means a code was already requested, so the user gets a toast
            // instead of a second request.
            if (verifyTimer.isSending()) {
                ToastUtil.show(getString(R.string.err_verifycode_sended));
                return;
            }
            mEtInputVerifyCode.requestFocus();
            // The click is reported to the tracker before the input checks, so rejected attempts
            // are counted too.
            LoginEventTracker.getInstance().onSendVerifyCode();
            String accout = mEtInputAccoutNum.getText().toString().trim();

            if (TextUtils.isEmpty(accout)) {
                ToastUtil.show(getString(R.string.err_empty_phone));
                mEtInputAccoutNum.performClick();
                return;
            }

            boolean match;
            if (accountType == 0) {
                int regionCode = AccountApi.parseRegionCode(mTvPhonePrefix.getText());
                match = CryptoUtils.isValidPhone(regionCode, accout);
            } else {
                match = CryptoUtils.isValidEmail(accout);
            }

            if (match)
                requestVerifyCode(accout);
            else
                ToastUtil.show(getString(R.string.err_not_phone));
        }
    }

    @OnClick(R.id.login_way_number_region)
    public void onRegiopnClick() {
        ActivitySelectRegion.start(this, REQ_REGION_CODE);
    }

    private void requestVerifyCode(final String accout) {
        // The countdown starts before the request, which locks the button at once. onError resets
        // it so the user can retry immediately.
        verifyTimer.start();
        // The request runs on the io scheduler, and its results return on the main thread, where
        // views and verifyHash are changed.
        accountApi.requestVerifyCode(accout,
                AccountApi.parseRegionCode(mTvPhonePrefix.getText()),
                "login")
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        verifyTimer.resetSendButton();
                        // Shows the throwable's own message; the fallback string is used only when
                        // the throwable is null.
                        ToastUtil.show(null != e ? e.getMessage() : getString(R.string.err_request_verifycode_failed));
                    }

                    @Override
                    public void onNext(Object o) {
                        onVerifyResult((VerifyJson) o);
                    }

                    public void onVerifyResult(VerifyJson verifyJson) {
                        // Replaces any earlier hash, so verifyAndLogin checks against the hash of
                        // the newest request.
                        verifyHash = verifyJson.hash_code;
                        int isMember = verifyJson.is_phone_reg;
                    }
                });
    }

    private void initAccountApi() {
        accountApi = new AccountApi();
    }

    private void verifyAndLogin(final String accout, final String vcode) {
        // The typed code is checked against the stored hash before any login request. On a
        // mismatch it shows an error and unlocks the send button so a new code can be requested.
        if (AppStore.getAccountManager().checkPassword(verifyHash, accout, vcode)) {
            final CharSequence regionCode = mTvPhonePrefix.getText();
            ProgressHub.show(this);
            AccountManager.getInstance().loginByPhone(accout, vcode, AccountApi.parseRegionCode(regionCode), new AccountManager.LoginCallback() {
                @Override
                public void onSuccess(UserAccountBasicJson res) {
                    ProgressHub.dismiss(LoginWithPhoneActivity.this);
                    // Records that the last login used SMS.
                    AppStore.getCommonPrefs().edit().putInt("kLoginBySMS", 1).apply();
                    // A null pwd makes onLoginSuccess store the password from the response rather
                    // than encrypting a typed one.
                    onLoginSuccess(res, null);
                    AppStore.getAccountManager().setGuest(false, false);
                    AppStore.getAccountInfo().resetCounters();
                }

                @Override
                public void onFailure(Throwable error) {
                    ProgressHub.dismiss(LoginWithPhoneActivity.this);
                    // Both callbacks dismiss the progress dialog first, so it never outlives the
                    // request.
                    ErrorDispatcher.showError(LoginWithPhoneActivity.this, error, true);
                }
            });
        } else {
            ToastUtil.showError(getString(R.string.err_verifycode_incorrect));
            verifyTimer.resetSendButton();
        }
    }

    private void onLoginSuccess(UserAccountBasicJson resp, String pwd) {
        final String token = resp.token;
        // Returns without storing anything or finishing when the token is empty or the member id
        // is not positive, which leaves the user on this screen.
        if (TextUtils.isEmpty(token)) {
            return;
        }

        long myid = resp.mid;
        if (myid <= 0) {
            return;
        }

        int register = resp.register;
        // All fields are set before saveAccountData so that one save covers id, password, member
        // info and token; reloadAccountData is called only after that save.
        AccountImpl manager = AppStore.getAccountManager();
        manager.setMemberId(myid);
        manager.setGuest(false, false);
        if (TextUtils.isEmpty(pwd)) {
            manager.setPassword(resp.pw);
        } else {
            manager.setPassword(CryptoUtils.encrypt(pwd));
        }
        // A failure while setting member info is logged and skipped, so the token and id are still
        // saved.
        try {
            manager.setMemberInfo(resp.memberInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        manager.setToken(token);

        manager.saveAccountData();
        manager.reloadAccountData();

        UserApi userApi = new UserApi();
        // Fetches push settings in the background and maps each flag to a boolean pref that is
        // true only for 1: good = 1 turns recommendations on, and any other value such as 0 or 2
        // turns them off. Errors are ignored, and the screen does not wait for this.
        userApi.getSettingPush().map(new Func1() {
            @Override
            public Object call(Object o) {
                return saveSettings((SettingJson) o);
            }

            public Boolean saveSettings(SettingJson settingsJson) {
                AppStore.getCommonPrefs()
                        .edit()
                        .putBoolean("pref_recommend_notification", settingsJson.good == 1)
                        .putBoolean("pref_review_notificatioin", settingsJson.review == 1)
                        .putBoolean("pref_chat_notification", settingsJson.msg == 1)
                        .apply();
                return true;
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                onSettingsResult((Boolean) o);
            }

            void onSettingsResult(Boolean success) {
            }
        });

        // For register == 1 the screen closes with OK, then opens LoginEditActivity and tracks an
        // event; otherwise it only closes.
        if (register == 1) {

            finishWithResultOK();
            LoginEditActivity.start(this);
            AdjustEvents.trackEvent2();
        } else {
            finishWithResultOK();
        }
    }
}
