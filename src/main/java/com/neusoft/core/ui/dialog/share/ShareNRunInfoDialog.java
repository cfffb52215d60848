/*
 * Bottom-sheet share dialog for one run record that blurs a shrunken snapshot of the host screen
 * behind its buttons and sends the record link to WeChat, QQ or Sina Weibo, or shares the route on
 * the server. Callers build it with the share texts and route id, then call show, which swaps out
 * any earlier instance under the class-name tag and stores the new one in the static mDialog that
 * dismissDialog closes. onCreateView wires the buttons, calls initView to cache the host activity,
 * then starts the blur. QQ and Sina go through requestAppShareUrlData; the two WeChat buttons
 * build their link with getShareUrl.
 */
package com.neusoft.core.ui.dialog.share;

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
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.loading.LockUILoadDialog;
import com.neusoft.library.ui.widget.NeuButton;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.library.util.ScreenUtil;
import com.neusoft.run.ui.view.FastBlur;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 分享对话框（底部弹出，模糊背景）
 *
 */
public class ShareNRunInfoDialog extends DialogFragment implements
		View.OnClickListener {

	protected LinearLayout linearShare;
	private NeuButton weixinFriendsButton;// 微信好友
	private NeuButton weixinCircleButton;// 微信朋友圈
	private NeuButton sinaButton;// 新浪微博
	private NeuButton qqButton;// QQ好友
	private NeuButton trackBtn;
	private NeuImageView shutdownImg;// 关闭图标
	/**
	 * Host activity, cast in initView; the toasts, the loading dialog and the share helpers all
	 * need it, so nothing works before onCreateView has run.
	 */
	protected BaseActivity activity;
	protected TextView title;
	private RelativeLayout relativeAll;
	/**
	 * 弹出框
	 */
	protected static ShareNRunInfoDialog mDialog;

	/**
	 * Set only by the six-argument constructor; the no-argument constructor leaves this and the
	 * share fields at their defaults.
	 */
	Context mContext;
	String mShareTitle;
	String mShareContent;
	String mSlogan;
	long mRouteId;
	int mType;

	public ShareNRunInfoDialog(Context context, String shareTitle,
			String shareContent, String slogan, long routeId, int type) {
		this.mContext = context;
		this.mShareTitle = shareTitle;
		this.mShareContent = shareContent;
		this.mSlogan = slogan;
		this.mRouteId = routeId;
		this.mType = type;
	}

	public ShareNRunInfoDialog() {
	}

	/**
	 * The instance passed in is shown, not this one. Pending transactions run first so that an
	 * instance added by a still-queued show can be found by tag and removed before the new one is
	 * added under the same tag.
	 */
	public void show(final FragmentManager manager,
			ShareNRunInfoDialog shareDialog) {
		// 在fragment 添加的时候，需要先进行fragment的清理
		manager.executePendingTransactions();
		ShareNRunInfoDialog prev = (ShareNRunInfoDialog) manager
				.findFragmentByTag(ShareNRunInfoDialog.class.getName());
		FragmentTransaction ft = null;
		// A transaction is begun only when an earlier instance exists, so on a first show ft stays
		// null and nothing is removed.
		if (prev != null) {
			ft = manager.beginTransaction();
		}
		if (ft != null) {
			ft.remove(prev).commit();
		}
		shareDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog);
		// Publishing the new instance in the static field lets dismissDialog, called on any
		// instance, close the one currently shown.
		mDialog = shareDialog;
		mDialog.setCancelable(true);
		mDialog.show(manager, ShareNRunInfoDialog.class.getName());
	}

	@Override
	public void onStart() {
		super.onStart();
		// getDialog is null when the fragment is not shown as a dialog, and then the window is
		// left alone.
		if (getDialog() != null) {
			WindowManager.LayoutParams p = getDialog().getWindow().getAttributes(); // 获取对话框当前的参数值
			p.width = ScreenUtil.getScreenWidth(getActivity()); // 设置宽度
			getDialog().getWindow().setAttributes(p); // 设置生效

			getDialog().getWindow().setWindowAnimations(R.style.dialog_animation); // 添加动画

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.dialogfragment_n_share_bottom,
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

		relativeAll = (RelativeLayout) view.findViewById(R.id.relative_all);
		// A tap on the outer layout closes the dialog.
		relativeAll.setOnClickListener(this);
		// Must run before any click can fire, since every share path reads activity.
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

		blur1(relativeAll);
		return view;
	}

	/** 
	 * 将当前界面截图缩小并模糊后作为背景
	 * @param rl 设置背景的布局
	 */
	private void blur1(RelativeLayout rl) {
		// Example: a 1080x1920 capture becomes a 135x240 overlay, which is blurred, and the
		// blurred overlay is then stretched back over the layout as its background.
		int scaleRatio = 8;
		int blurRadius = 10;
		View view = getActivity().getWindow().getDecorView();
		// The decor view's drawing cache is the capture source; if it comes back null, the layout
		// keeps its own background.
		view.setDrawingCacheEnabled(true);
		Bitmap mBitmap = view.getDrawingCache();
		if (mBitmap == null) {
			return;
		}
		final RelativeLayout rl2 = rl;
		int scaleWidth = mBitmap.getWidth();
		int scaleHeight = mBitmap.getHeight();
		Bitmap overlay = Bitmap.createBitmap(scaleWidth / scaleRatio,
				scaleHeight / scaleRatio,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		// Scaling the canvas by 1/8 lets the full-size capture be drawn at the origin and fit the
		// small overlay exactly; FILTER_BITMAP_FLAG smooths the downscale.
		canvas.scale(1 / (float) scaleRatio, 1 / (float) scaleRatio);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(mBitmap, 0, 0, paint);
		view.setDrawingCacheEnabled(false);
		final Bitmap blurBitmap = FastBlur.fastblur(getActivity(), overlay,
				blurRadius);
		// The background is set through post, so it is applied later from the view's message
		// queue.
		rl2.post(new Runnable() {

			@Override
			public void run() {
				rl2.setBackgroundDrawable(new BitmapDrawable(blurBitmap));
			}
		});
	}

	/**
	 * Closes whichever instance show last stored, not necessarily this one; before any show it
	 * does nothing.
	 */
	public void dismissDialog() {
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
			reqeustShare();
			dismissDialog();
			break;
		default:
			break;
		}

	}

	/**
	 * 将本次跑步记录分享到服务器
	 */
	private void reqeustShare() {
		// A response with status 0 counts as success and shows a toast; a null response or any
		// other status is silent.
		HttpTrackApi api = new HttpTrackApi(mContext);
		api.shareByRouteIdW(mRouteId, true, new HttpResponeListener<CommonResp>() {

			@Override
			public void responeData(CommonResp t) {
				if (t != null && t.getStatus() == 0) {
					activity.showToast("分享成功");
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
	 * sharedFlag 3 goes to QQ; any other value goes to shareWeb, where 2 means Sina Weibo and the
	 * rest is passed to WeChat.
	 */
	private void requestAppShareUrlData(final int sharedFlag) {
		String shareSlogn = mSlogan;

		// If encoding fails, the slogan is sent unencoded, because shareSlogn was preset to it.
		try {
			shareSlogn = URLEncoder.encode(mSlogan, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		showLoading();

		String wurl = ShareUrlUtil.getRunRecordShareUrl(activity);
		if (!ObjectUtil.isNullOrEmpty(wurl)) {
			final String url = wurl + "?appId=" + URLConst.APPID + "&userId="
					+ AppContext.getUserId_2() + "&routeId=" + mRouteId + "&slogan="
					+ shareSlogn;

			final String headUrl = ImageUrlUtil.getUserHeadThumbnailUrl(
					AppContext.getUserId_2(), AppContext.getInstance()
							.getResVersion());

			if (sharedFlag == 3) {
				dismissLoading();
				// Only the first line of the content becomes the QQ summary: "5.2km" newline
				// "30min" gives "5.2km".
				ShareUtil.share2QQ(activity, url, mShareTitle,
						mShareContent.split("\n")[0], headUrl,
						new IUiListener() {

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
				// Sina and WeChat get the bundled default track icon as thumbnail.
				shareWeb(sharedFlag, url,
						BitmapFactory.decodeResource(mContext.getResources(),
								R.drawable.icon_guiji_default));
			}
		} else {
			AppContext.showToast("连接超时，无法分享给朋友...");
			dismissLoading();
		}
	}

	/**
	 * 分享网页到新浪微博（sharedFlag 为 2）或微信
	 * 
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

			// Sina example: title "Run" with content "5km" newline "30min" is sent as the text
			// "Run5km;30min", and the title is also passed separately.
			if (sharedFlag == 2) {
				ShareUtil.share2SinaRunInfo(activity, url, mShareTitle
						+ mShareContent.replace("\n", ";"), mShareTitle,
						loadedImage);

			} else {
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
		activity = (BaseActivity) getActivity();

	}

	/**
	 * 拼接跑步记录的分享链接，失败时返回 null
	 * @return 分享链接
	 */
	private String getShareUrl() {

		// Same query as requestAppShareUrlData, except that the user id comes from UserUtil; any
		// exception, including the NullPointerException URLEncoder.encode throws for a null
		// slogan, leaves url null.
		String url=null;

		try {
			String wurl = ShareUrlUtil.getRunRecordShareUrl(activity);
			if (!ObjectUtil.isNullOrEmpty(wurl)) {
				url = wurl + "?appId=" + URLConst.APPID + "&userId="
						+ UserUtil.getUserId() + "&routeId=" + mRouteId + "&slogan="
						+ URLEncoder.encode(mSlogan,"utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}
	/**
	 * 执行微信朋友分享方法
	 */
	protected void onWeChatFriendsClick() {
		String url=getShareUrl();
		// A null or empty url shows a retry toast; the dialog closes in both cases.
		if (TextUtils.isEmpty(url)) {
			AppContext.showToast("分享失败，请重试...");
		}else{
			 // WeChat scene 0 with a drawable resource as thumbnail; the circle button passes 1.
			 ShareUtil.shareToWX(activity, url, 0, mShareTitle,
			 mShareContent, R.drawable.icon_guiji_default);
		}
		dismissDialog();
	}
	
	/**
	 * 执行微信朋友圈分享方法
	 */
	protected void onWeChatCircleClick() {
		String url=getShareUrl();
		if (TextUtils.isEmpty(url)) {
			AppContext.showToast("分享失败，请重试...");
		}else{
			 ShareUtil.shareToWX(activity, url, 1, mShareTitle, mShareContent,
			 R.drawable.icon_guiji_default);
		}
		dismissDialog();
	}

	/**
	 * 执行QQ分享方法
	 */
	protected void onQQClick() {
		// The share starts before the dialog closes; the loading dialog was built on the host
		// activity, not on this fragment.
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
