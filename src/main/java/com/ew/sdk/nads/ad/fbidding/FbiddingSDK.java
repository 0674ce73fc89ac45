/*
 * Starts the Audience Network SDK and the bidding kit for the bidding adapters. A call made when
 * the SDK is already initialized only logs and returns.
 */
package com.ew.sdk.nads.ad.fbidding;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.zenratra.core.plugin.PluginContext;
import com.zenratra.utils.DebugLog;

public class FbiddingSDK {

    public static void initAd() {
        try {
            if (AudienceNetworkAds.isInitialized(PluginContext.activity)) {
                DebugLog.logMethod("FbiddingSDK", "initAd", null, "FbiddingSDK isInitialized Has been loaded!");
                return;
            }
            AudienceNetworkAds.initialize(PluginContext.activity);
            BiddingKit.init(PluginContext.activity.getApplicationContext());
            // After the direct initialize calls, the init listener repeats both of them whenever
            // the result reports failure. The bidding kit's debug build mode is switched on only
            // when DebugLog is in debug mode.
            AudienceNetworkAds
                    .buildInitSettings(PluginContext.activity)
                    .withInitListener(new AudienceNetworkAds.InitListener() {
                        @Override
                        public void onInitialized(AudienceNetworkAds.InitResult initResult) {
                            if (!initResult.isSuccess()) {
                                AudienceNetworkAds.initialize(PluginContext.activity);
                                BiddingKit.init(PluginContext.activity.getApplicationContext());
                            }
                            if (DebugLog.isDebug()) DebugLog.log("FacebookSDK onInitialized initResult: " + initResult.getMessage());
                        }
                    })
                    .initialize();
            if (DebugLog.isDebug()) BiddingKit.setDebugBuild(true);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logException(e);
        }
    }
}
