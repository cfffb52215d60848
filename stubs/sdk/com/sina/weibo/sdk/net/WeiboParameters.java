/* Stand-in for the Weibo SDK (com.sina.weibo.sdk): the parameters of a Weibo open-API request. */
package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboParameters {

	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public WeiboParameters(String appKey) {
		values.put("source", appKey);
	}

	public void put(String key, String value) {
		values.put(key, value);
	}
}
