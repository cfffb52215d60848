/*
 * Draws one bar of a descent chart, scaled against a shared maximum and anchored at the left edge,
 * with the value printed in white near the left. Callers set the fields through setData and, for a
 * final partial kilometre, setLast. The next onDraw reads only those fields, and nothing here
 * calls invalidate.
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

public class ElevationDownView extends View{
    
    private Paint mPaint = new Paint();
    private Paint mBgPaint = new Paint();
    
    private int maxValue;
    private int value;
    private double lastLength = 0;//最后不足1km的长度
    private boolean isLast;//是否是最后一个公里数
    
    
    public ElevationDownView(Context context) { 
        this(context, null); 
    } 
    
    public ElevationDownView(Context context, AttributeSet attrs) { 
        this(context, attrs, 0); 
    } 
    
    public ElevationDownView(Context context, AttributeSet attrs, int defStyle) { 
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
        // Example: with a 300 px view, value 50 and maxValue 200, the bar is 50 * 300 / 200 = 75
        // px long.
        float rectWidth = value * width / maxValue;
        // A value of zero or a tiny ratio is raised to 1 px, so a sliver still shows.
        if (rectWidth <= 1) {
            rectWidth = 1;
        }
        
        // The bar is 53dp tall for a full kilometre and scales down for a final partial one, so
        // lastLength 0.4 gives 21.2dp. The gradient covers the same box and runs between two
        // colours that are about 70% opaque.
        LinearGradient lg = new LinearGradient(0, 0f, rectWidth, isLast && lastLength > 0 ? 
                ScreenUtil.dpToPx((float)(53 * lastLength)) : ScreenUtil.dpToPx(53), 0xb3f03a63, 0xb3ee7465, 
                Shader.TileMode.MIRROR);  

        // 绑定渐变到画笔  
        mBgPaint.setShader(lg); 
        
        // 绘制一个矩形  
        canvas.drawRect(0, 0, rectWidth, isLast && lastLength > 0 ? 
                ScreenUtil.dpToPx((float)(53 * lastLength)) : ScreenUtil.dpToPx(53), mBgPaint);
        
        Rect rect = new Rect();
        mPaint.getTextBounds(value + "", 0,  String.valueOf(value).length(), rect);
    	mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(ScreenUtil.dpToPx(12));
        mPaint.setAntiAlias(true); // 抗锯齿
    	// The baseline is half of 53dp plus half the text height, so the digits sit centred in a
    	// full-height row, 5dp from the left.
    	canvas.drawText(String.valueOf(value), ScreenUtil.dpToPx(5), ScreenUtil.dpToPx(53)/2 + rect.height()/2, mPaint);
    	
    }
}
