package com.ew.sdk.nads.service;

import android.util.SparseArray;

import com.ew.sdk.adboost.SelfInterstitial;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.ad.applovin.AppLovinBanner;
import com.ew.sdk.nads.ad.applovin.AppLovinInterstitial;
import com.ew.sdk.nads.ad.applovin.AppLovinVideo;
import com.ew.sdk.nads.ad.fbidding.FbiddingInterstitial;
import com.ew.sdk.nads.ad.inmobi.InMoBiAdBanner;
import com.ew.sdk.nads.ad.inmobi.InMoBiAdInterstitial;
import com.ew.sdk.nads.ad.inmobi.InMoBiAdNative;
import com.ew.sdk.nads.ad.inmobi.InMoBiAdVideo;
import com.ew.sdk.nads.ad.vungle.VungleBanner;
import com.ew.sdk.nads.ad.vungle.VungleInterstitial;
import com.ew.sdk.nads.ad.vungle.VungleNative;
import com.ew.sdk.nads.ad.vungle.VungleVideo;
import com.ew.sdk.nads.ad.zenratra.ZenraTraInterstital;
import com.ew.sdk.nads.ad.zenratra.ZenraTraVideo;
import com.ew.sdk.nads.model.AdsData;
import com.zenratra.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Creates one adapter per configured network and ad type, and picks the ready ad to show.
 */
public class AdCtrlManager {
    /**
     * These keys are "name_type", while created adapters are stored under "type_name".
     */
    private static final Map<String, Class<? extends AdAdapter>> ADAPTERS = new HashMap<>();

    static {
        ADAPTERS.put("applovin_banner", AppLovinBanner.class);
        ADAPTERS.put("applovin_interstitial", AppLovinInterstitial.class);
        ADAPTERS.put("applovin_video", AppLovinVideo.class);
        ADAPTERS.put("fbidding_interstitial", FbiddingInterstitial.class);
        ADAPTERS.put("inmobi_banner", InMoBiAdBanner.class);
        ADAPTERS.put("inmobi_interstitial", InMoBiAdInterstitial.class);
        ADAPTERS.put("inmobi_video", InMoBiAdVideo.class);
        ADAPTERS.put("inmobi_native", InMoBiAdNative.class);
        ADAPTERS.put("vungle_banner", VungleBanner.class);
        ADAPTERS.put("vungle_interstitial", VungleInterstitial.class);
        ADAPTERS.put("vungle_video", VungleVideo.class);
        ADAPTERS.put("vungle_native", VungleNative.class);
        ADAPTERS.put("zenratra_interstitial", ZenraTraInterstital.class);
        ADAPTERS.put("zenratra_video", ZenraTraVideo.class);
        ADAPTERS.put("self_interstitial", SelfInterstitial.class);
    }

    private static AdCtrlManager instance;
    /** Keyed by the hash of "type_name". */
    private SparseArray<AdAdapter> adapters = new SparseArray<>();

    public static AdCtrlManager getInstance() {
        if (instance == null) {
            instance = new AdCtrlManager();
        }
        return instance;
    }

    /**
     * The adapter of the ad's network and type, created on first use with the ad as its adData.
     * Null for a network this SDK has no adapter for, or whose init the config closes.
     */
    public AdAdapter createAdAdapter(AdBase adBase) {
        AdAdapter adapter = getCreatedAdAdapter(adBase);
        // An adapter that already exists is returned even when its init is now closed; the close
        // only stops new ones.
        if (adapter != null || !checkInit(adBase.type, adBase.name)) {
            return adapter;
        }
        Class<? extends AdAdapter> cls = ADAPTERS.get(adBase.name + "_" + adBase.type);
        if (cls == null) {
            DebugLog.log("NGAds_no adapter for " + adBase.name + "_" + adBase.type);
            return null;
        }
        try {
            // An adapter needs a public no-argument constructor; if creating it throws, the result
            // is null.
            adapter = cls.newInstance();
        } catch (Exception e) {
            DebugLog.logError("NGAds_create adapter error " + cls.getName(), e);
            return null;
        }
        // adData starts as the first ad of this network and type; getAdAdapter later points it at
        // the ad chosen to show.
        adapter.adData = adBase;
        adapter.adsListener = AdManager.getInstance().adsListener;
        // There is one adapter per network and type, so the ad ids of one network share it.
        adapters.put((adBase.type + "_" + adBase.name).hashCode(), adapter);
        return adapter;
    }

    public AdAdapter getCreatedAdAdapter(AdBase adBase) {
        if (adBase == null || adBase.type == null) {
            return null;
        }
        return adapters.get((adBase.type + "_" + adBase.name).hashCode());
    }

    /** The adapters created for a type, in no particular order. */
    public ArrayList<AdAdapter> getAdapters(String type) {
        ArrayList<AdAdapter> list = new ArrayList<>();
        for (int i = 0; i < adapters.size(); i++) {
            AdAdapter adapter = adapters.valueAt(i);
            // Adapters without adData are left out.
            if (adapter.adData != null && type.equals(adapter.adData.type)) {
                list.add(adapter);
            }
        }
        return list;
    }

    /**
     * The adapter holding the ad to show now: of the type's ads that are ready and under their
     * daily impression cap, the one with the highest score (a bidding network's is its best bid),
     * then the highest priority; equal ones go by config order. Null when none is ready.
     */
    public AdAdapter getAdAdapter(String type, String page) {
        // A type missing from the config has no list, so it has no adapter either.
        ArrayList<AdsData> list = AdConfigService.getInstance().allAdDatas.get(type.hashCode());
        if (list == null) {
            return null;
        }
        AdAdapter best = null;
        AdsData bestData = null;
        for (AdsData adsData : list) {
            if (adsData.isMaxImpressions()) {
                continue;
            }
            AdAdapter adapter = getCreatedAdAdapter(adsData);
            // isReady(adId) needs the adapter's current adData to be this ad, so of several ids
            // sharing an adapter only the one it holds can win.
            if (adapter == null || !adapter.isReady(adsData.adId)) {
                continue;
            }
            // E.g. with scores 2.0 and 1.5, 2.0 wins whatever the priorities. At equal scores
            // priority 5 beats 3, and a full tie keeps the earlier ad, which the sort put first.
            if (bestData == null || adsData.score > bestData.score
                    || (adsData.score == bestData.score && adsData.current_priority > bestData.current_priority)) {
                best = adapter;
                bestData = adsData;
            }
        }
        if (best != null) {
            // The ad chosen is the one the adapter shows and reports.
            best.adData = bestData;
            if (DebugLog.isDebug()) {
                DebugLog.log("NGAds_getAdAdapter " + type + " page: " + page + " -> " + bestData.name + "_" + bestData.adId);
            }
        }
        return best;
    }

    /** False when the config closes the init of this network for this type. */
    public boolean checkInit(String type, String name) {
        // This matches close_init entries written as the type, "_" and the name.
        return !AdConfigService.getInstance().closeInit.contains(type + "_" + name);
    }

    /** False when the config closes loading this ad id. */
    public boolean checkLoad(String type, String name, String adId) {
        // Only the ad id is looked up in close_load.
        return !AdConfigService.getInstance().closeLoad.contains(adId);
    }
}
