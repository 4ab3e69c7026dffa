package cn.galbelor.zuiyouLite.common.instance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.galbelor.zuiyouLite.AppStart;
import cn.galbelor.zuiyouLite.api.abtest.ABTestManager;
import cn.galbelor.zuiyouLite.api.abtest.entity.ABCDNDiagnosis;

/**
 * Job 39: at start-up the app config (/config/get) and the A/B experiments (/config/abtest) come from the server the
 * app is pointed at; an experiment the server holds (cdn_diagnosis, from its seed) is read by the app and kept.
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
        for (int i = 0; i < 10 && ConfigManager.getInstance().appConfig == null; i++) {
            AppStart.settle(500);
        }
        assertEquals(System.getProperty("debug.api.host"), ConfigManager.getInstance().getCdnImageServer());

        ABCDNDiagnosis diagnosis = ABTestManager.getExperiment("cdn_diagnosis", ABCDNDiagnosis.class);
        assertNotNull("no experiment from /config/abtest", diagnosis.video);
        assertEquals(1, diagnosis.video.enable);
        assertEquals(0, diagnosis.video.sample);
        assertTrue(AppStore.getCommonPrefs().getString("key_diagnosis_preference", "").contains("\"video\""));
    }
}
