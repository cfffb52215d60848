/*
 * Stand-in for the Weex SDK (com.taobao.weex): a Weex page needs the SDK's JavaScript engine, which
 * is not here, so rendering reports, on the main thread, through the render listener's onException
 * that the page can't be rendered; no view is ever created.
 */
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;

public class WXSDKInstance {

	/** Error code this stand-in reports for a page it can't render. */
	private static final String ERR_RENDER = "-1";

	private final Context context;
	private IWXRenderListener renderListener;

	public WXSDKInstance(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void registerRenderListener(IWXRenderListener listener) {
		this.renderListener = listener;
	}

	public void renderByUrl(String pageName, final String url, Map<String, Object> options, String jsonInitData,
			int width, int height, WXRenderStrategy strategy) {
		final IWXRenderListener listener = renderListener;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onException(WXSDKInstance.this, ERR_RENDER, "no Weex JavaScript engine to render " + url);
			}
		});
	}

	/** The activity is gone: later renders no longer call back to it. */
	public void onActivityDestroy() {
		renderListener = null;
	}

	/** No page runs, so no module is waiting for an activity result. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
