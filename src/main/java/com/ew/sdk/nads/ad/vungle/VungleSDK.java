/*
 * Shared static Vungle helpers for the adapters in this package; the class keeps no state of its
 * own. initAd starts the Vungle SDK once, using the app id from AdConfigService and a consent
 * status from CorePluginConfig; on success its callback walks the configured ad lists and asks
 * AdManager to cache each ad type that has a created Vungle adapter. parsePlacementId turns a
 * configured adId into a Vungle placement id, and findAdData maps a placement id and ad type back
 * to its AdBase in AdConfigService.adDatas_AdIds.
 */
package com.ew.sdk.nads.ad.vungle;

import android.text.TextUtils;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.service.AdConfigService;
import com.ew.sdk.nads.service.AdCtrlManager;
import com.zenratra.core.plugin.CorePluginConfig;
import com.zenratra.core.plugin.PluginContext;
import com.zenratra.utils.DebugLog;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.ArrayList;

public class VungleSDK {

    /**
     * A new callback per init call; success triggers caching, while errors and auto-cache events
     * are only logged in debug builds.
     */
    private static InitCallback createInitCallback() {
        return new InitCallback() {
            @Override
            public void onSuccess() {
                if (DebugLog.isDebug())
                    DebugLog.logEvent("NGAds_VungleSDK", "onSuccess", "vungle", null, null, "init success !");
                // Caching failures are logged and swallowed so they do not escape the SDK
                // callback.
                try {
                    cacheAvailableAds();
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
            }

            @Override
            public void onError(VungleException exception) {
                if (DebugLog.isDebug())
                    DebugLog.logEvent("NGAds_VungleSDK", "onError", "vungle", null, null, exception.getLocalizedMessage());
            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {
                if (DebugLog.isDebug()) {
                    DebugLog.logEvent("NGAds_VungleSDK", "onAutoCacheAdAvailable", "vungle", null, null, "auto-cached ad cache success! placement id = " + placementId);
                }
            }
        };
    }


    private static void cacheAvailableAds() {

        // For each ad list, cache its type once if a Vungle adapter has been created for it
        if (!(null != AdConfigService.getInstance().allAdDatas && AdConfigService.getInstance().allAdDatas.size() > 0)) {
            return;
        }

        int size = AdConfigService.getInstance().allAdDatas.size();
        for (int i = 0; i < size; i++) {
            // Empty or null lists are skipped; each remaining list is scanned in order.
            ArrayList<AdsData> list = AdConfigService.getInstance().allAdDatas.valueAt(i);
            if (null == list || list.size() <= 0) {
                continue;
            }

            int s = list.size();
            for (int j = 0; j < s; j++) {
                AdBase adBase = list.get(j);
                // The break stops at the first Vungle entry with a created adapter, so each list
                // gives at most one cache call for its type.
                if ("vungle".equals(adBase.name)) {
                    // Vungle entries whose adapter was never created are skipped, so their type is
                    // not cached from this list.
                    if(null!=AdCtrlManager.getInstance().getCreatedAdAdapter(adBase)) {
                        AdManager.getInstance().cache(adBase.type, "vungle");
                        break;
                    }
                }
            }
        }
    }


    public static void initAd() {

        // Repeated calls, such as those from each not-initialized error in the adapters, do
        // nothing once the SDK is up.
        if (Vungle.isInitialized()) {
            if (DebugLog.isDebug()) DebugLog.log("NGAds_VungleSDK_in isInitialized is true -> return!");
            return;
        }

        try {

            String appid = AdConfigService.getInstance().vungleAppId;
            // Without an app id init is skipped, and the adapters' loadAd keeps reporting
            // not-initialized errors.
            if (TextUtils.isEmpty(appid)) {
                if (DebugLog.isDebug()) DebugLog.log("NGAds_VungleSDK_vungleAppId is null!");
                return;
            }
            // Opted in only when consent was both asked and given; anything else, including not
            // yet asked, opts out.
            if (CorePluginConfig.consentAsked && CorePluginConfig.consentGiven) {
                Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN, "1.0.0");
            } else {
                Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT, "1.0.0");
            }
            // The outcome arrives in the callback from createInitCallback.
            Vungle.init(appid, PluginContext.context.getApplicationContext(), createInitCallback());
            if (DebugLog.isDebug()) DebugLog.log("NGAds_VungleSDK_start init");
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logException(e);
        }
    }


    /**
     * Returns the part after the first underscore, or null when there is none.
     */
    protected static String parsePlacementId(String adId) {

        // Null or empty input returns null before any parsing.
        if (TextUtils.isEmpty(adId)) return null;

        String placementId = null;
        // underscore > 0 requires at least one character before the underscore: "_ABC" gives null,
        // "a_b_c" gives "b_c", and "a_" gives "".
        int underscore = adId.indexOf("_");
        if (underscore > 0) {
            try {
                placementId = adId.substring(underscore + 1);
            } catch (Exception e) {
                DebugLog.logException(e);
                placementId = null;
            }
        }
        return placementId;
    }


    /**
     * Looks up by the hash of "vungle" + placementId + type, so only entries stored under that
     * same key are found; an empty placement id or a missing entry gives null.
     */
    protected static AdBase findAdData(String type,String placementId) {
        if (!TextUtils.isEmpty(placementId)) {
            return AdConfigService.getInstance().adDatas_AdIds.get(("vungle" + placementId + type).hashCode());
        }
        return null;
    }

}
