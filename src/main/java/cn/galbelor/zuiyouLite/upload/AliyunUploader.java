/*
 * Uploads a list of local media one item at a time through OssUploader, then posts the uploaded
 * resource details to the server to get media ids, and reports the outcome to an
 * UploadResultCallback. upload builds an inner UploadCallback and starts uploadNext on the first
 * item. Each successful item starts the next through the shared iterator, and the last one calls
 * onFinished, which runs convertUrls. convertUrls fills the videoIds and mediaIds fields, which
 * are shared across calls and cleared at the start of each upload, and it may remove items from
 * the caller's list. Progress and final results reach the caller on the Android main thread, while
 * the server request runs on the RxJava io scheduler.
 */
package cn.galbelor.zuiyouLite.upload;

import cn.galbelor.base.util.BitmapUtils;
import cn.galbelor.zuiyouLite.analytics.track.DownloadTracker;
import cn.galbelor.zuiyouLite.data.ServerResourceBean;
import cn.galbelor.zuiyouLite.data.media.LocalMedia;
import cn.galbelor.zuiyouLite.upload.callback.ConvertCallback;
import cn.galbelor.zuiyouLite.upload.callback.MediaUploadCallback;
import cn.galbelor.zuiyouLite.upload.callback.UploadCallback;
import cn.galbelor.zuiyouLite.upload.callback.UploadResultCallback;
import cn.galbelor.zuiyouLite.upload.progress.UploadProgressListener;
import cn.galbelor.zuiyouLite.upload.exception.UploadErrorMapper;
import cn.galbelor.zuiyouLite.upload.exception.UploadException;
import cn.galbelor.zuiyouLite.upload.http.UploadService;
import cn.galbelor.zuiyouLite.upload.oss.OssUploader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.solvevio.components.log.LogcatWriter;
import com.solvevio.components.log.XlogWrapper;
import com.solvevio.json.JsonHelper;
import com.solvevio.network.ServiceFactory;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class AliyunUploader implements MediaUploader {

    /**
     * Main-thread scheduler; every progress, success and failure callback to the caller is
     * scheduled on a worker created from it.
     */
    private final Scheduler scheduler;

    /**
     * Ids of uploaded videos, filled by convertUrls; the same list instance is handed to onSuccess
     * and is cleared by the next upload call.
     */
    private List<Long> videoIds = new ArrayList<>();
    /**
     * Ids of all uploaded videos and images, in input-list order; a video's id appears here as
     * well as in videoIds.
     */
    private List<Long> mediaIds = new ArrayList<>();
    private OssUploader ossUploader;

    public AliyunUploader() {
        scheduler = AndroidSchedulers.mainThread();
        ossUploader = new OssUploader();
    }

    @Override
    public void upload(final List<LocalMedia> medias, final String type,
                       final UploadProgressListener<LocalMedia> listener,
                       final UploadResultCallback callback) {
        // Both id lists are reused, so they are emptied before a new batch fills them.
        videoIds.clear();
        mediaIds.clear();
        // Iterates a copy, so the walk over items does not depend on the caller's list, which
        // convertUrls may later shrink.
        List<LocalMedia> mediaList = new ArrayList<>(medias);
        final Iterator<LocalMedia> iterator = mediaList.iterator();

        // Joins the per-item chain to the final result: onFinished runs after the last item and
        // onError after the first failing one, and either way the caller hears once, on the main
        // thread.
        UploadCallback callbackInner = new UploadCallback() {
            @Override
            public void onFinished() {
                convertUrls(medias, type, new ConvertCallback() {
                    @Override
                    public void onConverted(final Exception e) {
                        if (e == null) {
                            XlogWrapper.debug("AliyunUploader", "finish convert urls");
                        } else {
                            XlogWrapper.error("AliyunUploader", "finish convert urls's exception :" + LogcatWriter.getStackTraceString(e));
                        }
                        scheduler.createWorker().schedule(new Action0() {
                            @Override
                            public void call() {
                                if (e == null) {
                                    if (callback != null) {
                                        // Passes a fresh copy of medias, after convertUrls has
                                        // removed any item that was missing from the server's
                                        // resinfo.
                                        callback.onSuccess(videoIds, mediaIds, new ArrayList<LocalMedia>(medias));
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFailure(e);
                                    }
                                    DownloadTracker.reportUploadFailed(e);
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(final Throwable e) {
                XlogWrapper.error("AliyunUploader", "finish convert urls's exception :" + LogcatWriter.getStackTraceString(e));
                // An upload failure stops the chain: no later item is started and convertUrls is
                // never called.
                scheduler.createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        if (callback != null) {
                            callback.onFailure(e);
                        }
                        DownloadTracker.reportUploadFailed(e);
                    }
                });
            }
        };

        // The list must hold at least one item; next() on an empty iterator throws
        // NoSuchElementException out of upload rather than through the callback.
        LocalMedia media = iterator.next();
        uploadNext(iterator, media, listener, callbackInner);
    }

    /**
     * Starts the upload of one item and wires its MediaUploadCallback so that success moves on to
     * the iterator's next item, keeping one item in flight at a time.
     */
    private void uploadNext(final Iterator<LocalMedia> iterator, final LocalMedia media, final UploadProgressListener<LocalMedia> listener, final UploadCallback callback) {
        // Type 1 is logged as video and every other type as image, although only type 2 is
        // actually uploaded as an image.
        String fileName = media.type == 1 ? "video" : "image";
        XlogWrapper.debug("AliyunUploader", "begin upload media:" + fileName + "  path:" + media.path);
        try {
            MediaUploadCallback inner = new MediaUploadCallback() {
                @Override
                public void onSuccess(LocalMedia media) {
                    // Items are pulled from the shared iterator only here, so upload order matches
                    // the input list.
                    if (iterator.hasNext()) {
                        uploadNext(iterator, iterator.next(), listener, callback);
                    } else {
                        callback.onFinished();
                    }
                }

                @Override
                public void onProgress(final LocalMedia media, final long uploadedSize, final long totalSize) {
                    // Progress may arrive on an upload thread, so it is re-posted to the main
                    // thread before reaching the listener.
                    scheduler.createWorker().schedule(new Action0() {
                        @Override
                        public void call() {
                            if (listener != null) {
                                listener.onProgress(media, uploadedSize, totalSize);
                            }
                        }
                    });
                }

                @Override
                public void onError(Throwable e) {
                    callback.onError(e);
                }
            };
            if (media.type == 1) {
                ossUploader.uploadVideo(media, inner);
            } else if (media.type == 2) {
                // A rotate of 0 is taken as not yet known: it is filled from the file's EXIF
                // orientation, and the listener gets onPrepared synchronously on the calling
                // thread before the image upload starts.
                if (media.rotate == 0) {
                    media.rotate = BitmapUtils.getExifOrientation(media.path);
                    if (listener != null) {
                        listener.onPrepared(media);
                    }
                }
                ossUploader.uploadImage(media, inner);
            } else {
                // Items of any other type are not uploaded and count as immediately successful, so
                // the chain continues with the next one.
                inner.onSuccess(media);
            }
        } catch (Throwable e) {
            callback.onError(e);
        }

    }

    /**
     * 将上传后的资源信息提交给服务端，换取媒体 id
     */
    private void convertUrls(final List<LocalMedia> medias, final String type, final ConvertCallback callback) {
        // A null or empty list, or one with no type 1 or 2 items, completes with no error and no
        // server call, so the caller gets onSuccess with empty id lists.
        if (medias == null || medias.isEmpty()) {
            callback.onConverted(null);
            return;
        }
        ArrayList<ServerResourceBean> resList = new ArrayList<>();
        for (int i = 0; i < medias.size(); i++) {
            LocalMedia media = medias.get(i);
            // Only video (1) and image (2) items are sent; each becomes a ServerResourceBean built
            // from the item's fields.
            if (media.type == 1 || media.type == 2) {
                ServerResourceBean res = new ServerResourceBean();
                res.format = media.fmt;
                res.width = media.width;
                res.height = media.height;
                res.md5Base64 = media.md5;
                res.resId = media.resId;
                res.resType = media.resType;
                res.orientation = media.rotate;
                res.uri = media.uri;
                res.thumbUri = media.videoThumbUrl;
                resList.add(res);
            }
        }

        if (resList.isEmpty()) {
            callback.onConverted(null);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("res", resList);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ServiceFactory.init();
        UploadService service = ServiceFactory.create(UploadService.class);
        // The request is subscribed on the io scheduler and its result is handled there; the
        // caller is then reached through the main-thread scheduler in upload.
        service.convertMediaUrl(jsonObject).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                XlogWrapper.debug("AliyunUploader", "in convert urls's exception :" + LogcatWriter.getStackTraceString(e));
                if (callback != null) {
                    // Network or server errors are translated by UploadErrorMapper before reaching
                    // the caller.
                    callback.onConverted(UploadErrorMapper.map(e));
                }
            }

            @Override
            public void onNext(Object response) {
                handleResponse((JSONObject) response);
            }


            public void handleResponse(JSONObject response) {
                // The response must hold a resinfo object keyed by each item's resId; e.g. for
                // [video A, image B] with only A's resId present, A's mediaId goes into both
                // videoIds and mediaIds, B is removed from the caller's list, and the result is
                // still success.
                if (response != null && response.has("resinfo")) {
                    JSONObject jsonObject1 = response.optJSONObject("resinfo");
                    for (Iterator<LocalMedia> iterator = medias.iterator(); iterator.hasNext(); ) {
                        LocalMedia sourceMedia = iterator.next();
                        JSONObject jo = jsonObject1.optJSONObject(sourceMedia.resId);
                        if (jo != null) {
                            ServerResourceBean sut = JsonHelper.fromJsonObject(jo, ServerResourceBean.class);
                            sourceMedia.id = sut.mediaId;
                            if (sourceMedia.type == 1) {
                                videoIds.add(sourceMedia.id);
                                mediaIds.add(sourceMedia.id);
                            } else if (sourceMedia.type == 2) {
                                mediaIds.add(sourceMedia.id);
                            }
                        } else {
                            // 服务端未返回信息的媒体从列表中移除
                            iterator.remove();
                        }
                    }
                    if (callback != null) {
                        callback.onConverted(null);
                    }
                } else {
                    if (callback != null) {
                        // A response without resinfo fails the whole batch, even though the files
                        // themselves were uploaded.
                        callback.onConverted(new UploadException("json convert to map error"));
                    }
                    XlogWrapper.debug("AliyunUploader", "in convert urls's result: no data");
                }

            }
        });

    }
}
