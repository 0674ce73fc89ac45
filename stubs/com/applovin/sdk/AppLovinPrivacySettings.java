/* Stand-in for the AppLovin SDK (com.applovin): only the members this app calls; no network. */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    private static boolean hasUserConsent;

    /**
     * Ignored here; AppLovin records this setting.
     */
    public static void setIsAgeRestrictedUser(boolean value, Context context) {
    }

    public static void setHasUserConsent(boolean value, Context context) {
        hasUserConsent = value;
    }
}
