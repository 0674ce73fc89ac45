/*
 * Wraps an AppLovin incentivized interstitial as a rewarded video adapter. loadAd reads the zone
 * id from adData, starts the shared SDK if needed, creates a new incentivized interstitial for
 * that zone and preloads it with a load listener, and then reports the start. isReady asks that
 * SDK object rather than the adapter's flag. show passes currentAd to the SDK object together with
 * new reward, playback, display and click listeners. Only the display, click and verified-reward
 * callbacks notify adsListener; playback and the other reward callbacks only log in debug mode.
 */
package com.ew.sdk.nads.ad.applovin;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.zenratra.core.plugin.PluginContext;
import com.zenratra.core.plugin.PluginManager;
import com.zenratra.utils.DebugLog;

import java.util.Map;

public final class AppLovinVideo extends VideoAdAdapter {

    private AppLovinIncentivizedInterstitial incentivizedInterstitial;
    private AppLovinAd currentAd;

    @Override
    public boolean isReady() {
        // The inherited ready flag that the listeners set is not consulted here. The result comes
        // from the SDK object, so it is false before the first load and right after a new load
        // replaces it.
        return incentivizedInterstitial != null && incentivizedInterstitial.isAdReadyToDisplay();
    }

    @Override
    public void loadAd() {
        try {
            // Read before SDK init, so a missing adData fails before anything is
            // created or reported.
            adId = adData.adId;

            if (!ApplovinSDK.ApplovinSDKInitialized) {
                ApplovinSDK.initAd();
            }

            // Each load replaces the previous object, so isReady and show always use the most
            // recent request.
            incentivizedInterstitial = AppLovinIncentivizedInterstitial.create(adId,
                    AppLovinSdk.getInstance(PluginContext.context.getApplicationContext()));
            incentivizedInterstitial.preload(createLoadListener());
            // Sent after preload is called, so if creating the object or calling preload throws,
            // no start event is sent.
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.log("AppLovinVideo_loadAd error", e);
        }
    }

    @Override
    public void show(String page) {
        // Returns silently, with no log and no event, when the SDK object reports that no ad is
        // ready.
        if (!isReady()) {
            return;
        }

        try {
            adData.page = page;

            if (currentAd != null) {
                // The show call uses PluginManager.context as its context, whereas loading used
                // the application context from PluginContext.
                incentivizedInterstitial.show(currentAd, PluginManager.context,
                        createRewardListener(),
                        createVideoPlaybackListener(),
                        createDisplayListener(), createClickListener());
            } else {
                // The SDK object said it was ready but no ad was kept from adReceived. This case
                // is only logged.
                DebugLog.log("applovin", "video", page, "show error currentAd is null !!!");
            }
        } catch (Exception e) {
            DebugLog.log("AppLovinVideo_show error", e);
        }
    }

    @Override
    public String getName() {
        return "applovin";
    }

    private AppLovinAdClickListener createClickListener() {
        return new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                adsListener.onAdClicked(adData);
            }
        };
    }

    private AppLovinAdDisplayListener createDisplayListener() {
        return new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                // Show and view are both reported when the ad is displayed, because the playback
                // listener below only logs.
                adsListener.onAdShow(adData);
                adsListener.onAdView(adData);
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                ready = false;
                loading = false;
                // The end of the view is reported before the close, so receivers see the video as
                // finished before it is dismissed.
                adsListener.onAdViewEnd(adData);
                adsListener.onAdClosed(adData);
            }
        };
    }

    private AppLovinAdVideoPlaybackListener createVideoPlaybackListener() {
        return new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                if (DebugLog.isDebug()) {
                    // The cast assumes that adData is an AdBase; it is used only to read the page
                    // for the debug message.
                    DebugLog.log("AppLovinVideo", "createVideoPlaybackListener", getName(), "video", ((AdBase) adData).page, "videoPlaybackBegan called!");
                }
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
                if (DebugLog.isDebug()) {
                    DebugLog.log("AppLovinVideo", "createVideoPlaybackListener", getName(), "video", ((AdBase) adData).page, "videoPlaybackEnded called!");
                }
            }
        };
    }

    private AppLovinAdRewardListener createRewardListener() {
        return new AppLovinAdRewardListener() {
            @Override
            public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
                if (DebugLog.isDebug()) {
                    DebugLog.log("AppLovinVideo", "createRewardListener", getName(), "video", ((AdBase) adData).page, "userDeclinedToViewAd called!");
                }
            }

            @Override
            public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
                if (DebugLog.isDebug()) {
                    DebugLog.log("AppLovinVideo", "createRewardListener", getName(), "video", ((AdBase) adData).page, "userOverQuota called!");
                }
            }

            @Override
            public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
                if (DebugLog.isDebug()) {
                    DebugLog.log("AppLovinVideo", "createRewardListener", getName(), "video", ((AdBase) adData).page, "userRewardRejected called!");
                }
            }

            // Only a verified reward calls onRewarded. A declined ad, an over-quota user, a
            // rejected reward and a failed validation are only logged.
            @Override
            public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
                // The reward is reported before logging and whatever the response map contains.
                adsListener.onRewarded(adData);
                if (DebugLog.isDebug()) {
                    DebugLog.log("AppLovinVideo", "createRewardListener", getName(), "video", ((AdBase) adData).page, "userRewardVerified called!");
                }
            }

            @Override
            public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
                if (DebugLog.isDebug()) {
                    DebugLog.log("AppLovinVideo", "createRewardListener", getName(), "video", ((AdBase) adData).page, "validationRequestFailed called!");
                }
            }
        };
    }

    private AppLovinAdLoadListener createLoadListener() {
        return new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                // The ad kept here is the one that show later passes to the SDK object.
                currentAd = appLovinAd;
                loading = false;
                ready = true;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                ready = false;
                loading = false;
                // The numeric code is passed on as its decimal string.
                adsListener.onAdError(adData, String.valueOf(errorCode), null);
            }
        };
    }
}
