package com.ew.sdk.nads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ew.sdk.AdListener;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.service.AdConfigService;
import com.ew.sdk.nads.service.AdCtrlManager;
import com.ew.sdk.nads.view.AdView;
import com.zenratra.core.plugin.PluginContext;
import com.zenratra.utils.ConfigUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NGAdsAgentTest {
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginContext.init(activity);
        AdCtrlManager.getInstance().clear();
        AdConfigService.getInstance().parse(null);
        NGAdsAgent.setAdListener(new AdListener() {
            @Override
            public void onAdShow(AdBase adBase) {
                events.add("show " + adBase.name + " " + adBase.type + " " + adBase.page);
            }

            @Override
            public void onAdError(AdBase adBase, String msg, Exception e) {
                events.add("error " + adBase.name + " " + adBase.type);
            }

            @Override
            public void onAdClosed(AdBase adBase) {
                events.add("closed " + adBase.name + " " + adBase.type);
            }

            @Override
            public void onRewarded(AdBase adBase) {
                events.add("rewarded " + adBase.name + " " + adBase.type);
            }
        });
    }

    /** Starts the ads with the given SDK config, as the config update does. */
    private void start(String config) {
        PluginContext.prefs.putString("LAST_AD_CONFIG_DATA", config);
        NGAdsAgent.initData(activity.getApplication());
        NGAdsAgent.onCreate(activity);
        idle();
    }

    private void start() {
        start(ConfigUtils.readConfig(activity));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showInterstitialShowsTheLoadedInterstitial() {
        assertFalse(NGAdsAgent.hasInterstitial("main"));
        start();
        assertTrue(NGAdsAgent.hasInterstitial("main"));

        NGAdsAgent.showInterstitial("main");
        idle();
        assertTrue(events.toString(), events.contains("show inmobi interstitial main"));
        assertTrue(events.contains("closed inmobi interstitial"));
    }

    @Test
    public void showVideoRewardsThroughTheListener() {
        start();
        assertTrue(NGAdsAgent.hasVideo("main"));
        NGAdsAgent.showVideo("main");
        idle();
        assertTrue(events.toString(), events.contains("rewarded applovin video"));
    }

    @Test
    public void showBannerPutsTheLoadedBannerOnTheActivityAndHideBannerRemovesIt() {
        start();
        NGAdsAgent.showBanner(activity);
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        AdView adView = findAdView(content);
        assertNotNull(adView);
        assertEquals(1, adView.getChildCount());
        assertTrue(events.toString(), events.contains("show applovin banner null"));

        NGAdsAgent.hideBanner(activity);
        assertNull(findAdView(content));
    }

    private static AdView findAdView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof AdView) {
                return (AdView) group.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void showNativeFillsTheContainerAndHideNativeEmptiesIt() {
        start();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        NGAdsAgent.showNative(container, 0, "main");
        idle();
        assertEquals(1, container.getChildCount());
        assertTrue(events.toString(), events.contains("show inmobi native main"));

        NGAdsAgent.hideNative();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void theReadyAdWithTheHighestScoreIsShown() {
        start("{\"ads\":{\"interstitial\":["
                + "{\"name\":\"inmobi\",\"adId\":\"inmobi_301\",\"priority\":2,\"score\":1},"
                + "{\"name\":\"applovin\",\"adId\":\"a_score\",\"priority\":1,\"score\":2}]}}");
        AdManager.getInstance().cache("interstitial", "test");
        idle();
        NGAdsAgent.showInterstitial("main");
        idle();
        assertTrue(events.toString(), events.contains("show applovin interstitial main"));
    }

    @Test
    public void anAdAtItsDailyImpressionCapIsNotShownAgain() {
        start("{\"ads\":{\"interstitial\":["
                + "{\"name\":\"applovin\",\"adId\":\"a_cap\",\"priority\":2,\"score\":2,\"max_impressions\":1},"
                + "{\"name\":\"inmobi\",\"adId\":\"inmobi_302\",\"priority\":1,\"score\":1}]}}");
        AdManager.getInstance().cache("interstitial", "test");
        idle();
        NGAdsAgent.showInterstitial("main");
        idle();
        NGAdsAgent.showInterstitial("home");
        idle();
        assertTrue(events.toString(), events.contains("show applovin interstitial main"));
        assertTrue(events.toString(), events.contains("show inmobi interstitial home"));
    }

    @Test
    public void aFailedLoadFallsThroughToTheNextNetwork() {
        start("{\"ads\":{\"video\":["
                + "{\"name\":\"vungle\",\"adId\":\"vungle\",\"priority\":2},"
                + "{\"name\":\"applovin\",\"adId\":\"a_fall\",\"priority\":1}]}}");
        assertTrue(events.toString(), events.contains("error vungle video"));
        NGAdsAgent.showVideo("main");
        idle();
        assertTrue(events.toString(), events.contains("rewarded applovin video"));
    }
}
