/*
 * Builds DownloadItem lists for the download screens by joining the FileDownloader database with
 * the posts held in PostCache. getDownloadingList walks every task in the database and skips
 * completed ones and tasks with no cached post. It then appends completed items rebuilt from
 * PostCache, so unfinished tasks come first. findDownloadItem does the same lookup for one url,
 * and observeProgress runs it on an io thread and reports the result to a callback on the main
 * thread.
 */
package cn.galbelor.zuiyouLite.ui.me.download.Downloading.manager;

import android.text.TextUtils;

import cn.galbelor.zuiyouLite.data.media.ServerVideoBean;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.download.FileDownloadHelper;
import cn.galbelor.zuiyouLite.download.MediaDownloadManager;
import cn.galbelor.zuiyouLite.ui.me.download.Downloading.model.DownloadItem;
import cn.galbelor.zuiyouLite.util.CollectionUtils;

import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DownloadQuery {

    /**
     * includePaused decides whether tasks with status -2 are kept. The returned list is never
     * null: with no database listener and nothing cached it is empty.
     */
    public static List<DownloadItem> getDownloadingList(boolean includePaused) {
        // 处理中的任务列表
        List<DownloadItem> downloadingList = new ArrayList<>();
        // 已下载的任务列表
        List<DownloadItem> downloadedList = getDownloadedList();

        if (null != FileDownloadHelper.getDownloadListener()) {
            Iterator<com.liulishuo.filedownloader.model.FileDownloadModel> iter = FileDownloadHelper.getDownloadListener().getDatabase().maintainer().iterator();
            List<com.liulishuo.filedownloader.model.ConnectionModel> blocks;
            DownloadItem item;
            long tempCurrent;
            long tempTotal;

            if (null != iter) {
                while (iter.hasNext()) {
                    com.liulishuo.filedownloader.model.FileDownloadModel task = iter.next();
                    blocks = FileDownloadHelper.getDownloadListener().getDatabase()
                            .findConnectionModel(task.getId());

                    // 已下载好的不再处理，由"已下载的任务列表"处理
                    if (-3 == task.getStatus()) {
                        continue;
                    }

                    if (!includePaused && -2 == task.getStatus()) {
                        continue;
                    }

                    // Tasks without a target path are dropped, so every in-progress item returned
                    // has a non-empty filePath.
                    if (TextUtils.isEmpty(task.getTargetFilePath())) {
                        continue;
                    }

                    tempCurrent = task.getSoFar();
                    tempTotal = task.getTotal();

                    // When the task record has no total yet, the total is taken from
                    // ConnectionModel.getTotalOffset over the task's connection records; with no
                    // records the stored value stays.
                    if (tempTotal <= 0 && null != blocks) {
                        tempTotal = com.liulishuo.filedownloader.model.ConnectionModel.getTotalOffset(blocks);
                    }

                    item = new DownloadItem();
                    // Status is asked again from the downloader instead of taken from task.getStatus(), so
                    // it can differ from the value filtered above.
                    item.status = FileDownloader.getImpl().getStatus(task.getId(), task.getUrl());
                    item.url = task.getUrl();
                    item.filePath = task.getTargetFilePath();
                    item.downloadedBytes = tempCurrent;
                    item.totalBytes = tempTotal;
                    // Progress is a truncated whole percent: 512 of 2048 bytes gives 25.
                    item.progress = (int) ((item.downloadedBytes * 100f) / item.totalBytes);
                    item.taskId = task.getId();
                    // 没有缓存，就忽略掉这个task
                    item.post = PostCache.get(item.url);
                    if (null == item.post) {
                        continue;
                    }

                    downloadingList.add(item);
                }
            }
        }

        // Completed items go after the unfinished ones. getDownloadedList returns null when the
        // cache holds nothing, hence the check.
        if (CollectionUtils.isNotEmpty(downloadedList)) {
            downloadingList.addAll(downloadedList);
        }

        return downloadingList;
    }

    /**
     * Rebuilds completed items from PostCache alone, without reading the download database. Each
     * item gets status -3, the urlWithWM of the post's download video bean, the stored file path
     * and the id computed from that url.
     */
    private static List<DownloadItem> getDownloadedList() {

        List<PostDataBean> posts = PostCache.getAllDownloaded();

        // Returns null, not an empty list, when the cache has no downloaded posts.
        if (CollectionUtils.isNotEmpty(posts)) {
            List<DownloadItem> downloadedList = new LinkedList<>();
            DownloadItem item;

            for (PostDataBean post : posts) {
                if (post.isVideoDownloaded()) {
                    item = new DownloadItem();
                    item.status = -3;
                    item.url = post.getDownloadServerVideoBean().urlWithWM;
                    item.filePath = post.getDownloadedFilePath();
                    item.taskId = DownloadManager.getStatus(item.url);
                    item.post = post;

                    downloadedList.add(item);
                }
            }

            return downloadedList;
        }

        return null;
    }

    /**
     * Returns the item for the first database task whose url equals the given url. Returns null
     * when no post is cached for that url, when that task has status -3, or when no task matches.
     */
    private static DownloadItem findDownloadItem(String url) {

        // Checked before the scan, so urls without a cached post skip the database walk.
        if (null == PostCache.get(url)) {
            return null;
        }

        // The class lock is held for the whole scan, so concurrent calls from observeProgress walk
        // the database one at a time.
        synchronized (DownloadQuery.class) {
            if (null != FileDownloadHelper.getDownloadListener()) {
                Iterator<com.liulishuo.filedownloader.model.FileDownloadModel> iter = FileDownloadHelper.getDownloadListener().getDatabase().maintainer().iterator();
                List<com.liulishuo.filedownloader.model.ConnectionModel> blocks;
                long tempCurrent;
                long tempTotal;
                DownloadItem item;

                if (null != iter) {
                    while (iter.hasNext()) {
                        com.liulishuo.filedownloader.model.FileDownloadModel task = iter.next();
                        blocks = FileDownloadHelper.getDownloadListener().getDatabase()
                                .findConnectionModel(task.getId());

                        if (task.getUrl().equals(url)) {
                            // 去掉已经下载好文件的任务
                            if (-3 == task.getStatus()) {
                                return null;
                            }

                            tempCurrent = task.getSoFar();
                            tempTotal = task.getTotal();

                            if (tempTotal <= 0 && null != blocks) {
                                tempTotal = com.liulishuo.filedownloader.model.ConnectionModel.getTotalOffset(blocks);
                            }

                            item = new DownloadItem();
                            // As in getDownloadingList, the status is asked from the downloader
                            // again rather than copied from the record.
                            item.status = FileDownloader.getImpl().getStatus(task.getId(), task.getUrl());
                            item.url = task.getUrl();
                            item.filePath = task.getTargetFilePath();
                            item.downloadedBytes = tempCurrent;
                            item.totalBytes = tempTotal;
                            item.progress = (int) ((item.downloadedBytes * 100f) / item.totalBytes);
                            item.taskId = task.getId();
                            item.post = PostCache.get(item.url);

                            return item;
                        }
                    }
                }
            }

            return null;
        }
    }

    /**
     * Returns at once when the video, its urlWithWM or the callback is missing. Otherwise it
     * reports a single snapshot of progress and does not follow later changes.
     */
    public static void observeProgress(final ServerVideoBean video, final MediaDownloadManager.DownloadCallback callback) {
        if (null == video ||
            null == callback ||
            TextUtils.isEmpty(video.urlWithWM)) {
            return;
        }

        final String url = video.urlWithWM;

        Observable.just(true)
                .map(new Func1<Boolean, DownloadItem>() {
                    @Override
                    public DownloadItem call(Boolean aBoolean) {
                        return findDownloadItem(url);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DownloadItem>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(DownloadItem downloadItem) {
                        handleItem(downloadItem);
                    }

                    void handleItem(DownloadItem item) {

                        // No callback is made when findDownloadItem returns null, for example for
                        // a completed task or a url with no cached post.
                        if (null != item) {
                            // Byte counts are stored as floats in DownloadItem and cast back to
                            // long here; video.thumbId is passed along with the task id.
                            callback.onProgress((long) item.downloadedBytes, (long) item.totalBytes, item.progress, video.thumbId, item.taskId);
                        }
                    }
                });
    }
}
