/* Stand-in for the AppLovin SDK (com.applovin): only the members this app calls; no network. */
package com.applovin.sdk;

/** A loaded ad of one zone. */
public class AppLovinAd {
    public final String zoneId;

    public AppLovinAd(String zoneId) {
        this.zoneId = zoneId;
    }
}
