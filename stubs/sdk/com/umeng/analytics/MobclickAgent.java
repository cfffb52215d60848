/* Stand-in for the Umeng analytics SDK (com.umeng.analytics): no analytics service here, so every call is a no-op. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public enum EScenarioType {
		E_UM_NORMAL
	}

	private MobclickAgent() {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void openActivityDurationTrack(boolean enabled) {
	}

	public static void setScenarioType(Context context, EScenarioType type) {
	}
}
