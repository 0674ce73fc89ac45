/*
 * Reads telephony values for one SIM slot by calling TelephonyManager methods by name through
 * reflection, each with a single int argument. Most getters first ask isSimReady about the slot,
 * then map the slot to a subscription id with getSubId and pass that id to the named method. They
 * return null when the SIM is absent, its state is unknown or can't be read, or any reflection
 * call fails.
 */
package com.zenratra.analytics.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zenratra.utils.DebugLog;

import java.lang.reflect.Method;

/**
 * 反射
 */
public class SimInfo {
    public static String getNetworkCountry(Context context, int slotId) {
        if (isSimReady(context, slotId)) {
            return (String) invokeTelephonyMethod(context, "getNetworkCountryIso", getSubId(context, slotId));
        }

        return null;
    }

    public static String getNetworkOperator(Context context, int slotId) {
        if (isSimReady(context, slotId)) {
            return (String) invokeTelephonyMethod(context, "getNetworkOperator", getSubId(context, slotId));
        }

        return null;
    }

    public static String getNetworkOperatorName(Context context, int slotId) {
        try {
            // Below API 22 this reads the default subscription's name directly, without a slot
            // check.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
            } else {
                if (isSimReady(context, slotId)) {
                    return (String) invokeTelephonyMethod(context, "getNetworkOperatorName", getSubId(context, slotId));
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return null;
    }

    public static String getSimCountry(Context context, int slotId) {
        if (isSimReady(context, slotId)) {
            return (String) invokeTelephonyMethod(context, "getSimCountryIso", getSubId(context, slotId));
        }

        return null;
    }

    public static String getSimOperator(Context context, int slotId) {
        if (isSimReady(context, slotId)) {
            return (String) invokeTelephonyMethod(context, "getSimOperator", getSubId(context, slotId));
        }

        return null;
    }

    public static String getSimOperatorName(Context context, int slotId) {
        if (isSimReady(context, slotId)) {
            return (String) invokeTelephonyMethod(context, "getSimOperatorName", getSubId(context, slotId));
        }

        return null;
    }

    public static boolean isSimReady(Context context, int slotId) {
        // The slot index itself is passed here, not a subscription id.
        Object simState = invokeTelephonyMethod(context, "getSimState", slotId);
        boolean isReady = true;

        if (simState != null) {
            // The reflected result is a boxed int; any state other than absent or unknown, such as
            // a SIM that needs a PIN, counts as ready.
            int simStatus = Integer.parseInt(simState.toString());
            if (simStatus == TelephonyManager.SIM_STATE_ABSENT || simStatus == TelephonyManager.SIM_STATE_UNKNOWN) {
                isReady = false;
            }
        } else {
            // A null state means the method could not be called, so the slot is treated as not
            // ready.
            isReady = false;
        }

        return isReady;
    }

    public static int getSubId(Context context, int slotId) {
        // SubscriptionManager's slot lookup is not used below API 22, so this returns -1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return -1;
        }
        try {
            Object subscriptionManager = context.getSystemService("telephony_subscription_service");
            Class<?> managerClass = Class.forName("android.telephony.SubscriptionManager");
            // getSubId(int) is looked up by reflection and returns an int array of subscription
            // ids for the slot.
            Method getSubId = managerClass.getMethod("getSubId", int.class);
            Object subIds = getSubId.invoke(subscriptionManager, slotId);

            if (subIds != null) {
                // Only the first id is used; an empty array throws here and, like any reflection
                // error, is caught and gives -1.
                return ((int[]) subIds)[0];
            } else {
                return -1;
            }
        } catch (Exception e) {
            DebugLog.log("getSubidBySlotId error", e);
            return -1;
        }
    }

    public static Object invokeTelephonyMethod(Context context, String method, int arg) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            // Looks up the method on the manager's runtime class with one int parameter; a missing
            // method, a null manager or an exception from the call all end in null.
            Method telephonyMethod = Class.forName(manager.getClass().getName()).getMethod(method, int.class);
            Object result = telephonyMethod.invoke(manager, arg);
            if(result != null) {
                return result;
            }
        } catch (Exception ignored) {
        }

        return null;
    }
}
