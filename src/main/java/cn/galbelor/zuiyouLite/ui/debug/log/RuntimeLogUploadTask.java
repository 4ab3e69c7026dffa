/*
 * Collects environment information from the application context, converts it to a JSONObject and
 * uploads it tagged with the command's opid, all on the io scheduler. The map step turns EnvInfo's
 * output into JSON, the flatMap step sends it through LogApi, and the observer only logs the
 * outcome. No local file is created, so nothing needs cleaning up.
 */
package cn.galbelor.zuiyouLite.ui.debug.log;

import android.content.Context;
import android.text.TextUtils;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.zuiyouLite.api.log.LogApi;
import com.solvevio.components.log.XlogWrapper;
import com.solvevio.components.log.env.EnvInfo;
import com.solvevio.json.JsonHelper;

import org.json.JSONObject;

import rx.Observable;
import rx.Observer;

public class RuntimeLogUploadTask implements LogUploadTask {

    private LogCommand command;

    public RuntimeLogUploadTask(LogCommand command) {
        this.command = command;
    }

    @Override
    public void upload() {
        Observable.just(BaseApplication.getAppContext())
                .map(new rx.functions.Func1<Context, JSONObject>() {
                    @Override
                    public JSONObject call(Context context) {
                        return toEnvJson(context);
                    }

                    public JSONObject toEnvJson(Context context) {
                        // The collected info goes through its toString form and is parsed back
                        // into an object by JsonHelper.
                        return JsonHelper.parseJsonObject(EnvInfo.collect(context).toString());
                    }
                })
                .flatMap(new rx.functions.Func1<JSONObject, Observable<String>>() {
                    @Override
                    public Observable<String> call(JSONObject s) {
                        return uploadEnv(s);
                    }

                    public Observable<String> uploadEnv(JSONObject jsonObject) {
                        // The call is made statically on LogApi, unlike the zip upload, which uses
                        // an instance; opid links this upload to the command.
                        return LogApi.uploadClientEnv2(jsonObject, command.opid);
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; the upload is not retried.
                        XlogWrapper.error("RuntimeLog", e);
                    }

                    @Override
                    public void onNext(String s) {
                        onUploaded(s);
                    }

                    public void onUploaded(String url) {
                        // A null or empty url still counts as success and is logged without a url.
                        if (TextUtils.isEmpty(url)) {
                            XlogWrapper.info("RuntimeLog", "upload success ");
                        } else {
                            XlogWrapper.info("RuntimeLog", "upload success " + url);
                        }
                    }
                });
    }
}
