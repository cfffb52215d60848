/*
 * Renders a recorded run as a route drawing on a SurfaceView. setData stores RunLocation points,
 * and each surface creation starts a thread. That thread converts the points to LatLng, splits and
 * bounds them in calBound, maps each segment to screen points in calPoint, and places the start
 * and end icons. drawRoute then builds a smoothed Path and draws background, path and icons onto a
 * locked canvas. The lists, the path and the scaling fields are shared by these steps and rebuilt
 * on every run. Data set after the surface exists is drawn only at the next surface creation.
 */
package com.neusoft.core.ui.view.run;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.neusoft.R;
import com.neusoft.core.db.dao.RunLocation;
import com.neusoft.library.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**轨迹图*/
public class RouteInfoLineView extends SurfaceView  implements SurfaceHolder.Callback, Runnable{
	/**
	 * North-west corner of the route bounds; every screen point is measured in metres from it.
	 */
	private LatLng ltLatlng = new LatLng(0, 0);
	private Thread mThread;
	private SurfaceHolder mHolder;
	private Canvas canvas;
	/**
	 * Pixel offsets that centre the scaled route, derived in calBound.
	 */
	private int widthDiv = 0;
	private int hightDiv = 0;
	protected int divOffSet = 20;

	protected final Paint mGesturePaint = new Paint();
	private final Path mPath = new Path();
	/**
	 * Last point accepted into the path.
	 */
	private float mX;
	private float mY;
	
	protected List<List<Point>> dataList = new ArrayList<List<Point>>();
	private List<List<LatLng>> latLngList = new ArrayList<List<LatLng>>();
	private List<RunLocation> locationList;
	
	/**
	 * Pixels per metre on x and y; calBound makes them equal up to integer rounding.
	 */
	double blw, blh;
	Bitmap bitmapS, bitmapE;
	Paint mPaint;
	RectF startF, stopF;
	RectF dst;
	
	public RouteInfoLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public RouteInfoLineView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public RouteInfoLineView(Context context) {
		this(context,  null, 0);
	}
	

	protected void init() {
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		setZOrderOnTop(true);
		
		mGesturePaint.setAntiAlias(true);
		mGesturePaint.setStyle(Paint.Style.STROKE);
		mGesturePaint.setStrokeWidth(15);
		mGesturePaint.setColor(Color.argb(255, 251, 138, 64));	
		
		// Overrides the field default, giving an 80 px margin on every side of the route.
		divOffSet = 80;
		
		bitmapS = BitmapFactory.decodeResource(getResources(), R.drawable.icon_run_position_start);
		bitmapE = BitmapFactory.decodeResource(getResources(), R.drawable.icon_run_position_end);
		mPaint = new Paint();
	}

	public void setData(List<RunLocation> locationList){
		this.locationList = locationList;
		LogUtil.e("setData----->");
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogUtil.e("surfaceCreated");
		mHolder = holder;
		// A new drawing thread starts on every surface creation; each run clears dataList,
		// latLngList and mPath before rebuilding them.
		mThread = new Thread(this);
		mThread.start();
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		LogUtil.e("surfaceChanged");
	}
	
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		LogUtil.e("surfaceDestroyed");
		try {
			if(mThread!=null)
			mThread.interrupt();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/** 描绘图形起点 */
	private void drawStart(Point point) {
		float x = point.x;
		float y = point.y;
		mX = x;
		mY = y;
		mPath.moveTo(x, y);
	}

	/** 描绘移动轨迹 */
	private void movePoint(Point point) {
		
		float x = point.x;
		float y = point.y;
		float previousX = mX;
		float previousY = mY;

		// calculate the distance
		float dx = Math.abs(x - previousX);
		float dy = Math.abs(y - previousY);
		// if the distance is greater than the threshold,add to the graphics.
		if (dx >= 3f || dy >= 3f) {
			float cX = (x + previousX) / 2;
			float cY = (y + previousY) / 2;

			mPath.quadTo(previousX, previousY, cX, cY);
			mX = x;
			mY = y;
		}
	}
	
	private void drawRoute(){
		if (dataList == null || dataList.size()==0) return;
		
		for (int i = 0; i < dataList.size(); i++) {
			List<Point> list = dataList.get(i);
			if (list.size()>1) {
				drawStart(list.get(0));
				// The first point only moves the pen, so it is removed before the rest are curved.
				// Because this mutates dataList, the start and end icons must be placed before
				// this runs. Single-point segments stay out of the path.
				list.remove(0);
				for (Point point : list) {
					movePoint(point);
				}
			}
		}
			
		dst =new RectF(0, 0, getWidth(), getHeight());
		try {
			canvas = mHolder.lockCanvas();
			drawLine(canvas);
			mHolder.unlockCanvasAndPost(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}

	
	}

	/**
	 * 计算数据的左上角顶点和右下角顶点，得到边框
	*
	* @param data
	*/
	protected void  calBound(
			List<LatLng> data) {
		// 定义视图上下左右缩进距离
		int vWidth = getWidth()-2*divOffSet;
		int vHeight = getHeight()-2*divOffSet;
		// 数据区左上角顶点坐标
		double ltX = -1800000;
		double ltY = +1800000;
		// 数据区右下角顶点坐标
		double rBX = +1800000;
		double rBY = -1800000;

		latLngList.add(new ArrayList<LatLng>());
		
		// Starting at index 1 leaves the first fix out of both the bounds and the segments.
		for (int i = 1; i < data.size(); i++) {
			
			LatLng latLng = data.get(i);
			
			// 数据区左上角顶点
			if (!(ltX > latLng.latitude)) {
				ltX = latLng.latitude;
			}
			if (!(rBX < latLng.latitude)) {
				rBX = latLng.latitude;
			}
			if (!(ltY < latLng.longitude)) {
				ltY = latLng.longitude;
			}
			if (!(rBY > latLng.longitude)) {
				rBY = latLng.longitude;
			}
			
			// 与前一点重合时开始新的一段轨迹
			if (latLng.equals(data.get(i-1))) {
				latLngList.add(new ArrayList<LatLng>());
				i++;
			}else {
				latLngList.get(latLngList.size() -1).add(latLng);
			}
		}
		ltLatlng = new LatLng(ltX, ltY);
		double width = AMapUtils.calculateLineDistance(new LatLng(ltX, ltY),
				new LatLng(ltX, rBY));
		double height = AMapUtils.calculateLineDistance(new LatLng(ltX, rBY),
				new LatLng(rBX, rBY));
		
		LogUtil.e("--height->(" + width + "," + height + ")");
		int hX = vHeight;
		int wX = vWidth;
		// Routes wider than the data area's aspect ratio fill the width; all others fill the
		// height, and the leftover space is split evenly as margins.
		if ((width / height) > (vWidth * 1.0 / vHeight)) {
			wX = vWidth;
			hX = (int) (vWidth * height / width);
		} else {
			hX = vHeight;
			wX = (int) (vHeight * width / height);
		}
		widthDiv = (vWidth - wX) / 2 + divOffSet;
		hightDiv = (vHeight - hX) / 2 + divOffSet;
		blw = wX * 1.0 / width;
		blh = hX * 1.0 / height;
	}

	/**
	 * 处理数据，结果是得到一组可以直接计算得到屏幕坐标点的数据
	 * @param data
	 */
	protected  void calPoint(List<LatLng> data) {
		if (data != null) {
			calBound(data);

			for (List<LatLng> listI : latLngList) {
				if (listI.size() > 1) {
					dataList.add(new ArrayList<Point>());
					for (int i = 0; i < listI.size(); i++) {
						LatLng latLng = listI.get(i);
						Point p = new Point();
						// x is the east distance from the corner's longitude and y the south
						// distance from its latitude, so north stays up.
						p.x = (int) (AMapUtils.calculateLineDistance(new LatLng(
								ltLatlng.latitude, latLng.longitude), ltLatlng) * blw + widthDiv);
						p.y = (int) (AMapUtils.calculateLineDistance(new LatLng(
								latLng.latitude, ltLatlng.longitude), ltLatlng) * blh + hightDiv);
						dataList.get(dataList.size() - 1).add(p);
					}
				}
			}
			resetStartAndStop();
			drawRoute();
		}
	}
	@Override
	public synchronized void run() {
		dataList.clear();
		latLngList.clear();
		mPath.reset();
		if (locationList != null) {
			List<LatLng> locList = new ArrayList<LatLng>();
			for (RunLocation runLocation : locationList) {
				locList.add(new LatLng(runLocation.getLatitude(), runLocation.getLongitude()));
			}
			calPoint(locList);
		}
	}
	protected void drawLine(Canvas canvas) {
		
		// The background bitmap is decoded on every draw and stretched over the whole view.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_run_map_f);
		canvas.drawBitmap(bitmap, null, new RectF(0, 0, getWidth(), getHeight()), mPaint);
		
		canvas.drawPath(mPath, mGesturePaint);
		
		if (bitmapS != null && startF != null) {
			canvas.drawBitmap(bitmapS, null, startF, mPaint);
		}
		if (bitmapE != null && stopF != null) {
			canvas.drawBitmap(bitmapE, null, stopF, mPaint);
		}
	}
	
	protected void resetStartAndStop(){
		if (dataList.size()>0) {
			
			for (int i = 0; i < dataList.size(); i++) {
				List<Point> temp = dataList.get(i);
				// Icons go on the first point of the first segment, and the last point of the last
				// segment, that has more than two points. Each rectangle is half the bitmap's
				// width and height, with its bottom 7 px below the point.
				if (temp.size() > 2){
					Point pS = temp.get(0);
					int wOffset = bitmapS.getWidth()/4;
					startF = new RectF(pS.x-wOffset, pS.y-bitmapS.getHeight()/2+7, pS.x+wOffset, pS.y+7);
					break;
				}
			}
			for (int i = dataList.size()-1; i >-1; i--) {
				List<Point> temp = dataList.get(i);
				if (temp.size() > 2) {
					Point pS = temp.get(temp.size()-1);
					int wOffset = bitmapE.getWidth()/4;
					stopF = new RectF(pS.x-wOffset, pS.y-bitmapE.getHeight()/2+7, pS.x+wOffset, pS.y+7);
					break;
				}
			}
		}

	
	}
}
