/*
 * Collects one video's playback diagnostics into a PlayData record and, when playback stops, hands
 * it as JSON to CdnDiagnosisManager under the "video" key. startPlay creates the record and stamps
 * the start time. Later calls fill in the first-frame delay, lag timestamps, source switches and
 * the result, and each of them does nothing while no record exists. stopPlay copies network
 * figures from the CdnRecord singleton, reports, then clears the record. It acts only after a
 * startPlay, so a second stop is ignored. Lag counting depends on resumeTracking having been
 * called first.
 */
package cn.galbelor.zuiyouLite.playback;

import cn.jzvd.cache.CdnRecord;
import cn.galbelor.zuiyouLite.api.abtest.CdnDiagnosisManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayTracker {

    private long startTime;
    private PlayData playData;
    /**
     * Counts every lag event while tracking is on, including those beyond the 20 stored
     * timestamps; reset does not clear it, so it accumulates across plays.
     */
    public int stallCount = 0;
    /**
     * True only between startPlay and the next stopPlay, which uses it to ignore stops without a
     * start.
     */
    private boolean started = false;
    /**
     * Starts false and is toggled by resumeTracking and pauseTracking, so lags are ignored until
     * resumeTracking is called.
     */
    private boolean tracking = false;

    final long duration;
    final long ownerId;
    final long videoId;
    final String sourceUrl;
    final int sourceType;

    /**
     * Together with url, starts as the constructor's originalUrl; url is what finishPlay writes
     * into the record.
     */
    String originalUrl;
    public String url;

    public PlayTracker(long duration, long ownerId, long videoId, String sourceUrl, int sourceType, String originalUrl) {
        this.duration = duration;
        this.ownerId = ownerId;
        this.videoId = videoId;
        this.sourceUrl = sourceUrl;
        this.sourceType = sourceType;
        this.originalUrl = originalUrl;
        this.url = originalUrl;
        reset();
    }

    public void startPlay(Object param) {
        if (!started)
            started = true;
        // Each start replaces any record that was not yet stopped, so that record's data is
        // dropped without a report.
        playData = new PlayData(videoId);
        playData.url = String.valueOf(param);
        startTime = System.currentTimeMillis();
    }

    public void beforeStartPlay() {

    }

    public void onPlaying() {

    }

    /**
     * Overwrites the url set by startPlay or onSourceSwitch with the tracker's url field, so the
     * report carries that value.
     */
    public void finishPlay(int playResult) {
        if (playData != null) {
            playData.url = url;
            playData.playResult = playResult;
        }
    }

    public void setPlayResult(int playResult, boolean flushNow) {
        try {
            if (playData != null) {
                playData.playResult = playResult;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopPlay() {
        if (!started) {
            return;

        }
        started = false;
        collectStats();
        reportPlay();
        reset();
    }

    public void recordLagEvent() {
        if (!tracking) {
            return;
        }
        stallCount++;
        if (playData != null) {
            if (playData.lagEvents == null) {
                playData.lagEvents = new ArrayList<>();
            }
            // Only the first 20 lag timestamps are kept
            if (playData.lagEvents.size() >= 20) {
                return;
            }
            playData.lagEvents.add(System.currentTimeMillis());
        }
    }

    public void pauseTracking() {
        this.tracking = false;
    }

    public void resumeTracking() {
        this.tracking = true;
    }

    /**
     * param must not be null, since toString is called on it; the record is flagged as switched
     * and keeps the new source as its url.
     */
    public void onSourceSwitch(Object param) {
        if (playData != null) {
            playData.url = param.toString();
            playData.switched = 1;
        }
    }

    /**
     * Keeps only the first frame: the delay in ms since startPlay is written while firstFrameTs is
     * still 0, e.g. a frame 850 ms after start stores 850 and later calls leave it.
     */
    public void recordFirstFrame() {
        if (playData != null) {
            if (playData.firstFrameTs <= 0) {
                playData.firstFrameTs = (int) (System.currentTimeMillis() - startTime);
            }
        }
    }

    // Copies the network statistics of the current playback into the record
    private void collectStats() {
        if (playData != null) {
            // HTTP codes of 400 and above count as a failed connection, e.g. 404 gives 1 and 200
            // gives 0.
            playData.connectState = CdnRecord.getInstance().getCode() >= 400 ? 1 : 0;
            playData.connectTs = CdnRecord.getInstance().getConnectTime();
            playData.downloadSpeed = (int) CdnRecord.getInstance().getSpeed();
            playData.downloadedBytes = (int) CdnRecord.getInstance().getTransBytes();
            playData.firstPacketTs = CdnRecord.getInstance().getFirstPacketTs();
            playData.errorReason = CdnRecord.getInstance().getErrorMsg();
            playData.hevc = CdnRecord.getInstance().isHevc();
            playData.offset = CdnRecord.getInstance().getOffset();
            playData.httpCode = CdnRecord.getInstance().getCode();
        }
    }

    private void reportPlay() {
        // Records without a positive video id are dropped instead of reported.
        if (playData != null && playData.vid > 0) {
            CdnDiagnosisManager.getInstance().addDiagnosisRecord("video", toJson(playData));
        }
    }

    private void reset() {
        this.playData = null;
        this.startTime = 0;
    }

    /**
     * Returns null for a null record. A JSONException skips the remaining puts, yet the partly
     * filled object is still returned.
     */
    public JSONObject toJson(PlayData data) {
        if (data != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("vid", String.valueOf(data.vid));
                json.put("url", data.url);
                json.put("switched", data.switched);
                json.put("play_result", data.playResult);
                json.put("offset", data.offset);
                // The list is still null here when no lag was recorded while tracking.
                json.put("lagevent_list", data.lagEvents);
                json.put("http_code", data.httpCode);
                json.put("firstpacket_ts", data.firstPacketTs);
                json.put("firstframe_ts", data.firstFrameTs);
                json.put("error_reason", data.errorReason);
                json.put("download_speed", data.downloadSpeed);
                json.put("downloaded_bytes", data.downloadedBytes);
                json.put("ct", data.ct);
                json.put("connect_ts", data.connectTs);
                json.put("connect_state", data.connectState);
                // Reported as h265 when CdnRecord flagged HEVC, otherwise h264.
                json.put("video_type", data.hevc ? "h265" : "h264");
                json.put("report_ver", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
        return null;
    }

    public static class PlayData {

        private Long vid;
        private String url;
        private int switched;
        private int playResult;
        private Long offset;
        private List<Long> lagEvents;
        private int httpCode;
        private int firstPacketTs;
        private int firstFrameTs;
        private String errorReason;
        private int downloadSpeed;
        private int downloadedBytes;
        private Long ct;
        private Long connectTs;
        private int connectState;
        private boolean hevc;

        /**
         * ct is the creation time in milliseconds.
         */
        public PlayData(Long vid) {
            this.vid = vid;
            this.ct = System.currentTimeMillis();
        }
    }

}
