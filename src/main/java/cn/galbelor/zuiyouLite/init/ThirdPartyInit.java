/*
 * Registers the social login and share providers with AppChecker under fixed string keys, then
 * starts the attribution SDK; other processes skip all of it.
 */
package cn.galbelor.zuiyouLite.init;

import android.app.Application;

import cn.galbelor.zuiyouLite.R;

import com.solvevio.analytics.adjust.AdjustAnalytics;
import com.solvevio.auth.AppChecker;
import com.solvevio.auth.generic.DefaultProvider;
import com.solvevio.auth.google.GoogleAuthProvider;
import com.solvevio.auth.instagram.InstagramAuthProvider;
import com.solvevio.auth.line.LineAuthProvider;
import com.solvevio.auth.twitter.TwitterProvider;
import com.solvevio.auth.whatsapp.WhatsappProvider;

/**
 * Start-up step for the outside SDKs, main process only: the social providers under the platform
 * names that the login and share screens look up, and the attribution SDK.
 */
public final class ThirdPartyInit {

    private ThirdPartyInit() {
    }

    public static void init(Application app, boolean isMainProcess) {
        if (!isMainProcess) {
            return;
        }
        AppChecker checker = AppChecker.getInstance();
        checker.addProvider(app, "google", new GoogleAuthProvider(app.getString(R.string.google_server_client_id)));
        checker.addProvider(app, "whatsapp", new WhatsappProvider());
        checker.addProvider(app, "line", new LineAuthProvider());
        // One Instagram provider instance serves both the ins_media and ins_link keys, so any
        // state it holds is shared between them.
        InstagramAuthProvider instagram = new InstagramAuthProvider();
        checker.addProvider(app, "ins_media", instagram);
        checker.addProvider(app, "ins_link", instagram);
        checker.addProvider(app, "twitter", new TwitterProvider());
        // The key strings are lookup names; renaming one breaks any lookup made under the old
        // name.
        checker.addProvider(app, "default", new DefaultProvider());

        // Started only after every provider has been registered.
        new AdjustAnalytics().initialize(app);
    }
}
