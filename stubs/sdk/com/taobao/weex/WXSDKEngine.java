/* Stand-in for the Weex SDK (com.taobao.weex): the engine keeps the app's navigation-bar handler. */
package com.taobao.weex;

import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;

public class WXSDKEngine {

	private static volatile IActivityNavBarSetter activityNavBarSetter;

	private WXSDKEngine() {
	}

	public static void setActivityNavBarSetter(IActivityNavBarSetter setter) {
		activityNavBarSetter = setter;
	}
}
