/*
 * Shows a frameless, full-width share dialog whose background is a blurred, shrunken copy of the
 * activity's current screen, while a SurfaceView animates a crop window sliding down a drawable
 * and back up. show() replaces any dialog with the same tag and keeps the new one in a static
 * field for dismissDialog(). The optional static listeners must be set before show(), because
 * onCreateView consumes and clears them. A Timer started in surfaceCreated redraws the surface
 * every 5 ms through task and creatBackGround, and stops when the surface is destroyed, when the
 * animation ends or on dismissal.
 */
package com.neusoft.run.ui.dialog;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.neusoft.R;
import com.neusoft.library.util.ScreenUtil;
import com.neusoft.run.ui.view.FastBlur;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @ClassName: NRunShareDialogFragment
 * @Description:运动分享
 */
public class NRunShareDialogFragment extends DialogFragment implements OnClickListener {
	private static final String NAME = "n_run_share_dialog";
	/**
	 * bitmap is the source image, decoded once in onCreateView; bitmapback is the crop drawn on
	 * each frame.
	 */
	private Bitmap bitmap,bitmapback;
	private static NRunShareDialogFragment mDialog;
	private SurfaceView surfaceView;
	private SurfaceHolder holder;
	/**
	 * Static so that the static dismissDialog() can cancel whichever timer surfaceCreated
	 * installed last.
	 */
	private static Timer timer;
	private LinearLayout linearDeatialsShare,linearSummaryShare;
	private RelativeLayout relativeAll;
	private int screenWith;
	private int screenHigh;
	
	/**
	 * One-shot listeners for the two share rows; when one is null, that row falls back to this
	 * fragment's onClick, which only dismisses.
	 */
	private static OnClickListener leftBtnListener = null;
	private static OnClickListener rightBtnListener = null;
	
	private TimerTask task=new TimerTask() {
		
		@Override
		public void run() {
			// lockCanvas can return null while the surface is not ready; that frame is then
			// skipped and nothing is posted.
			Canvas canvas = holder.lockCanvas();
			if (canvas != null) {
				creatBackGround(canvas);
				holder.unlockCanvasAndPost(canvas);
			}
		}
	};
	
	
	public static void setLeftBtnListener(OnClickListener l) {
		leftBtnListener = l;
	}

	public static void setRightBtnListener(OnClickListener l) {
		rightBtnListener = l;
	}
	
	public static NRunShareDialogFragment show(FragmentManager Manager) {
		// Pending transactions run first so findFragmentByTag also sees a dialog whose show() is
		// still queued; such a dialog is removed before the new one takes the same tag.
		Manager.executePendingTransactions();
		NRunShareDialogFragment dialog = (NRunShareDialogFragment) Manager.findFragmentByTag(NAME);
		FragmentTransaction fragm = null;
		if (dialog != null) {
			fragm = Manager.beginTransaction();
		}
		if(fragm != null) {
			fragm.remove(dialog).commit();
		}
		mDialog = newInstance();
		mDialog.show(Manager, NAME);
		mDialog.setCancelable(true);
		return mDialog;
	}
	
	private static NRunShareDialogFragment newInstance() {
		NRunShareDialogFragment f = new NRunShareDialogFragment();
		f.setStyle(STYLE_NO_FRAME, R.style.dialog);
		return f;
	}
	
	public void onStart() {
		super.onStart();
		if(getDialog()!=null){
			WindowManager.LayoutParams params =getDialog().getWindow().getAttributes();     
			// Only the width is set; the height stays as the style and layout give it.
			params.width=ScreenUtil.getScreenWidth(getActivity());
			getDialog().getWindow().setAttributes(params); 
			getDialog().getWindow().setWindowAnimations(R.style.dialog_animation);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialogfragment_n_run_share, container, false);
		relativeAll = (RelativeLayout)v.findViewById(R.id.relative_all);
		linearDeatialsShare = (LinearLayout)v.findViewById(R.id.linear_deatials_share);
		linearSummaryShare = (LinearLayout)v.findViewById(R.id.linear_summary_share);
		v.findViewById(R.id.shutdown).setOnClickListener(this);
		
		bitmap=BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.pic_detail_web);
		surfaceView = (SurfaceView)v.findViewById(R.id.surface_view);
		holder =surfaceView.getHolder();
		surfaceView.setZOrderOnTop(true);  
		holder.setFormat(PixelFormat.TRANSLUCENT);
		timer = new Timer();
		
		holder.addCallback(new Callback() {

			@Override
			public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void surfaceCreated(SurfaceHolder arg0) {
				// A Timer cannot be rescheduled once cancelled, and the TimerTask cannot be
				// scheduled twice. A new Timer and a new wrapping task are created in each
				// surfaceCreated for this reason.
				timer.cancel();
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						task.run();
					}
				}, 0, 5);
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder arg0) {
				timer.cancel();
			}
		});
		
		relativeAll.setOnClickListener(this);
		
		if (leftBtnListener != null) {
			linearDeatialsShare.setOnClickListener(leftBtnListener);
		} else {
			linearDeatialsShare.setOnClickListener(this);
		}
		// Cleared after use, so a later show() without new setters gets the default dismiss
		// behaviour.
		leftBtnListener = null;
		
		if (rightBtnListener != null) {
			linearSummaryShare.setOnClickListener(rightBtnListener);
		} else {
			linearSummaryShare.setOnClickListener(this);
		}
		rightBtnListener = null;
		// Runs while this dialog's view is being created, so the captured decor view is the
		// activity screen beneath it.
		blur1(relativeAll);
	return v;	
	}
	
	
	/**
	 * 弹出框
	 * 
	 */
	public void showPopupWindow() {
		if (getActivity() != null) {
			final View popupWindow_view = LayoutInflater.from(getActivity())
					.inflate(R.layout.popup_layout_share, null);
			final PopupWindow popupWindow = new PopupWindow(popupWindow_view,
					190, 190);
			popupWindow.showAtLocation(surfaceView, Gravity.TOP,
					-ScreenUtil.dpToPx(45),ScreenUtil.dpToPx(121) );

		}
	}
	private int locationY=0;
	private boolean isFirst=true;
	private boolean hasBottom=false;
	
	/**
	 * Each call draws one frame, cropping a 120 x 213 dp window at x 0, y locationY; bitmap must
	 * be at least that large, or createBitmap throws IllegalArgumentException. For a 1000 px high
	 * image and a 640 px window, y steps 0, 6, ... 360, where hasBottom is set, then goes back
	 * down to 0. That sets isFirst false, and the next call draws once more and cancels the timer.
	 */
	private void creatBackGround(Canvas canvas){
		if (bitmap.isRecycled()) {
			bitmap.recycle();
		}
		
		screenWith = ScreenUtil.dpToPx(120);
		screenHigh = ScreenUtil.dpToPx(213);
		//抠图  
		bitmapback =Bitmap.createBitmap(bitmap,0,locationY,screenWith,screenHigh);
		if(isFirst){
			if(hasBottom){
			locationY -= 6; }else{
				locationY += 6;
			}
		}else{
			timer.cancel();
		}
		// Clamping keeps the next crop inside the image's bottom edge.
		if(locationY>=bitmap.getHeight()-screenHigh){
			locationY = bitmap.getHeight()-screenHigh;
			hasBottom =true;
		}
     	if(locationY<=0){
			locationY =0;
			isFirst =false;
		}
		canvas.drawBitmap(bitmapback, 0, 0, null);	
	}
	
	
	/**
	 * 首先是使用系统提供的方法获取截图，
	 * 然后使用会用方法把bitmap图片缩小，放到缩小的画布，
	 * 然后在进行模糊处理，处理完成后打开线程放到UI上面
	 */
	
	
	/**
	 * scaleFactor缩小的倍数，radius模糊的等级
	 */
	private void blur1(RelativeLayout rl) {
		
		// 调整虚化大小
		float scaleFactor = 8;
		// 模糊半径
		int radius = 10;
		// The decor view's drawing cache serves as the screenshot, and scaleFactor 8 shrinks it
		// before blurring, so a 1080 x 1920 capture becomes a 135 x 240 overlay and FastBlur
		// handles 1/64 of the pixels.
		View mainRootView = getActivity().getWindow().getDecorView();
		mainRootView.setDrawingCacheEnabled(true);
		// 获取当前页面截屏
		Bitmap mBitmap = mainRootView.getDrawingCache();

		if (mBitmap != null) {
			int width = mBitmap.getWidth();
			int height = mBitmap.getHeight();
			Bitmap overlay = Bitmap
					.createBitmap((int) (width / scaleFactor),
							(int) (height / scaleFactor),
							Config.ARGB_8888);
			Canvas canvas = new Canvas(overlay);
			// With the canvas scaled by 1/8, the full-size screenshot drawn at 0,0 fits exactly
			// into the smaller overlay; FILTER_BITMAP_FLAG smooths the downsampling.
			canvas.scale(1 / scaleFactor, 1 / scaleFactor);
			
			Paint paint = new Paint();
			paint.setFlags(Paint.FILTER_BITMAP_FLAG);
			canvas.drawBitmap(mBitmap, 0, 0, paint);
			// The cache is turned off once its pixels have been copied into overlay.
			mainRootView.setDrawingCacheEnabled(false);
		
			final Bitmap blurBitmap = FastBlur.fastblur(getActivity(), overlay, radius);
			// The background is set through the container's message queue, after the current
			// layout work.
			rl.post(new Runnable() {
				
				@Override
				public void run() {
					rl.setBackgroundDrawable(new BitmapDrawable(blurBitmap));
					
				}
			});
			
		}
	}

	
	/**
	 * Closes the instance last created by show() and stops the animation timer, without needing a
	 * reference to the fragment.
	 */
	public static void dismissDialog() {
		if(mDialog != null) {
			mDialog.dismiss();
		}
		if(timer!=null){
			timer.cancel();
		}
	}
	@Override
	public void onClick(View v) {
		// Each handled id only dismisses, so a tap on the blurred background or on a share row
		// with no listener closes the dialog.
		switch (v.getId()) {
		case R.id.shutdown:
			dismissDialog();
			break;
			
		case R.id.relative_all:
			dismissDialog();
			break;
		case R.id.linear_deatials_share:
			dismissDialog();
			break;
		case R.id.linear_summary_share:
			dismissDialog();
			break;
		default:
			break;
		}
	}

}
