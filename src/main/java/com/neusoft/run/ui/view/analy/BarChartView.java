/*
 * Draws a horizontally scrollable chart of RunStatistic items as three stacked bar rows (mileage,
 * pace and stride frequency), with a translucent centre slot marking the selected column. onDraw
 * sets typeBar and calls drawBarAndTitle once per row; setParaByTypeBar passes each bar's height,
 * label and colours back through the shared fields y, title, color0 and color1. Every column sits
 * at interval * i + xinit, so dragging only changes xinit, clamped between minXinit and maxXinit,
 * and releasing snaps the nearest column into the centre slot. drawBarBgAndOther records which
 * column is centred in selectionPosition, and touch handling reads it to report taps through
 * OnUpClickListener.
 */
package com.neusoft.run.ui.view.analy;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.library.util.ScreenUtil;
import com.neusoft.run.db.statistic.RunStatistic;
import com.neusoft.run.utils.RunUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BarChartView extends View {



	public BarChartView(Context context) {
		super(context);
	}

	/**
	 * Only this constructor creates the list, so with the one-argument constructor setData must be
	 * called before layout or drawing. The attribute indexes 3, 5 and 6 fall back to 20 px, 100 px
	 * and white.
	 */
	public BarChartView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray t = context.obtainStyledAttributes(attrs,
				R.styleable.LineChart);
		xytextsize = t.getLayoutDimension(3, 20);
		interval = t.getLayoutDimension(5, 100);
		bgColor = t.getColor(6, Color.WHITE);
		t.recycle();

		list = new ArrayList<RunStatistic>();
	}

	public static final int WEEK = 0;
	public static final int MONTH = 1;
	public static final int YEAR = 2;

	private static final int MILTYPE = 3;
	private static final int PACETYPE = 4;
	private static final int STRIDEFRETYPE = 5;

	private int type;
	public void setType(int b_type){
		type = b_type;
	}

	private int xytextsize;
	private int interval;
	private int bgColor;

	private double maxMilY;
	private double maxPaceY;
	private double maxStrideFreY;

	public void setMaxMilY(double max) {
		maxMilY = max;
	}

	public void setMaxPaceY(double max) {
		maxPaceY = max;
	}

	public void setMaxStrideFreY(double max) {
		maxStrideFreY = max;
	}

	private OnUpClickListener onUpClickListener;

	public interface OnUpClickListener {
		void selectPosition();
		void hintInfo();
		void skipPosition(long time);
	}

	public void setOnUpClickListener(OnUpClickListener onUpClickListener) {
		this.onUpClickListener = onUpClickListener;
	}

	/**
	 * Bar height for the item being drawn, written by setParaByTypeBar and read right after by
	 * drawBarAndTitle.
	 */
	private float y;// 变化的y轴

	/**
	 * startX is the last pointer x, so each move adds only the distance since the previous event;
	 * downX and downY keep the press point for the tap test on release.
	 */
	float startX = 0;
	float downX = 0;
	float downY = 0;

	private int width;// view宽
	private int height;// view高

	private String title;

	private int xinit;
	private int minXinit;
	private int maxXinit;

	/**
	 * The scroll range is column-based: with width 720, interval 100 and 12 items, minXinit is
	 * -480 and maxXinit is 50, so the last column can reach the right edge and the first stays
	 * half an interval in.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		if (changed) {
			width = getWidth();
			height = getHeight();

			Paint textPaint = new Paint();
			textPaint.setTextSize(xytextsize);
			xinit = interval / 2;
			minXinit = width - list.size() * interval;
			maxXinit = interval / 2;
			setBackgroundColor(bgColor);
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	private int typeBar = MILTYPE;

	@Override
	protected void onDraw(Canvas canvas) {
		// Recomputed on every draw because setData can replace the list after layout, which
		// changes the scroll limit.
		minXinit = width - list.size() * interval;
		drawMileage(canvas);
		drawPace(canvas);
		drawStrideFre(canvas);

		drawBarBgAndOther(canvas);
	}

	private int color0;
	private int color1;

	/**
	 * autoHeight is the offset of this row's baseline from the bottom. Bars are interval minus
	 * dpToPx(5) wide, so a gap remains. Only a bar whose x falls inside the centre slot gets its
	 * value drawn above it.
	 */
	private void drawBarAndTitle(Canvas canvas, int autoHeight) {
		Paint textPaint = new Paint();
		textPaint.setTextSize(xytextsize);
		textPaint.setStyle(Style.FILL);
		textPaint.setAntiAlias(true);

		Paint barPaint = new Paint();
		for (int i = 0; i < list.size(); i++) {
			setParaByTypeBar(i);
			int x = interval * i + xinit;
			LinearGradient shader = new LinearGradient(x - interval / 2, height - y- autoHeight, x + interval / 2 - ScreenUtil.dpToPx(5), height
					- autoHeight, color0, color1, TileMode.MIRROR);
			barPaint.setShader(shader);
			canvas.drawRect(x - interval / 2, height - y- autoHeight, x + interval / 2 - ScreenUtil.dpToPx(5), height- autoHeight, barPaint);
			if (width / 2 - interval / 2 + ScreenUtil.dpToPx(5) / 2f <= x
					&& x <= width / 2 + interval / 2 - ScreenUtil.dpToPx(5) / 2f) {
				int cl = (int) textPaint.measureText(title);
				Paint.FontMetrics fm = textPaint.getFontMetrics();
				int ch = (int) (fm.descent - fm.ascent);
				textPaint.setColor(0xFFCCCCCC);
				canvas.drawText(title, width / 2 - cl / 2, height - y - ch / 2
						- autoHeight, textPaint);
			}
		}
	}

	/**
	 * Results come back through fields rather than a return value, so it must run right before
	 * each bar is drawn. Zero or negative values get colours at alpha 0x33 instead of 0x99, which
	 * draws empty periods faded.
	 */
	private void setParaByTypeBar(int i) {
		if (typeBar == MILTYPE) {
			double milY = list.get(i).getMileage();
			y = getMilYValue(milY);
			title = RunDataFormatUtil.getDataFormate(milY);
			color0 = (milY == 0 ? 0x33FF9900 : 0x99FF9900);
			color1 = (milY == 0 ? 0x33FF6600 : 0x99FF6600);

		} else if (typeBar == PACETYPE) {
			double perKmY = list.get(i).getAveSpeed();// 配速
			// The height is computed from the raw average speed, and only the label uses the value
			// multiplied by 60.
			y = getPaceYValue(perKmY);
			perKmY = perKmY * 60;
			title = RunUtil
					.getPaceFormatter(perKmY < 0 ? 0 : perKmY);
			color0 = (perKmY <= 0 ? 0x33FF9551 : 0x99FF9551);
			color1 = (perKmY <= 0 ? 0x33FF3333 : 0x99FF3333);
		} else if (typeBar == STRIDEFRETYPE) {
			double strideFre = list.get(i).getAveStepFre();// 步频
			y = getStrideFreYValue(strideFre);
			title = String.valueOf(strideFre < 0 ? 0 : (int) strideFre);
			color0 = (strideFre <= 0 ? 0x337EE49A : 0x997EE49A);
			color1 = (strideFre <= 0 ? 0x3333CB9A : 0x9933CB9A);

		}
	}

	/**
	 * The rows are stacked by baseline: mileage sits 212 template units up, pace 106 units up and
	 * stride frequency at the bottom edge, with separator strips drawn between them later.
	 */
	private void drawMileage(Canvas canvas) {
		typeBar = MILTYPE;
		drawBarAndTitle(canvas,autoHeight(212));
	}

	private void drawPace(Canvas canvas) {
		typeBar = PACETYPE;
		drawBarAndTitle(canvas,autoHeight(106));
	}

	private void drawStrideFre(Canvas canvas) {
		typeBar = STRIDEFRETYPE;
		drawBarAndTitle(canvas,0);
	}

	/**
	 * This runs after the bars so that the labels, strips, header fill and translucent centre
	 * highlight are painted over them. It also resets and recomputes selectionPosition, so the
	 * touch code sees the column centred at the last draw.
	 */
	private void drawBarBgAndOther(Canvas canvas) {
		Paint textPaint = new Paint();
		textPaint.setStyle(Style.FILL);
		textPaint.setTextSize(xytextsize);
		textPaint.setAntiAlias(true);
		textPaint.setColor(0xFF999999);
		canvas.drawText(getTypeStr()+"平均步频(步/分钟)：", ScreenUtil.dpToPx(15),
				height - autoHeight(69), textPaint);

		Bitmap bp = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_question_1);
		canvas.drawBitmap(bp, width - ScreenUtil.dpToPx(24), height
				- autoHeight(80), textPaint);
		textPaint.setColor(0xFF2D2D38);
		canvas.drawRect(0, height - autoHeight(106), width, height - autoHeight(90), textPaint);

		textPaint.setColor(0xFF999999);
		canvas.drawText(getTypeStr()+"平均配速(分钟/公里)：", ScreenUtil.dpToPx(15),
				height - autoHeight(176), textPaint);

		textPaint.setColor(0xFF2D2D38);
		canvas.drawRect(0, height - autoHeight(212), width, height - autoHeight(196), textPaint);


		textPaint.setStyle(Style.STROKE);
		textPaint.setColor(0x33FFFFFF);
		Path path = new Path();
		path.moveTo(0, height - autoHeight(364));
		path.lineTo(width, height - autoHeight(364));
		PathEffect effects = new DashPathEffect(new float[] { 10, 10, 10, 10 },
				1);
		textPaint.setPathEffect(effects);
		canvas.drawPath(path, textPaint);

		textPaint.reset();
		textPaint.setStyle(Style.FILL);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(xytextsize);
		textPaint.setColor(0xFF999999);
		canvas.drawText(getTypeStr()+"累计里程(公里)：", ScreenUtil.dpToPx(15),
				height - autoHeight(385), textPaint);

		// The badge's width comes from the measured max-mileage text; clickUp hit-tests the same
		// rectangle.
		int cl = (int) textPaint.measureText("最多"
				+ RunDataFormatUtil.getDataFormate(maxMilY));
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		int ch = (int) (fm.descent - fm.ascent);
		textPaint.setColor(0xFF2D2D38);
		RectF oval2 = new RectF(width - ScreenUtil.dpToPx(40) - cl, height
				- autoHeight(390) - ch, width - ScreenUtil.dpToPx(10),
				height - autoHeight(375));// 设置个新的长方形
		canvas.drawRoundRect(oval2, 30, 30, textPaint);
		textPaint.setColor(0xFF999999);
		canvas.drawText("最多" + RunDataFormatUtil.getDataFormate(maxMilY), width
				- ScreenUtil.dpToPx(25) - cl, height - autoHeight(385), textPaint);

		textPaint.setColor(0xFF2D2D38);
		// Fills everything above the chart area, where the date of the centred column is drawn
		// afterwards.
		canvas.drawRect(0, 0, width, height-autoHeight(407), textPaint);

		textPaint.setColor(0x1AFFFFFF);
		canvas.drawRect(width / 2 - interval / 2 + ScreenUtil.dpToPx(5) / 2f,
				height-autoHeight(416), width / 2 + interval / 2 - ScreenUtil.dpToPx(5)
						/ 2f, height, textPaint);
		// A small triangle above the centre slot points down at the selected column.
		Path path1 = new Path();
		path1.moveTo(width / 2 - interval / 2 + ScreenUtil.dpToPx(5) / 2f,
				height-autoHeight(416));
		path1.lineTo(width / 2, height - autoHeight(425));
		path1.lineTo(width / 2 + interval / 2 - ScreenUtil.dpToPx(5) / 2f,
				height-autoHeight(416));

		path1.close(); // 使这些点构成封闭的多边形
		canvas.drawPath(path1, textPaint);

		selectionPosition = -1;

		for (int i = 0; i < list.size(); i++) {
			int x = interval * i + xinit;
			if (width / 2 - interval / 2 + ScreenUtil.dpToPx(5) / 2f <= x
					&& x <= width / 2 + interval / 2 - ScreenUtil.dpToPx(5) / 2f) {
				selectionPosition = i;
				int cl1 = (int) textPaint.measureText(getTypeTopDateStr(list.get(i).getDate()));
				textPaint.setColor(0xFFFF6600);
				canvas.drawText(getTypeTopDateStr(list.get(i).getDate()), ( width / 2 - cl1 / 2), ScreenUtil.dpToPx(25), textPaint);

				if(type != YEAR){
					int ycl1 = (int) textPaint.measureText(DateUtil.formatDate(list.get(i).getDate(),
							"yyyy年"));
					canvas.drawText(DateUtil.formatDate(list.get(i).getDate(),
							"yyyy年"),width - ycl1 -ScreenUtil.dpToPx(10) , ScreenUtil.dpToPx(25), textPaint);
				}
			}
		}
	}

	private int selectionPosition;

	private String getTypeTopDateStr(long date){
		String topDateStr = "";
		if(type == MONTH){
			String getStr = DateUtil.formatDate(date, "yyyyMM");
			// The current time is divided by 1000 so it is in the same unit as the stored dates
			// before the two are compared.
			String currentStr = DateUtil.formatDate(new Date().getTime() / 1000, "yyyyMM");
			if (getStr.equals(currentStr)) {
				topDateStr = "本月";
			} else {
				// Parsing the month as an int drops the leading zero, so "03" becomes "3月".
				topDateStr = Integer
						.parseInt(DateUtil.formatDate(date, "MM"))
						+ "月";
			}
		} else if(type == YEAR){
			topDateStr = DateUtil.formatDate(date, "yyyy年");
			String currentStr = DateUtil.formatDate(new Date().getTime() / 1000, "yyyy年");
			if(topDateStr.equals(currentStr)){
				topDateStr = "今年";
			}
		} else {
			topDateStr = DateUtil.getMonAndSunByDate(date);
		}
		return topDateStr;
	}

	/**
	 * Single-character period prefix (month, year or week) put in front of each row label.
	 */
	private String getTypeStr(){
		return (type == MONTH ? "月" : (type == YEAR ? "年" : "周"));
	}
	/**
	 * A non-positive maximum gives every bar a stub of 3 units. Otherwise, with a height of 468
	 * (where autoHeight(n) equals n), a mileage of 5 with a maximum of 10 gives 5 * 147 / 10 + 5 =
	 * 78.5. Negative values clamp to the 5-unit minimum.
	 */
	private float getMilYValue(double milY) {
		float mY;
		if (maxMilY <= 0) {
			mY = autoHeight(3);
		} else {
			double calY = (milY <= 0 ? 0 : milY);
			mY = (float) (calY * autoHeight(147) / maxMilY + autoHeight(5));
		}
		return mY;
	}

	/**
	 * Uses the same scheme as mileage but over a 47-unit range, since the pace row is shorter.
	 */
	private float getPaceYValue(double paceY) {
		float pY;
		if (maxPaceY <= 0) {
			pY = autoHeight(3);
		} else {
			double calY = (paceY <= 0 ? 0 : paceY);
			pY = (float) (calY * autoHeight(47) / maxPaceY + autoHeight(5));
		}
		return pY;
	}

	private float getStrideFreYValue(double strideFreY) {
		float sfY;
		if (maxStrideFreY <= 0) {
			sfY = autoHeight(3);
		} else {
			double calY = (strideFreY <= 0 ? 0 : strideFreY);
			sfY = (float) (calY * autoHeight(47) / maxStrideFreY + autoHeight(5));
		}
		return sfY;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (interval * list.size() <= width) {
			clickUp(event.getX(), event.getY());
			clickMiddleUp(event.getX(), event.getY());
			return false;
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startX = event.getX();
				downX = event.getX();
				downY = event.getY();
				clickUp(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				// xinit is an int, so the compound assignment below drops the fractional part of
				// each move.
				float dis = event.getX() - startX;
				startX = event.getX();
				if (xinit + dis > maxXinit) {
					xinit = maxXinit;
				} else if (xinit + dis < minXinit) {
					xinit = minXinit;
				} else {
					xinit += dis;
				}
				invalidate();

				break;

			case MotionEvent.ACTION_UP:
				// A release within 5 px of the press point on both axes counts as a tap on the
				// centre column.
				if (Math.abs(event.getX() - downX) < 5
						&& Math.abs(event.getY() - downY) < 5) {
					clickMiddleUp(event.getX(), event.getY());
				}
				// 纠正：把靠近中间的柱子对齐到中间
				for (int i = 0; i < list.size(); i++) {
					int x = interval * i + xinit;
					if(type != YEAR){
						if(x >= width / 2 - autoWidth(55) && x <= width / 2 + autoWidth(55)){
							xinit += width / 2 - x +ScreenUtil.dpToPx(3);
							invalidate();
							break;
						}
					} else {
						if(x >= width / 2 - autoWidth(80) && x <= width / 2 + autoWidth(80)){
							xinit += width / 2 - x +ScreenUtil.dpToPx(3);
							invalidate();
							break;
						}
					}

				}
				break;
			default:
				break;
			}
		}

		return true;
	}

	/**
	 * Hit-tests two areas: the max-mileage badge, which calls selectPosition, and the question
	 * icon beside the stride row, which calls hintInfo. Both use the same template offsets as
	 * drawBarBgAndOther.
	 */
	private void clickUp(float x, float y) {
		Paint textPaint = new Paint();
		int cl = (int) textPaint.measureText("最多"
				+ RunDataFormatUtil.getDataFormate(maxMilY));
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		int ch = (int) (fm.descent - fm.ascent);
		if (x >= width - ScreenUtil.dpToPx(40) - cl
				&& x <= width - ScreenUtil.dpToPx(10)
				&& y >= height - autoHeight(390) - ch
				&& y <= height - autoHeight(375)) {
			onUpClickListener.selectPosition();
		}

		if (x >= width - ScreenUtil.dpToPx(30)
				&& x <= width - ScreenUtil.dpToPx(5)
				&& y >= height - autoHeight(90) && y <= height - autoHeight(70)) {
			onUpClickListener.hintInfo();
		}
	}

	/**
	 * This acts only inside the centre slot from the pointer triangle down to the bottom, and only
	 * when the last draw found a centred column. In WEEK mode a column with zero mileage shows a
	 * toast instead of calling skipPosition with its date.
	 */
	private void clickMiddleUp(float x, float y) {
		if (x >= width / 2 - interval / 2 + ScreenUtil.dpToPx(5) / 2f
				&& x <= width / 2 + interval / 2 - ScreenUtil.dpToPx(5) / 2f
				&& y >= height - autoHeight(416) &&  y <= height
				&& selectionPosition >= 0 && selectionPosition < list.size()) {
			if(type == WEEK && list.get(selectionPosition).getMileage() ==0){
				AppContext.showToast("无对应的运动记录");
			}	else {
				onUpClickListener.skipPosition(list.get(selectionPosition).getDate());
			}
		}
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	private List<RunStatistic> list;

	/**
	 * The selection is cleared until the next draw finds which column is centred.
	 */
	public void setData(List<RunStatistic> list) {
		this.list = list;
		selectionPosition = -1;
	}


	/**
	 * This places the given column's x at the centre plus dpToPx(3), inside the slot, so the next
	 * draw selects it. It does not redraw by itself.
	 */
	public void setMiddlePosition(int position) {
		xinit = width / 2 - interval * position +ScreenUtil.dpToPx(3) ;
	}

	/**
	 * Scales a value from a 936-unit design height: with height 1872, autoHeight(212) = 212 * 2 *
	 * 1872 / 936 = 848. Integer division truncates the result.
	 */
	private int autoHeight(int input) {
		int template = 936;
		return input * 2 * this.height / template;
	}
	
	/**
	 * Scales a value from a 720-unit design width by width * input / 720, truncated.
	 */
	private int autoWidth(int input) {
		int template = 720;
		return this.width * input / template;
	}

}
