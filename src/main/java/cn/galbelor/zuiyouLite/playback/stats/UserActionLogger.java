/*
 * Builds a "play" log for the video set by setCurrentPlay and uploads it through LogApi. The
 * singleton registers itself via p.setJzUserAction. The four-long callback a triggers reportPlay,
 * which needs a current play and otherwise does nothing. Each upload clears the current play, so
 * one setCurrentPlay yields at most one report. The other callback passes only event type 13 on to
 * logMessage.
 */
package cn.galbelor.zuiyouLite.playback.stats;

import cn.jzvd.j;
import cn.jzvd.m;
import cn.jzvd.p;
import cn.galbelor.zuiyouLite.api.log.LogApi;
import cn.galbelor.zuiyouLite.push.localpush.LocalPushPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserActionLogger implements m {

    private LogApi logApi;

    private PlayInfo currentPlay;

    /**
     * Incremented on every setCurrentPlay, even with null, and appended after the timestamp in
     * each log_id, e.g. the third call gives ids ending in _3.
     */
    private static int logSeq = 0;

    public static UserActionLogger getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder defers creation until getInstance first runs; class initialization makes it
     * happen only once.
     */
    private static class SingletonHolder {
        private static UserActionLogger instance = new UserActionLogger();
    }

    private UserActionLogger() {
        p.setJzUserAction(this);
        logApi = new LogApi();
    }

    public void setCurrentPlay(PlayInfo currentPlay) {
        this.currentPlay = currentPlay;
        logSeq = logSeq + 1;
        if (this.currentPlay != null) {
            // Start time is stored in whole seconds.
            this.currentPlay.startTime = System.currentTimeMillis() / 1000;
        }
    }

    @Override
    public void a(long videoId, long duration, long offset, long eventTime) {
        reportPlay(duration, offset, eventTime);
    }

    @Override
    public void a(int eventType, Object param, int eventTime, Object... result) {
        if (eventType == 13) {
            try {
                String message = String.valueOf(param);
                logMessage(message);
            } catch (Exception e) {

            }
        }
    }

    // Times are given in seconds and reported in milliseconds
    private void reportPlay(long duration, long offset, long eventTime) {
        try {
            if (currentPlay == null) {
                return;
            }
            JSONObject data = new JSONObject();
            data.put("tid", currentPlay.topicId);
            data.put("pid", currentPlay.postId);
            data.put("rid", currentPlay.replyId);
            data.put("owner", currentPlay.owner);
            data.put("is_sound", j.i() ? 0 : 1);
            data.put("play_type", currentPlay.autoPlay ? 1 : 0);
            data.put("playdur_ms", eventTime * 1000);

            // A known duration of 30 seconds gives 30000. Otherwise the duration argument is used,
            // also converted from seconds.
            data.put("videodur_ms", currentPlay.durationSec > 0 ? currentPlay.durationSec * 1000 : duration * 1000);
            data.put("video_id", currentPlay.videoId);
            data.put("log_id", System.currentTimeMillis() + "_" + logSeq);

            // st rebuilds milliseconds from the seconds stored by setCurrentPlay, so it is
            // truncated to a whole second while et is exact.
            data.put("st", currentPlay.startTime * 1000);
            data.put("et", System.currentTimeMillis());

            JSONObject logJson = new JSONObject();
            logJson.put("action", "play");
            logJson.put("otype", "video");
            logJson.put("src", currentPlay.src);
            logJson.put("data", data);
            logJson.put("id", currentPlay.videoId);
            // Only the start time is cleared here; currentPlay itself is dropped by uploadLog.
            currentPlay.startTime = 0;

            // owner must not be null, because a string switch on null throws NullPointerException,
            // which the JSONException handler does not catch. Only post and review owners get an
            // oid, and a post play also logs a consumption in LocalPushPrefs.
            switch (currentPlay.owner) {
                case "post":
                    logJson.put("oid", currentPlay.postId);
                    LocalPushPrefs.getInstance().logConsumption();
                    break;
                case "review":
                    logJson.put("oid", currentPlay.replyId);
                    break;
            }
            // The single log is wrapped as an object whose list array holds it.
            JSONArray logList = new JSONArray();
            logList.put(logJson);
            JSONObject oriJson = new JSONObject();
            oriJson.put("list", logList);

            uploadLog(oriJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The request runs on the io scheduler with results delivered on the Android main thread;
     * success is ignored and errors are only printed. currentPlay is cleared right after
     * subscribing, not on completion.
     */
    private void uploadLog(JSONObject logData) {
        logApi.reportVideoInfo(logData).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<Void>() {
            @Override
            public void call(Void aVoid) {

            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
        currentPlay = null;
    }

    private void logMessage(String message) {

    }

    /**
     * startTime is filled by setCurrentPlay and read then zeroed by reportPlay; owner decides
     * which id becomes oid.
     */
    public static class PlayInfo {
        long videoId;
        long postId;
        long replyId;
        long topicId;
        long durationSec;
        boolean autoPlay;
        String src;
        String owner;
        long startTime;

        public PlayInfo(long videoId, long postId, long replyId, long topicId, boolean autoPlay, long durationSec, String src, String owner) {
            this.videoId = videoId;
            this.postId = postId;
            this.replyId = replyId;
            this.topicId = topicId;
            this.durationSec = durationSec;
            this.autoPlay = autoPlay;
            this.src = src;
            this.owner = owner;
        }
    }


}
