/*
 * Contract the app implements for PushSdk. onRegister receives the channel name and the client id
 * after the first init. onEvent receives each delivered data message and each reported
 * notification event, with the channel name passed as extra.
 */
package cn.melsania.push;

import android.content.Context;

/**
 * What the push SDK reports to the app. Events: 1 a data message arrived (the app decides whether
 * to notify), 2 a notification was shown, 3 a notification was clicked, 4 one was dismissed.
 */
public interface PushCallback {

    Context getContext();

    void onEvent(int eventId, String extra, PushMessage message);

    /**
     * The channel registered; message is its client token.
     */
    void onRegister(String tag, String message);

    /**
     * 1 while the app is in the background, -1 otherwise.
     */
    int getRunningState();
}
