/*
 * Collects CDN diagnosis records for images, videos and API calls into per-type JSON arrays, gated
 * by an ABCDNDiagnosis config. The singleton loads that config from preferences saved by an
 * earlier onConfigUpdated, else from the A/B cache. onConfigUpdated, called by ABTestManager for
 * every parsed experiment, saves and replaces the config. Image and API records are kept only when
 * that type's sample value is non-zero, while video records are always kept. Each type has an
 * uploading flag that blocks a second upload while one is pending; the video batch is posted to
 * LogService and cleared only on success.
 */
package cn.galbelor.zuiyouLite.api.abtest;

import android.text.TextUtils;

import cn.galbelor.zuiyouLite.api.abtest.entity.ABCDNDiagnosis;
import cn.galbelor.zuiyouLite.api.log.LogService;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import com.solvevio.components.log.LogcatWriter;
import com.solvevio.json.JsonHelper;
import com.solvevio.network.ServiceFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CdnDiagnosisManager {

    /**
     * Gates which record types are kept; while it is null, image and API records are dropped.
     */
    private ABCDNDiagnosis diagnosis;

    private int imageReportCount;
    private int videoReportCount;
    private int apiReportCount;

    private int imageSentCount;
    private int videoSentCount;
    private int apiSentCount;

    /**
     * Volatile so that a list replaced by an upload callback is seen by later adds.
     */
    private volatile JSONArray imageList;
    private volatile JSONArray videoList;
    private volatile JSONArray apiList;

    /**
     * True from the moment a batch is built until its request ends; while it is true, new records
     * only accumulate.
     */
    private boolean imageUploading;
    private boolean videoUploading;
    private boolean apiUploading;

    private CdnDiagnosisManager() {
        // A saved preference wins over the A/B cache, so the last received config applies at
        // startup before a new fetch is parsed. If the first getInstance call comes from
        // ABTestManager's parse loop, the cache may not yet hold "cdn_diagnosis", and a default
        // object is used until onConfigUpdated replaces it.
        String preference = AppStore.getCommonPrefs().getString("key_diagnosis_preference", "");
        if (TextUtils.isEmpty(preference)) {
            diagnosis = ABTestManager.getExperiment("cdn_diagnosis", ABCDNDiagnosis.class);
        } else {
            diagnosis = JsonHelper.fromJson(preference, ABCDNDiagnosis.class);
        }

        imageReportCount = 0;
        videoReportCount = 0;
        apiReportCount = 0;

        imageSentCount = 0;
        videoSentCount = 0;
        apiSentCount = 0;

        imageList = new JSONArray();
        videoList = new JSONArray();
        apiList = new JSONArray();

        imageUploading = false;
        videoUploading = false;
        apiUploading = false;
    }

    /**
     * Holder class: the instance is created once, when getInstance first runs.
     */
    private static class InstanceHolder {
        private static CdnDiagnosisManager instance = new CdnDiagnosisManager();
    }

    public static CdnDiagnosisManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Ignores every key other than "cdn_diagnosis" and any null experiment; the saved JSON is what
     * the constructor reads on the next start.
     */
    void onConfigUpdated(String key, JSONObject experiment) {
        if (!TextUtils.isEmpty(key) && key.equals("cdn_diagnosis") && experiment != null) {
            AppStore.getCommonPrefs()
                    .edit()
                    .putString("key_diagnosis_preference", experiment.toString())
                    .apply();
            diagnosis = JsonHelper.fromJson(JsonHelper.toJson(experiment), ABCDNDiagnosis.class);
        }
    }

    /**
     * Appends the record, then tries to upload that type. A null type throws NullPointerException
     * from the string switch, and an unknown type is ignored.
     */
    public void addDiagnosisRecord(String type, JSONObject data) {
        switch (type) {
            case "image":
                // A zero sample value, a missing image section or no config drops the record.
                if (diagnosis != null
                        && diagnosis.image != null
                        && diagnosis.image.sample != 0) {
                    if (imageList == null) {
                        imageList = new JSONArray();
                    }
                    imageList.put(data);
                    uploadImageDiagnosis();
                }
                break;
            case "api":
                if (diagnosis != null
                        && diagnosis.api != null
                        && diagnosis.api.sample != 0) {
                    if (apiList == null) {
                        apiList = new JSONArray();
                    }
                    apiList.put(data);
                    uploadApiDiagnosis();
                }
                break;
            case "video":
                // Video records are kept regardless of the config.
                if (videoList == null) {
                    videoList = new JSONArray();
                }
                videoList.put(data);
                uploadVideoDiagnosis();
                break;
            default:
                break;
        }
    }

    private void uploadImageDiagnosis() {
        if (imageList != null
                && imageList.length() > 0
                && !imageUploading) {
            imageUploading = true;
            JSONObject postParams = new JSONObject();
            try {
                postParams.put("list", imageList);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

    }

    private void uploadVideoDiagnosis() {
        // Nothing happens when the list is empty or an upload is pending; the record waits in the
        // list for a later attempt.
        if (videoList != null
                && videoList.length() > 0
                && !videoUploading) {
            videoUploading = true;
            JSONObject postParams = new JSONObject();
            try {
                postParams.put("list", videoList);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            ServiceFactory.getInstance();
            // The request runs on IO and both callbacks run on the main thread, where the flag and
            // the list are reset.
            ServiceFactory.create(LogService.class)
                    .reportVideoCDNDiagnosis(postParams)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1() {
                        @Override
                        public void call(Object result) {
                            // Success drops the sent batch by starting a new array, so the next
                            // record begins a fresh batch.
                            videoUploading = false;
                            videoList = new JSONArray();
                        }
                    }, new rx.functions.Action1() {
                        @Override
                        public void call(Object error) {
                            // The error action receives the Throwable that failed the request.
                            Throwable throwable = (Throwable) error;
                            LogcatWriter.error(throwable.getMessage());
                            // Failure keeps the list, so it is resent with the next video record:
                            // three records fail, a fourth arrives, and all four are posted.
                            videoUploading = false;
                        }
                    });
        }
    }

    private void uploadApiDiagnosis() {
        if (apiList != null
                && apiList.length() > 0
                && !apiUploading) {
            apiUploading = true;
            JSONObject postParams = new JSONObject();
            try {
                postParams.put("list", apiList);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }
}
