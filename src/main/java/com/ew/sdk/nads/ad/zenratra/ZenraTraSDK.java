package com.ew.sdk.nads.ad.zenratra;

import com.zenratra.ads.AdError;
import com.zenratra.ads.AdInitResultListener;
import com.zenratra.ads.FineSdk;
import com.zenratra.core.plugin.PluginContext;
import com.zenratra.utils.DebugLog;

/**
 * Holds the one-time FineSdk initialization shared by the interstitial and video adapters.
 */
public class ZenraTraSDK {
    /**
     * True from the start of an init until it fails; a success keeps it set.
     */
    public static boolean initStarted;

    public static void initAd() {
        // The flag is set when init starts, so a second call made before the first one finishes
        // starts no other init.
        if (initStarted) {
            return;
        }
        initStarted = true;
        FineSdk.getInstance().init(PluginContext.context, null, new AdInitResultListener() {
            @Override
            public void onFailure(AdError adError) {
                DebugLog.log("ZenraTraSDK is init onFailure: " + adError.errCode + " " + adError.errMsg);
                initStarted = false;
            }

            @Override
            public void onSuccess() {
                initStarted = true;
                // A load is started right after init with no listener, so its result goes
                // unreported.
                FineSdk.getInstance().loadAd(null);
            }
        });
    }
}
