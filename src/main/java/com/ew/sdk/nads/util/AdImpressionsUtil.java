/*
 * Persists each ad's impression count per calendar day in the plugin preferences. save writes
 * current_impressions.had_impressions under a key built from type, name, adId and today's yyyyMMdd
 * date, and setHadImpressions reads it back into the same field.
 */
package com.ew.sdk.nads.util;

import com.ew.sdk.nads.model.AdsData;
import com.zenratra.core.plugin.PluginContext;
import com.zenratra.utils.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AdImpressionsUtil {

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * Because the date is part of the key, a new day reads a fresh key and the count starts again
     * from 0; keys from earlier days are left in place.
     */
    private static String buildImpressionKey(AdsData adsData) {
        return adsData.type + "_" + adsData.name + "_" + adsData.adId + "_" + dateFormat.format(new Date());
    }

    /**
     * Does nothing when the preferences are not set up.
     */
    public static void save(AdsData adsData) {
        if (PluginContext.prefs != null) {
            String key = buildImpressionKey(adsData);
            PluginContext.prefs.putInt(key, adsData.current_impressions.had_impressions);
            if (DebugLog.isDebug())
                DebugLog.log("NGAds_AdImpressionsUtil_save_" + key + "___" + adsData.current_impressions.had_impressions);
        }
    }

    public static void setHadImpressions(AdsData adsData) {
        if (PluginContext.prefs != null) {
            String key = buildImpressionKey(adsData);
            // A key not yet written today yields 0.
            adsData.current_impressions.had_impressions = PluginContext.prefs.getInt(key, 0);
            if (DebugLog.isDebug())
                DebugLog.log("NGAds_AdImpressionsUtil_setHadImpressions_" + key + "____" + adsData.current_impressions.had_impressions);
        }

    }
}
