/*
 * Debug logging helper that prints an ad's name, type and id, adding priority, score and
 * impression counts when the ad is an AdsData.
 */
package com.ew.sdk.nads.util;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.model.AdsData;
import com.zenratra.utils.DebugLog;

public class NGLog {

    public static void d(String log, AdBase adBase) {
        try {
            // A non-AdsData ad makes the cast throw, as does a null current_impressions, and the
            // catch then logs only the base fields.
            AdsData adsData = (AdsData) adBase;
            if (DebugLog.isDebug()) {
                DebugLog.log(log + adsData.name + "_" + adsData.type + "_" + adsData.adId + " -priority: " + adsData.current_priority +
                        " -score: " + adsData.score + "_max_impressions: " + adsData.current_impressions.max_impressions +
                        "_had_impressions: " + adsData.current_impressions.had_impressions);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug())
                DebugLog.log(log + adBase.name + "_" + adBase.type + "_" + adBase.adId);
        }
    }
}
