package com.ew.sdk;

/**
 * Receives the time asked for with SDKAgent.getTime, in milliseconds since the epoch.
 */
public interface YFTimeCallBack {
	void onTime(long time);
}
