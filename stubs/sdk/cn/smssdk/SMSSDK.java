/*
 * Stand-in for the Mob SMSSDK (cn.smssdk): there is no SMS service here, so the stand-in sends the
 * SMS itself. Getting a code makes a 4-digit code for that country and phone and delivers it as a
 * notification on the device (the notification stands for the SMS the phone's owner reads), then
 * answers RESULT_COMPLETE with data false (an SMS was sent, no smart verification). Checking a code
 * answers RESULT_COMPLETE for the code last sent to that country and phone, else RESULT_ERROR with a
 * Throwable whose message is the SDK's JSON error ({"status":..,"detail":..}). Every registered
 * EventHandler is answered off the main thread, as the SDK does.
 */
package cn.smssdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class SMSSDK {

	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

	private static final String WRONG_CODE_ERROR = "{\"status\":1,\"detail\":\"验证码错误，请重新输入\"}";
	private static final String SMS_CHANNEL = "sms";

	private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();
	/** The code last sent to each "country phone". */
	private static final Map<String, String> sentCodes = new ConcurrentHashMap<String, String>();
	private static final SecureRandom random = new SecureRandom();
	private static final AtomicInteger smsCount = new AtomicInteger();
	private static Context appContext;

	private SMSSDK() {
	}

	/**
	 * appKey and appSecret are ignored here, while the SDK uses them to reach Mob's SMS service.
	 */
	public static void initSDK(Context context, String appKey, String appSecret, boolean warnOnReadContact) {
		appContext = context.getApplicationContext();
	}

	public static void registerEventHandler(EventHandler handler) {
		if (handler != null && !handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public static void unregisterEventHandler(EventHandler handler) {
		handlers.remove(handler);
	}

	public static void getVerificationCode(String country, String phone, OnSendMessageHandler listener) {
		if (listener != null && listener.onSendMessage(country, phone)) {
			return;
		}
		String code = String.format("%04d", random.nextInt(10000));
		sentCodes.put(country + " " + phone, code);
		deliverSms(country, phone, code);
		report(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		if (code != null && code.equals(sentCodes.get(country + " " + phone))) {
			report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
		} else {
			report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable(WRONG_CODE_ERROR));
		}
	}

	/** Posts the SMS as a notification: titled with the number it was sent to, the code in its text. */
	private static void deliverSms(String country, String phone, String code) {
		NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder sms;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(SMS_CHANNEL, "短信", NotificationManager.IMPORTANCE_HIGH));
			sms = new Notification.Builder(appContext, SMS_CHANNEL);
		} else {
			sms = new Notification.Builder(appContext);
		}
		sms.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle("短信 +" + country + " " + phone)
				.setContentText("您的验证码是" + code + "，请勿告诉他人。")
				.setWhen(System.currentTimeMillis());
		manager.notify(smsCount.incrementAndGet(), sms.build());
	}

	private static void report(final int event, final int result, final Object data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (EventHandler handler : handlers) {
					handler.afterEvent(event, result, data);
				}
			}
		}).start();
	}
}
