/*
 * Centered share dialog for one run record that sends the record link to WeChat, QQ or Sina Weibo,
 * or shares the route on the server. The constructor puts the texts and route id in the arguments
 * bundle, and initView reads them back along with the host activity, the context and the static
 * mDialog. Buttons call requestAppShareUrlData with flags 0 to 3. QQ is shared at once, while the
 * other targets first load the user's head thumbnail and then call shareWeb.
 */
package com.neusoft.core.ui.dialog.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.http.ex.HttpTrackApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.utils.AppUtil;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.ShareUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.share.ShareUrlUtil;
import com.neusoft.library.ui.loading.LockUILoadDialog;
import com.neusoft.library.ui.widget.NeuButton;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.library.util.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 分享对话框
 *
 */
public class ShareRunInfoDialog extends DialogFragment implements
		View.OnClickListener {

	protected LinearLayout linearShare;
	private NeuButton weixinFriendsButton;// 微信好友
	private NeuButton weixinCircleButton;// 微信朋友圈
	private NeuButton sinaButton;// 新浪微博
	private NeuButton qqButton;// QQ好友
	private NeuButton trackBtn;
	private NeuImageView shutdownImg;// 关闭图标
	protected BaseActivity activity;
	protected TextView title;
	/**
	 * 弹出框
	 */
	protected static ShareRunInfoDialog mDialog;

	Context mContext;
	String mShareTitle;
	String mShareContent;
	String mSlogan;
	long mRouteId;
	int mType;

	/**
	 * The share texts and route id are kept in the arguments, so a system-recreated instance reads
	 * them back in initView; the context is then its activity.
	 */
	public ShareRunInfoDialog(Context context, String shareTitle,
			String shareContent, String slogan, long routeId, int type) {
		this.mContext = context;
		Bundle args = new Bundle();
		args.putString("title", shareTitle);
		args.putString("content", shareContent);
		args.putString("slogan", slogan);
		args.putLong("routeId", routeId);
		setArguments(args);
		this.mType = type;
	}

	public ShareRunInfoDialog() {
	}

	/**
	 * Pending transactions run first so that an earlier instance under the class-name tag is found
	 * and removed before this one is added.
	 */
	public void show(final FragmentManager manager,
			ShareRunInfoDialog shareDialog) {
		// 在fragment 添加的时候，需要先进行fragment的清理
		manager.executePendingTransactions();
		ShareRunInfoDialog prev = (ShareRunInfoDialog) manager
				.findFragmentByTag(ShareRunInfoDialog.class.getName());
		FragmentTransaction ft = null;
		if (prev != null) {
			ft = manager.beginTransaction();
		}
		if (ft != null) {
			ft.remove(prev).commit();
		}
		shareDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog);
		mDialog = shareDialog;
		mDialog.show(manager, ShareRunInfoDialog.class.getName());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only the width is forced, to the screen width; no window animation is set here.
		if (getDialog() != null) {
			WindowManager.LayoutParams p = getDialog().getWindow().getAttributes(); // 获取对话框当前的参数值
			p.width = ScreenUtil.getScreenWidth(getActivity()); // 设置宽度
			getDialog().getWindow().setAttributes(p); // 设置生效
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.dialogfragment_share_center,
				container, false);
		linearShare = (LinearLayout) view.findViewById(R.id.linear_share);
		weixinFriendsButton = (NeuButton) view
				.findViewById(R.id.weixinFriendsButton);
		weixinCircleButton = (NeuButton) view
				.findViewById(R.id.weixinCircleButton);

		sinaButton = (NeuButton) view.findViewById(R.id.sinaButton);
		qqButton = (NeuButton) view.findViewById(R.id.qqButton);
		trackBtn = (NeuButton) view.findViewById(R.id.track_btn);
		shutdownImg = (NeuImageView) view.findViewById(R.id.shutdown);
		title = (TextView) view.findViewById(R.id.dialog_title);

		// Must run before any listener can fire, because it fills activity, mContext and the share
		// fields from the arguments.
		initView();

		shutdownImg.setOnClickListener(this);
		weixinFriendsButton.setOnClickListener(this);
		weixinCircleButton.setOnClickListener(this);
		sinaButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);
		trackBtn.setOnClickListener(this);

		// Ecnu 版本不显示微信分享
		weixinFriendsButton.setVisibility(AppUtil.isEcnu() ? View.GONE
				: View.VISIBLE);
		weixinCircleButton.setVisibility(AppUtil.isEcnu() ? View.GONE
				: View.VISIBLE);

		return view;
	}

	public void dismissDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {

		// Each share button also closes the dialog right after starting its share; the close icon
		// only closes.
		switch (v.getId()) {
		case R.id.weixinFriendsButton:
			onWeChatFriendsClick();
			break;
		case R.id.weixinCircleButton:
			onWeChatCircleClick();
			break;
		case R.id.shutdown:
			onShutDownClick();
			break;
		case R.id.qqButton:
			onQQClick();
			break;
		case R.id.sinaButton:
			onSinaClick();
			break;
		case R.id.track_btn:
			reqeustShare();
			dismissDialog();
			break;
		default:
			break;
		}

	}

	/**
	 * 将本次跑步记录分享到我的动态，成功后关闭页面
	 */
	private void reqeustShare() {
		HttpTrackApi api = new HttpTrackApi(mContext);
		// On status 0 the host activity is finished and the toast is shown through it; a null
		// response or any other status does nothing.
		api.shareByRouteIdW(mRouteId, true, new HttpResponeListener<CommonResp>() {

			@Override
			public void responeData(CommonResp t) {
				if (t != null && t.getStatus() == 0) {
					activity.finish();
					activity.showToast("已分享到我的动态");
				}
			}
		});
	}

	// 用户等待对话框
	LockUILoadDialog progress;

	/**
	 * 等待对话框,耗时较长时显示
	 */
	public void showLoading() {
		// Created once on the host activity and reused for later shares.
		if (progress == null) {
			progress = new LockUILoadDialog(activity, R.style.dialog);
		}
		progress.setText("分享中,请稍后…");
		progress.show();
	}

	/** 
	 * 销毁对话框
	 */
	public void dismissLoading() {
		if (progress != null)
			progress.dismiss();
	}

	/**
	 * Flags as passed by the click handlers: 0 WeChat friends, 1 WeChat circle, 2 Sina Weibo, 3
	 * QQ. The loading dialog shown here is closed by the QQ listener or by shareWeb.
	 */
	private void requestAppShareUrlData(final int sharedFlag) {
		String shared = mSlogan;

		try {
			// If encoding fails, the slogan is sent unencoded, because shared was preset to it.
			shared = URLEncoder.encode(mSlogan, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		showLoading();

		String wurl = ShareUrlUtil.getRunRecordShareUrl(activity);
		if (!ObjectUtil.isNullOrEmpty(wurl)) {
			final String url = wurl + "?appId=" + URLConst.APPID + "&userId="
					+ AppContext.getUserId_2() + "&routeId=" + mRouteId + "&slogan="
					+ shared;

			final String headUrl = ImageUrlUtil.getUserHeadThumbnailUrl(
					AppContext.getUserId_2(), AppContext.getInstance()
							.getResVersion());

			// QQ gets the full content and the head image URL; loading stays up until the listener
			// reports error, completion or cancel.
			if (sharedFlag == 3) {
				ShareUtil.share2QQ(activity, url, mShareTitle, mShareContent,
						headUrl, new IUiListener() {

							@Override
							public void onError(UiError arg0) {
								dismissLoading();
							}

							@Override
							public void onComplete(Object arg0) {
								dismissLoading();

							}

							@Override
							public void onCancel() {
								dismissLoading();
							}
						});
			} else {
				// The other targets need a bitmap thumbnail, so the head image is fetched at 64x64
				// first, and shareWeb runs from the loader callback after the dialog has already
				// been dismissed.
				ImageLoader.getInstance().loadImage(headUrl,
						new ImageSize(64, 64), new SimpleImageLoadingListener() {

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								// If the load fails, the app icon is used as the thumbnail.
								shareWeb(
										sharedFlag,
										url,
										BitmapFactory.decodeResource(
												mContext.getResources(),
												R.drawable.icon));
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);

								Bitmap head;
								// A completed load can still deliver a null bitmap; the default
								// head drawable is used then.
								if (loadedImage == null) {
									head = BitmapFactory.decodeResource(
											mContext.getResources(),
											R.drawable.icon_user_head_default);
								} else {
									head = loadedImage;
								}

								shareWeb(sharedFlag, url, head);
							}
						});
			}
		} else {
			// An empty base URL ends the share here, after closing the loading dialog shown above.
			AppContext.showToast("连接超时，无法分享给朋友...");
			dismissLoading();
		}
	}

	/** 
	 * 分享网页到新浪微博（sharedFlag 为 2）或微信
	 * @param sharedFlag 分享目标
	 * @param url 分享链接
	 * @param loadedImage 缩略图
	 */
	private void shareWeb(final int sharedFlag, final String url,
			Bitmap loadedImage) {
		// 分享
		if (!ObjectUtil.isNullOrEmpty(mShareTitle)
				&& !ObjectUtil.isNullOrEmpty(mShareContent)) {
			dismissLoading();

			// Sina example: title "Run" and content "5km" newline "30min" are sent as "Run" and
			// "5km。30min".
			if (sharedFlag == 2) {
				ShareUtil.share2Sina(activity, url, mShareTitle.replace("\n",
						"。"), mShareContent.replace("\n", "。"), loadedImage);

			} else {
				// WeChat takes the thumbnail as bytes, so the bitmap is converted first;
				// sharedFlag goes through as the scene.
				byte[] thumb = ShareUtil.bmpToByteArray(loadedImage, true);
				// 微信
				ShareUtil.shareWebToWX(activity, url, sharedFlag, mShareTitle,
						mShareContent, thumb);
			}

		} else {
			// Reached when the title or the content is null or empty.
			dismissLoading();
			AppContext.showToast("分享失败...");
		}
	}

	protected void initView() {
		// Requires the arguments set by the six-argument constructor; getArguments returns null
		// for a fragment that never had them set.
		activity = (BaseActivity) getActivity();
		// Pointing the static field at this instance keeps dismissDialog on the live dialog, also
		// after the framework recreates it.
		mDialog = this;
		mContext = activity;
		mShareTitle = getArguments().getString("title");
		mShareContent = getArguments().getString("content");
		mSlogan = getArguments().getString("slogan");
		mRouteId = getArguments().getLong("routeId");
	}

	/**
	 * 执行微信朋友分享方法
	 */
	protected void onWeChatFriendsClick() {
		// Flag 0 goes through to WeChat as the scene; the circle button passes 1.
		requestAppShareUrlData(0);
		dismissDialog();
	}

	/**
	 * 执行微信朋友圈分享方法
	 */
	protected void onWeChatCircleClick() {
		requestAppShareUrlData(1);
		dismissDialog();
	}

	/**
	 * 执行QQ分享方法
	 */
	protected void onQQClick() {
		requestAppShareUrlData(3);
		dismissDialog();
	}

	/**
	 * 执行新浪微博分享方法
	 */
	protected void onSinaClick() {
		requestAppShareUrlData(2);
		dismissDialog();
	}

	/**
	 * 执行关闭取消分享
	 */
	protected void onShutDownClick() {
		dismissDialog();
	}

}
