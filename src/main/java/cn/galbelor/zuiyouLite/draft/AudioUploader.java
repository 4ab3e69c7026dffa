/*
 * Uploads one local file as a multipart form field named "file" through HttpUploader and reports a
 * single result to an UploadCallback. upload() builds the part, cancels any earlier subscription
 * and then subscribes a fresh Subscriber, with the work on the Rx io scheduler and delivery on the
 * Android main thread, so onResult runs on the main thread. The subscriber field is the state
 * shared by upload() and cancel(), and only the most recent upload stays subscribed.
 */
package cn.galbelor.zuiyouLite.draft;

import android.text.TextUtils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.upload.http.HttpUploader;
import cn.galbelor.zuiyouLite.upload.body.FileRequestBody;

import java.io.File;

import okhttp3.MultipartBody;

import org.json.JSONObject;

import rx.Subscriber;

public class AudioUploader {

    private HttpUploader httpUploader;
    private String filePath;
    private String mimeType;
    private Subscriber<JSONObject> subscriber;
    private UploadCallback callback;

    /**
     * The callback may be null; every result path then returns without reporting anything.
     */
    public AudioUploader(String filePath, String mimeType, UploadCallback callback) {
        this.httpUploader = new HttpUploader();
        this.filePath = filePath;
        this.mimeType = mimeType;
        this.callback = callback;
    }

    public interface UploadCallback {
        void onResult(boolean success, String uri, String tips);
    }

    public void upload() {

        MultipartBody.Part part = null;

        // With a null path the part stays null and is still passed to HttpUploader.upload.
        if (this.filePath != null) {

            File file = new File(this.filePath);

            FileRequestBody requestBody =
                    new FileRequestBody(file, null);

            part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        }

        // Unsubscribing the previous subscriber before the field is replaced keeps a repeated
        // upload() from delivering two results to the same callback.
        cancel();

        subscriber = new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (callback == null) return;
                if (e == null) {
                    callback.onResult(false, null, StringRes.getString3(R.string.sounduploader_1001));
                    return;
                }
                callback.onResult(false, null, e.getMessage());
            }

            @Override
            public void onNext(JSONObject json) {
                onUploaded(json);
            }

            // Success needs a non-empty "uri" in the response. optString yields an empty string
            // when the key is missing, so that case gets the same failure tip as a null body.
            public void onUploaded(JSONObject json) {
                if (callback == null) return;
                if (json == null) {
                    callback.onResult(false, null, StringRes.getString3(R.string.sounduploader_1001));
                    return;
                }

                String uri = json.optString("uri");
                if (TextUtils.isEmpty(uri)) {
                    callback.onResult(false, null, StringRes.getString3(R.string.sounduploader_1001));
                    return;
                }
                callback.onResult(true, uri, null);
            }
        };

        httpUploader.upload(part, mimeType)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void cancel() {
        unsubscribeQuietly(subscriber);
        subscriber = null;
    }

    /**
     * Exceptions and errors thrown while unsubscribing are printed and swallowed, so cancel()
     * still goes on to clear the field.
     */
    public <T> void unsubscribeQuietly(Subscriber<T> subscriber) {
        if (subscriber == null) {
            return;
        }
        try {
            subscriber.unsubscribe();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }
}
