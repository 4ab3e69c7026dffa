/*
 * Holds one row of the download list, filled by DownloadQuery, with helpers that format sizes and
 * speed and classify status codes from FileDownloader.
 */
package cn.galbelor.zuiyouLite.ui.me.download.Downloading.model;

import android.text.TextUtils;

import cn.galbelor.zuiyouLite.data.post.PostDataBean;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

/**
 * 处理中的视频 model
 */
public class DownloadItem {

    public PostDataBean post;

    public float downloadedBytes = 0;

    public float totalBytes = 0;

    /**
     * A whole percent that DownloadQuery computes from downloadedBytes and totalBytes.
     */
    public int progress = 0;

    public String url = "";

    public String filePath = "";

    public int status = -3;

    public int taskId = 0;

    /**
     * Carried into DownloadDeleteEvent when the item is deleted.
     */
    public String title;

    public String formatSize(float bytes) {
        String desire;
        // Bytes are shown in megabytes with one decimal: 1572864 gives 1.5M.
        desire = String.format("%.1f", bytes / 1024f / 1024f);
        desire += "M";

        return desire;
    }

    public String formatSpeed(float current, float previous) {

        float desire = current - previous;
        String speedDesc = "0 B/s";

        if (desire > 0 && previous > 0) {
            // The byte difference between two samples is multiplied by 10 before scaling: a gain
            // of 102400 bytes becomes 1024000, shown as 1000.0 KB/s. A zero previous value or no
            // gain shows 0 B/s.
            desire *= 10;

            if (desire > 1024 * 1024) {
                speedDesc = String.format("%.1f", desire / 1024f / 1024f);
                speedDesc += " M/s";
            } else if (desire > 1024) {
                speedDesc = String.format("%.1f", desire / 1024f);
                speedDesc += " KB/s";
            } else {
                speedDesc = String.format("%.1f", desire);
                speedDesc += " B/s";
            }
        }

        return speedDesc;
    }

    public boolean isDownloading() {
        // Status 1 (pending) is not counted, even where isIng accepts it.
        return FileDownloadStatus.isIng(status) && 1 != status;
    }

    public boolean isFileReady() {
        // -3: the downloader reports the task as completed
        if (!TextUtils.isEmpty(filePath) &&
            FileDownloader.getImpl().getStatus(taskId, filePath) == -3) {
            File file = new File(filePath);
            return file.exists();
        }
        return false;
    }

    public boolean isPending() {
        return -2 == status ||
               0 == status ||
               -1 == status;
    }
}
