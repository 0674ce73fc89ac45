/*
 * Checks which device, network and app fields RequestParams writes into a log record, inside and
 * outside the EU. Setup fixes the Android ID, clears the consent answer and the cached EU state,
 * then calls init. Each test then sets the region through the is_eu preference and consent through
 * PluginManager.
 */
package com.zenratra.analytics.utils.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import com.aliyun.sls.android.sdk.model.Log;
import com.zenratra.analytics.modle.DeviceInfo;
import com.zenratra.analytics.utils.Md5Util;
import com.zenratra.analytics.utils.PrivacyRegion;
import com.zenratra.core.plugin.CorePluginConfig;
import com.zenratra.core.plugin.PluginContext;
import com.zenratra.core.plugin.PluginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RequestParamsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        PluginContext.context = null;
        PluginContext.init(app);
        CorePluginConfig.agreeState = -1;
        // euState is private, so reflection resets it to -1. That way no region decided in an
        // earlier test remains.
        Field euState = PrivacyRegion.class.getDeclaredField("euState");
        euState.setAccessible(true);
        euState.setInt(null, -1);
        RequestParams.init();
    }

    /**
     * Each call fills a new Log, so the result reflects the region and consent state at that
     * moment.
     */
    private static Map<String, Object> fill() {
        Log log = new Log();
        RequestParams.fillDeviceInfo(log);
        RequestParams.fillNetInfo(log);
        RequestParams.fillAppInfo(log);
        return log.GetContent();
    }

    @Test
    public void outsideTheEuAllParamsAreFilledFromTheDevice() {
        PluginContext.prefs.putInt("is_eu", 0);
        Map<String, Object> p = fill();
        // _gid is the raw Android ID and _uid is its MD5. _reg and _lang match Robolectric's
        // default en-US locale.
        assertEquals("a1b2c3", p.get("_gid"));
        assertEquals(Md5Util.md5("a1b2c3"), p.get("_uid"));
        assertEquals("US", p.get("_reg"));
        assertEquals("en", p.get("_lang"));
        assertEquals(Build.MODEL, p.get("_model"));
        assertEquals(String.valueOf(DeviceInfo.launchTime), p.get("_tid"));
        assertEquals(app.getPackageName(), p.get("_app_pkg"));
        assertEquals(CorePluginConfig.zenratraId, p.get("_zenratra_id"));
        assertNotNull(p.get("_resolution"));
        assertNotNull(p.get("_net_type"));
        assertTrue(p.containsKey("_operator"));
    }

    @Test
    public void inTheEuIdsAreWithheldUntilThePolicyIsAgreed() {
        PluginContext.prefs.putInt("is_eu", 1);
        Map<String, Object> p = fill();
        // Until consent is given, an EU record drops both ids and _operator but keeps fields such
        // as _lang.
        assertFalse(p.containsKey("_gid") || p.containsKey("_uid") || p.containsKey("_operator"));
        assertEquals("en", p.get("_lang"));

        PluginManager.setPolicyResult(true);
        p = fill();
        assertEquals("a1b2c3", p.get("_gid"));
        assertTrue(p.containsKey("_uid") && p.containsKey("_operator"));

        // Consent is read on every fill, so withdrawing it withholds _gid again.
        PluginManager.setPolicyResult(false);
        assertFalse(fill().containsKey("_gid"));
    }
}
