/*
 * Adapts the zenratra FineSdk interstitial to InterstitialAdAdapter. loadAd starts SDK init
 * through ZenraTraSDK when needed, requests an ad with a shared load listener and installs a new
 * interstitial listener. Those callbacks set the inherited ready and loading flags and forward
 * events to adsListener. A successful init also starts a load with no listener of its own.
 * Readiness is read from FineSdk.hasAd, not from the ready flag.
 */
package com.ew.sdk.nads.ad.zenratra;

import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.zenratra.ads.AdError;
import com.zenratra.ads.AdLoadListener;
import com.zenratra.ads.FineSdk;
import com.zenratra.ads.InterstitialAdListener;
import com.zenratra.utils.DebugLog;

public class ZenraTraInterstital extends InterstitialAdAdapter {


    /**
     * Asks FineSdk directly, so the result can differ from the ready field that the callbacks
     * maintain.
     */
    @Override
    public boolean isReady() {
        return FineSdk.getInstance().hasAd();
    }


    @Override
    public void loadAd() {
        // Initialization is started only when no earlier init is running or succeeded; the load
        // below still runs right away and does not wait for it.
        if (!ZenraTraSDK.initStarted) {
            ZenraTraSDK.initAd();
        }
        adsListener.onAdStartLoad(adData);
        FineSdk.getInstance().loadAd(loadListener);
        // The interstitial listener is set after loadAd is called, and a new one is created on
        // every load.
        FineSdk.getInstance().setInterstitialAdListener(createInterstitialListener());
    }

    /**
     * super.show receives the page before FineSdk is asked to show the interstitial.
     */
    @Override
    public void show(String page) {
        super.show(page);
        FineSdk.getInstance().showInterstitial();
    }

    /**
     * One instance is kept in this field and passed to every loadAd call; a load error goes to
     * onAdError with the SDK message and no exception.
     */
    private AdLoadListener loadListener = new AdLoadListener() {
        @Override
        public void loadError(AdError adError) {
            loading = false;
            ready = false;
            adsListener.onAdError(adData, adError.errMsg, null);
        }

        @Override
        public void loadSuccess() {
            loading = false;
            ready = true;
            adsListener.onAdLoadSucceeded(adData);
        }
    };

    private InterstitialAdListener createInterstitialListener() {
        return new InterstitialAdListener() {
            @Override
            public void onAdClicked() {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onAdColsed() {
                loading = false;
                ready = false;
                adsListener.onAdClosed(adData);
            }

            @Override
            public void onAdShowEnd() {
                adsListener.onAdViewEnd(adData);
            }


            @Override
            public void onAdShowFailed(AdError adError) {
                loading = false;
                ready = false;
                adsListener.onAdError(adData, adError.errMsg, null);
            }

            @Override
            public void onAdShowSuccess() {
                adsListener.onAdShow(adData);
            }

            // A skip clears both flags but, unlike a close, sends nothing to adsListener.
            @Override
            public void onAdSkip() {
                loading = false;
                ready = false;

                DebugLog.log("ZenraTraInterstital onAdSkip !!");
            }
        };
    }


    @Override
    public String getName() {
        return "zenratra";
    }
}
