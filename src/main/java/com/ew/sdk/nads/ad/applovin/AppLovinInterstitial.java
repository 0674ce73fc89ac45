/*
 * Loads an AppLovin interstitial for a zone and shows it in a dialog. loadAd starts the shared SDK
 * if needed, takes the zone id from adData, asks the SDK ad service for the next ad with a new
 * load listener, and then reports the start. The load listener keeps the received ad in currentAd
 * and sets ready. show builds a new dialog each time, attaches new display, click and playback
 * listeners, and renders currentAd. isReady reads only the flag that these listeners maintain.
 */
package com.ew.sdk.nads.ad.applovin;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.zenratra.core.plugin.PluginContext;
import com.zenratra.utils.DebugLog;

public class AppLovinInterstitial extends InterstitialAdAdapter {
    private AppLovinAd currentAd;

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {
        try {
            if (!ApplovinSDK.ApplovinSDKInitialized) {
                ApplovinSDK.initAd();
            }
            // adData must be set. Otherwise reading adId throws and the exception is caught and
            // logged, with no start or error event sent.
            adId = adData.adId;
            AppLovinSdk.getInstance(PluginContext.context.getApplicationContext()).getAdService().loadNextAdForZoneId(
                    adId, createLoadListener());
            // Reported only after the request has been handed to the ad service, so if that call
            // throws, no start event is sent.
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.log("AppLovinInterstitial_loadAd error", e);
        }
    }

    @Override
    public void show(String page) {
        try {
            // The page is stored first, so every event fired by this show carries it through
            // adData.
            adData.page = page;

            // A new dialog is created for each show, using the application context for both the
            // SDK instance and the dialog.
            AppLovinInterstitialAdDialog adDialog = AppLovinInterstitialAd.create(
                    AppLovinSdk.getInstance(PluginContext.context.getApplicationContext()),
                    PluginContext.context.getApplicationContext());
            adDialog.setAdDisplayListener(createDisplayListener());
            adDialog.setAdClickListener(createClickListener());
            adDialog.setAdVideoPlaybackListener(createVideoPlaybackListener());

            // currentAd is null until a load succeeds. In that case show only logs and sends no
            // error or close event.
            if (currentAd != null) {
                adDialog.showAndRender(currentAd);
            } else {
                DebugLog.log("applovin", "interstitial", page, "show error currentAd is null !!!");
            }
        } catch (Exception e) {
            // A failure here is logged but does not change ready.
            DebugLog.log("AppLovinInterstitial_show error", e);
        }
    }

    @Override
    public String getName() {
        return "applovin";
    }

    /**
     * Each factory returns a new listener on every call, and each listener reports through the
     * adapter's current adData.
     */
    private AppLovinAdClickListener createClickListener() {
        return new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                adsListener.onAdClicked(adData);
            }
        };
    }

    private AppLovinAdVideoPlaybackListener createVideoPlaybackListener() {
        return new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                // The start of video playback is reported as a view.
                adsListener.onAdView(adData);
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean v1) {
                // The end of playback is reported whatever the two callback arguments say, so a
                // video stopped early is still reported as an ended view.
                adsListener.onAdViewEnd(adData);
            }
        };
    }

    private AppLovinAdDisplayListener createDisplayListener() {
        return new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                adsListener.onAdShow(adData);
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                // Closing the dialog clears ready, so another load is needed before isReady
                // returns true again.
                ready = false;
                loading = false;
                adsListener.onAdClosed(adData);
            }
        };
    }


    private AppLovinAdLoadListener createLoadListener() {
        return new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                currentAd = appLovinAd;
                ready = true;
                loading = false;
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
