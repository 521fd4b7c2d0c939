/*
 * Tests, under Robolectric, three parts of the Shiply integration: the singleton helper that
 * builds each SDK object, the ResHub processor chain, and the coverage reporter. The chain and
 * reporter tests check behaviour by recording events into one shared list, then comparing its
 * toString with the expected sequence. The reporter test stores records in a map-backed IRStorage
 * so it can read them back and plant its own.
 */
package com.tencent;

import static org.junit.Assert.*;

import com.brivavia.h5_base.TestSupport;
import com.brivavia.h5_base.utils.CustomLogger;
import com.socks.library.KLog;
import com.tencent.raft.standard.storage.IRStorage;
import com.tencent.rdelivery.RDelivery;
import com.tencent.rdelivery.RDeliverySetting;
import com.tencent.rdelivery.dependency.AbsLog;
import com.tencent.rdelivery.reshub.ResConfig;
import com.tencent.rdelivery.reshub.core.ResHubCenter;
import com.tencent.rdelivery.reshub.core.ResLoadCallback;
import com.tencent.rdelivery.reshub.core.ResLoadRequest;
import com.tencent.rdelivery.reshub.coverityreport.CoverityInfo;
import com.tencent.rdelivery.reshub.coverityreport.CoverityReporter;
import com.tencent.rdelivery.reshub.processor.AbsProcessor;
import com.tencent.rdelivery.reshub.processor.ProcessorChain;
import com.tencent.rdelivery.reshub.processor.ProcessorChainSetupKt;
import com.tencent.rdelivery.reshub.report.ErrorInfo;
import com.tencent.rfix.lib.RFix;
import com.tencent.shiply.integration.ShiplyIntegrationHelper;
import com.tencent.shiply.integration.module.UpgradeModule;
import com.tencent.shiply.processor.OriginBasePkgFile;
import com.tencent.upgrade.core.UpgradeManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs 21-23: Shiply set up at app start, the ResHub processor chain, the coverage report. */
@RunWith(RobolectricTestRunner.class)
public class ShiplyResHubTest {
    /**
     * Shared sink for processor steps, load callbacks and the recording logger. JUnit 4 creates a
     * new test instance per method, so it starts empty in each test.
     */
    private final List<String> log = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void appStartBuildsEachShiplyPartOnceFromParams() {
        ShiplyIntegrationHelper h = ShiplyIntegrationHelper.INSTANCE;
        assertTrue(h.getParams().getLogImpl() instanceof CustomLogger);
        RDelivery rd = h.getRdeliveryInstance();
        // assertSame shows the getter caches its instance instead of building a new one per call;
        // the same check follows for ResHub, UpgradeManager and RFix.
        assertSame(rd, h.getRdeliveryInstance());
        assertEquals("YOUR_SHIPLY_APP_ID", rd.getSetting().getAppId());
        assertEquals("defaultUser", rd.getSetting().getUserId());
        assertTrue(rd.getSetting().getLogImpl() instanceof CustomLogger);
        assertSame(h.getReshubInstance(), h.getReshubInstance());
        assertEquals("YOUR_SHIPLY_APP_ID", ResHubCenter.INSTANCE.getParams().getAppId());
        UpgradeManager up = h.getUpgradeInstance();
        assertSame(up, h.getUpgradeInstance());
        assertEquals(ShiplyIntegrationHelper.UpgradeDiffType.OriginPackage, UpgradeModule.INSTANCE.getDiffType());
        assertTrue(up.getConfig().getBasePkgFileForDiffUpgrade() instanceof OriginBasePkgFile);
        assertNotNull(up.getConfig().getDiffPkgHandler());
        RFix rfix = h.getRFixInstance();
        assertSame(rfix, h.getRFixInstance());
        assertEquals("YOUR_SHIPLY_APP_ID", rfix.getParams().getAppId());
        // The upgrade SDK's log reaches KLog through CustomLogger's "ShiplyDemo_" tag.
        KLog.init(true);
        // The null arguments and the ignored result do not matter here; the assertion only needs
        // the SDK to have logged under the prefixed tag.
        up.checkUpgrade(false, null, null);
        assertFalse(ShadowLog.getLogsForTag("ShiplyDemo_UpgradeManager").isEmpty());
    }

    /**
     * Records "p" plus its priority. With goOn false it does not call chain.next, so the chain
     * halts until the test advances it by hand.
     */
    private AbsProcessor step(int priority, boolean goOn) {
        return new AbsProcessor() {
            public int getPriority() { return priority; }

            public void proceed(ResLoadRequest req, ProcessorChain chain) {
                log.add("p" + priority);
                if (goOn) chain.next(req);
            }
        };
    }

    /**
     * The callback records "progress" plus the error code when an error is given, and "done " plus
     * the config's local path, or null when no config comes back.
     */
    private ResLoadRequest request(ResConfig config) {
        ResLoadRequest req = new ResLoadRequest("r1", new ResLoadCallback() {
            public void onProgress(int progress, ErrorInfo error) {
                log.add("progress" + (error == null ? "" : error.getErrorCode()));
            }

            public void onComplete(ResConfig c) {
                log.add("done " + (c == null ? null : c.getLocal()));
            }
        });
        req.setResConfig(config);
        return req;
    }

    @Test
    public void chainRunsByPriorityOnePerNextAndStopsAtEnd() {
        // These are added to the shared ResHubCenter list. The finally block empties it so the
        // second chain below runs without them.
        ResHubCenter.INSTANCE.getInjectedProcessor().add(step(250, true));
        ResHubCenter.INSTANCE.getInjectedProcessor().add(step(150, false));
        try {
            ProcessorChain chain = new ProcessorChain();
            chain.addProcessorList(ProcessorChainSetupKt.getReturnConfigChain());
            ResLoadRequest req = request(new ResConfig("r1", "/old"));
            chain.start(req);
            // Only p150 ran, though it was added second, so the lower priority runs first; it
            // stopped the chain.
            assertEquals("[p150]", log.toString());
            chain.next(req);
            chain.next(req);
            // The two manual next calls add only the progress and done entries; p250 never
            // records, and the returned config's local path is empty, so "done " ends with its
            // space.
            assertEquals("[p150, progress, done ]", log.toString());
        } finally {
            ResHubCenter.INSTANCE.getInjectedProcessor().clear();
        }
        log.clear();
        ProcessorChain chain = new ProcessorChain();
        chain.addProcessorList(ProcessorChainSetupKt.getReturnConfigChain());
        chain.start(request(null));
        // With no config the chain reports progress with error code 1004, then completes with
        // null.
        assertEquals("[progress1004, done null]", log.toString());
    }

    @Test
    public void coverageReportsNewTasksDailyAndResets() throws Exception {
        Map<String, String> store = new HashMap<>();
        // Map-backed storage: the reporter keeps one record per resource under "res_covered_" plus
        // its id.
        IRStorage st = new IRStorage() {
            public String getString(String k, String d) { return store.getOrDefault(k, d); }

            public void putString(String k, String v) { store.put(k, v); }
        };
        AbsLog rec = new AbsLog() {
            // The regex keeps just the event name. For example, "reportBusinessEvent: rn-pull
            // {...}" becomes "rn-pull".
            public void log(String t, Level l, String m) { log.add(m.replaceAll("reportBusinessEvent: | \\{.*", "")); }

            public void log(String t, Level l, String m, Throwable e) { log(t, l, m); }
        };
        CoverityReporter r = new CoverityReporter(st, RDelivery.create(RuntimeEnvironment.getApplication(),
                new RDeliverySetting("a", "k", null, null, null, rec)));
        // The second pass adds nothing, and loading version 2 reports again. So each stage is
        // reported once per task and version; a repeat on the same day is dropped.
        for (int i = 0; i < 2; i++) {
            r.reportResPulled("x", "t1", 1);
            r.reportResDownloaded("x", "t1", 1);
            r.reportResLoaded("x", "t1", 1);
        }
        r.reportResLoaded("x", "t1", 2);
        assertEquals("[rn-pull, rn-pull-s, rn-download, rn-download-s, rn-load, rn-load-s, rn-load, rn-load-s]",
                log.toString());
        log.clear();
        long yesterday = System.currentTimeMillis() - 86_400_000L;
        // A pull record from a day earlier makes the next pull log only rn-pull-s, and the repeat
        // after it logs nothing.
        store.put("res_covered_y", "{\"pullTaskId\":\"t1\",\"pullVer\":1,\"pullTime\":" + yesterday + "}");
        r.reportResPulled("y", "t1", 1);
        r.reportResPulled("y", "t1", 1);
        assertEquals("[rn-pull-s]", log.toString());

        log.clear();
        String empty = CoverityInfo.Companion.toJson(new CoverityInfo()).toString();
        // An empty task id with version 0 logs nothing and overwrites x's record with the default
        // one.
        r.reportResLoaded("x", "", 0);
        assertEquals("[]", log.toString());
        assertEquals(empty, store.get("res_covered_x"));

        CoverityInfo full = new CoverityInfo("p", 1, 2L, "d", 3, 4L, "l", 5, 6L);
        JSONObject json = CoverityInfo.Companion.toJson(full);
        // A round trip through fromJson keeps every field.
        assertEquals(json.toString(), CoverityInfo.Companion.toJson(CoverityInfo.Companion.fromJson(json)).toString());
        store.put("res_covered_z", "{broken");
        // An unparsable stored value loads as a default CoverityInfo rather than failing.
        assertEquals(empty, CoverityInfo.Companion.toJson(CoverityInfo.Companion.load(st, "z")).toString());
    }
}
