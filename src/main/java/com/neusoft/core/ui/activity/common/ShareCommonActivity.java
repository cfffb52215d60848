/*
 * Base screen that captures a given view as an image and passes it to ShareUtil for sharing, with
 * hooks for subclasses. Each public share method shows a loading dialog, then starts a ShotScreen
 * worker thread with a command number: 1 and 2 for the two shareToWeixinHide2 scenes, 3 for
 * share2QQWithImage, 4 for share2SinaWithImage. The worker saves the capture under
 * Config.IMAGESHARE_PATH, stores its file name and any thumbnail in shared fields, and posts the
 * command to mHandler, which runs the share on the main thread and dismisses the dialog.
 * Subclasses override getShareSinaContent, shareStart and shareFinish.
 */
package com.neusoft.core.ui.activity.common;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.neusoft.R;
import com.neusoft.core.constant.Config;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.utils.FileUtil;
import com.neusoft.core.utils.ShareUtil;
import com.neusoft.core.utils.run.RunUIUtil;
import com.neusoft.library.ui.loading.LockUILoadDialog;

/**
 * 微信微博公用分享界面，添加截屏功能
 */
public class ShareCommonActivity extends BaseActivity {
	// 弹出加载对话框
	LockUILoadDialog progress;
	/**
	 * 处理加载截屏
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// msg.what is the command number passed to startshot.
			switch (msg.what) {
			case 1:
				// 微信分享
				finishShare();
				ShareUtil.shareToWeixinHide2(0, fileName, thumData);

				break;
			case 2:
				// 朋友圈分享
				finishShare();
				ShareUtil.shareToWeixinHide2(1, fileName, thumData);

				break;
			case 3:

				finishShare();

				ShareUtil.share2QQWithImage(ShareCommonActivity.this, fileName);

				break;
			// For command 4 the dialog stays up for 1200 ms after the share call instead of
			// closing before it.
			case 4:
				ShareUtil.share2SinaWithImage(mContext,
						getShareSinaContent(), fileName);
				postDelayed(new Runnable() {
					@Override
					public void run() {
						finishShare();
					}
				}, 1200);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Worker that runs the capture off the main thread; each share call creates a new instance and
	 * thread.
	 */
	class ShotScreen implements Runnable {
		private int cmd;
		private View shotV;

		public void startshot(int cmd, View shotV) {
			this.cmd = cmd;
			this.shotV = shotV;
			Thread thread = new Thread(this);
			thread.start();

		}

		private Bitmap getShot() throws Exception {
			return RunUIUtil.getViewByShotCrean(shotV);
		}

		@Override
		public void run() {
			try {
				Bitmap shot = getShot();
				// 先将截屏保存本地
				fileName = System.currentTimeMillis() / 1000 + ".jpg";
				FileUtil.saveBinaryFile(Config.IMAGESHARE_PATH, fileName,
						ShareUtil.bmpToByteArray(shot, false));
				if (cmd == 1 || cmd == 2) {
					// 微信分享需要缩略图，逐步缩小直到不超过30000字节
					int width = shot.getWidth();
					int heigth = shot.getHeight();
					// The thumbnail starts at one eighth of the shot's size and shrinks by raising
					// the divisor by 2 (8, 10, 12, ...) until the compressed bytes fit 30000, e.g.
					// a 1080x1920 shot first tries 135x240.
					int level = 8;
					Bitmap bitmapthum = ThumbnailUtils.extractThumbnail(shot,
							width / level, heigth / level);
					thumData = ShareUtil.bmpToByteArray(bitmapthum, true);
					while (thumData.length > 30000) {
						level = level + 2;
						bitmapthum = ThumbnailUtils.extractThumbnail(shot,
								width / level, heigth / level);
						thumData = ShareUtil.bmpToByteArray(bitmapthum, true);
					}
				}

				// Recycled only after both the saved file and the thumbnail have been made from
				// it.
				shot.recycle();
				// Hands the command back to the main thread; on an exception the trace is printed
				// and no message is sent.
				mHandler.sendEmptyMessage(cmd);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Written by the worker thread and read by mHandler; it is set before the message is sent.
	 */
	String fileName = "";
	private byte[] thumData = null;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initData(Bundle savedInstance) {
		
	}

	/**
	 * 微信分享
	 * 
	 * @param wxview
	 */
	public void shareImage2Wx(View wxview) {
		startShare();
		new ShotScreen().startshot(1, wxview);
	}

	/**
	 * 朋友圈分享
	 * 
	 * @param wxview
	 */
	public void shareImage2WxCircle(View wxview) {
		startShare();
		new ShotScreen().startshot(2, wxview);
	}

	/**
	 * 新浪微博分享
	 *
	 * @param weiboview
	 */
	public void shareImage2Weibo(View weiboview) {
		startShare();
		new ShotScreen().startshot(4, weiboview);
	}

	/**
	 * QQ分享
	 * 
	 * @param qqview
	 */
	public void shareImage2QQ(View qqview) {
		startShare();
		new ShotScreen().startshot(3, qqview);
	}

	/**
	 * 子类重写，返回新浪微博分享的文字内容
	 * @return
	 */
	protected String getShareSinaContent(){
		return "";
	}

	/**
	 * Reuses one dialog across shares, shows it as cancelable, then calls the shareStart hook.
	 */
	private void startShare() {
		if (progress == null) {
			progress = new LockUILoadDialog(mContext, R.style.dialog);
		}
		progress.setText("分享中,请稍后…");
		progress.setCanCancle(true);
		progress.show();
		shareStart();
	}

	/**
	 * 分享开始时
	 */
	public void shareStart() {

	}

	/**
	 * 分享完成时
	 */
	protected void shareFinish() {

	}

	/**
	 * Dismisses the dialog if one was created, then calls the shareFinish hook.
	 */
	private void finishShare() {
		if (progress != null) {
			progress.dismiss();
		}
		shareFinish();
	}

}
