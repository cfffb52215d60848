/*
 * Builds share links for run-group pages and shares a web page through a bottom-sheet dialog with
 * four targets. Each button calls shareFourWeb with a flag: 0 and 1 end in ShareUtil.shareWebToWX,
 * 2 in share2QQ and 3 in share2Sina. For every flag except 2, a thumbnail is first loaded
 * asynchronously and shareThreeWeb finishes the share from the loader callback. One static loading
 * dialog stays up from the start of a share until just before the ShareUtil call.
 */
package com.neusoft.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.neusoft.R;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.dialog.ShareBottomDialog;
import com.neusoft.library.ui.loading.LockUILoadDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ShareWebpageUtil {


	/**
	 * Shared across calls; dismissLoading sets it to null, so the next showLoading builds a new
	 * dialog on the context it is given.
	 */
	private static LockUILoadDialog progress;

	/**
	 * 获取跑团分享的url
	 */
	public static String getRunGroupShareUrl(int type, long id) {
		// Types 0 to 3 each pick a page name, and any other type leaves it null. Example: type 1
		// with id 42 gives .../vdeyes/WX/activityDetail.html?appId=...#/index/42, with the id in
		// the fragment after the query string.
		String webType = null;
		if (type == 0) {
			webType = "clubDetail";
		} else if (type == 1) {
			webType = "activityDetail";
		} else if (type == 2) {
			webType = "repeatActDetail";
		} else if (type == 3) {
			webType = "race";
		}
		// Only the host depends on AppUtil.isEcnu(); the path, query and fragment are built the
		// same way in both branches.
		if (AppUtil.isEcnu()) {
			return "http://run.campus.example:80/" + "vdeyes/WX/" + webType
					+ ".html?appId=" + URLConst.APPID + "#/index/" + id;
		}
		return "http://www.runapp.example/" + "vdeyes/WX/" + webType + ".html?appId="
				+ URLConst.APPID + "#/index/" + id;
	}

	/**
	 * 分享网页
	 */
	public static void showDialogToShareWeb(final Context context,
			final String url, final String title, final String content,
			final String imgUrl) {
		// The context is cast to BaseActivity, so callers must pass one; a plain Context fails
		// here with a ClassCastException.
		ShareBottomDialog.show(((BaseActivity) context),
				((BaseActivity) context).getSupportFragmentManager());
		ShareBottomDialog
				.setWechatFriendsBtnListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						shareFourWeb(context, url, title, content, imgUrl, 0);
						ShareBottomDialog.dismissDialog();
					}
				});
		ShareBottomDialog
				.setWechatCircleBtnListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						shareFourWeb(context, url, title, content, imgUrl, 1);
						ShareBottomDialog.dismissDialog();
					}
				});
		ShareBottomDialog.setQQBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				shareFourWeb(context, url, title, content, imgUrl, 2);
				ShareBottomDialog.dismissDialog();
			}
		});
		ShareBottomDialog.setSinaBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				shareFourWeb(context, url, title, content, imgUrl, 3);
				ShareBottomDialog.dismissDialog();
			}
		});

	}

	public static void shareFourWeb(final Context context, final String url,
			final String title, final String content, final String imgUrl,
			final int sharedFlag) {
		// Flag 2 passes imgUrl straight to share2QQ and needs no bitmap, so the loading dialog is
		// closed at once. The other flags keep it up until the image callback runs.
		showLoading(context);
		if (sharedFlag == 2) {
			dismissLoading();
			ShareUtil.share2QQ((BaseActivity) context, url, title, content,
					imgUrl, null);

		} else {
			// The image is decoded at about 64x64 as a small thumbnail. If loading fails, the
			// bundled poster drawable is used instead, so the share still goes ahead.
			ImageLoader.getInstance().loadImage(imgUrl, new ImageSize(64, 64),
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);
							shareThreeWeb(context, url, title, content,
									sharedFlag, loadedImage);
						}
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							shareThreeWeb(context, url, title, content,
									sharedFlag,
									BitmapFactory.decodeResource(context.getResources(),R.drawable.icon_cp_act_poster_small));
						}
					});
		}
	}

	private static void shareThreeWeb(Context context, String url,
			String title, String content, int sharedFlag, Bitmap curBitmap) {
		// Flag 3 passes the Bitmap itself to share2Sina. Flags 0 and 1 are passed on to
		// shareWebToWX as the target, together with the image converted to bytes.
		if (sharedFlag == 3) {
			dismissLoading();
			ShareUtil.share2Sina(context, url, title, content, curBitmap);
		} else {
			dismissLoading();
			ShareUtil.shareWebToWX(context, url, sharedFlag, title, content,
					ShareUtil.bmpToByteArray(curBitmap, true));
		}
	}

	private static void showLoading(Context context) {
		if (progress == null) {
			progress = new LockUILoadDialog(context, R.style.dialog);
		}
		progress.setText("分享中,请稍后…");
		progress.show();
	}

	private static void dismissLoading() {
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
	}
}
