/* Stand-in for Facebook Audience Network (com.facebook.ads): only the members this app calls; no network. */
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public class AdSettings {
    static final Set<String> testDevices = new HashSet<>();
    static boolean mixedAudience;

    public static void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }

    public static void setMixedAudience(boolean value) {
        mixedAudience = value;
    }
}
