/*
 * Writes device, network and app fields into an Aliyun SLS Log record under keys that start with
 * an underscore. Three static holders, DeviceInfo, AppInfo and NetInfo, are created lazily from
 * PluginContext.context and shared by all calls, and each fill method reloads its holder before
 * copying its fields. Ids, IP addresses and operator codes are added only when
 * PrivacyRegion.withholdsIds returns false, which happens for a known non-EU region or for an EU
 * user who has consented. The fill methods are synchronized on the class, while init and refresh
 * are not.
 */
package com.zenratra.analytics.utils.params;

import com.aliyun.sls.android.sdk.model.Log;
import com.zenratra.analytics.attribution.AdjustIdProvider;
import com.zenratra.analytics.modle.AppInfo;
import com.zenratra.analytics.modle.DeviceInfo;
import com.zenratra.analytics.modle.NetInfo;
import com.zenratra.analytics.utils.PrivacyRegion;
import com.zenratra.core.plugin.CorePluginConfig;
import com.zenratra.core.plugin.PluginContext;
import com.zenratra.utils.DebugLog;

public class RequestParams {
    private static DeviceInfo deviceInfo;
    private static AppInfo appInfo;
    private static NetInfo netInfo;

    /**
     * Replaces any existing holders with new ones built from PluginContext.context.
     */
    public static void init() {
        PluginContext.init(PluginContext.context);
        deviceInfo = new DeviceInfo(PluginContext.context);
        appInfo = new AppInfo(PluginContext.context);
        netInfo = new NetInfo(PluginContext.context);
    }

    /**
     * 设备信息
     */
    public synchronized static void fillDeviceInfo(Log logGroup) {
        // A null record is swapped for a local Log that the caller never receives, so the fields
        // are filled but never returned.
        if (logGroup == null) {
            logGroup = new Log();
        }
        try {
            if (deviceInfo == null) {
                deviceInfo = new DeviceInfo(PluginContext.context);
            }
            // An exception from load or any put is only logged, and the fields written before it
            // stay in the record.
            deviceInfo.load();
            if (!PrivacyRegion.withholdsIds()) {
                logGroup.PutContent("_gid", deviceInfo.gid);
            }
            logGroup.PutContent("_reg", deviceInfo.reg);
            logGroup.PutContent("_lang", deviceInfo.lang);
            logGroup.PutContent("_osv", deviceInfo.osv);
            logGroup.PutContent("_tzone", deviceInfo.tzone);
            logGroup.PutContent("_model", deviceInfo.model);
            // _tid carries the launch time in milliseconds as text, read from the static
            // DeviceInfo field.
            logGroup.PutContent("_tid", String.valueOf(DeviceInfo.launchTime));
            logGroup.PutContent("_user_agent", deviceInfo.userAgent);
            logGroup.PutContent("_resolution", deviceInfo.resolution);
            logGroup.PutContent("_adjust_id", AdjustIdProvider.getAdjustId());
            logGroup.PutContent("_zenratra_id", CorePluginConfig.zenratraId);
        } catch (Exception e) {
            DebugLog.log("Statistics RequestParams getDeviceInfo error", e);
        }
    }

    public static synchronized void fillNetInfo(Log logGroup) {
        if (logGroup == null) {
            logGroup = new Log();
        }
        try {
            if (netInfo == null) {
                netInfo = new NetInfo(PluginContext.context);
            }
            netInfo.load();
            logGroup.PutContent("_net_type", netInfo.netType);


            // The operator name, the codes and all three IP addresses are sent only under the same
            // check that guards _gid and _uid.
            if (!PrivacyRegion.withholdsIds()) {
                logGroup.PutContent("_operator", netInfo.operator);

                logGroup.PutContent("_pcode", netInfo.pcode);
                logGroup.PutContent("_mcode", netInfo.mcode);

                logGroup.PutContent("_cell_ip", netInfo.cellIp);
                logGroup.PutContent("_dev_ip", netInfo.devIp);
                logGroup.PutContent("_wifi_ip", netInfo.wifiIp);
            }
        } catch (Exception e) {
            DebugLog.log("Statistics RequestParams getNetInfo error", e);
        }
    }


    /**
     * 应用信息
     */
    public synchronized static void fillAppInfo(Log logGroup) {
        if (logGroup == null) {
            logGroup = new Log();
        }
        try {
            if (appInfo == null) {
                appInfo = new AppInfo(PluginContext.context);
            }
            // These static AppInfo fields are copied before load runs, so they don't depend on
            // this reload.
            logGroup.PutContent("_app_name", AppInfo.appName);
            logGroup.PutContent("_app_pkg", AppInfo.appPkg);
            logGroup.PutContent("_appkey", CorePluginConfig.appKey);
            logGroup.PutContent("_appv", AppInfo.appVersion);
            logGroup.PutContent("_sdkv", AppInfo.sdkVersion);
            logGroup.PutContent("_ver", AppInfo.version);

            appInfo.load();
            logGroup.PutContent("_pid", appInfo.pid);
            logGroup.PutContent("_pubid", appInfo.pubId);
            if (!PrivacyRegion.withholdsIds()) {
                logGroup.PutContent("_uid", appInfo.uid);
            }
        } catch (Exception e) {
            DebugLog.log("Statistics RequestParams getAppInfo error", e);
        }
    }

    /**
     * Reloads all three holders outside the class lock and without a catch, so a failing load
     * reaches the caller and skips the holders after it.
     */
    public static void refresh() {
        if (netInfo == null) {
            netInfo = new NetInfo(PluginContext.context);
        }
        netInfo.load();
        if (appInfo == null) {
            appInfo = new AppInfo(PluginContext.context);
        }
        appInfo.load();
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(PluginContext.context);
        }
        deviceInfo.load();
    }
}
