/*
 * Sends a tracking event when a shown or clicked ad matches a rule stored in the plugin
 * preferences. event parses the ad_event_collect rules and keeps those whose network, type and
 * event match the given ad. It then checks whether the ad's id is among the first idSize
 * configured ids of that network and type, and each hit calls EventTracker.trackEvent with the
 * rule's token. The public static fields hold the last four-field entry parsed and are overwritten
 * on every call.
 */
package com.ew.sdk.nads.util;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.service.AdConfigService;
import com.zenratra.analytics.tracking.EventTracker;
import com.zenratra.core.plugin.PluginContext;
import com.zenratra.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class AdEvent {

    private static String eventConfig = "";
    public static String adNet = "";
    public static String adType = "";
    public static String idSize = "";

    public static void event(final AdBase adBase, final String eventName) {
        try {
            // Only the exact strings show and click are handled; any other name, including null,
            // returns with nothing tracked.
            if (!"show".equals(eventName) && !"click".equals(eventName)) {
                return;
            }

            // The configured ad lists are looked up by the hash code of the ad's type string.
            int typeHash = adBase.type.hashCode();
            List<String> adIdList = new ArrayList<>();
            // Entries separated by ';', each "adNet,adType,idSize,event:token"
            String configuration = PluginContext.prefs.getString("ad_event_collect");

            if (configuration == null) {
                if (DebugLog.isDebug()) {
                    DebugLog.log("adjust ad_event_collect is null !! ->return");
                }
                return;
            }
            String[] adConfigure = configuration.split("\\;");

            for (String adConf : adConfigure) {
                String[] adElement = adConf.split("\\,");
                // Entries without exactly four comma-separated fields are skipped silently.
                if (adElement.length == 4) {
                    adNet = adElement[0];
                    adType = adElement[1];
                    idSize = adElement[2];
                    eventConfig = adElement[3];

                    // A non-numeric size throws, and the outer catch then drops every remaining
                    // entry, not just this one.
                    int count = Integer.parseInt(idSize);
                    String[] adEventConfigure = eventConfig.split("\\:");
                    // The event part must be exactly event:token; anything else skips the entry.
                    if (adEventConfigure.length == 2) {
                        String adEvents = adEventConfigure[0];
                        String token = adEventConfigure[1];

                        // 过滤打点配置
                        if (!adNet.equals(adBase.name)
                                || !adType.equals(adBase.type)
                                || !adEvents.equals(eventName)) {
                            continue;
                        }

                        // Example: rule fb,banner,2,click:t with configured fb banner ids a, b, c
                        // in list order gives [a, b], so a click on a or b tracks t and a click on
                        // c tracks nothing. Every matching rule is checked, so two matching rules
                        // send two tokens.
                        adIdList.clear();
                        for (AdsData adsData : AdConfigService.getInstance().allAdDatas.get(typeHash)) {
                            if (adNet.equals(adsData.name) && adType.equals(adsData.type)) {
                                if (count > 0) {
                                    adIdList.add(adsData.adId);
                                    count--;
                                }
                            }
                        }

                        // 过滤adId
                        for (int i = 0; i < adIdList.size(); i++) {
                            if (adIdList.get(i).equals(adBase.adId)) {
                                DebugLog.log("adNet:" + adBase.name + " " + "/" + "adType: " + adBase.type + " /"
                                        + "idSize: " + idSize + " /" + "adEvents: " + adEvents + " /" + "token:" + token
                                        + " /" + "adId: " + adBase.adId);
                                EventTracker.trackEvent(token);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure ends the whole call after logging, so later rules are not checked.
            DebugLog.logException(e);
        }
    }
}
