/*
 * Starts the AppLovin SDK once for all three adapters, which check the static flag before calling
 * initAd. initAd returns at once if the flag is set. Otherwise it reads the SDK key from config,
 * applies the age-restriction and consent privacy settings, and initializes the SDK only when the
 * key is non-empty. Only a successful initialization sets the flag. Any exception is reported
 * through AdManager's ads listener.
 */
package com.ew.sdk.nads.ad.applovin;

import android.text.TextUtils;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.zenratra.core.plugin.CorePluginConfig;
import com.zenratra.core.plugin.PluginContext;
import com.zenratra.utils.ConfigUtils;
import com.zenratra.utils.DebugLog;

public class ApplovinSDK {
    /**
     * Mutable static state, set only after initializeSdk returns. It stays false when the key is
     * empty or initialization throws, so the next load tries again.
     */
    public static boolean ApplovinSDKInitialized = false;
    public static final String TAG = "ApplovinSDK";

    public static void initAd() {
        try {
            if (ApplovinSDKInitialized) {
                if (DebugLog.isDebug()) {
                    DebugLog.log(TAG + " is Initialized...");
                }
                return;
            }

            String sdk_key = ConfigUtils.getString(PluginContext.context, "applovin.sdk.key");

            // The age setting is applied before initialization. For example, a userAge of 15 marks
            // the user as age-restricted, and a userAge of 16 does not.
            if (CorePluginConfig.userAge < 16) {
                AppLovinPrivacySettings.setIsAgeRestrictedUser(true, PluginContext.context.getApplicationContext());
            } else {
                AppLovinPrivacySettings.setIsAgeRestrictedUser(false, PluginContext.context.getApplicationContext());
            }
            // Consent is reported as given whenever GDPR does not apply. When GDPR applies, the
            // setting mirrors consentGiven.
            if (CorePluginConfig.gdprApplies) {
                if (CorePluginConfig.consentGiven) {
                    AppLovinPrivacySettings.setHasUserConsent(true, PluginContext.context.getApplicationContext());
                } else {
                    AppLovinPrivacySettings.setHasUserConsent(false, PluginContext.context.getApplicationContext());
                }
            } else {
                AppLovinPrivacySettings.setHasUserConsent(true, PluginContext.context.getApplicationContext());
            }


            if (DebugLog.isDebug()) {
                DebugLog.log(TAG, "initAd", "applovin", null, null, "sdk_key = " + sdk_key);
            }

            // The key is only tested for emptiness here; initializeSdk is called with the context
            // alone.
            if (!TextUtils.isEmpty(sdk_key)) {
                if (DebugLog.isDebug()) {
                    DebugLog.log(TAG, "initAd", "applovin", null, null, "init ad...");
                }
                AppLovinSdk.initializeSdk(PluginContext.context);
                ApplovinSDKInitialized = true;
            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.log(TAG, "initAd", "applovin", null, null, "applovin sdk key is null !");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The error is attached to an AdBase built from "applovin" and "sdk_key", and the
            // exception is passed along with it.
            AdManager.getInstance().adsListener.onAdError(new AdBase("applovin", "sdk_key"), "applovin sdk is Exception!", e);
        }
    }
}
