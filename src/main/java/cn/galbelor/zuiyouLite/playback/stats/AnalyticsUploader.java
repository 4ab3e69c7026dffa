/*
 * Sends a JSON analytics event through the LogService action-log call and passes the outcome to
 * the optional callback. An error calls onError and each emitted item calls onSuccess, while
 * completion alone reports nothing. Sending counts as possible only while NetworkMonitor reports a
 * connection.
 */
package cn.galbelor.zuiyouLite.playback.stats;

import cn.galbelor.zuiyouLite.api.log.LogService;

import com.solvevio.analytics.EventSender;
import com.solvevio.analytics.ResultCallback;
import com.solvevio.json.JsonHelper;
import com.solvevio.network.ServiceFactory;
import com.solvevio.network.receiver.NetworkMonitor;

import org.json.JSONObject;

import rx.Observer;

public class AnalyticsUploader implements EventSender {
    @Override
    public void send(JSONObject jsonObject, final ResultCallback callback) {
        // The JSONObject is turned into text and re-parsed by JsonHelper before sending.
        ServiceFactory.getInstance().create(LogService.class).sendActionLog(JsonHelper.parseJsonObject(jsonObject.toString())).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public void onNext(Void aVoid) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        return NetworkMonitor.isConnected();
    }
}
