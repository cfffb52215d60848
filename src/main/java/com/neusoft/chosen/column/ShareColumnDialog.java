/*
 * Bottom-sheet dialog that shares one column article's title and URL through several channels, or
 * posts it to the track feed through HttpColumnApi.insertColumnToTrace. The host activity builds
 * it with the five-argument constructor and calls show(manager, dialog). show removes any earlier
 * instance under the class-name tag and stores the new one in the static mDialog, which
 * dismissDialog later closes. onCreateView inflates the layout and routes every button to onClick.
 * initView caches the host BaseActivity that the share helpers and the loading dialog need. Each
 * channel handler starts its share and then dismisses the dialog.
 */
package com.neusoft.chosen.column;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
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
import com.neusoft.core.http.ex.HttpColumnApi;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.utils.AppUtil;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.ShareUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.library.ui.loading.LockUILoadDialog;
import com.neusoft.library.ui.widget.NeuButton;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.library.util.ScreenUtil;
import com.neusoft.run.ui.view.FastBlur;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * 资讯分享弹窗
 */
public class ShareColumnDialog extends DialogFragment implements
		View.OnClickListener {
	protected LinearLayout linearShare;
	protected TextView title;
	protected BaseActivity activity;
	/**
	 * Static, so it is shared by every instance: dismissDialog on any instance closes whichever
	 * dialog show() stored last.
	 */
	protected static ShareColumnDialog mDialog;
	/**
	 * Set only by the five-argument constructor. requestAppShareUrlData reads its resources to
	 * decode the app icon for every flag except 3.
	 */
	Context mContext;
	String mTitle, mUrl;
	int mResVersion;
	/**
	 * Cast to int when requestShare builds the article image URL.
	 */
	long mResId;
	private NeuButton weixinFriendsButton;
	private NeuButton weixinCircleButton;
	private NeuButton sinaButton;
	private NeuButton qqButton;
	private NeuImageView shutdownImg;

	private RelativeLayout relativeAll;

	private NeuButton trackBtn;

	/**
	 * The framework uses this form when it recreates the fragment, and then title, URL and ids
	 * stay unset.
	 */
	public ShareColumnDialog() {

	}

	public ShareColumnDialog(Context context, String title, String url, long id,
                             int resVersion) {
		this.mContext = context;
		this.mTitle = title;
		this.mUrl = url;
		this.mResId = id;
		this.mResVersion = resVersion;
	}

	public void show(FragmentManager manager, ShareColumnDialog shareDialog) {
		// Pending transactions are flushed first so findFragmentByTag also sees a dialog whose
		// show() has not yet executed.
		manager.executePendingTransactions();
		ShareColumnDialog dialog = (ShareColumnDialog) manager
				.findFragmentByTag(ShareColumnDialog.class.getName());

		FragmentTransaction transaction = null;
		if (dialog != null) {
			transaction = manager.beginTransaction();
		}
		if (transaction != null) {
			// The earlier dialog is removed so only one share sheet carries this tag, and this
			// removal is committed before the new show() adds its own transaction.
			transaction.remove(dialog).commit();
		}
		// The style has to be set before show(), because DialogFragment applies it when it creates
		// the dialog.
		shareDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog);
		mDialog = shareDialog;
		mDialog.setCancelable(true);
		mDialog.show(manager, ShareColumnDialog.class.getName());
	}

	@Override
	public void onStart() {
		super.onStart();
		if(getDialog()!=null){
			WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
			// Widens the window to the full screen width; this happens in onStart because the
			// dialog's window only exists once the dialog has been created.
			params.width = ScreenUtil.getScreenWidth(getActivity());
			getDialog().getWindow().setAttributes(params);
			getDialog().getWindow().setWindowAnimations(R.style.dialog_animation); 
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.dialogfragment_n_share_bottom, container, false);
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
		
		relativeAll = (RelativeLayout) view.findViewById(R.id.relative_all);
		relativeAll.setOnClickListener(this);
		
		// initView has to run here, before any click can arrive, because the share helpers and
		// showLoading use the activity field it sets.
		initView();
		shutdownImg.setOnClickListener(this);
		weixinFriendsButton.setOnClickListener(this);
		weixinCircleButton.setOnClickListener(this);
		sinaButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);
		trackBtn.setOnClickListener(this);
		// Both buttons that call shareToWX are hidden when AppUtil.isEcnu() returns true.
		weixinFriendsButton.setVisibility(AppUtil.isEcnu() ? View.GONE : View.VISIBLE);
		weixinCircleButton.setVisibility(AppUtil.isEcnu() ? View.GONE : View.VISIBLE);
		return view;
	}

	/**
	 * 对Activity的根布局模糊处理
	 * @param rl
	 */
	private void blur1(final RelativeLayout rl){
		// Draws the decor view's cached bitmap onto a canvas scaled by 1/8, so a 1080x1920 screen
		// gives a 135x240 overlay and FastBlur works on 1/64 of the pixels before the result
		// becomes rl's background.
		int radius = 10;
		float scaleFactor = 8;
		final View decorView = getActivity().getWindow().getDecorView();
		decorView.setDrawingCacheEnabled(true);
		Bitmap mBitmap = decorView.getDrawingCache();
		if(mBitmap != null){
			int width = mBitmap.getWidth();
			int height = mBitmap.getHeight();
			Bitmap overlay = Bitmap.createBitmap((int) (width/scaleFactor),(int) (height/scaleFactor),Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(overlay);
			canvas.scale(1/scaleFactor, 1/scaleFactor);
			Paint paint = new Paint();
			paint.setFlags(Paint.FILTER_BITMAP_FLAG);
			canvas.drawBitmap(mBitmap, 0, 0, paint);
			decorView.setDrawingCacheEnabled(false);

			final Bitmap blurBitmap = FastBlur.fastblur(getActivity(), overlay, radius);
			// The background is set through post so the change runs from rl's message queue.
			rl.post(new Runnable() {
				@Override
				public void run() {
					rl.setBackgroundDrawable(new BitmapDrawable(blurBitmap));
				}
			});
		}
	}


	/*
		* 取消分享
		*/
	public void dismissDialog() {
		// Uses the static mDialog rather than this, so it closes the instance that show() stored
		// last.
		if (mDialog != null) {
			mDialog.dismiss();
		}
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
		// Tapping relative_all closes the dialog in the same way as the shutdown button.
		case R.id.relative_all:
			ShareColumnDialog.this.dismissDialog();
			break;
		case R.id.qqButton:
			onQQClick();
			break;
		case R.id.sinaButton:
			onSinaClick();
			break;
		case R.id.track_btn:
			// The track request is only fired here and the dialog closes at once; its toast
			// arrives later from the response callback.
			requestShare();
			dismissDialog();
			break;
		}
	}

	private void requestShare() {
		// Sends the title as both text arguments, together with the image URL built from mResId
		// and mResVersion. Status 0 shows the success toast; any other status, or a null response,
		// shows the failure toast.
		HttpColumnApi.insertColumnToTrace(mTitle, mTitle
				, ImageUrlUtil.getColumnListImageUrl((int) mResId, mResVersion),mUrl, new HttpRequestListener<CommonResp>() {

					@Override
					public void onResponse(CommonResp response) {
						if (response != null && response.getStatus() == 0) {
							AppContext.showToast("分享成功...");
						} else {
							AppContext.showToast("分享失败...");
						}
					}
				});
	}

	LockUILoadDialog progress;

	public void showLoading() {
		// Created on first use with the activity that initView cached, then reused by later calls.
		if (progress == null)
			progress = new LockUILoadDialog(activity, R.style.dialog);
		progress.setText("分享中,请稍后…");
		progress.show();
	}

	public void dismissLoading() {
		if (progress != null) {
			progress.dismiss();
		}
	}

	/**
	 * 根据分享渠道进行分享
	 */
	private void requestAppShareUrlData(final int sharedFlag) {

		// Loading is shown first, so each exit below dismisses it: the empty-URL return, the flag
		// 3 branch before share2QQ, and shareWeb.
		showLoading();
		if (ObjectUtil.isNullOrEmpty(mUrl)) {
			AppContext.showToast("连接超时，无法分享给朋友...");
			dismissLoading();
			return;
		}
		String shareUrl = mUrl;
		AppContext.getInstance();
		// The icon is the current user's head thumbnail, and only the flag 3 branch uses it.
		String shareIconUrl = ImageUrlUtil.getUserHeadThumbnailUrl(
				AppContext.getUserId_2(), AppContext.getInstance()
						.getResVersion());

		// Flag 3 passes the title as both title and summary to share2QQ. The listener dismisses
		// loading again on error, completion or cancel.
		if (sharedFlag == 3) {// QQ
			dismissLoading();
			ShareUtil.share2QQ(activity, shareUrl, mTitle, mTitle, shareIconUrl, new IUiListener() {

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
			// Any other flag, and the only other caller passes 2, goes to shareWeb with the app
			// icon decoded from resources as the image.
			shareWeb(sharedFlag, shareUrl,
					BitmapFactory.decodeResource(mContext.getResources(),
							R.drawable.icon));
		}
	}

	/**
	 * Returns with a failure toast when the title is null or empty. Otherwise scene 2 calls
	 * share2SinaRunInfo with the bitmap, and any other scene converts it with bmpToByteArray and
	 * calls shareWebToWX with that scene.
	 */
	private void shareWeb(final int scene, final String url,
                          Bitmap loadedImage) {
		if (ObjectUtil.isNullOrEmpty(mTitle)) {
			dismissLoading();
			AppContext.showToast("分享失败...");
			return;
		} else if (ObjectUtil.isNullOrEmpty(mTitle)) {
			dismissLoading();
			AppContext.showToast("分享失败...");
			return;
		}
		dismissLoading();
		if (scene == 2) {
			ShareUtil.share2SinaRunInfo(activity, url, mTitle, mTitle,
					loadedImage);
		} else {
			// Bitmap缩略图
			byte[] bitmap = ShareUtil.bmpToByteArray(loadedImage, true);
			ShareUtil.shareWebToWX(activity, url, scene, mTitle, mTitle,
					bitmap);
		}
	}

	protected void initView() {
		// The cast requires a BaseActivity host; any other host throws ClassCastException during
		// onCreateView.
		activity = (BaseActivity) getActivity();
	}

	// =================== 资讯内容 微信好友 微信朋友圈 ===================

	// 微信好友
	protected void onWeChatFriendsClick() {
		// An empty URL only shows a toast, and the dialog is dismissed in both cases. Scene 0 goes
		// to shareToWX together with the app icon resource.
		String url = mUrl;
		if (TextUtils.isEmpty(url))
			AppContext.showToast("分享失败，请重试...");
		else
			ShareUtil.shareToWX(activity, url,
					0,
					mTitle, mTitle, R.drawable.icon);
		dismissDialog();
	}

	// 微信朋友圈
	protected void onWeChatCircleClick() {
		// Same as onWeChatFriendsClick, but passes scene 1.
		String url = mUrl;
		if (TextUtils.isEmpty(url))
			AppContext.showToast("分享失败，请重试...");
		else
			ShareUtil.shareToWX(activity, url,
					1,
					mTitle, mTitle, R.drawable.icon);
		dismissDialog();
	}

	// QQ分享
	protected void onQQClick() {
		// Flag 3 selects the share2QQ branch of requestAppShareUrlData.
		requestAppShareUrlData(3);
		dismissDialog();
	}

	protected void onSinaClick() {
		// Flag 2 goes through shareWeb to share2SinaRunInfo.
		requestAppShareUrlData(2);
		dismissDialog();
	}

	// 取消
	protected void onShutDownClick() {
		dismissDialog();
	}
}
