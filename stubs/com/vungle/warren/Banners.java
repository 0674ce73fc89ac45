/* Stand-in for the Vungle SDK (com.vungle.warren): only the members this app calls; no network. */
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

/** Banner loads answer later on the main thread, like Vungle.loadAd. */
public class Banners {
    /** Set only by a test's own call: getBanner then hands out no view. */
    public static boolean noView;

    public static void loadBanner(String placementId, AdConfig.AdSize size, LoadAdCallback callback) {
        Vungle.loadAd(placementId, callback);
    }

    public static boolean canPlayAd(String placementId, AdConfig.AdSize size) {
        return Vungle.canPlayAd(placementId);
    }

    public static VungleBanner getBanner(String placementId, AdConfig.AdSize size, PlayAdCallback callback) {
        if (noView || !Vungle.loaded.remove(placementId)) {
            return null;
        }
        return new VungleBanner(Vungle.context, placementId, callback);
    }
}
