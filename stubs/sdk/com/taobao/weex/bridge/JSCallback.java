/* Stand-in for the Weex SDK (com.taobao.weex): hands a module's answer back to the Weex page. */
package com.taobao.weex.bridge;

public interface JSCallback {
	/**
	 * Weex's own JSCallback also has invokeAndKeepAlive.
	 */
	void invoke(Object data);
}
