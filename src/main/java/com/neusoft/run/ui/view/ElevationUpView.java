/*
 * Mirrors the descent bar, but the green gradient bar is anchored at the right edge and grows
 * leftward, with its value right-aligned inside it. setData and setLast store the value, the
 * shared maximum and the partial-kilometre data, and onDraw reads them on the next draw.
 */
package com.neusoft.run.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.neusoft.library.util.ScreenUtil;

public class ElevationUpView extends View{
    
    private Paint mPaint = new Paint();
    private Paint mBgPaint = new Paint();
    
    private int maxValue;
    private int value;
    private double lastLength = 0;//最后不足1km的长度
    private boolean isLast;//是否是最后一个公里数
    
    public ElevationUpView(Context context) { 
        this(context, null); 
    } 
    
    public ElevationUpView(Context context, AttributeSet attrs) { 
        this(context, attrs, 0); 
    } 
    
    public ElevationUpView(Context context, AttributeSet attrs, int defStyle) { 
        super(context, attrs, defStyle); 
    } 
    
    /**
     * 设置数据
     * @param value 爬升或者下降值
     * @param maxValue 最大值
     */
    public void setData(int value, int maxValue) {
        this.value = value;
        this.maxValue = maxValue;
    }
    
    /**
     * 设置最后一个不足1km的数据
     * @param isLast 是否最后一个
     * @param length 不足1km的长度
     */
    public void setLast(boolean isLast, double length) {
        this.isLast = isLast;
        this.lastLength = length;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	
        super.onDraw(canvas); 
        float width = getWidth();
        // The width is scaled the same way as a fraction of the view: value 30 with maxValue 120
        // on a 400 px view gives 100 px, drawn from x = 300 to x = 400.
        float rectWidth = value * width / maxValue;
        
        if (rectWidth <= 1) {
            rectWidth = 1;
        }
        
        // The height is 53dp, or 53dp times lastLength for a final partial kilometre. The gradient
        // starts at x = 0 and repeats mirrored, because the bar itself sits at the right edge.
        LinearGradient lg = new LinearGradient(0, 0f, rectWidth, isLast && lastLength > 0 ? 
                ScreenUtil.dpToPx((float)(53 * lastLength)) : ScreenUtil.dpToPx(53), 0xb333cb9a, 0xb37ee49a, 
                Shader.TileMode.MIRROR);  

        // 绑定渐变到画笔  
        mBgPaint.setShader(lg); 
        
        // 绘制一个矩形  
        canvas.drawRect(width - rectWidth, 0, width, isLast && lastLength > 0 ? 
                ScreenUtil.dpToPx((float)(53 * lastLength)) : ScreenUtil.dpToPx(53), mBgPaint);
        
        Rect rect = new Rect();
        mPaint.getTextBounds(value + "", 0, String.valueOf(value).length(), rect);
    	mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(ScreenUtil.dpToPx(12));
        mPaint.setAntiAlias(true); // 抗锯齿
    	// The label's x is the view width minus the measured text width minus 5dp. On a 300 px
    	// view with 24 px of text and 5dp = 15 px, the label starts at 261 px. It is centred
    	// vertically on the 53dp row.
    	canvas.drawText(String.valueOf(value), width - mPaint.measureText(String.valueOf(value), 0, String.valueOf(value).length())
    	        - ScreenUtil.dpToPx(5), ScreenUtil.dpToPx(53)/2 + rect.height()/2, mPaint);
    	
    }
}
