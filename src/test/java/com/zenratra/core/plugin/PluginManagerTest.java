/*
 * Covers PluginManager's config update, its EU consent prompt, and the consent and age values kept
 * in CorePluginConfig. Setup clears the shared context and answer and installs a listener that
 * counts policy prompts. tearDown restores auto-show and the US locale, since both are
 * process-wide and would otherwise reach later tests. flush() is public and static so the
 * analytics tests can reuse it.
 */
package com.zenratra.core.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ew.sdk.GDPRListener;
import com.zenratra.analytics.statistics.TaskExecutor;
import com.zenratra.utils.ConfigUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {
    private Activity activity;
    /**
     * A single-cell array lets the anonymous listener increment a count that the test reads.
     */
    private final int[] shown = new int[1];

    @Before
    public void setUp() {
        PluginContext.context = null;
        CorePluginConfig.agreeState = -1;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginManager.setGDPRListener(new GDPRListener() {
            @Override
            public void onShowPolicy() {
                shown[0]++;
            }
        });
    }

    @After
    public void tearDown() {
        PluginManager.setAutoShowPolicy(false);
        Locale.setDefault(Locale.US);
    }

    /** Waits for the tasks queued on TaskExecutor, then runs what they posted to the main thread. */
    public static void flush() throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        // The latch opens when this marker task runs, and await has no timeout. Idling the main
        // looper afterwards runs whatever earlier tasks posted.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                latch.countDown();
            }
        });
        latch.await();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void updateKeepsBundledConfigAndCallsBackOnMainThread() throws Exception {
        final boolean[] called = new boolean[2];
        PluginManager.update(activity, new UpdateCallback() {
            @Override
            public void onCall() {
                called[0] = true;
                // Records whether the callback ran on the main looper's thread; this is checked
                // after flush.
                called[1] = Looper.myLooper() == Looper.getMainLooper();
            }
        });
        flush();
        assertTrue(called[0]);
        assertTrue(called[1]);
        // The stored last config must equal the bundled config that ConfigUtils reads from the
        // activity.
        assertEquals(ConfigUtils.readConfig(activity), PluginContext.prefs.getString("LAST_AD_CONFIG_DATA"));
        assertEquals("1", PluginContext.prefs.getString("switch_master_ad"));
        assertEquals(activity, PluginManager.context);
        assertEquals("US", PluginManager.getGeo());
        assertEquals(0, PluginManager.isEu());
    }

    @Test
    public void euUserWithoutAnswerIsAskedOnUpdateWhenAutoShowIsOn() throws Exception {
        // A German default locale makes the user count as EU. With auto-show on and no answer yet,
        // update asks exactly once.
        Locale.setDefault(Locale.GERMANY);
        PluginManager.setAutoShowPolicy(true);
        PluginManager.update(activity, null);
        flush();
        assertEquals(1, PluginManager.isEu());
        assertTrue(CorePluginConfig.gdprApplies);
        assertEquals(1, shown[0]);

        PluginManager.setPolicyResult(true);
        // Once an answer exists, a further update must not ask again, so the count stays at 1.
        PluginManager.update(activity, null);
        flush();
        assertEquals(1, shown[0]);
    }

    @Test
    public void policyAndAgeReachTheAdNetworksChecksAndSurviveARestart() {
        PluginContext.init(activity);
        PluginManager.setPolicyResult(false);
        // VungleSDK opts in only on consentAsked && consentGiven; InMobi sends gdpr with gdprApplies
        // and its consent with consentGiven.
        assertTrue(CorePluginConfig.consentAsked);
        assertFalse(CorePluginConfig.consentGiven);

        PluginManager.setPolicyResult(true);
        PluginManager.setAge(12);
        assertTrue(CorePluginConfig.consentAsked && CorePluginConfig.consentGiven);
        // ApplovinSDK marks users under 16 age-restricted.
        assertTrue(CorePluginConfig.userAge < 16);

        // The static fields and context are cleared, then init runs again from the application.
        // Getting 1, true and 12 back shows that the answer and age were persisted and are
        // restored by init.
        CorePluginConfig.agreeState = -1;
        CorePluginConfig.consentGiven = false;
        CorePluginConfig.userAge = 0;
        PluginContext.context = null;
        PluginContext.init(activity.getApplication());
        assertEquals(1, CorePluginConfig.agreeState);
        assertTrue(CorePluginConfig.consentGiven);
        assertEquals(12, CorePluginConfig.userAge);
    }
}
