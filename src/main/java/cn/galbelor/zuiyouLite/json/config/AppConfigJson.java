/*
 * Holds the app configuration: a version number and a Config block. The block carries feature
 * flags, CDN hosts, quick comment texts, push dialog limits, a topic placeholder and report
 * reasons. Several flags arrive as ints and are read through boolean methods that compare them
 * with 1.
 */
package cn.galbelor.zuiyouLite.json.config;

import cn.galbelor.zuiyouLite.data.topic.TopicPlaceholder;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class AppConfigJson {

    @SerializedName("version")
    public int version;

    @SerializedName("config")
    public Config config;

    public static class Config {

        @SerializedName("current_version")
        public String serverVersion;

        @SerializedName("cdn")
        public CdnServer cdnServer;

        /**
         * Read by videoHttpsForceEnable, where only the value 1 counts as on.
         */
        @SerializedName("https_retry")
        public int https_retry;

        @SerializedName("auto_play_video_for_4g")
        public int autoPlayInMobile;

        @SerializedName("share_domain")
        public String shareDomain;

        /**
         * The key keeps its spelling resource_recommand_enable, and trendEntranceEnable reads it.
         */
        @SerializedName("resource_recommand_enable")
        public int trend_enable;

        @SerializedName("preloading_wifi_enable")
        public int preloadingWifiEnable;

        /**
         * This returns true only when https_retry equals 1. A value of 0 gives false, and so does
         * 2. A missing key leaves the int at 0, which also gives false. The three methods below
         * apply the same test to their own fields.
         */
        public boolean videoHttpsForceEnable() {
            return https_retry == 1;
        }

        public boolean preLoadVideoInWifiEnable() {
            return preloadingWifiEnable == 1;
        }

        public boolean trendEntranceEnable() {
            return trend_enable == 1;
        }

        public boolean getMobileNetAutoPlay() {
            return autoPlayInMobile == 1;
        }

        @SerializedName("quick_comments")
        public ArrayList<String> quickComments;

        /**
         * The push_global_dialog values are plain ints with no range check here, and a missing key
         * leaves each one at 0.
         */
        @SerializedName("push_global_dialog_first_days")
        public int pushGlobalDialogFirstDays;
        @SerializedName("push_global_dialog_interval_days")
        public int pushGlobalDialogIntervalDays;
        @SerializedName("push_global_dialog_max_times")
        public int pushGlobalDialogMaxTimes;

        @SerializedName("follow_topic")
        public TopicPlaceholder hotTopicInfoList;

        /**
         * The report reasons of the four member report categories, each keyed by its reason id.
         */
        @SerializedName("report_reasons")
        public ArrayList<LinkedHashMap<String, String>> reportReasons;
    }

    /**
     * Holds the image and video host strings from the cdn object. Either string is null when its
     * key is absent.
     */
    public static class CdnServer {
        @SerializedName("image")
        public String imageServer;

        @SerializedName("video")
        public String videoServer;
    }
}
