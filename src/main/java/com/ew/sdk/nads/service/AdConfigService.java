package com.ew.sdk.nads.service;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ew.sdk.ads.common.AdClick;
import com.ew.sdk.ads.common.AdType;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.util.AdImpressionsUtil;
import com.zenratra.core.plugin.PluginContext;
import com.zenratra.utils.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * The network ad config: per ad type the configured networks and ad ids, highest priority first,
 * and the networks' app ids. Read from the ad config PluginManager stored as LAST_AD_CONFIG_DATA.
 */
public class AdConfigService {
    public static final String AD_CONFIG_KEY = "LAST_AD_CONFIG_DATA";
    private static final String[] TYPES = {AdType.TYPE_BANNER, AdType.TYPE_INTERSTITIAL, AdType.TYPE_VIDEO,
            AdType.TYPE_NATIVE};

    /** 0: fixed 320x50 banner; otherwise full width, height by AdSize. */
    public static int banner_style = 0;

    private static AdConfigService instance;

    /** Ads of each type, keyed by the type's hash, highest priority first. */
    public SparseArray<ArrayList<AdsData>> allAdDatas = new SparseArray<>();
    /** Ads keyed by the hash of name + the ad id's part after "_" + type. */
    public SparseArray<AdsData> adDatas_AdIds = new SparseArray<>();
    /**
     * Empty until a config gives inmobi_app_id.
     */
    public String inmobiAccountId = "";
    public String vungleAppId = "";
    /** Networks ("type_name") whose init is closed, and ad ids whose load is closed. */
    public Set<String> closeInit = new HashSet<>();
    public Set<String> closeLoad = new HashSet<>();

    public static AdConfigService getInstance() {
        if (instance == null) {
            instance = new AdConfigService();
        }
        return instance;
    }

    public void initData() {
        // With no prefs yet this parses as no config and clears all ads.
        String config = PluginContext.prefs == null ? null : PluginContext.prefs.getString(AD_CONFIG_KEY);
        parse(config);
    }

    /**
     * Takes the ad config, or a whole SDK config holding it under "ads". Anything that does not
     * parse leaves no ads configured.
     */
    public void parse(String config) {
        // New collections come first, so a missing or broken config never leaves the previous
        // config's ads or close sets behind.
        allAdDatas = new SparseArray<>();
        adDatas_AdIds = new SparseArray<>();
        closeInit = new HashSet<>();
        closeLoad = new HashSet<>();
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            JSONObject ads = new JSONObject(config);
            if (ads.has("ads")) {
                ads = ads.getJSONObject("ads");
            }
            // A parse error further on keeps these values and the close sets; the catch clears
            // only the two ad maps.
            banner_style = ads.optInt("banner_style", 0);
            inmobiAccountId = ads.optString("inmobi_app_id", "");
            vungleAppId = ads.optString("vungle_app_id", "");
            AdClick.init(ads.optJSONObject("click_ctrl"));
            addAll(closeInit, ads.optJSONArray("close_init"));
            addAll(closeLoad, ads.optJSONArray("close_load"));
            for (String type : TYPES) {
                JSONArray array = ads.optJSONArray(type);
                if (array == null) {
                    continue;
                }
                ArrayList<AdsData> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    AdsData adsData = new AdsData();
                    adsData.type = type;
                    // name and adId are required: a missing one throws and empties the ads of
                    // every type, not just this one.
                    adsData.name = item.getString("name");
                    adsData.adId = item.getString("adId");
                    // A missing priority or score is 0, and a missing max_impressions means no
                    // cap.
                    adsData.current_priority = item.optInt("priority", 0);
                    adsData.score = item.optDouble("score", 0);
                    adsData.current_impressions.max_impressions = item.optInt("max_impressions", Integer.MAX_VALUE);
                    AdImpressionsUtil.setHadImpressions(adsData);
                    list.add(adsData);
                    // This is the part after the first "_", or the whole id when there is none,
                    // since indexOf gives -1 and +1 gives 0. E.g. "app_123" gives "123".
                    String placement = adsData.adId.substring(adsData.adId.indexOf("_") + 1);
                    // Ads with the same name, placement and type, or with colliding hashes, keep
                    // only the last one read.
                    adDatas_AdIds.put((adsData.name + placement + type).hashCode(), adsData);
                }
                // Stable: equal priorities keep the config order.
                Collections.sort(list, new Comparator<AdsData>() {
                    @Override
                    public int compare(AdsData a, AdsData b) {
                        return b.current_priority - a.current_priority;
                    }
                });
                allAdDatas.put(type.hashCode(), list);
            }
        } catch (Exception e) {
            DebugLog.logError("NGAds_AdConfigService parse error", e);
            allAdDatas = new SparseArray<>();
            adDatas_AdIds = new SparseArray<>();
        }
    }

    private static void addAll(Set<String> set, JSONArray array) {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                set.add(array.optString(i));
            }
        }
    }
}
