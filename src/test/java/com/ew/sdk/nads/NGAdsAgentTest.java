/*
 * Robolectric tests of the network ads as a host app drives them through SDKAgent. Each test
 * starts the ads, asks for an interstitial, video, banner or native ad, and checks the listener
 * callbacks it recorded. setUp resets static singletons and flags, then installs one AdListener
 * that writes every callback into events as a short text such as "show inmobi interstitial main",
 * so assertions compare strings. start() loads the bundled config and polls until ad data appear,
 * while start(String) stores a given config and starts NGAdsAgent on it directly. Network
 * behaviour is steered through static switches such as InMobiInterstitial.failShow, Banners.noView
 * and FacebookBidder.PRICE, and the main looper is idled after each call so posted work runs.
 */
package com.ew.sdk.nads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.ew.sdk.AdListener;
import com.ew.sdk.InitCallback;
import com.ew.sdk.R;
import com.ew.sdk.SDKAgent;
import com.ew.sdk.adboost.ExitAd;
import com.ew.sdk.adboost.SelfAdActivity;
import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.ad.applovin.ApplovinSDK;
import com.ew.sdk.nads.ad.inmobi.InMoBiAdSdk;
import com.ew.sdk.nads.ad.vungle.VungleSDK;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.service.AdConfigService;
import com.ew.sdk.nads.service.AdCtrlManager;
import com.ew.sdk.nads.view.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.facebook.biddingkit.facebook.bidder.FacebookBidder;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
import com.vungle.warren.Banners;
import com.zenratra.core.plugin.PluginContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The network ads, each started through SDKAgent on the bundled config, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class NGAdsAgentTest {
    /**
     * One plain Activity per test, used as PluginContext's context and as the host for banners and
     * natives.
     */
    private Activity activity;
    /**
     * Listener callbacks in the order they fired. Show entries end with the page, which a banner
     * reports as "null".
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // The static context is cleared, then set again from this test's activity.
        PluginContext.context = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginContext.init(activity);
        // Static singletons and flags outlive a single test. AdCtrlManager's instance field is
        // cleared through reflection, and the config service parses a null config.
        // homeShowInterstitial is turned back on because one test switches it off through
        // SDKAgent.
        ReflectionHelpers.setStaticField(AdCtrlManager.class, "instance", null);
        AdConfigService.getInstance().parse(null);
        Constant.homeShowInterstitial = true;
        // Every callback is recorded, but only show carries the page, so other entries read like
        // "closed inmobi interstitial".
        SDKAgent.setAdListener(new AdListener() {
            @Override
            public void onAdShow(AdBase adBase) {
                events.add("show " + adBase.name + " " + adBase.type + " " + adBase.page);
            }

            @Override
            public void onAdError(AdBase adBase, String msg, Exception e) {
                events.add("error " + adBase.name + " " + adBase.type);
            }

            @Override
            public void onAdClicked(AdBase adBase) {
                events.add("click " + adBase.name + " " + adBase.type);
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

    /** Starts the SDK as the app does, on the bundled config, and waits for the ads' first loads. */
    private void start() {
        SDKAgent.setAge(20);
        SDKAgent.onLoadAds(activity);
        // Polls at most 500 times with a 10 ms sleep each, about five seconds of real time, until
        // ad data exist. Each pass idles the main looper so that callbacks posted by the loading
        // can run, and the loop gives up silently if nothing arrives.
        for (int i = 0; i < 500 && AdConfigService.getInstance().allAdDatas.size() == 0; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
            idle();
        }
        // One last idle runs any work posted during the final pass.
        idle();
    }

    /** Starts the ads on another SDK config, as the config update's callback does. */
    private void start(String config) {
        // The config goes under the same key the other tests use for the stored config, and
        // initData runs before onCreate.
        PluginContext.prefs.putString("LAST_AD_CONFIG_DATA", config);
        NGAdsAgent.initData(activity.getApplication());
        NGAdsAgent.onCreate(activity);
        idle();
    }

    private static void idle() {
        // Runs every task that is due on the main looper without moving its clock; timed work
        // needs idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCallbackGivenToTheDeprecatedOnCreateHearsTheStartAndTheEnd() {
        final List<String> calls = new ArrayList<>();
        // initialized is set back to false through reflection so that this test sees the
        // deprecated onCreate as a first start.
        ReflectionHelpers.setStaticField(SDKAgent.class, "initialized", false);
        SDKAgent.onCreate(activity, new InitCallback() {
            @Override
            public void onStart() {
                calls.add("start");
            }

            @Override
            public void onEnd() {
                calls.add("end");
            }
        });
        start();
        // The callback hears start and end exactly once each, in that order.
        assertEquals("[start, end]", calls.toString());
    }

    @Test
    public void showInterstitialShowsTheLoadedInterstitial() {
        // Nothing is loaded before start, so hasInterstitial is false.
        assertFalse(SDKAgent.hasInterstitial("main"));
        start();
        assertTrue(SDKAgent.hasInterstitial("main"));

        SDKAgent.showInterstitial("main");
        idle();
        assertTrue(events.toString(), events.contains("show inmobi interstitial main"));
        // The close is recorded too, and closed entries carry no page.
        assertTrue(events.contains("closed inmobi interstitial"));

        // a show the network fails to display is reported as an error
        InMobiInterstitial.failShow = true;
        SDKAgent.showInterstitial("main");
        idle();
        // The switch is turned off right after the show so that later shows, in this test and in
        // others, succeed.
        InMobiInterstitial.failShow = false;
        assertTrue(events.toString(), events.contains("error inmobi interstitial"));
    }

    @Test
    public void theHostsSettingsReachTheHomeInterstitialAndTheSelfPromotionWindow() {
        start();
        // With home interstitials turned off, a home show produces no show event while a main show
        // still does.
        SDKAgent.setHomeShowInterstitial(false);
        SDKAgent.showInterstitial("home");
        idle();
        assertFalse(events.toString(), events.contains("show inmobi interstitial home"));
        SDKAgent.showInterstitial("main");
        idle();
        assertTrue(events.toString(), events.contains("show inmobi interstitial main"));

        SDKAgent.setTransparentNavBar(true);
        SDKAgent.setFullScreenCtrl(true);
        // hasShowExit is reset so that showExit starts the self-ad screen again.
        ExitAd.getInstance().hasShowExit = false;
        SDKAgent.showExit(activity, null);
        // The intent that showExit started is taken from the application and used to build
        // SelfAdActivity, whose window attributes then carry the two settings.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        WindowManager.LayoutParams params = Robolectric.buildActivity(SelfAdActivity.class, intent)
                .setup().get().getWindow().getAttributes();
        // Both settings are turned back off before the assertions, so a failing assertion does not
        // leave them on for other tests.
        SDKAgent.setTransparentNavBar(false);
        SDKAgent.setFullScreenCtrl(false);
        // The transparent navigation bar shows up as FLAG_TRANSLUCENT_NAVIGATION, and full screen
        // shows up as the short-edges cutout mode.
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, params.layoutInDisplayCutoutMode);
    }

    @Test
    public void showVideoRewardsThroughTheListener() {
        start();
        assertTrue(SDKAgent.hasVideo("main"));
        SDKAgent.showVideo("main");
        idle();
        // The applovin video in the bundled config ends with a reward, which arrives through
        // onRewarded.
        assertTrue(events.toString(), events.contains("rewarded applovin video"));
    }

    @Test
    public void showBannerPutsTheLoadedBannerOnTheActivityAndHideBannerRemovesIt() {
        start();
        SDKAgent.showBanner(activity);
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // findAdView checks only the direct children of the content view, so the banner is
        // expected to be attached there.
        AdView adView = findAdView(content);
        assertNotNull(adView);
        // The AdView holds exactly one child, the banner.
        assertEquals(1, adView.getChildCount());
        assertTrue(events.toString(), events.contains("show applovin banner null"));

        // a gone banner is not refreshed, so no more shows are reported
        int shows = Collections.frequency(events, "show applovin banner null");
        adView.setVisibility(View.GONE);
        // Sixty-one seconds pass with the banner gone, and the show count stays the same.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(shows, Collections.frequency(events, "show applovin banner null"));

        SDKAgent.hideBanner(activity);
        // hideBanner takes the AdView out of the content view.
        assertNull(findAdView(content));
    }

    @Test
    public void aBannerNetworkWithNoViewToHandOutLeavesTheRefreshToTheNextOne() {
        // Vungle is given an app id and initialised first, so its banner can take part as the
        // top-priority entry in the config below.
        AdConfigService.getInstance().vungleAppId = "v";
        VungleSDK.initAd();
        idle();
        // With noView on, vungle has no banner view to hand out. Vungle has priority 2 and score
        // 1, and applovin has priority 1 and score 2.
        Banners.noView = true;
        start("{\"ads\":{\"banner\":["
                + "{\"name\":\"vungle\",\"adId\":\"vungle_NOVIEW\",\"priority\":2,\"score\":1},"
                + "{\"name\":\"applovin\",\"adId\":\"a_noview\",\"priority\":1,\"score\":2}]}}");
        SDKAgent.showBanner(activity);
        idle();
        // noView is turned off before the clock moves, and within six seconds the banner shown is
        // applovin's.
        Banners.noView = false;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(events.toString(), events.contains("show applovin banner null"));
    }

    /**
     * Returns the first direct child that is an AdView, or null; nested AdViews are not searched.
     */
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
        // The container becomes the activity's content, so showNative fills a view that is
        // attached to the window.
        activity.setContentView(container);
        SDKAgent.showNative(container, 0, "main");
        idle();
        // Exactly one ad view is put into the container.
        assertEquals(1, container.getChildCount());
        assertTrue(events.toString(), events.contains("show inmobi native main"));
        // one tap on the primary view, one on the call to action: a click each
        container.findViewById(R.id.ew_view).performClick();
        container.findViewById(R.id.ew_nativeAdCallToAction).performClick();
        assertEquals(2, Collections.frequency(events, "click inmobi native"));

        // hideNative is given the activity, not the container, and it still empties the container.
        SDKAgent.hideNative(activity);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void aUserInTheEuWhoRefusedIsReportedToApplovinAndInmobiAsNotConsenting() throws Exception {
        // A German SIM country places the user in the EU, and the policy result is a refusal.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSimCountryIso("de");
        SDKAgent.setPolicyResult(false);
        // Applovin consent starts as true so the test can see it turned to false. Both SDK init
        // flags are cleared so that start() initialises them again.
        AppLovinPrivacySettings.setHasUserConsent(true, activity);
        ApplovinSDK.ApplovinSDKInitialized = false;
        InMoBiAdSdk.initialized = false;
        start();
        // isEu reports 1 for this user.
        assertEquals(1, SDKAgent.isEu());
        assertTrue(ApplovinSDK.ApplovinSDKInitialized);
        // The consent values are read from static fields of the AppLovinPrivacySettings and
        // InMobiSdk classes.
        assertFalse(ReflectionHelpers.<Boolean>getStaticField(AppLovinPrivacySettings.class, "hasUserConsent"));
        JSONObject consent = ReflectionHelpers.getStaticField(InMobiSdk.class, "consentObject");
        // InMobi receives gdpr "1" with no consent available.
        assertEquals("1", consent.getString("gdpr"));
        assertFalse(consent.getBoolean("gdpr_consent_available"));
    }

    @Test
    public void theReadyAdWithTheHighestScoreIsShown() {
        // inmobi has the higher priority, 2, but score 1, while applovin has priority 1 and score
        // 2.
        start("{\"ads\":{\"interstitial\":["
                + "{\"name\":\"inmobi\",\"adId\":\"inmobi_301\",\"priority\":2,\"score\":1},"
                + "{\"name\":\"applovin\",\"adId\":\"a_score\",\"priority\":1,\"score\":2}]}}");
        // Asks AdManager to cache interstitials once the config is in place, then idles so the
        // loads finish before the show.
        AdManager.getInstance().cache("interstitial", "test");
        idle();
        SDKAgent.showInterstitial("main");
        idle();
        // The show goes to applovin, so among ready ads the score decides, not the priority.
        assertTrue(events.toString(), events.contains("show applovin interstitial main"));
    }

    @Test
    public void anAdAtItsDailyImpressionCapIsNotShownAgain() {
        // applovin has the higher score but max_impressions 1, so it may be shown only once.
        start("{\"ads\":{\"interstitial\":["
                + "{\"name\":\"applovin\",\"adId\":\"a_cap\",\"priority\":2,\"score\":2,\"max_impressions\":1},"
                + "{\"name\":\"inmobi\",\"adId\":\"inmobi_302\",\"priority\":1,\"score\":1}]}}");
        AdManager.getInstance().cache("interstitial", "test");
        idle();
        SDKAgent.showInterstitial("main");
        idle();
        SDKAgent.showInterstitial("home");
        idle();
        assertTrue(events.toString(), events.contains("show applovin interstitial main"));
        // The first show, on main, goes to applovin. The second, on home, falls to inmobi because
        // applovin has reached its cap.
        assertTrue(events.toString(), events.contains("show inmobi interstitial home"));
    }

    @Test
    public void aFailedLoadFallsThroughToTheNextNetwork() {
        // Two video networks are configured in priority order, plus one native. The assertions
        // below show the vungle video and the inmobi native failing to load.
        start("{\"ads\":{\"video\":["
                + "{\"name\":\"vungle\",\"adId\":\"vungle\",\"priority\":2},"
                + "{\"name\":\"applovin\",\"adId\":\"a_fall\",\"priority\":1}],"
                + "\"native\":[{\"name\":\"inmobi\",\"adId\":\"inmobi\",\"priority\":1}]}}");
        assertTrue(events.toString(), events.contains("error vungle video"));
        assertTrue(events.toString(), events.contains("error inmobi native"));
        SDKAgent.showVideo("main");
        idle();
        // The video still plays from applovin, the next network down, and it rewards.
        assertTrue(events.toString(), events.contains("rewarded applovin video"));
    }

    @Test
    public void aBidIsShownOnlyWhenItBeatsTheScoresOfTheReadyAds() {
        // The audience network and the bidding kit are initialised before start so that the
        // fbidding entry can bid.
        AudienceNetworkAds.initialize(activity);
        BiddingKit.init(activity);
        // Two rounds run, with applovin scored 2 and then 0.5. The score is also used as the ad id
        // suffix and as the page, so each round's entries can be told apart in events.
        for (String score : new String[]{"2", "0.5"}) {
            // Each round clears the control manager so that the second round starts without the
            // first round's adapters.
            ReflectionHelpers.setStaticField(AdCtrlManager.class, "instance", null);
            start("{\"ads\":{\"interstitial\":["
                    + "{\"name\":\"applovin\",\"adId\":\"a_bid" + score + "\",\"priority\":2,\"score\":" + score + "},"
                    + "{\"name\":\"fbidding\",\"adId\":\"111_222\",\"priority\":1}]}}");
            AdManager.getInstance().cache("interstitial", "test");
            idle();
            for (AdAdapter adapter : AdCtrlManager.getInstance().getAdapters("interstitial")) {
                if ("fbidding".equals(adapter.getName())) {
                    // The fbidding adapter's readiness goes into the same list, so its place
                    // relative to the show is checked too.
                    events.add("bid won " + adapter.isReady());
                }
            }
            SDKAgent.showInterstitial(score);
            idle();
        }
        // At score 2 the bid is not ready and applovin is shown. At score 0.5 the bid is ready and
        // fbidding is shown, so the bid price lies between the two scores.
        assertEquals("[bid won false, show applovin interstitial 2, closed applovin interstitial, "
                + "bid won true, show fbidding interstitial 0.5, closed fbidding interstitial]", events.toString());
    }

    @Test
    public void aBidThatLostIsNotWonLater() {
        AudienceNetworkAds.initialize(activity);
        BiddingKit.init(activity);
        // The first bid, at 1.5, comes in below applovin's score of 2.
        FacebookBidder.PRICE = 1.5;
        start("{\"ads\":{\"interstitial\":["
                + "{\"name\":\"applovin\",\"adId\":\"a_lost\",\"priority\":2,\"score\":2,\"max_impressions\":1},"
                + "{\"name\":\"fbidding\",\"adId\":\"111_333\",\"priority\":1}]}}");
        AdManager.getInstance().cache("interstitial", "test");
        idle();
        // the bid at 1.5 lost to the ad of score 2; once that ad is at its cap, the next bid wins
        FacebookBidder.PRICE = 1.0;
        SDKAgent.showInterstitial("main");
        idle();
        // After the capped applovin ad is shown, the fbidding adapter is ready and its ad data's
        // score equals the new price of 1.0.
        for (AdAdapter adapter : AdCtrlManager.getInstance().getAdapters("interstitial")) {
            if ("fbidding".equals(adapter.getName())) {
                assertTrue(adapter.isReady());
                assertEquals(1.0, ((AdsData) adapter.adData).score, 0);
            }
        }
    }
}
