/* Stand-in for the InMobi SDK (com.inmobi): only the members this app calls; no network. */
package com.inmobi.sdk;

public interface SdkInitializationListener {
    void onInitializationComplete(Error error);
}
