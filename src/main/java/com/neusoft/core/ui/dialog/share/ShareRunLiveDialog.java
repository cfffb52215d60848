/*
 * Builds and sends a share of the user's live running session to WeChat friends, WeChat Moments,
 * QQ or Sina Weibo from a share dialog. The live entity travels in the fragment arguments and is
 * read back in initView. Each platform handler builds a link with getUrl, a title naming the user
 * and club, and fixed content text, then dismisses the dialog through the static mDialog. WeChat
 * and Sina first load the user's avatar asynchronously behind a loading dialog, while QQ receives
 * the avatar URL directly.
 */
package com.neusoft.core.ui.dialog.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.entity.live.ShareLiveIntentEntity;
import com.neusoft.core.utils.ShareUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.share.ShareUrlUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ShareRunLiveDialog extends ShareRunInfoDialog {
	/**
	 * Static so dismissDialog reaches the instance last set by show or initView; only one instance
	 * is tracked at a time.
	 */
	private static ShareRunLiveDialog mDialog;
	private ShareLiveIntentEntity liveEntity;

	public ShareRunLiveDialog() {
	}

	public ShareRunLiveDialog(Context context, String shareTitle,
			String shareContent, String slogan, long routeId, int type,
			ShareLiveIntentEntity entity) {
		super(context, shareTitle, shareContent, slogan, routeId, type);
		// Kept in the arguments bundle rather than only in a field so it survives fragment
		// recreation; initView reads it back under the same key.
		getArguments().putSerializable("liveEntity", entity);
	}

	public void show(FragmentManager manager, ShareRunLiveDialog dialog) {
		// Flushes queued transactions so findFragmentByTag sees a dialog whose show was just
		// committed. Only a fragment tagged with ShareRunInfoDialog's class name is removed, while
		// this dialog is added under ShareRunLiveDialog's class name.
		manager.executePendingTransactions();
		ShareRunInfoDialog shareRunInfoDialog = (ShareRunInfoDialog) manager
				.findFragmentByTag(ShareRunInfoDialog.class.getName());
		FragmentTransaction fragmentTransaction = null;
		// 弹出第一个dialog不进这里
		if (shareRunInfoDialog != null) {
			fragmentTransaction = manager.beginTransaction();
		}
		if (fragmentTransaction != null)
			// 移除之前的
			fragmentTransaction.remove(shareRunInfoDialog).commit();
		dialog.setStyle(STYLE_NO_FRAME, R.style.dialog);

		mDialog = dialog;
		mDialog.show(manager, ShareRunLiveDialog.class.getName());
	}

	@Override
	protected void initView() {
		super.initView();
		// Reassigns the static so dismissDialog targets this instance even when it was recreated
		// rather than shown through show.
		mDialog = this;
		liveEntity = (ShareLiveIntentEntity) getArguments().getSerializable("liveEntity");
		title.setVisibility(View.VISIBLE);
		linearShare.setPadding(0, 100, 0, 60);
	}

	@Override
	protected void onShutDownClick() {
		dismissDialog();
	}

	@Override
	protected void onWeChatFriendsClick() {
		shareWeb(0);
		dismissDialog();
	}

	@Override
	protected void onWeChatCircleClick() {
		shareWeb(1);
		dismissDialog();
	}

	@Override
	protected void onQQClick() {
		ShareUtil.share2QQ(getActivity(), getUrl(3), getShareTitle(), getShareContent(),
				getShareImageUrl(), null);
		dismissDialog();
	}

	@Override
	protected void onSinaClick() {
		shareWeb(2);
		dismissDialog();
	}

	@Override
	public void dismissDialog() {
		if (mDialog != null)
			mDialog.dismiss();
	}

	/**
	 * Flags used by the callers are 0 WeChat friends, 1 WeChat Moments, 2 Sina and 3 QQ. Club name
	 * and nickname are UTF-8 URL-encoded, and if encoding throws, the raw values are kept. The
	 * liveId parameter carries the current user's id. Gender is the stored settings_sex plus one,
	 * so a missing setting (default 0) sends gender=1.
	 */
	private String getUrl(int shareFlag) {
		//      俱乐部名称
		String clubName = liveEntity.getClubName();
		//      用户昵称
		String nickName = UserUtil.getUserNickName();
		try {
			clubName = URLEncoder.encode(liveEntity.getClubName(), "utf-8");
			nickName = URLEncoder.encode(UserUtil.getUserNickName(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String mUri = ShareUrlUtil.getRunLiveShareUrl(getActivity());
		String mUrl = mUri+"?liveId="+UserUtil.getUserId()+"&clubName="+clubName
				+"&clubTotalNum="+liveEntity.getClubTotalNum()+"&curLiveNum="+liveEntity.getCurLiveNum()
				+"&appId="+ URLConst.APPID +"&type="+ shareFlag +"&gender="+(AppContext.getInstance().getPreUtils().getInt("settings_sex", 0)+1)
				+"&clubId="+liveEntity.getClubId() + "&startTime="+liveEntity.getStartTime()+"&nickName="+nickName;
		return mUrl;
	}

	private String getShareTitle(){
    	return  UserUtil.getUserNickName() + " 正在“"+liveEntity.getClubName()+"”俱乐部直播间中直播跑步,快来围观!";
    }

	private String getShareContent(){
		return  "要吐槽,放条狗来咬我呀;给鼓励,让小新来加油吧!";
    }

	private String getShareImageUrl(){
    	return ImageUrlUtil.getUserHeadThumbnailUrl(UserUtil.getUserId(), UserUtil.getUserImgVersion());
    }

	private void shareWeb(final int sharedFlag) {
		showLoading();
		// Requests the avatar at 64x64. If loading fails, the app icon drawable is used instead so
		// the share still goes out. In both cases the loading dialog closes only after the share
		// call returns.
		ImageLoader.getInstance().loadImage(getShareImageUrl(), new ImageSize(64, 64), new SimpleImageLoadingListener() {

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				shareWXOrSina(sharedFlag, loadedImage);
				dismissLoading();
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				shareWXOrSina(sharedFlag, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon));
				dismissLoading();
			}

		});

	}

	/**
	 * 微信朋友圈、微信朋友、新浪微博分享跑步直播
	 * 
	 * @param sharedFlag
	 * @param loadedImage
	 */
	private void shareWXOrSina(final int sharedFlag, final Bitmap loadedImage) {
		
		if (sharedFlag == 2) {
			ShareUtil.share2Sina(activity, getUrl(2), getShareTitle(),
					getShareContent(), loadedImage);
		} else {
			// Both WeChat targets (flags 0 and 1) use the link built with type 1, while sharedFlag
			// still selects friends or Moments inside shareWebToWX.
			String shareUrl = getUrl(1);

			byte[] bmpByte = ShareUtil.bmpToByteArray(loadedImage, true);

			ShareUtil.shareWebToWX(activity, shareUrl, sharedFlag, getShareTitle(), getShareContent(),
					bmpByte);
		}

	}
}
