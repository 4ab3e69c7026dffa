/*
 * Launches the app against the local backend and checks three things. The config and A/B results
 * land in ConfigManager, ABTestManager and prefs. The start-up CDN probe reports its timings to
 * /diagnosis/video. A probe of a file the server lacks reaches the callback's onError.
 * BackendServer.received exposes the JSON bodies the server got, and FeedJobsTest.until polls for
 * them.
 */
package cn.galbelor.zuiyouLite.common.instance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.galbelor.zuiyouLite.AppStart;
import cn.galbelor.zuiyouLite.api.abtest.ABTestManager;
import cn.galbelor.zuiyouLite.api.abtest.entity.ABCDNDiagnosis;
import cn.galbelor.zuiyouLite.ui.recommend.FeedJobsTest;
import cn.galbelor.zuiyouLite.util.cndprobe.CdnProbeLauncher;
import cn.galbelor.zuiyouLite.util.cndprobe.bean.CDNProbeData;
import cn.galbelor.zuiyouLite.util.cndprobe.callback.ProbeResultCallback;
import server.BackendServer;

/**
 * Job 39: at start-up the app config (/config/get) and the A/B experiments (/config/abtest) come from the server the
 * app is pointed at; an experiment the server holds (cdn_diagnosis, from its seed) is read by the app and kept; the
 * CDN probe (/config/get_cdn_detect_info) times the files the server names and reports them (diagnosis/video).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RemoteConfigTest {

    @BeforeClass
    public static void start() {
        AppStart.startTheBackend();
    }

    @Test
    public void theStartLoadsConfigAndExperimentsFromTheServer() throws Exception {
        AppStart.launch(null);
        // Waits at most ten times 500 ms, about 5 s, for appConfig to arrive, and stops early once
        // it is set.
        for (int i = 0; i < 10 && ConfigManager.getInstance().appConfig == null; i++) {
            AppStart.settle(500);
        }
        // The image CDN host in the loaded config equals the debug.api.host property, so the
        // config came from the backend the app points at.
        assertEquals(System.getProperty("debug.api.host"), ConfigManager.getInstance().getCdnImageServer());

        ABCDNDiagnosis diagnosis = ABTestManager.getExperiment("cdn_diagnosis", ABCDNDiagnosis.class);
        // A null video section means the experiment never arrived or was not parsed into
        // ABCDNDiagnosis.
        assertNotNull("no experiment from /config/abtest", diagnosis.video);
        assertEquals(1, diagnosis.video.enable);
        assertEquals(0, diagnosis.video.sample);
        // The experiment is also saved under key_diagnosis_preference, so the check looks for its
        // "video" key in the stored JSON.
        assertTrue(AppStore.getCommonPrefs().getString("key_diagnosis_preference", "").contains("\"video\""));
    }

    /** Job 39, CDN probe: at start the app probes the video files the server names and reports each one's timings. */
    @Test
    public void theStartProbesTheCdnFilesAndReportsThem() throws Exception {
        AppStart.launch(null);
        // Waits up to 20 s for a report whose type is video_detect; reports of other types sent to
        // the same path are skipped.
        FeedJobsTest.until(() -> BackendServer.received("/diagnosis/video").stream()
                .anyMatch(r -> "video_detect".equals(r.get("type").getAsString())), 20000);
        JsonObject report = BackendServer.received("/diagnosis/video").stream()
                .filter(r -> "video_detect".equals(r.get("type").getAsString())).findFirst().get();
        // The "result" field is a JSON string that holds an array, so it is parsed a second time.
        JsonArray results = JsonParser.parseString(report.get("result").getAsString()).getAsJsonArray();
        assertFalse(results.size() == 0);
        for (JsonElement each : results) {
            JsonObject result = each.getAsJsonObject();
            assertTrue(result.toString(), result.get("detect_url").getAsString().startsWith(BackendServer.start() + "/img/mp4/id/"));
            assertEquals("127.0.0.1", result.get("detect_ip").getAsString());
            assertFalse(result.toString(), result.has("connection_exception") || result.has("first_packet_exception"));
        }
    }

    /** A file the CDN does not have ends its probe with the server's answer, which reaches the caller as a failure. */
    @Test
    public void aMissingFileFailsItsProbeWithTheServersAnswer() throws Exception {
        // A copy-on-write list, so the add from onError and the polling reads can run on different
        // threads.
        List<CDNProbeData> failed = new CopyOnWriteArrayList<>();
        // Submits a single URL for an id the server holds no file for; success results are
        // ignored.
        CdnProbeLauncher.submitAll(Collections.singletonList(BackendServer.start() + "/img/mp4/id/999999"), new ProbeResultCallback() {
            @Override
            public void onSuccess(CDNProbeData data) {
            }

            @Override
            public void onError(CDNProbeData data, Exception e) {
                failed.add(data);
            }
        });
        FeedJobsTest.until(() -> !failed.isEmpty(), 20000);
        // The 404 status is carried in the first-packet exception text. The match is exact,
        // including the escaped punctuation.
        assertEquals("connect error\uff0cresponse code\uff1a404", failed.get(0).getFirstPacketException());
        // The connection itself succeeded, so only the first-packet stage records the failure.
        assertEquals(null, failed.get(0).getConnectionException());
    }
}
