/*
 * Shows a bottom share sheet for a generic link and sends it to WeChat friends, WeChat Moments,
 * QQ, Sina Weibo or an in-app feed. onCreateView looks up the views and calls initView, which sets
 * activity and reads title, content, picUrl and url from the arguments before the click listeners
 * are attached. Each platform click passes a flag to requestAppShareUrlData and dismisses the
 * sheet at once. The share then continues behind a separate loading dialog built on the activity.
 * QQ gets the picture URL directly, WeChat and Sina first load the picture, and shareWeb shrinks
 * it for WeChat.
 */
package com.neusoft.core.ui.dialog.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpEventApi;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.utils.AppUtil;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.ShareUtil;
import com.neusoft.library.ui.loading.LockUILoadDialog;
import com.neusoft.library.ui.widget.NeuButton;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.library.util.ScreenUtil;
import com.neusoft.run.ui.view.FastBlur;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * 通用分享 dialog
 * 
 */
public class ShareWeexDialog extends DialogFragment implements View.OnClickListener {
	/**
	 * Set only in show(FragmentManager, ShareWeexDialog). Because dismissDialog acts on this
	 * static, a sheet shown any other way is not dismissed by it, and only the most recently shown
	 * sheet is reachable.
	 */
	protected static ShareWeexDialog mDialog;

	protected BaseActivity activity;
	private NeuButton weixinFriendsButton;// 微信朋友
	private NeuButton weixinCircleButton;// 微信朋友圈
	private NeuButton sinaButton;// 新浪微博
	private NeuButton qqButton;// qq
	private NeuButton trackBtn;// 微跑跟踪
	protected LinearLayout linearShare;
	private NeuImageView shutdownImg;
	protected TextView title;

	private String mShareTitle;
	private String mShareContent;
	private String mSharePicUrl;
	private String mShareUrl; // 分享跳转url

	private RelativeLayout relativeAll;
	private LinearLayout linWeChatFriend;
	private LinearLayout linWeChatCircle;
	private LinearLayout linQQ;
	private LinearLayout linSina;

	public void show(FragmentManager manager, ShareWeexDialog dialog) {
		// Flushing pending transactions lets findFragmentByTag find a sheet whose show was just
		// committed, so an earlier sheet under the same tag is removed before the new one is
		// added.
		manager.executePendingTransactions();
		ShareWeexDialog prev = (ShareWeexDialog) manager.findFragmentByTag(ShareWeexDialog.class.getName());
		FragmentTransaction fragmentTransaction = null;
		// 弹出第一个dialog不会进这里
		if (prev != null) {
			fragmentTransaction = manager.beginTransaction();
		}
		if (fragmentTransaction != null)
			// 移除之前的
			fragmentTransaction.remove(prev).commit();
		dialog.setStyle(STYLE_NO_FRAME, R.style.dialog);

		mDialog = dialog;
		mDialog.setCancelable(true);
		mDialog.show(manager, ShareWeexDialog.class.getName());
	}

	@Override
	public void onStart() {
		super.onStart();
		// safety check
		if (getDialog() == null) {
			return;
		}
		WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
		p.width = ScreenUtil.getScreenWidth(getActivity());
		getDialog().getWindow().setAttributes(p);
		getDialog().getWindow().setWindowAnimations(R.style.dialog_animation);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialogfragment_n_share_bottom, container, false);
		linearShare = (LinearLayout) v.findViewById(R.id.linear_share);
		weixinFriendsButton = (NeuButton) v.findViewById(R.id.weixinFriendsButton);
		weixinCircleButton = (NeuButton) v.findViewById(R.id.weixinCircleButton);
		sinaButton = (NeuButton) v.findViewById(R.id.sinaButton);
		qqButton = (NeuButton) v.findViewById(R.id.qqButton);
		trackBtn = (NeuButton) v.findViewById(R.id.track_btn);
		shutdownImg = (NeuImageView) v.findViewById(R.id.shutdown);
		title = (TextView) v.findViewById(R.id.dialog_title);
		relativeAll = (RelativeLayout) v.findViewById(R.id.relative_all);
		linWeChatFriend = (LinearLayout) v.findViewById(R.id.lin_wechat_friend);
		linWeChatCircle = (LinearLayout) v.findViewById(R.id.lin_wechat_circle);
		linQQ = (LinearLayout) v.findViewById(R.id.lin_qq);
		linSina = (LinearLayout) v.findViewById(R.id.lin_sina);
		relativeAll.setOnClickListener(this);
		// Runs after every view field is assigned, so an override can use them, and before the
		// click listeners and the Ecnu visibility rules are applied.
		initView();
		shutdownImg.setOnClickListener(this);
		weixinFriendsButton.setOnClickListener(this);
		weixinCircleButton.setOnClickListener(this);
		sinaButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);
		trackBtn.setOnClickListener(this);
		// Ecnu 版不显示
		weixinFriendsButton.setVisibility(AppUtil.isEcnu() ? View.GONE : View.VISIBLE);
		// Ecnu 版不显示
		weixinCircleButton.setVisibility(AppUtil.isEcnu() ? View.GONE : View.VISIBLE);

		// 毛玻璃
		blur1(relativeAll);
		return v;
	}
	private void blur1(final RelativeLayout rl) {
		// Snapshots the activity's decor view through its drawing cache and redraws it at 1/8
		// scale before blurring. For example, a 1080x1920 window becomes a 135x240 bitmap blurred
		// with radius 10, which keeps the blur cheap, and the background drawable stretches it
		// back over the layout. If the cache is null, no background is set.
		View view = getActivity().getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        Bitmap mBitmap = view.getDrawingCache();
        if (mBitmap != null) {
            int width = mBitmap.getWidth();
            int height = mBitmap.getHeight();
            float scaleFactor = 8;// 图片缩放比例
            float radius = 10;// 模糊程度
            Bitmap overlay = Bitmap.createBitmap((int) (width / scaleFactor),// 创建一张缩小后的图片做为背景动态模糊
                    (int) (height / scaleFactor), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(overlay);
            canvas.scale(1 / scaleFactor, 1 / scaleFactor);// 将图片缩小后再绘制
            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);// 设置过滤
            canvas.drawBitmap(mBitmap, 0, 0, paint);
            view.setDrawingCacheEnabled(false);
            final Bitmap blurBitmap = FastBlur.fastblur(getActivity(), overlay,  (int) radius);

            // 显示模糊背景图 Drawable background
            rl.post(new Runnable() {

				@Override
				public void run() {
					rl.setBackgroundDrawable(new BitmapDrawable(blurBitmap));
				}
			});
        }
}

	public void dismissDialog() {
		if (mDialog != null)
			mDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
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
		// A tap on the relative_all layout itself, rather than on one of the buttons, closes the
		// sheet.
		case R.id.relative_all:
			dismissDialog();
			break;
		case R.id.qqButton:
			onQQClick();
			break;
		case R.id.sinaButton:
			onSinaClick();
			break;
		case R.id.track_btn:
			// Posts the share to the server-side feed and closes the sheet without waiting for the
			// response.
			reqeustShare();
			dismissDialog();
			break;
		default:
			break;
		}
	}

	private void reqeustShare() {
		HttpEventApi.getInstance(getActivity()).insertColumnToTrace(mShareTitle,
				mShareContent,
				mSharePicUrl,
				mShareUrl,
				new HttpRequestListener<CommonResp>() {

					@Override
					public void onResponse(CommonResp response) {
						// Only status 0 produces feedback; any other status shows nothing.
						if(response.getStatus() == 0){
							AppContext.showToast("微跑动态分享成功");
						}
					}
				});			
	}

	LockUILoadDialog progress;

	public void showLoading() {
		// Created lazily on the activity rather than on the fragment, so it can stay up after the
		// sheet is dismissed. activity is assigned in initView, so this must not run before it.
		if (progress == null)
			progress = new LockUILoadDialog(activity, R.style.dialog);
		progress.setText("分享中,请稍后…");
		progress.show();
	}

	public void dismissLoading() {
		if (progress != null)
			progress.dismiss();
	}

	/**
	 * Flags come from the click handlers: 0 WeChat friends, 1 WeChat Moments, 2 Sina, 3 QQ. A null
	 * or empty url stops at once with a timeout toast. For QQ the loading dialog is closed before
	 * the call and again in each callback, because QQ takes the picture URL itself rather than a
	 * loaded bitmap.
	 */
	private void requestAppShareUrlData(final int sharedFlag) {
		showLoading();
		if (!ObjectUtil.isNullOrEmpty(mShareUrl)) {
			if (sharedFlag == 3) {
				dismissLoading();
				ShareUtil.share2QQ(activity, mShareUrl, mShareTitle, mShareContent, mSharePicUrl, new IUiListener() {
					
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
				// A failed or cancelled image load closes the loading dialog.
				ImageLoader.getInstance().loadImage(mSharePicUrl, new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						// shareWeb closes the loading dialog on both of its paths, so it is not
						// closed here.
						shareWeb(sharedFlag, mShareUrl, loadedImage);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
						dismissLoading();
						AppContext.showToast("分享失败...");
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						super.onLoadingCancelled(imageUri, view);
						dismissLoading();
					}
				});
			}
		} else {
			AppContext.showToast("连接超时，无法分享给朋友...");
			dismissLoading();
		}

	}

	/**
	 * Title and content must both be non-empty, otherwise the share ends with a failure toast.
	 * Sina receives title plus content joined as its text, along with the full-size bitmap.
	 */
	private void shareWeb(int sharedFlag, String url, Bitmap loadedImage) {
		if (!ObjectUtil.isNullOrEmpty(mShareTitle) && !ObjectUtil.isNullOrEmpty(mShareContent)) {
			dismissLoading();
			if (sharedFlag == 2) {
				ShareUtil.share2SinaRunInfo(activity, url, mShareTitle + mShareContent, mShareTitle, loadedImage);
			} else {
				int w = loadedImage.getWidth();
				int h = loadedImage.getHeight();
				int beisu = 8;
				// The WeChat thumbnail starts at 1/8 of each side, and the divisor grows by 2
				// until the compressed bytes are at most 30000. For example, an 800x600 picture
				// tries 100x75, then 80x60, then 66x50 until one fits.
				Bitmap dumpBmp = ThumbnailUtils.extractThumbnail(loadedImage, w / beisu, h / beisu);

				byte[] bmpByte = ShareUtil.bmpToByteArray(dumpBmp, true);

				// 缩略图过大时继续缩小
				while (bmpByte.length > 30000) {
					beisu += 2;
					Bitmap bmp = ThumbnailUtils.extractThumbnail(loadedImage, w / beisu, h / beisu);

					bmpByte = ShareUtil.bmpToByteArray(bmp, true);
				}

				ShareUtil.shareWebToWX(activity, url, sharedFlag, mShareTitle, mShareContent, bmpByte);
			}
		} else {
			dismissLoading();
			AppContext.showToast("分享失败...");
		}
	}

	protected void initView() {
		activity = (BaseActivity) getActivity();
		// Keys title, content, picUrl and url fill the fields that requestAppShareUrlData,
		// shareWeb and reqeustShare read later; a missing key leaves that field null.
		mShareTitle = getArguments().getString("title");
		mShareContent = getArguments().getString("content");
		mSharePicUrl = getArguments().getString("picUrl");
		mShareUrl = getArguments().getString("url");

		linWeChatFriend.setVisibility(View.VISIBLE);
		linWeChatCircle.setVisibility(View.VISIBLE);
		linQQ.setVisibility(View.VISIBLE);
		linSina.setVisibility(View.VISIBLE);

	}

	/**
	 * The sheet is dismissed right after the request starts, while the image load and the
	 * activity-owned loading dialog carry on independently.
	 */
	protected void onWeChatFriendsClick() {
		requestAppShareUrlData(0);
		dismissDialog();
	}

	protected void onWeChatCircleClick() {
		requestAppShareUrlData(1);
		dismissDialog();
	}

	protected void onQQClick() {
		requestAppShareUrlData(3);
		dismissDialog();
	}

	protected void onSinaClick() {
		requestAppShareUrlData(2);
		dismissDialog();
	}

	protected void onShutDownClick() {
		dismissDialog();
	}
}
