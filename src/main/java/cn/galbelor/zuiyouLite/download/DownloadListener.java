/*
 * Makes the downloader's task database with the library's RemitDatabase maker and keeps a
 * reference to it for listing and removing records later.
 */
package cn.galbelor.zuiyouLite.download;

import com.liulishuo.filedownloader.database.FileDownloadDatabase;
import com.liulishuo.filedownloader.database.RemitDatabase;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

/**
 * Gives the downloader its task database (the library's default one) and keeps it, so the app
 * can list and remove download records.
 */
public class DownloadListener implements FileDownloadHelper.DatabaseCustomMaker {

    private FileDownloadDatabase database;

    @Override
    public FileDownloadDatabase customMake() {
        // Each call replaces the stored reference with the newly made database.
        database = new RemitDatabase.Maker().customMake();
        return database;
    }

    /**
     * Null until the downloader has made its database.
     */
    public FileDownloadDatabase getDatabase() {
        return database;
    }
}
