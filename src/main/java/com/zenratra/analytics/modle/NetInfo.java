/*
 * Snapshot of network parameters. load() fills the fields in three independent steps: connection
 * type from ConnectivityManager, operator name and codes from the first SIM slot, and IPv4
 * addresses from every network interface. Each step catches its own failure, so a field that
 * cannot be read stays "none" or null without stopping the rest.
 */
package com.zenratra.analytics.modle;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenratra.analytics.utils.SimInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The network's request parameters; load() reads them from the system.
 */
public class NetInfo {
	private final Context context;
	public String netType;
	public String operator;
	/** Mobile network code (MNC) of the SIM's operator. */
	public String pcode;
	/** Mobile country code (MCC) of the SIM's operator. */
	public String mcode;
	public String cellIp;
	public String devIp;
	public String wifiIp;

	public NetInfo(Context context) {
		this.context = context;
	}

	public void load() {
		netType = "none";
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				netType = info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
			}
		} catch (Exception ignored) {
		}

		operator = SimInfo.getSimOperatorName(context, 0);
		String codes = SimInfo.getSimOperator(context, 0);
		// The operator string is MCC then MNC, so "310260" gives mcode "310" and pcode "260".
		// Three characters or fewer leave both fields null.
		mcode = codes != null && codes.length() > 3 ? codes.substring(0, 3) : null;
		pcode = codes != null && codes.length() > 3 ? codes.substring(3) : null;

		// The addresses are cleared first so values from an earlier load() cannot survive a failed
		// walk.
		cellIp = null;
		devIp = null;
		wifiIp = null;
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
					if (addr.isLoopbackAddress() || !(addr instanceof Inet4Address)) {
						continue;
					}
					String ip = addr.getHostAddress();
					if (devIp == null) {
						// devIp is the first non-loopback IPv4 address in enumeration order, on
						// whatever interface it is.
						devIp = ip;
					}
					if (nif.getName().startsWith("wlan")) {
						// A later wlan address overwrites wifiIp, while cellIp keeps the first
						// rmnet or ccmni match.
						wifiIp = ip;
					} else if (cellIp == null && (nif.getName().startsWith("rmnet") || nif.getName().startsWith("ccmni"))) {
						cellIp = ip;
					}
				}
			}
		} catch (Exception ignored) {
		}
	}
}
