/*
 * Hands a LogCommand straight to the two upload tasks and checks what BackendServer receives. An
 * .xlog file and an .mmap3 file are first written into the log directory. ActionLogUploadTask must
 * upload a zip holding the first but not the second, under the command's opid, and leave no local
 * zip behind. RuntimeLogUploadTask sends its environment data under the same opid. Uploads finish
 * asynchronously, so the test polls both endpoints before reading them.
 */
package cn.galbelor.zuiyouLite.ui.debug.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.galbelor.zuiyouLite.AppStart;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.common.storage.CPathManager;
import server.BackendServer;

/**
 * Job 41: a remote log command zips the log files (leaving out the mmap buffers), uploads the zip under the command's
 * opid and deletes it; an environment command sends the device environment. Nothing in the present code receives the
 * commands from push, so the test hands them to the tasks as that dispatcher would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LogUploadTest {

    @BeforeClass
    public static void start() {
        AppStart.startTheBackend();
    }

    @Test
    public void logFilesAndEnvironmentReachTheServerUnderTheOpid() throws Exception {
        AppStart.launch(null);
        File dir = CPathManager.INSTANCE.getLogDataDir();
        for (String name : new String[] {"app_20261214.xlog", "app.mmap3"}) {
            // Each file's content is just its own name, enough to make it a non-empty file to zip.
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(name.getBytes());
            }
        }
        LogCommand command = new LogCommand();
        command.opid = "op42";
        // Both tasks get the same command, so both requests must carry op42.
        new ActionLogUploadTask(command).upload();
        new RuntimeLogUploadTask(command).upload();
        // At most ten 500 ms settles, about five seconds, ending early once both endpoints have a
        // request. If either is still empty, get(0) below fails.
        for (int i = 0; i < 10 && (BackendServer.received("/applog/store_client_log").isEmpty()
                || BackendServer.received("/applog/store_client_env").isEmpty()); i++) {
            AppStart.settle(500);
        }

        JsonObject log = BackendServer.received("/applog/store_client_log").get(0);
        assertEquals("op42", log.get("opid").getAsString());
        List<String> entries = new ArrayList<>();
        // The $file field holds the uploaded bytes as Base64. They are decoded and read as a zip
        // only to list the entry names.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(log.get("$file").getAsString())))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) entries.add(entry.getName());
        }
        assertTrue(entries.toString(), entries.stream().anyMatch(n -> n.endsWith("app_20261214.xlog")));
        assertFalse(entries.toString(), entries.stream().anyMatch(n -> n.endsWith("mmap3")));
        // The local zip path is the download path plus the opid and .zip, and that file must be
        // gone after the upload.
        assertFalse(new File(AppStore.getStorageSettings().resetDownloadPath() + "op42.zip").exists());

        assertEquals("op42", BackendServer.received("/applog/store_client_env").get(0).get("opid").getAsString());
    }
}
