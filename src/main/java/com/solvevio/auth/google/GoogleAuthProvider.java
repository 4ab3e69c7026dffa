/*
 * Signs a user in with Google through the Play Services sign-in client and reports the account to
 * an AuthCallback as a JSON object. login stores the callback, builds a client that asks for an ID
 * token for serverClientId plus the account id, profile and email, and starts the sign-in activity
 * with request code 2135. The host must forward its onActivityResult here, where the returned
 * intent becomes an account or an ApiException. handleSignInResult reports once and then clears
 * the callback, so a later result without a new login is dropped. The provider is available only
 * when Play Services reports SUCCESS, and it does not share.
 */
package com.solvevio.auth.google;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.solvevio.auth.AuthCallback;
import com.solvevio.auth.BaseProvider;
import com.solvevio.auth.SocialException;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleAuthProvider extends BaseProvider {

    /**
     * Set by login and cleared by handleSignInResult after reporting; null means no login is
     * waiting for a result.
     */
    private AuthCallback callback;
    /**
     * Passed to requestIdToken, so the token read back with getIdToken is issued for this client
     * id.
     */
    private String serverClientId;

    public GoogleAuthProvider(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    @Override
    public void init(Application application) {

    }

    @Override
    public boolean isAvailable(Context context) {
        // Any status other than ConnectionResult.SUCCESS, such as Play Services missing or needing
        // an update, makes the provider unavailable.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context.getApplicationContext()) == ConnectionResult.SUCCESS;
    }

    @Override
    public boolean isShareSupported(Context context) {
        return false;
    }

    @Override
    public void login(Activity activity, AuthCallback callback) {

        // Stored before the sign-in activity starts, because the result arrives later through
        // onActivityResult on this same instance.
        this.callback = callback;

        GoogleSignInClient client = GoogleSignIn.getClient(activity,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(serverClientId)
                        .requestId()
                        .requestProfile()
                        .requestEmail()
                        .build());

        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(activity);
        if (signInAccount != null && !signInAccount.isExpired() && !TextUtils.isEmpty(signInAccount.getId())) {

        }
        // 2135 is the request code matched in onActivityResult
        activity.startActivityForResult(client.getSignInIntent(), 2135);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored, so the code here must match the one passed
        // to startActivityForResult in login.
        if (2135 == requestCode) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult rethrows a failed sign-in as ApiException, which is wrapped in a
                // SocialException and sent to onError under "google".
                GoogleSignInAccount account = task.getResult(ApiException.class);
                handleSignInResult(account);
            } catch (ApiException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onError("google", new SocialException(e));
                }
            }
        }
    }

    private void handleSignInResult(GoogleSignInAccount account) {
        if (callback != null) {
            if (account != null) {
                String openId = account.getId();
                // The Google ID token, not an OAuth access token, is what goes into the
                // "access_token" key.
                String accessToken = account.getIdToken();
                String email = account.getEmail();
                String nickname = account.getDisplayName();
                try {
                    JSONObject userObj = new JSONObject();
                    userObj.put("openid", openId);
                    userObj.put("access_token", accessToken);
                    // The same opentype value 6 is sent with every Google result.
                    userObj.put("opentype", 6);
                    userObj.put("nickname", nickname);
                    userObj.put("email", email);
                    callback.onSuccess("google", userObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError("google", new SocialException(e));
                }
            } else {
                callback.onError("google", new SocialException("GoogleSignInAccount is null"));
            }
            // Clearing here keeps one login from being reported twice, whether it succeeded or
            // failed.
            callback = null;
        }
    }
}
