/* Stand-in for Facebook Audience Network (com.facebook.ads): only the members this app calls; no network. */
package com.facebook.ads;

public class AdSettings {
    /**
     * Ignored here; Audience Network marks this device as a test device.
     */
    public static void addTestDevice(String deviceIdHash) {
    }

    public static void setMixedAudience(boolean value) {
    }
}
