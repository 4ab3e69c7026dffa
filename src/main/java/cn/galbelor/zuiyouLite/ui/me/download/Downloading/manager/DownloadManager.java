/*
 * Wraps the FileDownloader library for the download screens: deleting a task with its files,
 * restarting unfinished downloads, and pausing every task. resumeAutoDownload reads the pending
 * list through DownloadQuery on an io thread. It then restarts items on the main thread through
 * PostDownloader, using the post stored in PostCache for each task.
 */
package cn.galbelor.zuiyouLite.ui.me.download.Downloading.manager;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.zuiyouLite.download.FileDownloadHelper;
import cn.galbelor.zuiyouLite.download.PostDownloader;
import cn.galbelor.zuiyouLite.ui.me.download.Downloading.model.DownloadItem;
import cn.galbelor.zuiyouLite.util.CollectionUtils;

import com.solvevio.network.receiver.NetworkMonitor;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DownloadManager {

    /**
     * Returns the task id that FileDownloadHelper computes from the url, not a download status;
     * DownloadQuery uses it as the taskId of completed items.
     */
    public static int getStatus(String url) {
        return FileDownloadHelper.computeTaskId(url);
    }

    // 删除下载的文件
    public static boolean deleteDownload(int taskId, String path) {
        boolean deleted = true;

        // When the library's clear reports failure, the task is removed from the listener's
        // database directly. Only if that removal succeeds are the target file and its temp file
        // deleted by hand; if removal fails too, the method returns false.
        if (true != FileDownloader.getImpl().clear(taskId, path)) {
            if (true == FileDownloadHelper.getDownloadListener().getDatabase().remove(taskId)) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }

                File tempFile = new File(com.liulishuo.filedownloader.util.FileDownloadUtils.getTempPath(path));
                if (tempFile.exists()) {
                    tempFile.delete();
                }
            } else {
                deleted = false;
            }
        }

        return deleted;
    }

    public static void resumeAutoDownload() {
        // Does nothing while offline. The list query runs on an io thread because it walks the
        // download database.
        if (NetworkMonitor.isConnected()) {
            Observable.just(true)
                    .map(new Func1<Boolean, List<DownloadItem>>() {
                        @Override
                        public List<DownloadItem> call(Boolean aBoolean) {
                            // Passing false drops tasks whose database status is -2; completed
                            // items from PostCache are still appended and go through the check
                            // below.
                            return DownloadQuery.getDownloadingList(false);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<DownloadItem>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(List<DownloadItem> downloadItems) {
                            handleItems(downloadItems);
                        }

                        void handleItems(List<DownloadItem> items) {
                            if (CollectionUtils.isNotEmpty(items)) {
                                for (DownloadItem item : items) {
                                    // An item is restarted only when the library does not report
                                    // its task as over and its file is not yet present as a
                                    // completed download.
                                    if (!com.liulishuo.filedownloader.model.FileDownloadStatus.isOver(FileDownloader.getImpl().getStatus(item.taskId, item.filePath))
                                            && !item.isFileReady()) {
                                        PostDownloader.startDownloadWithFallback(BaseApplication.getAppContext(), item.post, null);
                                    }
                                }
                            }
                        }
                    });
        }
    }

    public static void pauseAll() {
        FileDownloader.getImpl().pauseAll();
    }
}
