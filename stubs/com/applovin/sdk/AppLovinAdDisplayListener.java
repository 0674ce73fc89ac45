/* Stand-in for the AppLovin SDK (com.applovin): only the members this app calls; no network. */
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
