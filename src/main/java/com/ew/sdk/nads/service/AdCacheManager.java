package com.ew.sdk.nads.service;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.model.AdsData;

import java.util.List;

/**
 * Sorts a type's configured ads by whether they may be loaded now.
 */
public class AdCacheManager {
    private static AdCacheManager instance;

    public static AdCacheManager getInstance() {
        if (instance == null) {
            instance = new AdCacheManager();
        }
        return instance;
    }

    /**
     * Splits adsDatas, keeping their order: cacheList gets the ads to load, failList those whose
     * last load failed (until resetFail), closedList those at their daily impression cap or whose
     * loading the config closes. A null list chooses nothing.
     */
    public void chooseAds(String type, List<AdsData> adsDatas, List<AdBase> cacheList,
                          List<AdBase> failList, List<AdBase> closedList) {
        if (adsDatas == null) {
            return;
        }
        AdCtrlManager ctrl = AdCtrlManager.getInstance();
        // The lists are appended to, never cleared, so entries from earlier calls stay.
        for (AdsData adsData : adsDatas) {
            // Cap and closed config are checked first, so a capped ad whose last load failed goes
            // to closedList, not failList.
            if (adsData.isMaxImpressions()
                    || !ctrl.checkInit(adsData.type, adsData.name)
                    || !ctrl.checkLoad(adsData.type, adsData.name, adsData.adId)) {
                closedList.add(adsData);
            } else if (adsData.lastLoadFailedTime > 0) {
                failList.add(adsData);
            } else {
                cacheList.add(adsData);
            }
        }
    }
}
