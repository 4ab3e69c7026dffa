/*
 * Zips the app's log data and log cache directories into a file in the download path, uploads it
 * through LogApi, and deletes the local zip afterwards. The zip file is named after the command's
 * opid. The work runs on the io scheduler in a fixed order: appendLogFiles writes the zip, then
 * uploadFile builds a multipart request from that same file. The observer removes the zip whether
 * the upload emits a result or fails.
 */
package cn.galbelor.zuiyouLite.ui.debug.log;

import cn.galbelor.zuiyouLite.api.log.LogApi;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.common.storage.CPathManager;
import cn.galbelor.zuiyouLite.common.zip.ZipUtils;
import cn.galbelor.zuiyouLite.upload.body.FileRequestBody;
import com.solvevio.components.log.XlogWrapper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MultipartBody;

import rx.Observable;
import rx.Observer;

public class ActionLogUploadTask implements LogUploadTask {

    /**
     * Supplies opid, which is used both in the zip name and as the tag sent with the upload.
     */
    private LogCommand logCommand;

    public ActionLogUploadTask(LogCommand logCommand) {
        this.logCommand = logCommand;
    }

    @Override
    public void upload() {
        final String zipName = logCommand.opid + ".zip";
        // The check runs on the whole name before any file is built, so an opid of "a/b" gives
        // "a/b.zip", which is rejected, and nothing is zipped or uploaded.
        if (!isPlainFileName(zipName)) {
            XlogWrapper.error("ActionLog", "invalid opid");
            return;
        }
        // The name is appended directly to resetDownloadPath's result, with no separator added
        // here.
        final File zipFile = new File(AppStore.getStorageSettings().resetDownloadPath() + zipName);
        Observable.just(zipFile)
                .map(file -> appendLogFiles(file))
                .flatMap(file -> uploadFile(file))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        XlogWrapper.error("ActionLog", e);
                        // Deleting on failure as well keeps a failed attempt from leaving the zip
                        // behind in the download path.
                        deleteFile(zipFile);
                    }

                    @Override
                    public void onNext(String s) {
                        onUploaded(s);
                    }

                    public void onUploaded(String url) {
                        XlogWrapper.info("ActionLog", "upload finished ");
                        deleteFile(zipFile);
                    }
                });
    }

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    // add log
    private static File appendLogFiles(File zipFile) {
        List<File> fileList = new ArrayList<>();
        // Entries of both directories go into one array for a single zip; the isMmapFile predicate
        // is handed to ZipUtils alongside them.
        fileList.addAll(Arrays.asList(CPathManager.INSTANCE.getLogDataDir().listFiles()));
        fileList.addAll(Arrays.asList(CPathManager.INSTANCE.getLogCacheDir().listFiles()));
        try {
            ZipUtils.zipFiles(zipFile, file -> isMmapFile(file), fileList.toArray(new File[0]));
        } catch (IOException e) {
            // An IOException is only printed; the same file is still returned and passed to
            // uploadFile, which checks whether it exists.
            e.printStackTrace();
        }
        return zipFile;
    }

    private static boolean isPlainFileName(String name) {
        // Both slash kinds are tested explicitly, plus the platform separator, so the name cannot
        // point into another directory on any platform.
        return name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf(File.separatorChar) < 0;
    }

    private static boolean isMmapFile(File file) {
        // Matches any absolute path ending in "mmap3", whether or not a dot precedes it.
        if (file != null && file.getAbsolutePath().endsWith("mmap3")) {
            return true;
        }
        return false;
    }

    private Observable<String> uploadFile(File file) {
        if (file == null) {
            XlogWrapper.error("ActionLog", "file is null");
            return null;
        }
        // A zip that was never written is caught here, before any request is built.
        if (!file.exists()) {
            XlogWrapper.error("ActionLog", "file not exist");
            return null;
        }
        // The progress callback only writes debug logs; it does not affect the upload.
        FileRequestBody body = new FileRequestBody(file, (totalSize, progress, value) ->
                XlogWrapper.debug("ActionLog", "upload file " + progress + "--" + totalSize));
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
        // The opid is sent along with the file part so the server can link the upload to the
        // command.
        return new LogApi().uploadClientLog(part, logCommand.opid);
    }

    private void deleteFile(File file) {
        if (file != null) {
            file.delete();
        }
    }
}
