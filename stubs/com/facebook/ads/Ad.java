/* Stand-in for Facebook Audience Network (com.facebook.ads): only the members this app calls; no network. */
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
