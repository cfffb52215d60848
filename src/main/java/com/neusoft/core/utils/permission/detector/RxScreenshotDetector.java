/*
 * Turns media-store changes into a stream of screenshot paths. Subscribing registers a
 * ContentObserver on external images. On each change it queries the newest image and emits that
 * image's path if the path contains "screenshot" and the image is recent. Unsubscribing
 * unregisters the observer.
 */
package com.neusoft.core.utils.permission.detector;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

/**
 * Emits the file path of each screenshot saved while subscribed, by watching new images in the
 * media store whose path names a screenshot.
 */
public class RxScreenshotDetector {

	private static final String[] PROJECTION = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED };
	/** Only images added this recently (seconds) count as just taken. */
	private static final long MAX_AGE = 10;

	public static Observable<String> start(Context context) {
		final ContentResolver resolver = context.getContentResolver();
		return Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(final Subscriber<? super String> subscriber) {
				// The main-looper handler makes onChange, and with it the query and onNext, run on
				// the main thread.
				final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
					@Override
					public void onChange(boolean selfChange, Uri uri) {
						String path = getNewScreenshot(resolver, uri);
						if (path != null && !subscriber.isUnsubscribed()) {
							subscriber.onNext(path);
						}
					}
				};
				resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
				// Ties the observer's lifetime to the subscription, so it is unregistered when the
				// subscriber unsubscribes.
				subscriber.add(Subscriptions.create(new Action0() {
					@Override
					public void call() {
						resolver.unregisterContentObserver(observer);
					}
				}));
			}
		});
	}

	private static String getNewScreenshot(ContentResolver resolver, Uri uri) {
		// Some change callbacks arrive without a uri, so the whole external image table is queried
		// instead.
		if (uri == null) {
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, PROJECTION, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				long added = cursor.getLong(1);
				// DATE_ADDED is in seconds, so the clock is divided by 1000. An image added 12 s
				// ago is older than MAX_AGE and is ignored.
				if (path != null && path.toLowerCase().contains("screenshot")
						&& System.currentTimeMillis() / 1000 - added <= MAX_AGE) {
					return path;
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
