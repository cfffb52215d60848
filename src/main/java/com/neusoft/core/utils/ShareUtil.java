/*
 * Builds and sends share requests to WeChat, Sina Weibo and QQ, along with helpers those shares
 * use. WeChat requests go through the application's shared wxAPI and carry a timestamped
 * transaction id from buildTransaction. Every Weibo share ends in sendRequest2Sina, which attaches
 * the stored OAuth token and saves any token returned by the callback. QQ shares use the static
 * mTencent instance and fall back to BaseUiListener when no listener is given. Thumbnails are
 * JPEG-encoded by bmpToByteArray and shrunk by bitmapCpByteWeChat, and the climb text saved by
 * saveShareHB feeds one of the slogans built by getSlogan.
 */
package com.neusoft.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.text.TextUtils;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.Config;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.entity.run.UserLifeSummaryResponse;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.utils.home.HomeUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.share.ShareUrlUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.core.utils.weibo.AccessTokenKeeper;
import com.neusoft.library.ui.loading.LockUILoadDialog;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ShareUtil {
	
	/**
	 * Created once when the class is first loaded, from the QQ app id and the application context,
	 * and shared by every QQ share method here.
	 */
	public static Tencent mTencent = Tencent.createInstance(Config.QQ_APPID, AppContext.getInstance());

	/**
	 * Eight background drawable ids kept in a fixed order, so an index into this array always
	 * selects the same background.
	 */
	public static int[] SHARE_IMAGES = { R.drawable.share_bg_1, R.drawable.share_bg_2, R.drawable.share_bg_3,
			R.drawable.share_bg_4, R.drawable.share_bg_5, R.drawable.share_bg_6, R.drawable.share_bg_7,
			R.drawable.share_bg_8 };


	/**
	 * Default QQ callback: every outcome deletes whatever is at Config.IMAGESHARE_PATH, so a
	 * temporary share image does not outlive the share, but only a completed share shows a success
	 * toast.
	 */
	private static class BaseUiListener implements IUiListener {

		@Override
		public void onCancel() {
			FileUtil.deleteFile(new File(Config.IMAGESHARE_PATH));
		}

		@Override
		public void onComplete(Object response) {
			FileUtil.deleteFile(new File(Config.IMAGESHARE_PATH));
			AppContext.showToast("分享成功");
		}

		@Override
		public void onError(UiError e) {
			FileUtil.deleteFile(new File(Config.IMAGESHARE_PATH));
		}

	}

	/**
	 * 分享图片到微信
	 * 
	 * @param sharedFlag
	 *            0-分享到微信好友，1-分享到微信朋友圈
	 * @param fileName
	 *            在sd卡的地址为：Config.IMAGESHARE_PATH+"/"+fileName
	 * @param thumData
	 */
	public static void shareToWeixinHide2(int sharedFlag,String fileName,
			byte[] thumData) {
		// The caller passes only a name, and the full path is built under the shared share-image
		// folder, e.g. "a.jpg" becomes Config.IMAGESHARE_PATH + "/a.jpg".
		String path = Config.IMAGESHARE_PATH + "/" + fileName;
		// Fails early with a toast when the file is absent or no thumbnail bytes were given,
		// before any request is built.
		if (!FileUtil.isExistFile(path) || thumData == null) {
			AppContext.showToast("分享到微信失败!");
			return;
		}
		// A rapid second tap is dropped silently, so one click sends at most one request.
		if (!UItools.isFastDoubleClick()) {
			WXImageObject imgObj = new WXImageObject();
			imgObj.imagePath = path;

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;

			msg.thumbData = thumData;

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			// Flag 0 targets a chat session; flag 1 targets the timeline only when the installed
			// WeChat reports an API level at or above TIMELINE_SUPPORTED_VERSION, otherwise a
			// toast is shown instead of setting the scene.
			if (sharedFlag == 0) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else if (1 == sharedFlag) {
				// 判断微信版本
				if (AppContext.getInstance().wxAPI.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
				} else {
					AppContext.showToast("微信版本过低,不支持发送到朋友圈!");
				}
			}
			// sendReq returns false when the request could not be handed to WeChat, which is the
			// only failure reported to the user after this point.
			boolean result = AppContext.getInstance().wxAPI.sendReq(req);
			if (!result) {
				AppContext.showToast("分享到微信失败!");
			}
		}

	}
	
	/**
	 * 分享到微信,支持微信朋友圈以及分享到微信好友
	 *
	 * @param sharedFlag 0-分享到微信好友，1-分享到微信朋友圈
	 * @param fileName  图片的完整路径
	 * @param thumData
	 */
	public static void shareToWeChatAllPath(int sharedFlag, String fileName, byte[] thumData) {
		// Takes an absolute path, so unlike shareToWeixinHide2 it checks only for null or empty
		// and does not test that the file exists.
		if (ObjectUtil.isNullOrEmpty(fileName) || thumData == null) {
			AppContext.showToast("分享到微信失败!");
			return;
		}

		if (!UItools.isFastDoubleClick()) {
			WXImageObject imgObj = new WXImageObject();
			imgObj.imagePath = fileName;
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			msg.thumbData = thumData;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			if (sharedFlag == 0) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else if (1 == sharedFlag) {
				// 判断微信版本
				if (AppContext.getInstance().wxAPI.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
				} else {
					AppContext.showToast("微信版本过低,不支持发送到朋友圈!");
				}
			}
			boolean result = AppContext.getInstance().wxAPI.sendReq(req);
			if (!result) {
				AppContext.showToast("分享到微信失败!");
			}
		}

	}
	
    /**
     * Minimum value from getWXAppSupportAPI that every WeChat method here requires before choosing
     * the timeline scene.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;  

	// bitmap转换为byte[]
	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		// Encodes at JPEG quality 100 into memory; the bitmap must be non-null because compress is
		// called on it before any null test.
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
		// Recycling happens after compress, since a recycled bitmap can no longer be encoded; with
		// needRecycle set, the caller must not touch the bitmap afterwards.
		if (needRecycle && bmp != null) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 用于标识
	public static String buildTransaction(final String type) {
		// The id is the type followed by the current milliseconds, e.g. "img" plus the millisecond
		// count; a null type yields the milliseconds alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 分享网页到微信
	 *
	 * @param mContext
	 * @param url
	 *            分享的链接
	 * @param sharedFlag
	 *            0-分享到微信好友，1-分享到微信朋友圈
	 * @param title
	 *            标题
	 * @param content
	 *            分享的内容
	 * @param thumb
	 *            分享的图片
	 */
	public static void shareWebToWX(Context mContext, String url,
			int sharedFlag, String title, String content, byte[] thumb) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = content;
		// Without a thumbnail, the app icon is decoded and JPEG-encoded, and that temporary bitmap
		// is recycled right after encoding.
		if (thumb == null) {
			thumb = bmpToByteArray(
					BitmapFactory.decodeResource(mContext.getResources(),
							R.drawable.icon), true);
		}
		msg.thumbData = thumb;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		if (sharedFlag == 0) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else if (1 == sharedFlag) {
			// 判断微信版本
			if (AppContext.getInstance().wxAPI.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			} else {
				((BaseActivity) mContext).showToast("微信版本过低,不支持发送到朋友圈!");
			}
		}
		AppContext.getInstance().wxAPI.sendReq(req);
	}

	/**
	 * 分享网页到微信
	 *
	 * @param mContext
	 * @param url
	 *            分享的链接
	 * @param sharedFlag
	 *            0-分享到微信好友，1-分享到微信朋友圈
	 * @param title
	 *            标题
	 * @param content
	 *            分享的内容
	 * @param res
	 *            分享的图片
	 */
	public static void shareToWX(Context mContext, String url, int sharedFlag,
			String title, String content, int res) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = content;
		// Here the thumbnail comes from a drawable resource id and is handed to the SDK as a
		// Bitmap rather than as pre-encoded bytes.
		Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(),
				res);
		msg.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		if (sharedFlag == 0) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else if (1 == sharedFlag) {
			// 判断微信版本
			if (AppContext.getInstance().wxAPI.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			} else {
				((BaseActivity) mContext).showToast("微信版本过低,不支持发送到朋友圈!");
			}
		}
		AppContext.getInstance().wxAPI.sendReq(req);
	}

	/**
	 * 分享到新浪微博
	 *
	 * @param context
	 * @param url
	 *            分享的链接
	 * @param title
	 *            标题
	 * @param content
	 *            分享的文案
	 * @param bitmap
	 *            分享的图片
	 */
	public static void share2Sina(Context context, String url, String title,
			String content, Bitmap bitmap) {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		TextObject textObject = new TextObject();
		// The same content string fills both the post text and the web card description.
		textObject.text = content;
		weiboMessage.textObject = textObject;

		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = title;
		mediaObject.description = content;
		mediaObject.setThumbImage(bitmap);
		mediaObject.actionUrl = url;
		weiboMessage.mediaObject = mediaObject;

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		sendRequest2Sina(context, request);
	}

	/**
	 * 跑步状态描述分享到新浪微博
	 *
	 * @param context
	 * @param url
	 *            分享的连接
	 * @param title
	 *            分享的标题
	 * @param content
	 *            分享的文案
	 * @param bitmap
	 *            分享的图片
	 */
	public static void share2SinaRunInfo(Context context, String url,
			String title, String content, Bitmap bitmap) {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		TextObject textObject = new TextObject();
		// Unlike share2Sina, the post text is the title, the card title is the content, and the
		// card description is left empty.
		textObject.text = title;
		weiboMessage.textObject = textObject;

		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = content;
		mediaObject.description = "";
		mediaObject.setThumbImage(bitmap);
		mediaObject.actionUrl = url;
		weiboMessage.mediaObject = mediaObject;

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		sendRequest2Sina(context, request);
	}

	/**
	 * 分享本地图片到新浪微博
	 *
	 * @param context
	 * @param fileName
	 *            在sd卡的地址为：Config.IMAGESHARE_PATH+"/"+fileName
	 */
	public static void share2SinaWithImage(Context context,String content, String fileName) {
		// Same naming rule as the WeChat image share: the file must already exist under
		// Config.IMAGESHARE_PATH or a failure toast is shown.
		String path = Config.IMAGESHARE_PATH + "/" + fileName;
		if (!FileUtil.isExistFile(path)) {
			AppContext.showToast("分享到微博失败!");
			return;
		}
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		TextObject textObject = new TextObject();
		textObject.text = content;
		weiboMessage.textObject = textObject;

		ImageObject imageObject = new ImageObject();
		imageObject.imagePath = path;
		weiboMessage.imageObject = imageObject;

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		sendRequest2Sina(context, request);
	}
	
	/**
	 * 分享本地图片到新浪微博
	 * 
	 * @param content  分享的文字内容
	 * @param  identityPath 图片的本地存储地址路径
	 */
	public static void share2SinaWithImageAllPath(Context context, String content,
			String identityPath) {
		// The path is used as given; only null or empty is rejected, and existence is not checked.
		if (ObjectUtil.isNullOrEmpty(identityPath)) {
			AppContext.showToast("分享到微博失败!");
			return;
		}
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		TextObject textObject = new TextObject();
		textObject.text = content;
		weiboMessage.textObject = textObject;

		ImageObject imageObject = new ImageObject();
		imageObject.imagePath = identityPath;
		weiboMessage.imageObject = imageObject;

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		sendRequest2Sina(context, request);
	}

	private static void sendRequest2Sina(Context context,
			SendMultiMessageToWeiboRequest request) {
		// Sets up the app key, redirect address and permission scopes the Weibo SDK uses if it has
		// to authorize before sending.
		AuthInfo authInfo = new AuthInfo(context, Config.SINA_APPKEY,
				"https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		Oauth2AccessToken accessToken = AccessTokenKeeper
				.readAccessToken(context.getApplicationContext());
		// With no saved token an empty string is passed, leaving the SDK to handle authorization.
		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
		}
		// The context is cast to BaseActivity, so every Weibo share method must be called with a
		// BaseActivity.
		AppContext
				.getInstance()
				.getSinaAPI()
				.sendRequest((BaseActivity) context, request, authInfo, token,
						new WeiboAuthListener() {

							@Override
							public void onWeiboException(WeiboException e) {

							}

							// Parses the token delivered after authorization and saves it through
							// AccessTokenKeeper, so later shares read it in sendRequest2Sina.
							@Override
							public void onComplete(Bundle bundle) {
								// 从 Bundle 中解析 Token
								Oauth2AccessToken newToken = Oauth2AccessToken
										.parseAccessToken(bundle);
								AccessTokenKeeper.writeAccessToken(context
										.getApplicationContext(), newToken);
							}

							@Override
							public void onCancel() {
							}
						});
	}

	/**
	 * 分享到QQ
	 *
	 * @param context
	 * @param url
	 *            跳转的url
	 * @param title
	 *            标题
	 * @param content
	 *            分享的内容
	 * @param imgUrl
	 *            图片链接
	 */
	public static void share2QQ(Activity context, String url, String title,
			String content, String imgUrl, IUiListener listener) {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", content);
		params.putString("targetUrl", url);
		params.putString("imageUrl", imgUrl);
		// A null listener falls back to BaseUiListener, which also deletes the file at
		// Config.IMAGESHARE_PATH when the share ends.
		if (listener != null) {
			mTencent.shareToQQ(context, params, listener);
		} else {
			mTencent.shareToQQ(context, params, new BaseUiListener());
		}
	}

	/**
	 * 分享到QQ,使用本地图片
	 *
	 * @param context
	 * @param url
	 *            跳转的url
	 * @param title
	 *            标题
	 * @param content
	 *            分享的内容
	 * @param imgUrl
	 *            本地图片路径
	 */
	public static void share2QQLocImage(Activity context, String url,
			String title, String content, String imgUrl, IUiListener listener) {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", content);
		params.putString("targetUrl", url);
		// Same request as share2QQ except the image is a local file path under the "imageLocalUrl"
		// key instead of a remote URL.
		params.putString("imageLocalUrl", imgUrl);
		if (listener != null) {
			mTencent.shareToQQ(context, params, listener);
		} else {
			mTencent.shareToQQ(context, params, new BaseUiListener());
		}
	}

	/**
	 * 分享到QQ,仅显示图片
	 *
	 * @param context
	 * @param fileName
	 *            在sd卡的图片数据地址为：Config.IMAGESHARE_PATH+"/"+fileName
	 */
	public static void share2QQWithImage(Activity context, String fileName) {
		String path = Config.IMAGESHARE_PATH + "/" + fileName;
		if (!FileUtil.isExistFile(path)) {
			AppContext.showToast("分享到QQ失败!");
			return;
		}
		Bundle params = new Bundle();
		params.putString("imageLocalUrl", path);
		// Only the local image and this request type are set, with no title, summary or target
		// link.
		params.putInt("req_type", 5);
		mTencent.shareToQQ(context, params, new BaseUiListener());
	}
	
	/**
	 * 分享到QQ,仅显示图片
	 * 
	 * @param  fileName 图片的本地存储地址路径
	 */
	public static void share2QQWithImageAllPath(Activity context,
			String fileName) {
		if (ObjectUtil.isNullOrEmpty(fileName)) {
			AppContext.showToast("分享到QQ失败!");
			return;
		}
		Bundle params = new Bundle();
		params.putString("imageLocalUrl", fileName);
		params.putInt("req_type", 5);
		mTencent.shareToQQ(context, params, new BaseUiListener());
	}

	/**
	 * One dialog shared across all callers; it remembers the context it was first created with
	 * until dismissLoading clears it.
	 */
	static LockUILoadDialog progress;

	/**
	 * 展示加载框
	 */
	public static void showShareLoading(Context context) {
		// Reuses an existing dialog rather than stacking a second one, and resets its text each
		// time.
		if (progress == null) {
			progress = new LockUILoadDialog(context,
					R.style.dialog);
		}
		progress.setText("分享中,请稍后…");
		progress.show();
	}

	/**
	 * 隐藏加载框
	 */
	public static void dismissLoading() {
		if (progress != null) {
			progress.dismiss();
			// Clearing the reference makes the next showShareLoading build a new dialog for the
			// caller's current context.
			progress = null;
		}
	}

	public static void shareRunWeibo(Activity activity) {
		showShareLoading(activity);
		// The link carries the user id, gender and nickname, a start time in seconds (e.g.
		// 1,500,000 ms gives 1500), and type 2 here where the WeChat methods use 1 and QQ uses 3.
		String url = ShareUrlUtil.getRunLiveShareUrl(activity) + "?liveId="
				+ UserUtil.getUserId() + "&clubName=&clubTotalNum="
				+ "0&curLiveNum=0&appId=" + URLConst.APPID + "&type=" + "2"
				+ "&gender=" + UserUtil.getUserGender() + "&clubId="
				+ "0&startTime=" + (System.currentTimeMillis() / 1000L)
				+ "&nickName=" + UserUtil.getUserNickName();
		String title = UserUtil.getUserNickName() + " 的实时位置共享";
		String content = "要吐槽,放条狗来咬我呀;给鼓励,让小新来加油吧!";
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		TextObject textObject = new TextObject();
		textObject.text = title + "\n\n" + content;
		weiboMessage.textObject = textObject;

		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = title;
		mediaObject.description = content;
		mediaObject.setThumbImage(BitmapFactory.decodeResource(activity
				.getResources(), R.drawable.ic_run_share_icon));
		mediaObject.actionUrl = url;
		weiboMessage.mediaObject = mediaObject;

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		// The dialog is dismissed as soon as the request has been passed to the SDK, not when the
		// share finishes.
		sendRequest2Sina(activity, request);
		dismissLoading();
	}

	/**
	 * The QQ run share uses the user's avatar thumbnail URL, built from the user id and image
	 * version, as its picture.
	 */
	private static String getShareImageUrl() {
		return ImageUrlUtil.getUserHeadThumbnailUrl(UserUtil.getUserId(),
				UserUtil.getUserImgVersion());
	}

	public static void shareRunWx(Activity activity) {
		showShareLoading(activity);
		String url = ShareUrlUtil.getRunLiveShareUrl(activity) + "?liveId="
				+ UserUtil.getUserId() + "&clubName=&clubTotalNum="
				+ "0&curLiveNum=0&appId=" + URLConst.APPID + "&type=" + "1"
				+ "&gender=" + UserUtil.getUserGender() + "&clubId="
				+ "0&startTime=" + (System.currentTimeMillis() / 1000L)
				+ "&nickName=" + UserUtil.getUserNickName();
		String title = UserUtil.getUserNickName() + " 的实时位置共享";
		// Flag 0 sends to a WeChat chat; shareRunWxCircle differs only in passing flag 1 for the
		// timeline.
		shareToWX(activity, url, 0, title,
				"要吐槽,放条狗来咬我呀;给鼓励,让小新来加油吧!", R.drawable.ic_run_share_icon);
		dismissLoading();
	}

	public static void shareRunWxCircle(Activity activity) {
		showShareLoading(activity);
		String url = ShareUrlUtil.getRunLiveShareUrl(activity) + "?liveId="
				+ UserUtil.getUserId() + "&clubName=&clubTotalNum="
				+ "0&curLiveNum=0&appId=" + URLConst.APPID + "&type=" + "1"
				+ "&gender=" + UserUtil.getUserGender() + "&clubId="
				+ "0&startTime=" + (System.currentTimeMillis() / 1000L)
				+ "&nickName=" + UserUtil.getUserNickName();
		String title = UserUtil.getUserNickName() + " 的实时位置共享";
		shareToWX(activity, url, 1, title,
				"要吐槽,放条狗来咬我呀;给鼓励,让小新来加油吧!", R.drawable.ic_run_share_icon);
		dismissLoading();
	}

	public static void shareRunQQ(Activity activity) {
		// Same link layout as the other run shares, with type 3; no loading dialog is shown for
		// QQ.
		String url = ShareUrlUtil.getRunLiveShareUrl(activity) + "?liveId="
				+ UserUtil.getUserId() + "&clubName=&clubTotalNum="
				+ "0&curLiveNum=0&appId=" + URLConst.APPID + "&type=" + "3"
				+ "&gender=" + UserUtil.getUserGender() + "&clubId="
				+ "0&startTime=" + (System.currentTimeMillis() / 1000L)
				+ "&nickName=" + UserUtil.getUserNickName();
		String title = UserUtil.getUserNickName() + " 的实时位置共享";
		ImageDownloader.Scheme.DRAWABLE
				.wrap("R.drawable.ic_run_share_icon");
		// Passing null selects BaseUiListener as the callback.
		ShareUtil.share2QQ(activity, url, title,
				"要吐槽,放条狗来咬我呀;给鼓励,让小新来加油吧!", getShareImageUrl(), null);
	}

	// 逐步缩小缩略图，直到压缩后的数据不超过30000字节
	public static byte[] bitmapCpByteWeChat(Bitmap bitmap) {
		// Starts at one eighth of each side and steps the divisor by 2 until the JPEG fits, e.g.
		// 800x600 gives 100x75, then 80x60 at divisor 10, then about 66x50 at 12.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int multiple = 8;
		Bitmap thumbBmp = ThumbnailUtils.extractThumbnail(bitmap, width
				/ multiple, height / multiple);

		byte[] content = ShareUtil.bmpToByteArray(thumbBmp, true);
		while (content.length > 30000) {
			multiple += 2;
			thumbBmp = ThumbnailUtils.extractThumbnail(bitmap, width / multiple,
					height / multiple);
			// Each oversize attempt's thumbnail is recycled inside bmpToByteArray, so only the
			// returned bytes remain.
			content = ShareUtil.bmpToByteArray(thumbBmp, true);
		}

		// The source bitmap is recycled too, so callers must not reuse it after this call.
		bitmap.recycle();
		return content;
	}

	public static String[] getSlogan() {

		// The milestone summary is used without a null check, so it must be available before
		// slogans are built.
		UserLifeSummaryResponse mLifeSummary = HomeUtil
				.getMilestonData(AppContext.getInstance());

		// Entries 0 to 3 are built from the user's own data and entries 4 to 11 are fixed phrases.
		String[] mSloganTemplet = new String[12];

		mSloganTemplet[0] = "我跑了" + mLifeSummary.getDays() + "天"
				+ "，跑过" + mLifeSummary.getCitys() + "个城市";
		mSloganTemplet[1] = "我结识了" + mLifeSummary.getFriends() + "个跑友"
				+ "，参加了" + mLifeSummary.getActivity() + "个活动";
		// Mileage is stored in meters and divided by 1000 before formatting, e.g. 12345 becomes
		// 12.345 and is then formatted by format2decimal.
		mSloganTemplet[2] = "我共跑了"
				+ DecimalUtil.format2decimal(mLifeSummary
						.getMileage() / 1000.0) + "公里" + "，共走了"
				+ mLifeSummary.getSteps() + "步";
		// Uses the climb text saved by saveShareHB, or a zero-altitude, zero-climb sentence when
		// nothing has been saved.
		mSloganTemplet[3] = TextUtils.isEmpty(getShareHB()) ? "我在海拔0米处跑步，"
				+ "爬升了" + "0米" : getShareHB();
		mSloganTemplet[4] = "梦想不熄，奔跑不止";
		mSloganTemplet[5] = "奔跑是我的武器，不让岁月赢了身体";
		mSloganTemplet[6] = "我爱这个世界，以跑步的方式";
		mSloganTemplet[7] = "少吃多跑，身材超好";
		mSloganTemplet[8] = "我肯定又瘦了一点";
		mSloganTemplet[9] = "不想圆形毕露，赶紧乖乖跑步";
		mSloganTemplet[10] = "风一样的女纸不解释";
		mSloganTemplet[11] = "越奔跑，越美好";
		return mSloganTemplet;
	}

	/**
	 * 保存爬升米数
	 *
	 * @param startHb
	 *            起始海拔
	 * @param hbUp
	 *            爬升米数
	 */
	public static void saveShareHB(int startHb, int hbUp) {
		// Stores the finished sentence rather than the numbers, e.g. 50 and 120 give
		// "我在海拔50米处跑步，爬升了120米"; a later call overwrites the earlier value.
		AppContext.getPreUtils().put(
				"run_hb_up_share",
				String.format("我在海拔%1$d米处跑步，" + "爬升了%2$d米", startHb,
						hbUp));
	}

	/**
	 * 读取分享的跑步爬升米数
	 */
	public static String getShareHB() {
		// An empty string means nothing has been saved, which getSlogan treats as missing.
		return AppContext.getPreUtils().getString(
				"run_hb_up_share", "");
	}

	/**
	 * 判断第三方应用是否安装
	 *
	 * @param context
	 * @param packageName
	 */
	public static boolean isInstalled(Context context, String packageName) {

		boolean installed = false;
		// A null or empty package name returns false without querying the package manager.
		if (packageName == null || "".equals(packageName))
			return installed;
		try {

			// A lookup that does not throw means the package is known; the flag also lets it match
			// packages uninstalled with their data kept.
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;

		}
		return installed;
	}

	/**
	 * 登录微信
	 */
	public static void loginWX() {
		// Requests user-info scope through the shared wxAPI; this method returns nothing, and any
		// authorization result arrives later through WeChat's response callback rather than here.
		SendAuth.Req req = new SendAuth.Req();  
        req.scope = "snsapi_userinfo";  
        req.state = "wechat_sdk_demo_test";  
        AppContext.getInstance().wxAPI.sendReq(req); 
	}
}
