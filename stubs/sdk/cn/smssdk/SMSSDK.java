/*
 * Stand-in for the Mob SMSSDK (cn.smssdk): there is no SMS service here, so getting or checking a
 * code answers every registered EventHandler, off the main thread as the SDK does, with
 * RESULT_ERROR and a Throwable whose message is the SDK's JSON error ({"status":..,"detail":..}).
 */
package cn.smssdk;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {

	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

	private static final String NO_SERVICE_ERROR = "{\"status\":1,\"detail\":\"短信验证服务不可用\"}";

	private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();

	private SMSSDK() {
	}

	public static void initSDK(Context context, String appKey, String appSecret, boolean warnOnReadContact) {
	}

	public static void registerEventHandler(EventHandler handler) {
		if (handler != null && !handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public static void getVerificationCode(String country, String phone, OnSendMessageHandler listener) {
		if (listener != null && listener.onSendMessage(country, phone)) {
			return;
		}
		reportError(EVENT_GET_VERIFICATION_CODE);
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		reportError(EVENT_SUBMIT_VERIFICATION_CODE);
	}

	private static void reportError(final int event) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (EventHandler handler : handlers) {
					handler.afterEvent(event, RESULT_ERROR, new Throwable(NO_SERVICE_ERROR));
				}
			}
		}).start();
	}
}
