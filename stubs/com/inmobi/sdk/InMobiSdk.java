/* Stand-in for the InMobi SDK (com.inmobi): only the members this app calls; no network. */
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Init keeps the consent it is given and answers later on the main thread; until then the ads'
 * loads fail.
 */
public class InMobiSdk {
    public enum LogLevel {
        DEBUG
    }

    public static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean initialized;
    private static JSONObject consentObject;

    public static void init(Context context, String accountId, JSONObject consentObject,
                            final SdkInitializationListener listener) {
        InMobiSdk.consentObject = consentObject;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                listener.onInitializationComplete(null);
            }
        });
    }

    public static boolean isSDKInitialized() {
        return initialized;
    }

    /**
     * Ignored here; the SDK sets how much it logs.
     */
    public static void setLogLevel(LogLevel level) {
    }
}
