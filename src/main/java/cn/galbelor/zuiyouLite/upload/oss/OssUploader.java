/*
 * Uploads local videos and images to object storage through the OSS Android SDK. Each file goes up
 * as a resumable upload, and a video is followed by a plain upload of a JPEG thumbnail. Each
 * public upload method first works on an RxJava io thread: fetchToken fills ossToken from a server
 * call when hasValidToken fails, and initOss builds the client, which sends its request signing to
 * a server endpoint. prepareUploadRecord then hashes the file and reuses or creates a stored
 * object key. Results are written into the LocalMedia and reported through MediaUploadCallback.
 * The oss, ossToken, uploadRecord and uploadTask fields are overwritten by each call, so
 * overlapping uploads on one instance share them.
 */
package cn.galbelor.zuiyouLite.upload.oss;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.base.util.FileUtil;
import cn.galbelor.zuiyouLite.api.ApiHelper;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.data.media.LocalMedia;
import cn.galbelor.zuiyouLite.upload.MediaUtils;
import cn.galbelor.zuiyouLite.upload.UploadDao;
import cn.galbelor.zuiyouLite.upload.UploadRecord;
import cn.galbelor.zuiyouLite.upload.model.OssToken;
import cn.galbelor.zuiyouLite.upload.callback.MediaUploadCallback;
import cn.galbelor.zuiyouLite.upload.listener.UploadProgressListener;
import cn.galbelor.zuiyouLite.upload.exception.UploadException;
import cn.galbelor.zuiyouLite.upload.http.HttpUploader;
import cn.galbelor.zuiyouLite.upload.http.UploadService;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.solvevio.components.log.XlogWrapper;
import com.solvevio.components.log.LogcatWriter;
import com.solvevio.network.ServiceFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.UUID;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Aliyun oss implementation
 */
public class OssUploader {

    private static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    private static final Charset utf8Charset = Charset.forName("UTF-8");

    /**
     * Directory where the SDK keeps resumable-upload checkpoint files; initOss sets it and every
     * ResumableUploadRequest receives it.
     */
    private String recordDir;
    private HttpUploader httpClient = new HttpUploader();

    // resumable upload
    private OSS oss;
    /**
     * Handle of the latest asynchronous OSS task; each upload replaces it, and after a video
     * succeeds it points at the thumbnail upload.
     */
    private OSSAsyncTask uploadTask;
    /**
     * Record for the file being uploaded, set by prepareUploadRecord; its key becomes the object
     * key and the media's resId, ossKey and uri.
     */
    private UploadRecord uploadRecord;
    /**
     * Receives only thumbnail upload progress, always with 0 as the third argument; a null
     * listener is skipped.
     */
    private UploadProgressListener progressListener;

    /**
     * When this names an existing file, that file is uploaded as the video thumbnail instead of a
     * frame taken from the video.
     */
    private String localFilePath;

    /**
     * Server-issued upload settings: endpoint, image and video buckets, and the media and thumb
     * key prefixes; hasValidToken requires all five.
     */
    private OssToken ossToken;

    /**
     * Builds the client only when the token is valid, otherwise leaving oss as it was (null before
     * the first success); with a valid token, every call replaces the client and its settings.
     */
    public  void initOss() throws Exception {
        if (hasValidToken()) {

            // Checkpoints live under the app's storage path; the result of mkdirs is not checked.
            recordDir = AppStore.getStorageSettings().getStoragePath() + "ossrecord/";
            File recordDirFile = new File(recordDir);
            if (!recordDirFile.exists()) {
                recordDirFile.mkdirs();
            }

            // The SDK passes each string to be signed to this provider, which posts it to the
            // server and returns the server's signature; any exception is logged and the signature
            // stays empty.
            OSSCustomSignerCredentialProvider credentialProvider = new OSSCustomSignerCredentialProvider() {
                @Override
                public String signContent(String content) {
                    String sign = "";
                    try {
                        URL url = new URL(ApiHelper.buildRequestUrl("/upload/custom_auth"));
                        java.net.HttpURLConnection con = (HttpURLConnection)url.openConnection();
                        con.setRequestMethod("POST");
                        // Connect and read each time out after 10 seconds (10*1000 ms).
                        con.setConnectTimeout(10*1000);
                        con.setReadTimeout(10*1000);
                        con.setRequestProperty("User-Agent", "okhttp/3.11.0");
                        con.setRequestProperty("Content-Type","text/plain; charset=utf-8");
                        con.setDoOutput(true);
                        con.setDoInput(true);
                        // The body is the app's common parameters JSON with the content to sign
                        // added under "cont", sent as plain text.
                        JSONObject commonParamsJson = ApiHelper.createCommonParams();
                        commonParamsJson.put("cont", content);
                        //获取输出流
                        OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream());
                        out.write(commonParamsJson.toString());
                        out.close();
                        InputStream inputStream = new BufferedInputStream(con.getInputStream());;
                        String str = IOUtils.readStreamAsString(inputStream, "utf-8");
                        LogcatWriter.warn("auth text length:" + str.length());
                        // The signature is read from data.appsig; if either data or appsig is
                        // absent, sign stays empty.
                        JSONObject resultJson = new JSONObject(str);
                        JSONObject dataJson = resultJson.optJSONObject("data");
                        if (dataJson != null) {
                            sign = dataJson.optString("appsig", "");
                        }
                        inputStream.close();
                        con.disconnect();

                    } catch (Exception e) {
                        LogcatWriter.errorWithTag("get app sig error", e);
                    }

                    return sign;
                }
            };

            ClientConfiguration conf = new ClientConfiguration();
            // 连接超时
            conf.setConnectionTimeout(10 * 1000);
            // socket超时
            conf.setSocketTimeout(15 * 1000);
            // 最大并发请求数
            conf.setMaxConcurrentRequest(9);
            // 失败后最大重试次数
            conf.setMaxErrorRetry(1);

            // The endpoint comes from the token, so a token with a different endpoint takes effect
            // only through another initOss call.
            oss = new OSSClient(BaseApplication.getAppContext().getApplicationContext(), ossToken.endpoint, credentialProvider, conf);
        }
    }

    /**
     * Hashes the whole file into media.md5, then looks for a record matching path and MD5. A
     * record with a key is reused, and the media is tagged "video" with that key; uploadImage
     * later overwrites those fields. If no such record exists, a new key is built and saved.
     * Hashing errors are thrown before any record is touched.
     */
    private void prepareUploadRecord(LocalMedia media) throws IOException {
        String md5 = BinaryUtil.calculateMd5Str(media.path);
        media.md5 = md5;

        // 恢复已有的上传记录
        uploadRecord = UploadDao.getInstance().queryByMd5(media.path, md5);

        // Reusing the stored key keeps the object key stable, so the SDK can resume from its
        // checkpoint for that key.
        if (uploadRecord != null && !TextUtils.isEmpty(uploadRecord.key)) {

            media.ossKey = uploadRecord.key;
            media.resId = uploadRecord.key;
            media.resType = "video";
            media.fmt = MediaUtils.getFileExtension(media);

        } else {
            uploadRecord = new UploadRecord();
            uploadRecord.path = media.path;
            // 生成 OSS  key
            String uuid = UUID.randomUUID().toString();
            // The key splits a random UUID: for "3f2a9c10-…" it becomes mediaDir +
            // "/3f/2a/9c10-…", spreading objects over two directory levels.
            String md5KeyPath = ossToken.mediaDir + "/" +
                    uuid.substring(0, 2)  + "/" +
                    uuid.substring(2, 4) + "/" +
                    uuid.substring(4);

            uploadRecord.key = md5KeyPath;
            uploadRecord.md5 = md5;
            // The record is saved before the upload starts, so a later attempt on the same file
            // finds the same key even if this one fails.
            UploadDao.getInstance().save(uploadRecord);
        }
    }

    /**
     * Ensures a token and client, prepares the record, validates the video, then starts a
     * resumable upload into the video bucket. On success it uploads a thumbnail, and only after
     * that reports success. No observeOn is used, so onNext runs on the io thread, and the SDK
     * delivers progress and results on its own threads.
     */
    public void uploadVideo(final LocalMedia media, final MediaUploadCallback callback) {

        Observable.just(true)
                .map(new Func1<Boolean, OssToken>() {

                    @Override
                    public OssToken call(Boolean b) {

                        try {
                            // fetchToken swallows its own errors, so a failed fetch shows up only
                            // as an invalid token, and initOss then leaves oss unset.
                            if (!hasValidToken()) {
                                fetchToken();
                            }

                            initOss();

                        } catch (Exception e) {
                            return null;
                        }

                        // initOss does not throw for an invalid token, so this check is what
                        // detects a missing client.
                        if (oss == null) {
                            return null;
                        }

                        return ossToken;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new rx.Observer<OssToken>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        if (callback != null) {
                            callback.onError(new Throwable("OssUploader not init"));
                        }
                    }

                    @Override
                    public void onNext(OssToken token) {

                        if (token == null && callback != null) {
                            callback.onError(new Throwable("OssUploader not init"));
                            return;
                        }

                        try {
                            prepareUploadRecord(media);
                        } catch(IOException e) {
                            callback.onError(e);
                            e.printStackTrace();
                            return;
                        }

                        ResumableUploadRequest request = new ResumableUploadRequest(
                                token.videoBucket, uploadRecord.key, media.path, recordDir);

                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        mediaMetadataRetriever.setDataSource(media.path);
                        // Width and height come from the file's metadata only when the media does
                        // not already carry them.
                        if (media.width <= 0 || media.height <= 0) {
                            media.width = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                            media.height = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                        }

                        // Missing or zero dimensions are reported with isNeedRetry false, so a
                        // retry is not requested for a bad file.
                        if (media.width <= 0 || media.height <= 0) {
                            UploadException exception = new UploadException("bad video !");
                            exception.isNeedRetry = false;
                            callback.onError(exception);
                            return;
                        }

                        long videoDuration = Long.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        // 1800 * 1000 ms is 30 minutes; a video of exactly 30:00 is also rejected,
                        // with the retry flag left at its default.
                        if (videoDuration >= 1800 * 1000) {
                            callback.onError(new UploadException("video is too long, more than 30 m time!"));
                            return;
                        }

                        // 处理进度
                        request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
                            @Override
                            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                                // The callback receives the total size before the current size,
                                // the reverse of the SDK's order.
                                callback.onProgress(media, totalSize, currentSize);
                            }
                        });

                        ObjectMetadata metadata = new ObjectMetadata();

                        // A null, empty or non-video type, such as "audio/mp4", falls back to
                        // "video/mp4".
                        String mimeType = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                        if(TextUtils.isEmpty(mimeType) || !mimeType.contains("video")) {
                            mimeType = "video/mp4";
                        }

                        metadata.setContentType(mimeType);

                        // 上传内容的md5
                        String md5 = null;
                        try {
                            md5 = BinaryUtil.calculateMd5Str(media.path);
                        } catch (IOException e) {
                            e.printStackTrace();
                            callback.onError(e);
                            return;
                        }

                        // The whole-file MD5 is sent as custom object metadata so the stored
                        // object carries the hash of its full content.
                        metadata.setHeader("x-oss-meta-all-md5", md5);
                        request.setMetadata(metadata);

                        // 取消时不删除上传记录
                        request.setDeleteUploadOnCancelling(false);

                        uploadTask = oss.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                            @Override
                            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                                handleSuccess(request, result);
                            }

                            @Override
                            public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                                handleFailure(request, clientException, serviceException);
                            }

                            // The server URL comes from the result location, and the other fields
                            // hold the object key; callback.onSuccess is not called here but after
                            // the thumbnail upload.
                            public void handleSuccess(ResumableUploadRequest request, ResumableUploadResult result) {

                                media.serverUrl  = result.getLocation();
                                media.resId = uploadRecord.key;
                                media.ossKey = uploadRecord.key;
                                media.resType = "video";
                                media.uri = uploadRecord.key;
                                media.fmt = MediaUtils.getFileExtension(media);
                                // 上传视频缩略图
                                uploadVideoThumb(media, callback);
                            }

                            // A client-side exception (local or network) takes precedence; a
                            // service exception from the server is reported only when there is no
                            // client exception.
                            public void handleFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {

                                if (clientException != null) {

                                    callback.onError(clientException);

                                } else if (serviceException != null) {

                                    callback.onError(serviceException);
                                }

                                else if(serviceException != null) {
                                    callback.onError(new Exception("upload failed : unknow reason"));
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Follows the same flow as uploadVideo into the image bucket, with no duration or dimension
     * checks and no cancel setting. Success is reported directly after the upload, with dimensions
     * filled from the file when missing.
     */
    public void uploadImage(final LocalMedia media, final MediaUploadCallback callback) {

        Observable.just(true)
                .map(new Func1<Boolean, OssToken>() {

                    @Override
                    public OssToken call(Boolean b) {

                        try {
                            if (!hasValidToken()) {
                                fetchToken();
                            }

                            initOss();

                        } catch (Exception e) {
                            return null;
                        }

                        return ossToken;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new rx.Observer<OssToken>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        if (callback != null) {
                            callback.onError(new Throwable("S3Uploader not init"));
                        }
                    }

                    @Override
                    public void onNext(OssToken token) {

                        if (token == null && callback != null) {
                            callback.onError(new Throwable("S3Uploader not init"));
                            return;
                        }

                        // The extension is computed once and reused for the content type, fmt and
                        // resType.
                        final String ext = MediaUtils.getFileExtension(media);

                        try {
                            prepareUploadRecord(media);
                        } catch(IOException e) {
                            callback.onError(e);
                            e.printStackTrace();
                            return;
                        }

                        ResumableUploadRequest request = new ResumableUploadRequest(
                                token.imageBucket, uploadRecord.key, media.path, recordDir);

                        // 处理进度
                        request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
                            @Override
                            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                                callback.onProgress(media, totalSize, currentSize);
                            }
                        });

                        ObjectMetadata metadata = new ObjectMetadata();
                        // An extension of "png" gives the content type "image/png".
                        metadata.setContentType("image/" + ext);

                        // 上传内容的md5
                        String md5 = null;
                        try {
                            md5 = BinaryUtil.calculateMd5Str(media.path);
                        } catch (IOException e) {
                            e.printStackTrace();
                            callback.onError(e);
                            return;
                        }

                        metadata.setHeader("x-oss-meta-all-md5", md5);
                        request.setMetadata(metadata);

                        uploadTask = oss.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                            @Override
                            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                                handleSuccess(request, result);
                            }

                            @Override
                            public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                                handleFailure(request, clientException, serviceException);
                            }

                            public void handleSuccess(ResumableUploadRequest request, ResumableUploadResult result) {

                                media.resId = uploadRecord.key;
                                media.ossKey = uploadRecord.key;
                                media.fmt = ext;
                                // "gif" keeps the resType "gif"; every other extension becomes
                                // "img".
                                media.resType = ext.equals("gif") ? "gif" : "img";
                                media.uri = uploadRecord.key;

                                // Dimensions are read from the file only after a successful upload
                                // and only when missing; a null size leaves them unchanged.
                                if (media.width <= 0 || media.height <= 0) {
                                    Pair<Integer, Integer> imageSize = MediaUtils.getImageSize(media.path);
                                    if (imageSize != null) {
                                        media.width = imageSize.first;
                                        media.height = imageSize.second;
                                    }
                                }

                                callback.onSuccess(media);
                            }

                            // Same precedence as the video handler: a client exception is reported
                            // before a service exception.
                            public void handleFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {

                                if (clientException != null) {

                                    callback.onError(clientException);

                                } else if (serviceException != null) {

                                    callback.onError(serviceException);
                                }

                                else if(serviceException != null) {
                                    callback.onError(new Exception("upload failed : unknow reason"));
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Uploads a JPEG thumbnail for an uploaded video under a new random key beneath thumbDir in
     * the image bucket. The image is the file at localFilePath if it exists, otherwise a
     * representative frame compressed at quality 80. On success, the thumbnail key is stored and
     * the video's single onSuccess fires.
     */
    private void uploadVideoThumb(final LocalMedia media, final MediaUploadCallback callback) {

        // 视频缩略图 key
        String md5KeyPath = UUID.randomUUID().toString();
        // The UUID is split into the same two-level layout as media keys, for example thumbDir +
        // "/3f/2a/9c10-…".
        md5KeyPath = ossToken.thumbDir + "/" +
                md5KeyPath.substring(0, 2) + "/" +
                md5KeyPath.substring(2, 4) + "/" +
                md5KeyPath.substring(4);

        final String videoThumbKeyPath = md5KeyPath;

        PutObjectRequest putObjectRequest = null;

        ObjectMetadata thumbMetadata = new ObjectMetadata();
        // The same content type applies whether the thumbnail comes from a file or from a grabbed
        // frame.
        thumbMetadata.setContentType("image/jpg");

        if (!TextUtils.isEmpty(localFilePath) && FileUtil.fileExists(localFilePath)) {
            putObjectRequest = new PutObjectRequest(ossToken.imageBucket, videoThumbKeyPath, localFilePath);
        } else {

            // 截取视频画面
            MediaMetadataRetriever media2 = null;
            Bitmap bitmap = null;
            try {
                media2 = new MediaMetadataRetriever();
                media2.setDataSource(media.path);
                bitmap = media2.getFrameAtTime();

            } catch (Exception e) {
                callback.onError(e);
                return;

            } finally {

                // Release always runs; if construction itself failed, media2 is null and the
                // resulting exception is absorbed here.
                try {
                    media2.release();
                } catch (Exception ignored) {
                }
            }

            // getFrameAtTime can return null for a stream it cannot decode, and that case is
            // reported as an UploadException.
            if (bitmap == null) {
                callback.onError(new UploadException("get video frame failed"));
                return;
            }

            // 将bitmap数据读入缓存用于上传oss
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);

            // Only in this frame path do missing video dimensions get filled from the grabbed
            // frame's size.
            if (media.height <= 0 || media.width <= 0) {
                media.height = bitmap.getHeight();
                media.width = bitmap.getWidth();
            }

            // The bitmap is recycled only after its bytes are in the buffer and its size has been
            // read, since neither is possible afterwards.
            bitmap.recycle();

            putObjectRequest = new PutObjectRequest(ossToken.imageBucket, videoThumbKeyPath, baos.toByteArray());
        }

        putObjectRequest.setMetadata(thumbMetadata);

        putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

                if (progressListener != null) {
                    progressListener.onProgress(totalSize, currentSize, 0);
                }
            }
        });

        // This replaces uploadTask, so the video upload's handle is no longer held.
        uploadTask = oss.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                handleSuccess(request, result);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                handleFailure(request, clientException, serviceException);
            }

            public void handleSuccess(PutObjectRequest request, PutObjectResult result) {

                // The object key, not a full URL, is stored on both the media and the record; the
                // record is not saved again here.
                media.videoThumbUrl = videoThumbKeyPath;
                uploadRecord.thumbUrl = videoThumbKeyPath;
                callback.onSuccess(media);
            }

            // Same precedence as the other handlers: a client exception is reported before a
            // service exception.
            public void handleFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {

                if (clientException != null) {

                    callback.onError(clientException);

                } else if (serviceException != null) {

                    callback.onError(serviceException);
                }

                else if(serviceException != null) {
                    callback.onError(new Exception("upload failed : unknow reason"));
                }
            }
        });

    }

    // 尝试从服务器拉取oss token
    public void fetchToken() {

        // A valid token is never refreshed here; only a missing or incomplete one triggers the
        // request.
        if (!hasValidToken()) {

            JSONObject paramsJson = null;
            try {
                paramsJson = new JSONObject(ApiHelper.getCommonParamsString());
                // The request is the common parameters plus "version": 1; if they fail to parse,
                // no request is made.
                paramsJson.put("version", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (paramsJson != null) {

                try {
                    // This is a blocking network call, so it must run off the main thread; both
                    // upload methods call it from the io scheduler.
                    Response<OssToken> response = ServiceFactory.create(UploadService.class).getAliyunOssTokenAsync(paramsJson).execute();

                    // ossToken is replaced only by a successful, non-null response, and that
                    // response may still fail hasValidToken if fields are empty.
                    if (response.isSuccessful()) {

                        OssToken token = response.body();
                        if (token != null) {
                            ossToken = token;
                        }
                    }
                } catch (Throwable throwable) {
                    // Any failure, including a network error, is only logged with the current
                    // thread's name, and ossToken stays as it was.
                    XlogWrapper.debug("OSSSyncUploader", Thread.currentThread().getName() + " " + throwable.getMessage());
                }
            }
        }
    }

    /**
     * Checks only that the token exists and that its endpoint, both buckets, thumbDir and mediaDir
     * are non-empty strings.
     */
    public boolean hasValidToken() {
        return ossToken != null
                && !TextUtils.isEmpty(ossToken.endpoint)
                && !TextUtils.isEmpty(ossToken.imageBucket)
                && !TextUtils.isEmpty(ossToken.thumbDir)
                && !TextUtils.isEmpty(ossToken.videoBucket)
                && !TextUtils.isEmpty(ossToken.mediaDir);
    }
}
