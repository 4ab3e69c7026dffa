/*
 * Drives the app's account flows under Robolectric against a local backend by tapping real views
 * by id and following each started screen with AppStart.next. Results are checked on the single
 * AccountImpl held by AppStore and on the texts the main screen shows. The backend starts once per
 * class, and every test begins from a fresh install, so no test inherits another's session. The
 * shared steps at the bottom wait on the looper after each tap or typed text, so server replies
 * and new activities are in place before the next assertion. Other test classes reuse
 * openLoginFromMeTab, click and type.
 */
package cn.galbelor.zuiyouLite.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.galbelor.zuiyouLite.AppStart;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.api.ApiHelper;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.ui.login.LoginActivity;
import cn.galbelor.zuiyouLite.ui.login.RegisterActivity;
import cn.galbelor.zuiyouLite.ui.login.SetPasswordActivity;
import cn.galbelor.zuiyouLite.ui.publish.PublishPostTest;
import cn.galbelor.zuiyouLite.ui.recommend.FeedJobsTest;
import server.BackendServer;

/**
 * Accounts from the app's start: the guest session and its token refresh, register with a
 * phone and SMS code, log in by password (and a wrong one), by SMS code, log out, edit the nickname and avatar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountJobsTest {

    /**
     * Runs once for the class: all four tests talk to the same backend process, and only the app
     * side is reset between them.
     */
    @BeforeClass
    public static void startTheBackend() {
        AppStart.startTheBackend();
    }

    /**
     * Runs before each test, so the guest registered at launch is new every time and the member
     * ids compared below come from this test alone.
     */
    @Before
    public void newInstall() throws Exception {
        AppStart.freshInstall();
    }

    @Test
    public void guestIsRegisteredAtStartAndItsTokenRefreshed() throws Exception {
        AppStart.launch(null);
        AccountImpl account = AppStore.getAccountManager();
        // A positive member id right after launch shows the guest registration round trip has
        // already completed by the time launch returns.
        assertTrue(account.getMemberId() > 0);
        assertTrue(account.isGuest());
        String token = account.getToken();
        assertFalse(token.isEmpty());

        // the next start refreshes the saved session: nonce, then auth with hash(secret + nonce + mid)
        account.loadAccount();
        // The 1500 ms wait lets both round trips (nonce, then auth) finish; asserting earlier
        // would compare the old token with itself.
        AppStart.settle(1500);
        assertNotEquals(token, account.getToken());
        assertFalse(account.getToken().isEmpty());

        // a secret the server does not know fails auth (-2) and a new guest replaces the account
        long mid = account.getMemberId();
        // The current member id is recorded first so the replacement guest can be told apart. The
        // account is then turned into a non-guest whose saved secret cannot pass auth.
        account.setGuest(false, false);
        account.setPassword("not-the-secret");
        account.refreshAccount();
        AppStart.settle(2000);
        assertTrue(account.isGuest());
        assertNotEquals(mid, account.getMemberId());
    }

    @Test
    public void registerWithPhoneAndCodeThenLogOutAndLogInByPassword() throws Exception {
        Activity main = AppStart.launch(null);
        Activity login = openLoginFromMeTab(main);

        click(login, R.id.tv_signup);
        Activity register = AppStart.next(RegisterActivity.class);
        // region picker: search, tap the match, the code comes back to the form
        click(register, R.id.login_way_number_region);
        Activity regions = AppStart.next(cn.galbelor.zuiyouLite.ui.login.ActivitySelectRegion.class);
        type(regions, R.id.region_search_edit, "USA");
        // The list is measured and laid out by hand into a 1000 by 1000 box so that it binds a
        // first row. Without layout, getChildAt(0) would return null.
        android.support.v7.widget.RecyclerView list = regions.findViewById(R.id.region_search_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        assertTrue(regions.isFinishing());
        // Under Robolectric the picker's finish does not reach the register screen, so its result
        // intent is handed over by hand, as the system would on return.
        shadowOf(register).receiveResult(regions.getIntent(), Activity.RESULT_OK,
                shadowOf(regions).getResultIntent());
        assertEquals("+1", ((TextView) register.findViewById(R.id.login_way_number_region)).getText().toString().trim());

        type(register, R.id.login_way_number_edit, "5559001");
        // The first tap with only a number filled asks the server for an SMS code.
        // BackendServer.smsCode then reads back the code that was issued for that number, and the
        // second tap on the same button submits it.
        click(register, R.id.btn_login);
        String code = BackendServer.smsCode("5559001");
        assertNotNull(code);
        type(register, R.id.login_code_edit, code);
        click(register, R.id.btn_login);
        Activity setPassword = AppStart.next(SetPasswordActivity.class);
        type(setPassword, R.id.etPassWord, "secret-9001");
        type(setPassword, R.id.etPassWord_again, "secret-9001");
        click(setPassword, R.id.bnNext);

        // The same AccountImpl object stays in use through the later logout and login, so the
        // recorded mid can be compared against it directly.
        AccountImpl account = AppStore.getAccountManager();
        assertFalse(account.isGuest());
        long mid = account.getMemberId();
        String name = account.getMemberInfo().nickName;
        assertTrue(name.startsWith("user"));
        // The nickname the server assigned at sign-up must appear among the main screen's texts,
        // which shows that the me tab reloaded the profile.
        assertTrue(AppStart.texts(main).contains(name));      // the me tab shows the new member's profile

        // log out from the settings screen: a new guest takes over and the me tab asks to log in
        click(main, R.id.me_tab_toolbar_setting);
        Activity settings = AppStart.next(cn.galbelor.zuiyouLite.ui.setting.SettingActivity.class);
        click(settings, R.id.log_out);
        // Logout asks for confirmation in a dialog; the dialog's confirm button is pressed
        // directly, and the wait lets the new guest registration finish before the checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        AppStart.settle(1500);
        assertTrue(account.isGuest());
        assertNotEquals(mid, account.getMemberId());
        // After logout, the me tab swaps the profile for its login prompt container.
        assertEquals(View.VISIBLE, main.findViewById(R.id.unregister_container).getVisibility());

        // a wrong password shows the server's message; the right one logs the member back in
        login = openLoginFromMeTab(main);
        // logIn fills the number and password fields and taps login. On a failed login the screen
        // must stay open and show the server's text as a toast.
        logIn(login, "5559001", "wrong-pass");
        assertFalse(login.isFinishing());
        assertEquals("wrong phone number or password", ShadowToast.getTextOfLatestToast());
        logIn(login, "5559001", "secret-9001");
        assertTrue(login.isFinishing());
        // Logging in with the right password returns the original mid, not a new member.
        assertEquals(mid, account.getMemberId());
        // the password went to the stand-in as its lower-case hex MD5, which the app keeps as the secret
        assertEquals("a9e89025f2b7dbe674d10d43363fb220", account.getPassword());
        assertFalse(account.isGuest());
        assertTrue(AppStart.texts(main).contains(name));
    }

    @Test
    public void smsCodeLoginOfANewPhoneThenEditTheNicknameAndAvatarThenResetThePassword() throws Exception {
        Activity main = AppStart.launch(null);
        Activity login = openLoginFromMeTab(main);
        // After the mode switch, the same login_code_edit field takes the SMS code that sendcode
        // asks the server for.
        click(login, R.id.tv_switch_pwmode);
        type(login, R.id.login_way_number_edit, "5559002");
        click(login, R.id.sendcode);
        String code = BackendServer.smsCode("5559002");
        // a code that does not match the hash the server sent is refused on the device
        type(login, R.id.login_code_edit, code.equals("1111") ? "2222" : "1111");
        click(login, R.id.btn_login);
        assertFalse(login.isFinishing());
        type(login, R.id.login_code_edit, code);
        click(login, R.id.btn_login);
        assertTrue(login.isFinishing());
        AccountImpl account = AppStore.getAccountManager();
        assertFalse(account.isGuest());

        // a phone seen for the first time is a new account: the post-sign-up profile screen opens; skip it
        Activity loginEdit = AppStart.next(cn.galbelor.zuiyouLite.ui.login.LoginEditActivity.class);
        click(loginEdit, R.id.save);
        // Saving without changes is enough to close the post-sign-up screen and return to the main
        // activity.
        assertTrue(loginEdit.isFinishing());

        // edit the nickname from the me tab's profile header; the header shows the saved name
        click(main, R.id.member_header_edit);
        Activity edit = AppStart.next(cn.galbelor.zuiyouLite.ui.me.edit.EditInfoActivity.class);
        type(edit, R.id.nick, "Nova Quill");
        // and a new avatar from the album: the crop screen writes the square it cut out, which is uploaded
        shadowOf(edit.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        click(edit, R.id.edit_profile_avatar);
        FeedJobsTest.option(edit, 0);
        // Taps the dialog entry whose text is the string editinfoactivity_1004, which starts the
        // album pick for a result.
        AppStart.clickText(edit.getWindow().getDecorView(), edit.getString(R.string.editinfoactivity_1004));
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        File picture = PublishPostTest.devicePicture("me.png");
        // The album answer is a file URI of a picture placed on the device. The app then starts a
        // crop for a result and names its output file in EXTRA_OUTPUT.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        File cut = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // No crop screen runs here, so the picture is copied to the crop's output path and an
        // empty OK result stands in for the crop finishing. The uploaded bytes therefore equal the
        // picture's bytes.
        Files.copy(picture.toPath(), cut.toPath());
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The 3000 ms wait covers the avatar upload before save is pressed.
        AppStart.settle(3000);
        click(edit, R.id.save);
        assertTrue(edit.isFinishing());
        AppStart.settle(1000);
        assertEquals("Nova Quill", account.getMemberInfo().nickName);
        // the avatar that the profile asks for is the uploaded picture
        try (InputStream served = new URL(ApiHelper.buildUrl("/account/avatar/id/", account.getMemberInfo().avatarId, null)).openStream()) {
            // A byte-for-byte match proves the stored avatar is exactly the cropped file, not a
            // re-encoded image.
            assertArrayEquals(Files.readAllBytes(picture.toPath()), served.readAllBytes());
        }
        assertEquals("Nova Quill", ((TextView) main.findViewById(R.id.member_header_nickname)).getText().toString());

        // forgot password (from the login screen of a guest): code, new password, logged in again
        long mid = account.getMemberId();
        click(main, R.id.me_tab_toolbar_setting);
        Activity settings = AppStart.next(cn.galbelor.zuiyouLite.ui.setting.SettingActivity.class);
        click(settings, R.id.log_out);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        AppStart.settle(1500);
        login = openLoginFromMeTab(main);
        click(login, R.id.tv_forgot_pw);
        // Forgot password reuses RegisterActivity and its two taps: one to request a code, one to
        // submit it.
        Activity reset = AppStart.next(RegisterActivity.class);
        type(reset, R.id.login_way_number_edit, "5559002");
        click(reset, R.id.btn_login);
        type(reset, R.id.login_code_edit, BackendServer.smsCode("5559002"));
        click(reset, R.id.btn_login);
        Activity setPassword = AppStart.next(SetPasswordActivity.class);
        type(setPassword, R.id.etPassWord, "fresh-pass-2");
        type(setPassword, R.id.etPassWord_again, "fresh-pass-2");
        click(setPassword, R.id.bnNext);
        assertEquals(mid, account.getMemberId());
        assertFalse(account.isGuest());
        // the stored secret is the new password's: the next start's token refresh keeps the member
        String token = account.getToken();
        // Reloading the account repeats the start's token refresh. The member survives only if the
        // secret saved by the reset matches the server's, which the unchanged mid and new token
        // confirm.
        account.loadAccount();
        AppStart.settle(1500);
        assertEquals(mid, account.getMemberId());
        assertNotEquals(token, account.getToken());
        assertFalse(account.isGuest());
    }

    @Test
    public void socialSignInIsSavedForFastLogin() throws Exception {
        Activity main = AppStart.launch(null);
        LoginActivity login = (LoginActivity) openLoginFromMeTab(main);
        // this device has no Google Play services: the app says the platform is not supported
        click(login, R.id.login_google);
        // Without Play services, the Google button only shows the unsupported-platform toast and
        // starts no sign-in.
        assertEquals(login.getString(R.string.donotsupportplatform), ShadowToast.getTextOfLatestToast());

        // on a device with it, the provider opens Google's sign-in screen (request 2135); that screen (a device
        // service) answers with the account, and the login screen must hand the answer on to the provider
        com.solvevio.auth.AppChecker.getInstance().getProvider("google").login(login, login);
        org.robolectric.shadows.ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(2135, signIn.requestCode);
        // The account JSON given to GoogleSignInAccount.zaa carries an id, token, email, display
        // name, expiry and empty scopes. Its display name is what later becomes the member's
        // nickname.
        String signedIn = new org.json.JSONObject().put("id", "g-10001").put("tokenId", "id-token-1")
                .put("email", "gina@example.com").put("displayName", "Gina Vale").put("expirationTime", "4102444800")
                .put("grantedScopes", new org.json.JSONArray()).put("obfuscatedIdentifier", "g-10001").toString();
        // The answer is delivered to LoginActivity as an activity result, so the test passes only
        // if that screen forwards it to the provider.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, new android.content.Intent().putExtra(
                "googleSignInAccount", com.google.android.gms.auth.api.signin.GoogleSignInAccount.zaa(signedIn)));
        AppStart.settle(1500);
        AccountImpl account = AppStore.getAccountManager();
        assertFalse(account.isGuest());
        long mid = account.getMemberId();
        assertEquals("Gina Vale", account.getMemberInfo().nickName);
        // fast_login_userinfos holds the saved accounts as JSON text. The test checks only that an
        // entry with "type":2 was written.
        assertTrue(AppStore.getCommonPrefs().getString("fast_login_userinfos", "").contains("\"type\":2"));
        // Empties the application's record of started activities, so the sign-in intent is left
        // out of what later steps find.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // after logging out, the login screen offers the saved account; one tap logs it in again
        click(main, R.id.me_tab_toolbar_setting);
        Activity settings = AppStart.next(cn.galbelor.zuiyouLite.ui.setting.SettingActivity.class);
        click(settings, R.id.log_out);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        AppStart.settle(1500);
        assertTrue(account.isGuest());
        Activity again = openLoginFromMeTab(main);
        // After logout, the login screen shows the fast-login container, and its first row carries
        // the saved account's name.
        assertEquals(View.VISIBLE, again.findViewById(R.id.fast_login_container).getVisibility());
        assertEquals("Gina Vale", ((TextView) again.findViewById(R.id.item1_textView)).getText().toString());
        click(again, R.id.item1_container);
        // One tap on the saved row finishes the login screen and restores the same mid, with no
        // password or provider screen involved.
        assertTrue(again.isFinishing());
        assertEquals(mid, account.getMemberId());
        assertFalse(account.isGuest());
        assertTrue(AppStart.texts(main).contains("Gina Vale"));
    }

    // ------------------------------------------------------------------ steps

    public static Activity openLoginFromMeTab(Activity main) throws Exception {
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        // Index 3 of the tab widget is the me tab. The 500 ms wait lets its content attach before
        // R.id.login is looked up.
        AppStart.settle(500);
        click(main, R.id.login);
        return AppStart.next(LoginActivity.class);
    }

    /**
     * In password mode, the password goes into login_code_edit, the same field that takes an SMS
     * code in code mode.
     */
    static void logIn(Activity login, String phone, String password) throws Exception {
        type(login, R.id.login_way_number_edit, phone);
        type(login, R.id.login_code_edit, password);
        click(login, R.id.btn_login);
    }

    /**
     * A missing view fails the test with its resource entry name, not a NullPointerException.
     * Every tap is followed by a 1500 ms settle, so background replies and newly started
     * activities are ready for the caller.
     */
    public static void click(Activity activity, int id) throws Exception {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        AppStart.settle(1500);
    }

    /**
     * The text is set directly, without key events, and the 300 ms settle lets text watchers and
     * button state react before the next step.
     */
    public static void type(Activity activity, int id, String text) throws Exception {
        ((TextView) activity.findViewById(id)).setText(text);
        AppStart.settle(300);
    }
}
