/*
 * Tests the analytics layer's stored timings, event tracking and session rules. Values are seeded
 * straight into AppStorage. flush(), borrowed from PluginManagerTest, settles background tasks and
 * main-thread posts before anything is read back.
 */
package com.zenratra.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.zenratra.core.plugin.PluginManagerTest.flush;

import android.app.Activity;
import android.app.Application;

import com.aliyun.sls.android.sdk.LOGClient;
import com.ew.sdk.SDKAgent;
import com.zenratra.analytics.utils.AppStorage;
import com.zenratra.analytics.utils.YiException;
import com.zenratra.core.plugin.PluginContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsConfigTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Static state outlives a single test in the same process, so the shared context is
        // cleared before everything is re-initialised.
        PluginContext.context = null;
        AnalyticsConfig.init(app);
        PluginContext.init(app);
        AppStorage.init(app);
    }

    @Test
    public void installTimeAndUseTimeComeFromStorageAndExitAddsThisLaunch() throws Exception {
        // Install time is stored in seconds. Seeding it 100 s ago means the reported age is 100,
        // or 101 if a second boundary passes before the read.
        AppStorage.put("YiFans_AppInstallTime", System.currentTimeMillis() / 1000 - 100);
        AppStorage.put("YiFans_AppUsedTime", 40L);
        flush();
        long install = AnalyticsConfig.getAppInstallTime();
        assertTrue(install >= 100 && install <= 101);
        long used = AnalyticsConfig.getAppUseTime();
        assertTrue(used >= 40);

        // exit adds this launch's running time to the stored total, so the total can only stay
        // equal or grow.
        AnalyticsConfig.exit(app);
        flush();
        assertTrue((Long) AppStorage.get("YiFans_AppUsedTime") >= used);
    }

    /** An event tracked through the started SDK reaches the log client as one filled record. */
    @Test
    public void trackEventHandsOneLogRecordWithParamsAndFieldsToTheLogClient() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SDKAgent.onCreate(host);
        SDKAgent.onLoadAds(host);
        flush();
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        map.put("level", "7");
        SDKAgent.trackEvent("game_level", map);
        flush();
        // The last record posted to the log client belongs to game_level. It must carry the
        // tracked param alongside the app-wide fields.
        Map<String, Object> content = LOGClient.posted.get(LOGClient.posted.size() - 1).GetContent();
        assertEquals("game_level", content.get("_table"));
        assertEquals("7", content.get("level"));
        assertEquals(app.getPackageName(), content.get("_app_pkg"));
        assertEquals("learn-to-draw-app-key", content.get("_appkey"));
        assertEquals("learn-to-draw-pub", content.get("_pubid"));
        assertTrue(content.containsKey("_net_type") && content.containsKey("_tid"));

        try {
            // An empty event name is rejected with YiException.
            AnalyticsConfig.trackEvent("", map);
            fail();
        } catch (YiException expected) {
        }
    }

    @Test
    public void resumeAfterALongPauseStartsANewSessionAndAShortOneDoesNot() throws Exception {
        AppStorage.put("YiFans_AppActiveDate", "2020-01-01 00:00:00.000");
        AppStorage.put("YiFans_AppActiveTime", 50L);
        // A pause followed at once by a resume stays inside one session, so the active time keeps
        // its seeded 50.
        AnalyticsConfig.onPause(null);
        flush();
        AnalyticsConfig.onResume(null);
        flush();
        assertEquals(50L, AppStorage.get("YiFans_AppActiveTime"));

        // The pause is backdated by sessionTimeout plus 5 seconds, in milliseconds. That makes the
        // next resume start a new session, which resets the active time and replaces the active
        // date.
        AppStorage.put("YiFans_AppPauseTime", System.currentTimeMillis() - (AnalyticsConfig.sessionTimeout + 5) * 1000L);
        flush();
        AnalyticsConfig.onResume(null);
        flush();
        assertEquals(0, AppStorage.get("YiFans_AppActiveTime"));
        assertTrue(!"2020-01-01 00:00:00.000".equals(AppStorage.get("YiFans_AppActiveDate")));
    }
}
