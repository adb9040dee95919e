/*
 * Reads network state through system services and maps it to simple values. getNetWorkType
 * classifies the active connection as none, wap, 2G, 3G-or-faster or wifi. getMacAddress and
 * getMobileType return empty strings in place of null. Each method catches exceptions and falls
 * back to a default.
 */
package com.ixrario.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class NetWorkManager {

	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_WAP = 1;
	public static final int NETWORK_2G = 2;
	public static final int NETWORK_3G = 3;
	public static final int NETWORK_WIFI = 4;

	//Android隐藏真实MAC地址时返回的值.
	private static final String HIDDEN_MAC = "02:00:00:00:00:00";

	/**
	 * 网络类型: 0 无网络, 1 wap, 2 2G, 3 3G及以上, 4 wifi
	 */
	@SuppressWarnings("deprecation")
	public static int getNetWorkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return NETWORK_NONE;
			}
			// Connected types other than wifi and mobile, such as ethernet, fall through to
			// NETWORK_NONE.
			int type = info.getType();
			if (type == ConnectivityManager.TYPE_WIFI) {
				return NETWORK_WIFI;
			}
			if (type == ConnectivityManager.TYPE_MOBILE) {
				String extraInfo = info.getExtraInfo();
				// A mobile APN whose name contains "wap" in any case, e.g. "MyWap", is reported as
				// WAP before speed is checked.
				if (extraInfo != null && extraInfo.toLowerCase().contains("wap")) {
					return NETWORK_WAP;
				}
				return isFastMobileNetwork(info.getSubtype()) ? NETWORK_3G : NETWORK_2G;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return NETWORK_NONE;
	}

	private static boolean isFastMobileNetwork(int subType) {
		// Only the five listed subtypes count as slow. Any other value, including unknown or newer
		// ones such as LTE, counts as fast.
		switch (subType) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return false;
			default:
				return true;
		}
	}

	/**
	 * wifi的MAC地址，拿不到(或被系统隐藏)时返回空串。
	 */
	@SuppressWarnings("deprecation")
	public static String getMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			// The placeholder address is treated the same as a missing one.
			if (mac == null || HIDDEN_MAC.equals(mac)) {
				return "";
			}
			return mac;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 运营商名称(网络运营商，没有时取SIM卡运营商)，没有时返回空串。
	 */
	public static String getMobileType(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String name = tm.getNetworkOperatorName();
			// The network operator name is tried first; if it is empty, e.g. with no registered
			// network, the SIM operator name is used.
			if (name == null || name.length() == 0) {
				name = tm.getSimOperatorName();
			}
			return name == null ? "" : name;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
