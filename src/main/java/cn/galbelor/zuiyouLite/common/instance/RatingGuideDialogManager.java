/*
 * Decides when to show a one-time rating dialog. All state lives in the common preferences: a
 * shown flag and a JSON object keyed by today's date that holds a refresh count. The enum
 * constructor reads both, together with an A/B switch, once per process.
 * increaseReadPostNumByRefresh advances and saves the count, the tab-change path shows the dialog
 * on Wi-Fi once the count reaches 9, and the new-post path shows it on Wi-Fi without any count.
 * Once the dialog is shown, the flag is saved and every method returns early from then on.
 */
package cn.galbelor.zuiyouLite.common.instance;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.galbelor.zuiyouLite.track.rate.RateTracker;
import cn.galbelor.zuiyouLite.api.abtest.ABSwitch;
import cn.galbelor.zuiyouLite.api.abtest.ABTestManager;
import cn.galbelor.zuiyouLite.ui.dialog.RatingDialog;
import cn.galbelor.zuiyouLite.util.TimeUtil;

import com.solvevio.components.log.LogcatWriter;
import com.solvevio.json.JsonHelper;
import com.solvevio.network.receiver.NetworkMonitor;

import org.json.JSONException;
import org.json.JSONObject;

public enum RatingGuideDialogManager {
    INSTANCE;

    private int mReadPostPageNum = 0;
    private boolean mIsShowed = false;
    private boolean mIsEnabled;


    /**
     * The enum constructor runs once, on first access to INSTANCE, so changes to the experiment
     * made later in the same process are not picked up.
     */
    RatingGuideDialogManager() {
        mIsShowed = AppStore.getCommonPrefs().getBoolean("pref_bool_rating_guide_showed", false);
        ABSwitch enableRatingGuideSwitch = ABTestManager.getExperiment("enable_rating_guide", ABSwitch.class);
        if (enableRatingGuideSwitch != null && enableRatingGuideSwitch.enable) {
            mIsEnabled = true;
        }
        if (mIsShowed || !mIsEnabled) {
            return;
        }

        String jsonText = AppStore.getCommonPrefs().getString("pref_string_read_posts", null);
        if (TextUtils.isEmpty(jsonText)) {
            mReadPostPageNum = 0;
            return;
        }

        JSONObject jobj = JsonHelper.parseJsonObject(jsonText);
        if (jobj == null) {
            return;
        }
        // Only the count stored under today's date is restored; a count saved on an earlier day
        // leaves the counter at 0.
        int pageNum = jobj.optInt(TimeUtil.formatDate(System.currentTimeMillis() / 1000L), 0);
        if (pageNum <= 0) {
            return;
        }

        mReadPostPageNum = pageNum;
    }

    public void increaseReadPostNumByRefresh() {
        if (mIsShowed || !mIsEnabled) {
            return;
        }
        SharedPreferences sp = AppStore.getCommonPrefs();
        String jsonText = sp.getString("pref_string_read_posts", null);
        JSONObject jobj = !TextUtils.isEmpty(jsonText) ? JsonHelper.parseJsonObject(jsonText) : null;
        String todayDate = TimeUtil.formatDate(System.currentTimeMillis() / 1000L);
        // The counter rises only when the stored object already has today's key; a new day or
        // missing data resets it to 0, so the first refresh of a day stores 0, and {today: 4}
        // becomes 5.
        if (jobj != null && jobj.has(todayDate)) {
            mReadPostPageNum++;
        } else {
            mReadPostPageNum = 0;
        }

        // A fresh object holding only today's entry is saved, so counts from earlier days are
        // dropped.
        JSONObject newJobj = new JSONObject();
        try {
            newJobj.put(todayDate, mReadPostPageNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppStore.getCommonPrefs().edit().putString("pref_string_read_posts", newJobj.toString()).apply();
        LogcatWriter.debug("JSONObject:" + newJobj);
    }

    public void mayShowRatingGuideDialogOnTabChange(Context context) {
        if (mIsShowed || !mIsEnabled) {
            return;
        }
        if (!NetworkMonitor.isWifi()) {
            return;
        }
        // Because the first refresh of a day stores 0, the count reaches 9 on the tenth refresh of
        // that day.
        if (mReadPostPageNum < 9) {
            return;
        }

        RatingDialog dialog = new RatingDialog(context);
        dialog.show();
        RateTracker.trackRatePop("index");

        // Saving the flag keeps the dialog from showing again after a restart, and setting the
        // field stops it again in this process.
        AppStore.getCommonPrefs().edit().putBoolean("pref_bool_rating_guide_showed", true).apply();
        mIsShowed = true;
    }

    public void mayShowRatingGuideDialogOnPostNew(Context context) {
        if (mIsShowed || !mIsEnabled) {
            return;
        }
        // Unlike the tab-change path, no read count is required here, only Wi-Fi.
        if (!NetworkMonitor.isWifi()) {
            return;
        }

        RatingDialog dialog = new RatingDialog(context);
        dialog.show();
        RateTracker.trackRatePop("index");

        AppStore.getCommonPrefs().edit().putBoolean("pref_bool_rating_guide_showed", true).apply();
        mIsShowed = true;
    }

}
