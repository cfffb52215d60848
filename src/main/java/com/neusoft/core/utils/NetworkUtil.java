package com.neusoft.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state. networkStatus: 0 none, 1 wifi, 2 mobile (other types count as mobile).
 */
public class NetworkUtil {

	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_MOBILE = 2;

	/** The last status recorded by the socket service's connectivity receiver. */
	private static int networkStatus = NETWORK_NONE;

	public static int getNetworkStatus() {
		return networkStatus;
	}

	public static void setNetworkStatus(int status) {
		networkStatus = status;
	}

	public static boolean hasNetwork(Context context) {
		return networkStatus(context) != NETWORK_NONE;
	}

	/** The current connection: NETWORK_NONE, NETWORK_WIFI or NETWORK_MOBILE. */
	public static int networkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
	}
}
