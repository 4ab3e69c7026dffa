/*
 * Checks that launching the app brings an activate event, with otype app, to the backend's
 * /stat/action endpoint in one of its batches. The test polls up to 30 times, settling 1000 each
 * time, until a received batch holds the activate action. It then asserts the fuller fragment and
 * prints every received batch if that assertion fails.
 */
package com.solvevio.analytics;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.galbelor.zuiyouLite.AppStart;
import server.BackendServer;

/**
 * Job 40: the events the app tracks (here the start's "activate") are stored and sent in a batch to /stat/action by the
 * reporter that the app joins at start-up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AnalyticsBatchTest {

    @BeforeClass
    public static void start() {
        AppStart.startTheBackend();
    }

    @Test
    public void theStartsActivateEventReachesTheServerInABatch() throws Exception {
        AppStart.launch(null);
        for (int i = 0; i < 30 && !sent("\"action\":\"activate\""); i++) {
            AppStart.settle(1000);
        }
        assertTrue(BackendServer.received("/stat/action").toString(), sent("\"action\":\"activate\",\"otype\":\"app\""));
    }

    static boolean sent(String part) {
        return BackendServer.received("/stat/action").stream().anyMatch(batch -> batch.toString().contains(part));
    }
}
