/* Stand-in for the AppLovin SDK (com.applovin): only the members this app calls; no network. */
package com.applovin.adview;

public enum AppLovinAdViewDisplayErrorCode {
    UNSPECIFIED
}
