/*
 * Restarts a failed download from the extras of a retry broadcast, choosing the plain or the media
 * path by download_type.
 */
package cn.galbelor.zuiyouLite.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the "retry" tap of a failed-download notification (action cn.melsania.download.retry)
 * and starts the same download again. Type 1 is a plain image download by url; type 3 is a media
 * download, rebuilt from every field of its MediaFileDownloadListener.
 */
public class DownloadReceiver extends BroadcastReceiver {

    private static final String ACTION_RETRY = "cn.melsania.download.retry";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions and a null intent are ignored; an intent with no download_url is dropped
        // below.
        if (intent == null || !ACTION_RETRY.equals(intent.getAction())) {
            return;
        }
        String url = intent.getStringExtra("download_url");
        if (url == null) {
            return;
        }
        // A missing type reads as 0 and falls to default, which does nothing.
        switch (intent.getIntExtra("download_type", 0)) {
            case 1:
                FileDownloadHelper.download(url);
                break;
            case 3:
                // dest goes both into the listener and to enqueue as its target.
                String dest = intent.getStringExtra("download_file_dest");
                // A missing string extra arrives as null and a missing media id as 0; both are
                // passed on unchecked.
                MediaFileDownloadListener listener = new MediaFileDownloadListener(
                        intent.getLongExtra("download_media_id", 0),
                        intent.getStringExtra("download_title"),
                        intent.getStringExtra("download_file_name"),
                        intent.getStringExtra("download_fmt"),
                        dest,
                        url);
                FileDownloadHelper.enqueue(dest, url, listener);
                break;
            default:
                break;
        }
    }
}
