package com.teldarix.learn_to_draw;

import android.content.res.Resources;

/**
 * Flags and values shared by the activities and views of one process. noAds is the bought
 * ad-free state (MainActivity sets it; AppSessionHelper.refresh loads it from "noAD" at start);
 * adsDisabled, noBanner, noInterstitial and listAdsDisabled switch off all ads, the banner, the
 * interstitials and the list's ad tiles.
 */
public class AppState {
    public static boolean processInitialized;

    public static boolean noAds;
    public static boolean adsDisabled;
    public static boolean noBanner;
    public static boolean noInterstitial;
    public static boolean listAdsDisabled;
    /** Height in px of the space kept for the banner: a 50dp banner on this screen. */
    public static float adHeight = 50 * Resources.getSystem().getDisplayMetrics().density;

    public static boolean contentPreloaded;
    /** When the last interstitial was shown, shared so that screens keep 30 s apart. */
    public static long lastInterstitialTime;
    /** Version of the app's stored data; svg_map is kept from version 15 on. */
    public static int dataVersion;

    public static boolean showInterstitialAfterSave;
    public static boolean sessionRefreshPending;
}
