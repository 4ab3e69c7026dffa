/*
 * Reports download and upload outcomes in two ways. Counting events go through Analytics.track
 * under the "download" type. Failure, success, detect and upload results are built as JSON and
 * posted through a LogService call, and finish results go through PostListService. Each network
 * report is fire-and-forget: it is subscribed on the io scheduler, the success callback does
 * nothing, and the caller never sees the result. Success and finish reports look the url up in
 * PostCache, so they carry post fields only when that url has an entry there. The class holds no
 * state, and each static method works on its own.
 */
package cn.galbelor.zuiyouLite.analytics.track;

import android.text.TextUtils;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.zuiyouLite.api.log.LogService;
import cn.galbelor.zuiyouLite.api.post.PostListService;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.json.EmptyJson;
import cn.galbelor.zuiyouLite.ui.me.download.Downloading.manager.PostCache;

import com.solvevio.analytics.Analytics;
import com.solvevio.analytics.adjust.AdjustEvents;
import com.solvevio.components.log.LogcatWriter;
import com.solvevio.network.ServiceFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class DownloadTracker {

    /**
     * Sends one "download"/"resource" event with the post id, resource type and resource string
     * under the given page, then fires an AdjustEvents event too, so each call is counted on both
     * channels.
     */
    public static void trackDownloadResource(long postId, int resType, String resource, String pageName) {
        HashMap<String, Object> eventMap = new HashMap<>();
        eventMap.put("pid", postId);
        eventMap.put("res_type",resType);
        eventMap.put("resource",resource);
        Analytics.track(BaseApplication.getAppContext(), "download", "resource", pageName, eventMap);
        AdjustEvents.trackEvent10();
    }


    public static void reportDownloadFailed(String url, Throwable e) {
        // A null throwable means there is nothing to report, so no request is made.
        if (e == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        // If a put throws, the exception is printed and the partly filled object is still sent
        // below.
        try {
            jsonObject.put("url", url);
            jsonObject.put("type", "downloadfailed");
            jsonObject.put("error", e.toString());
        } catch (JSONException ee) {
            ee.printStackTrace();
        }

        // init runs before every create. The request is subscribed on an io thread and observeOn
        // keeps the callbacks there too, so nothing here runs on the main thread.
        ServiceFactory.init();
        ServiceFactory.create(LogService.class)
            .reportVideoCDNDiagnosis(jsonObject)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    onReported(aVoid);
                }

                public void onReported(Void aVoid) {
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    onReportError(throwable);
                }

                // Failures only go to logcat with the throwable's message, and there is no retry.
                public void onReportError(Throwable throwable) {
                    LogcatWriter.error(throwable.getMessage());
                }
            });
    }

    public static void reportVideoDetect(String result) {
        // Null or empty results are dropped before any JSON is built.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "video_detect");
            jsonObject.put("result", result);
        } catch (JSONException ee) {
            ee.printStackTrace();
        }

        ServiceFactory.init();
        ServiceFactory.create(LogService.class)
            .reportVideoCDNDiagnosis(jsonObject)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    onReported(aVoid);
                }

                public void onReported(Void aVoid) {
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    onReportError(throwable);
                }

                public void onReportError(Throwable throwable) {
                    LogcatWriter.error(throwable.getMessage());
                }
            });
    }



    /**
     * There is no guard here, so every call sends a "downloadsuccess" report whatever the size or
     * time.
     */
    public static void reportDownloadSuccess(long size, int timeCostMs, String url) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "downloadsuccess");
            jsonObject.put("size", size);
            jsonObject.put("time", timeCostMs);
            jsonObject.put("url", url);

            PostDataBean postDataBean = PostCache.get(url);
            // When the url is cached with its post, the post id and a resource type are added. For
            // example, a cached video post with id 42 adds pid 42 and res_type 2, and any other
            // cached post gives res_type 1. Unknown urls send only the four base fields.
            if (postDataBean != null) {
                jsonObject.put("pid", postDataBean.postId);
                jsonObject.put("res_type", postDataBean.isVideoPost() ? 2 : 1);
            }
        } catch (JSONException ee) {
            ee.printStackTrace();
        }

        ServiceFactory.init();
        ServiceFactory.create(LogService.class)
            .reportVideoCDNDiagnosis(jsonObject)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    onReported(aVoid);
                }

                public void onReported(Void aVoid) {
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    onReportError(throwable);
                }

                public void onReportError(Throwable throwable) {
                    LogcatWriter.error(throwable.getMessage());
                }
            });
    }


    /**
     * Follows the same pattern as the download failure report but without a url; a null throwable
     * sends nothing.
     */
    public static void reportUploadFailed(Throwable e) {
        if (e == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "uploadfailed");
            jsonObject.put("error", e.toString());
        } catch (JSONException ee) {
            ee.printStackTrace();
        }

        ServiceFactory.init();
        ServiceFactory.create(LogService.class)
            .reportVideoCDNDiagnosis(jsonObject)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    onReported(aVoid);
                }

                public void onReported(Void aVoid) {
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    onReportError(throwable);
                }

                public void onReportError(Throwable throwable) {
                    LogcatWriter.error(throwable.getMessage());
                }
            });
    }

    public static void trackPostDownload(String pageName) {
        trackDownloadPage(pageName, "post");
    }

    public static void trackProfileDownload(String pageName) {
        trackDownloadPage(pageName, "profile");
    }

    /**
     * Shared by the post and profile entry points. Only the button value differs, "post" or
     * "profile", under the "download"/"page" event.
     */
    private static void trackDownloadPage(String pageName, String buttonName) {
        HashMap<String, Object> eventMap = new HashMap<>();
        eventMap.put("button", buttonName);
        Analytics.track(BaseApplication.getAppContext(), "download", "page", pageName, eventMap);
    }


    /**
     * Builds the payload as a HashMap and wraps it in a JSONObject at send time, so no
     * JSONException handling is needed here. src is always "index", and rid is fixed at 0 whenever
     * a cached post is found.
     */
    public static void reportDownloadFinish(long size, int timeCostMs,String url){
        HashMap<String, Object> jsonObject = new HashMap<>();


        jsonObject.put("size", size);
        jsonObject.put("time", timeCostMs);
        jsonObject.put("src", "index");
        jsonObject.put("url", url);

        PostDataBean postDataBean = PostCache.get(url);
        if (postDataBean != null) {
            jsonObject.put("pid", postDataBean.postId);
            jsonObject.put("rid", 0);
            jsonObject.put("res_type", postDataBean.isVideoPost() ? 2 : 1);
        }

        ServiceFactory.create(PostListService.class)
            .downloadFinishReport(new JSONObject(jsonObject))
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .subscribe(new Observer<EmptyJson>() {

                // Completion and errors are both swallowed silently here, while the log reports
                // above at least write errors to logcat.
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(EmptyJson emptyJson) {
                    onDownloadFinishReported(emptyJson);
                }

                public void onDownloadFinishReported(EmptyJson emptyJson) {
                }
            });
    }
}
