/*
 * Draws a horizontal bar chart of per-segment time costs: one bar per BarMode row, stacked top to
 * bottom, with a dark strip on the left holding index labels 1, 5 and 10. setData only stores the
 * list and bounds, so the caller has to trigger the redraw. onDraw scales each bar against
 * maxValue and colours it by validity and the fast/slow flags. Sizes come from RouteHMABar
 * attributes, with dp defaults.
 */
package com.neusoft.core.ui.view.run;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.neusoft.R;
import com.neusoft.core.ui.activity.run.BarMode;
import com.neusoft.core.ui.view.barchart.Utils;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.library.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class RouteHMABar  extends View{
	Paint mPaint;
	int maxValue,minValue;
	float mBarHeight = 7f;
	float mDivHeight = 1f;
	float mPaddLeft = 27f;
	float mTxtSize = 6f;
	List<BarMode> mData;
	
	int errorColor = 0xff999999; // invalid
	int fasterColor = 0xffffffff; // fast or slow
	int defaltColor = 0xffff9551; // others
	
	public RouteHMABar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		
		// Attribute indexes: 0 is divider height, 1 is bar height, 2 is left strip width and 3 is
		// text size.
		final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RouteHMABar, 0,
                0);
		try {
			mBarHeight = typedArray.getDimension(1, Utils.dpToPx(7f));
			mDivHeight = typedArray.getDimension(0, Utils.dpToPx(1f));
			mPaddLeft = typedArray.getDimension(2, Utils.dpToPx(27f));
			mTxtSize = typedArray.getDimension(3, Utils.dpToPx(6f));
		} finally {
			typedArray.recycle();
		}
		mData = new ArrayList<BarMode>();
		mPaint = new Paint();
		mPaint.setColor(0xffafafaf);
		mPaint.setTextSize(mTxtSize);
	}
	
	public RouteHMABar(Context context) {
        this(context, null);
    }


    public RouteHMABar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setData(List<BarMode> data, int maxValue, int minValue){
    	mData = data;
    	this.maxValue = maxValue;
    	this.minValue = minValue;
    }
    
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float imgW = 78f*mBarHeight/24f;
		// Usable bar width subtracts the left strip, 50/175 of the view width and an image width
		// tied to bar height. With a 350 px view, a 27 px strip and 7 px bars: 350 - 27 - 100 -
		// 22.75 = 200.25 px.
		float w = getWidth()-mPaddLeft-autoWidgetWidth(50)-imgW;
		float labelOffset = (mPaddLeft - mBarHeight)/2;
		float labelSize = (mBarHeight+mDivHeight)*4.5f;		
		
		if(mData.size()==0){
			///画左边的视图
			mPaint.setColor(0xff24242c);
			// Strip height covers ten bars and eleven dividers.
			canvas.drawRect(0, 0, mPaddLeft, mBarHeight*10+ mDivHeight*11, mPaint);
		}
		for (int i = 0; i < mData.size(); i++) {
			// A row whose time cost equals maxValue spans all of w; bars are at least 1 px so tiny
			// costs stay visible.
			float barLength = (int)mData.get(i).getTimeCost()*w/maxValue;
			if(barLength <=1) barLength =1;
			
			//time costs
			mPaint.setColor(0xffffb88b);
			// Text size is reset on each row because the index label below switches it to 8 dp.
			mPaint.setTextSize(mTxtSize);
			
			if (mData.get(i).isFast()) {
				canvas.drawText(RunDataFormatUtil.getPace(mData.get(i).getTimeCost()), mPaddLeft*2+barLength, mDivHeight+(mBarHeight+ mDivHeight)*(i+1), mPaint);
			}else if (mData.get(i).isSlow()) {
				if (i > 0 && mData.get(i-1).isFast()) {
					canvas.drawText(RunDataFormatUtil.getPace(mData.get(i).getTimeCost()), mPaddLeft+barLength+2, (mBarHeight+ mDivHeight)*(i+1)+mDivHeight*2, mPaint);
				}else if (i < mData.size()-1 && mData.get(i+1).isFast()) {
					canvas.drawText(RunDataFormatUtil.getPace(mData.get(i).getTimeCost()), mPaddLeft+barLength+2, (mBarHeight+ mDivHeight)*(i+1), mPaint);
				}else {
					canvas.drawText(RunDataFormatUtil.getPace(mData.get(i).getTimeCost()), mPaddLeft+barLength+2, mDivHeight+(mBarHeight+ mDivHeight)*(i+1), mPaint);
				}
			}
			if(!mData.get(i).isVolid()){
				mPaint.setColor(errorColor);
			}else if(mData.get(i).isFast() || mData.get(i).isSlow()){
				mPaint.setColor(fasterColor);
			}else {
				mPaint.setColor(defaltColor);
			}
			
			// Row i spans from d + (b+d)·i to (b+d)·(i+1), leaving one divider of gap above each
			// bar.
			canvas.drawRect(mPaddLeft, mDivHeight+(mBarHeight+ mDivHeight)*i, mPaddLeft+barLength, (mBarHeight+ mDivHeight)*(i+1), mPaint);
			
			if(i==0){
				mPaint.setColor(0xff24242c);
				canvas.drawRect(0, 0, mPaddLeft, mBarHeight*10+ mDivHeight*11, mPaint);
			}
			
			//索引号
			mPaint.setColor(0xffba2f31);
			mPaint.setTextSize(ScreenUtil.dpToPx(8f));
			
			if(i==0 || i==4 || i==9)
				canvas.drawText((i+1)+"", 2, (mBarHeight+ mDivHeight)*(i+1) + mBarHeight, mPaint);
		}
	}
	
	private int autoWidgetWidth(int width){
		return  (this.getWidth()*width)/175;
	}
}
