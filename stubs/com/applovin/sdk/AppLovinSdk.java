/* Stand-in for the AppLovin SDK (com.applovin): only the members this app calls; no network. */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads answer later on the main thread: an ad for the zone once the SDK is initialized, else
 * error -22 (SDK disabled).
 */
public class AppLovinSdk {
    public static final int ERROR_SDK_DISABLED = -22;
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean initialized;
    private static AppLovinSdk instance;

    public static void initializeSdk(Context context) {
        initialized = true;
    }

    public static AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public AppLovinAdService getAdService() {
        return new AppLovinAdService();
    }

    /** Answers listener on the main thread, after the calls already queued there. */
    public static void load(final String zoneId, final AppLovinAdLoadListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (initialized) {
                    listener.adReceived(new AppLovinAd(zoneId));
                } else {
                    listener.failedToReceiveAd(ERROR_SDK_DISABLED);
                }
            }
        });
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public class AppLovinAdService {
        public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
            load(zoneId, listener);
        }
    }
}
