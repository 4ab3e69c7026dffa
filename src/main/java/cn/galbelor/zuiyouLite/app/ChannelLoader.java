/*
 * Reads the app's distribution channel from a channel file that MIUI names, finding its path by
 * reflection on miui.os.MiuiInit, and keeps it in a static string. The load runs only in the main
 * process of non-debug builds, on the image pipeline's local-storage read executor. Once the file
 * is read, AppController is told to pick up the new value.
 */
package cn.galbelor.zuiyouLite.app;

import android.app.Application;
import android.text.TextUtils;

import cn.galbelor.zuiyouLite.common.instance.AppStore;
import com.solvevio.env.SdkSetup;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

public class ChannelLoader {

    /**
     * Stays empty until the background read succeeds. On devices without MiuiInit, or when the
     * read fails, it never changes.
     */
    private static String channel = "";

    public static void initChannel(Application app, boolean isMainProcess) {
        if (!isMainProcess || SdkSetup.isDebugBuild()) {
            return;
        }

        loadChannelFile(app.getPackageName());
    }

    private static void loadChannelFile(String pkg_name) {
        final String miui_path = readMiuiChannelPath(pkg_name);
        // When MiuiInit is missing, reflection fails and the path stays empty; a null result also
        // ends here, so nothing is read.
        if (TextUtils.isEmpty(miui_path)) {
            return;
        }

        AppStore.getImagePipeline().forLocalStorageRead().execute(new Runnable() {
            @Override
            public void run() {
                File miui_file = new File(miui_path);
                try {
                    // The file contents are used as read, with no trimming.
                    channel = FileUtils.readFileToString(miui_file, Charset.forName("utf-8"));
                    AppController.instance().resetChannel();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static String readMiuiChannelPath(String pkg_name) {
        String miui_path = "";
        try {
            Class miui_init = Class.forName("miui.os.MiuiInit");
            miui_path = (String) miui_init.getMethod("getMiuiChannelPath", String.class).invoke(null, pkg_name);
        } catch (Exception e) {

        }

        return miui_path;
    }

    public static String getChannel() {
        return channel;
    }

}
