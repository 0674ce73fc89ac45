/*
 * Initialises the InMobi SDK with the account id from AdConfigService and a GDPR consent object
 * built from CorePluginConfig. The static initialized flag is set only when the SDK's completion
 * callback reports no error. A call made before that callback arrives, or after a failure or an
 * empty id, runs the init again.
 */
package com.ew.sdk.nads.ad.inmobi;

import android.text.TextUtils;

import com.ew.sdk.nads.service.AdConfigService;
import com.zenratra.core.plugin.CorePluginConfig;
import com.zenratra.core.plugin.PluginManager;
import com.zenratra.utils.DebugLog;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * inmobi 广告 sdk 初始化
 */

public class InMoBiAdSdk {
    /**
     * Once true, every later initAd returns at once.
     */
    public static boolean initialized = false;

    public static void initAd() {
        try {
            if (initialized) {
                return;
            }

            // Defaults used when GDPR does not apply.
            String gdpr = "0";
            boolean gdprAvailable = false;
            // gdpr is "1" whenever GDPR applies; gdpr_consent_available tells whether the user
            // consented.
            boolean isEUTraffic = CorePluginConfig.gdprApplies;

            if (isEUTraffic) {
                gdpr = "1";
                gdprAvailable = CorePluginConfig.consentGiven;
            }

            // For example, GDPR applying with consent given yields
            // {"gdpr":"1","gdpr_consent_available":true}.
            JSONObject consentObject = new JSONObject();
            consentObject.put("gdpr", gdpr);
            consentObject.put("gdpr_consent_available", gdprAvailable);

            // Debug logging is switched on for every call that gets past the initialized check.
            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);

            // When the id is empty the SDK is never initialised and initialized stays false.
            final String appCountId = AdConfigService.getInstance().inmobiAccountId;
            if (!TextUtils.isEmpty(appCountId)) {
                InMobiSdk.init(PluginManager.context, appCountId, consentObject, new SdkInitializationListener() {
                    @Override
                    public void onInitializationComplete(Error error) {
                        // On error the flag stays false, so the next initAd tries again.
                        if (null != error) {
                            initialized = false;
                            DebugLog.log("InMoBiAdSdk InMobi is init error: " + error.getMessage());
                        } else {
                            initialized = true;
                            // InMobi is successfully initialized.
                            DebugLog.log("InMoBiAdSdkInMobi Init Successful");
                        }
                    }
                });

                if (DebugLog.isDebug()) {
                    DebugLog.log("InMoBiAdSdk init appId:" + appCountId+" gdpr:"+gdpr+" gdprAvailable:"+gdprAvailable);
                }
            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.log("InMoBiAdSdk un init appId is empty:" + appCountId);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
