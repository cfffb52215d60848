/*
 * Wraps runtime permission requests in an Observable that emits one Boolean. request first checks
 * every permission. If all are granted, the device is older than M, or the activity is not a
 * FragmentActivity, it returns that check result at once. Otherwise it reuses or adds a tagged
 * PermissionsFragment, which calls requestPermissions, emits the combined answer from
 * onRequestPermissionsResult, and then completes.
 */
package com.neusoft.core.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Runtime permissions as an Observable: request(...) emits once, true when every permission is
 * granted. Permissions already granted and Android before M answer from the current permission
 * state; otherwise a headless fragment asks the user.
 */
public class RxPermissions {

	private static final String FRAGMENT_TAG = "RxPermissions";
	private static final int REQUEST_CODE = 42;

	private final Activity activity;

	private RxPermissions(Activity activity) {
		this.activity = activity;
	}

	public static RxPermissions getInstance(Activity activity) {
		return new RxPermissions(activity);
	}

	public Observable<Boolean> request(String... permissions) {
		boolean granted = isGranted(activity, permissions);
		if (granted || Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !(activity instanceof FragmentActivity)) {
			return Observable.just(granted);
		}
		FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
		PermissionsFragment fragment = (PermissionsFragment) fm.findFragmentByTag(FRAGMENT_TAG);
		if (fragment == null) {
			fragment = new PermissionsFragment();
			// commitNow attaches the fragment synchronously, so the fragment is already added when
			// its request calls requestPermissions.
			fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
		}
		return fragment.request(permissions);
	}

	private static boolean isGranted(Context context, String... permissions) {
		for (String p : permissions) {
			// Stops at the first permission that is not granted. An empty list counts as granted.
			if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/** Asks for permissions and passes the user's answer on. */
	public static class PermissionsFragment extends Fragment {

		private PublishSubject<Boolean> subject;

		Observable<Boolean> request(String[] permissions) {
			// Each call replaces the subject, so only the latest request's subscriber receives the
			// answer.
			subject = PublishSubject.create();
			requestPermissions(permissions, REQUEST_CODE);
			return subject;
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
			if (requestCode != REQUEST_CODE || subject == null) {
				return;
			}
			// An empty result array, which means the request was cancelled, counts as denied.
			// Otherwise every entry must be granted.
			boolean granted = grantResults.length > 0;
			for (int result : grantResults) {
				granted &= result == PackageManager.PERMISSION_GRANTED;
			}
			subject.onNext(granted);
			subject.onCompleted();
		}
	}
}
