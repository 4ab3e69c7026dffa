/*
 * Round trip for notification clicks. buildClickIntent packs the payload's JSON text and the
 * channel into extras and the link into the data. isPushIntent looks for the payload extra,
 * rebuilds the message with PushMessage.parse and reports a click. Both methods depend on the two
 * extra keys, so those keys must stay the same in each.
 */
package cn.melsania.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solvevio.json.JsonHelper;

/**
 * Builds the intent a push notification opens, and recognises it when the launcher receives it:
 * the intent carries the push payload, and its data is the message's link.
 */
public class PushHelper {

    private static final String EXTRA_PAYLOAD = "push_payload";
    private static final String EXTRA_CHANNEL = "push_channel";

    private static final PushHelper instance = new PushHelper();

    public static PushHelper getInstance() {
        return instance;
    }

    private PushHelper() {
    }

    /**
     * Opens the app's launcher screen with the message's link as data.
     */
    public Intent buildClickIntent(Context context, PushMessage message) {
        // When the package has no launcher activity, this falls back to a bare intent limited to
        // this package.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent();
            intent.setPackage(context.getPackageName());
        }
        // NEW_TASK is needed when starting from a context that is not an activity. CLEAR_TOP
        // removes any activities above an existing instance of the target.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (message.url != null) {
            intent.setData(Uri.parse(message.url));
        }
        // Stored as text because extras carry strings. PushMessage.parse always sets payload, so
        // messages it builds are valid here.
        intent.putExtra(EXTRA_PAYLOAD, message.payload.toString());
        intent.putExtra(EXTRA_CHANNEL, message.channel);
        return intent;
    }

    /**
     * True for an intent built by buildClickIntent; the click is then reported (event 3).
     */
    public boolean isPushIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_PAYLOAD)) {
            return false;
        }
        // Each call reports a click, so calling this twice on the same intent reports two clicks.
        PushMessage message = PushMessage.parse(JsonHelper.parseJsonObject(intent.getStringExtra(EXTRA_PAYLOAD)),
                intent.getStringExtra(EXTRA_CHANNEL));
        PushSdk.getInstance().report(3, message);
        return true;
    }
}
