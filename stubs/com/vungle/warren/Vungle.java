/* Stand-in for the Vungle SDK (com.vungle.warren): only the members this app calls; no network. */
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

/**
 * Init and loads answer later on the main thread; a load before init has finished fails with code
 * 9. A loaded placement can play once: start, rewarded, end.
 */
public class Vungle {
    public enum Consent {
        OPTED_IN, OPTED_OUT
    }

    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static final Set<String> loaded = new HashSet<>();
    static Context context;
    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Empty here, while Vungle itself records the given consent status.
     */
    public static void updateConsentStatus(Consent status, String consentMessageVersion) {
    }

    /**
     * Ignores appId and always succeeds, while Vungle checks it with its servers and can report
     * onError.
     */
    public static void init(String appId, Context appContext, final InitCallback callback) {
        context = appContext;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                callback.onSuccess();
            }
        });
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    callback.onError(placementId, new VungleException(VungleException.VUNGLE_NOT_INTIALIZED));
                    return;
                }
                loaded.add(placementId);
                callback.onAdLoad(placementId);
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    /**
     * Vungle opens a full-screen ad, but this stub shows nothing and reports start, reward and end
     * at once.
     */
    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        final boolean canPlay = loaded.remove(placementId);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!canPlay) {
                    callback.onError(placementId, new VungleException(VungleException.NO_AD_AVAILABLE));
                    return;
                }
                callback.onAdStart(placementId);
                callback.onAdRewarded(placementId);
                callback.onAdEnd(placementId, true, false);
                callback.onAdEnd(placementId);
            }
        });
    }

    /** The loaded native ad of the placement, or null. */
    public static VungleNativeAd getNativeAd(String placementId, AdConfig config, PlayAdCallback callback) {
        if (!loaded.remove(placementId)) {
            return null;
        }
        return new VungleNativeAd(context, placementId, callback);
    }
}
