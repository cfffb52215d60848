/* Stand-in for the Weex SDK (com.taobao.weex): how a rendered page is added to the view. */
package com.taobao.weex.common;

public enum WXRenderStrategy {
	/**
	 * Only APPEND_ASYNC here; Weex also has APPEND_ONCE.
	 */
	APPEND_ASYNC
}
