/*
 * Draws one row of a per-kilometre pace chart: a translucent gradient bar sized by this
 * kilometre's pace relative to the largest pace, then the formatted pace text. The fastest or
 * slowest row also gets a leopard or tortoise icon. Callers supply values through setData,
 * setFast, setSlowest and setLast, and onDraw reads only these fields. The maximum bar length is
 * reduced so that even the longest bar leaves room for its label and icon.
 */
package com.neusoft.run.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.neusoft.R;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.library.util.ScreenUtil;

/**
 * 每公里配速
 *
 */
public class RouteKMABar extends View{
    
    /**
     * Decoded only to reserve the icon's width in the bar-length calculation; onDraw decodes the
     * icons it actually draws.
     */
    private Bitmap bitmap;
    private Paint mPaint = new Paint();
    private Paint mBgPaint = new Paint();
    
    private int maxTime;
    private int time;
    private double lastLength = 0;//最后不足1km的长度
    private boolean isLast;//是否是最后一个公里数
    
    //判断是否是速度最快和速度最慢的单元
    private boolean isFast;//是否是最快配速
    private boolean isSlowest;//是否是最慢配速
    
    public RouteKMABar(Context context) { 
        this(context, null); 
    } 
    
    public RouteKMABar(Context context, AttributeSet attrs) { 
        this(context, attrs, 0); 
    } 
    
    public RouteKMABar(Context context, AttributeSet attrs, int defStyle) { 
        super(context, attrs, defStyle); 
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_speed_leopard);
    } 
    
    /**
     * 设置数据
     * @param time 显示的配速
     * @param maxTime 最大配速
     */
    public void setData(int time, int maxTime) {
        this.time = time;
        this.maxTime = maxTime;
    }
    
    /**
     * 设置最快配速的配速条
     * @param isFast true 是最快配速的配速条
     */
    public void setFast(boolean isFast) {
        this.isFast = isFast;
    }
    
    /**
     * 设置最慢的配速条
     * @param isSlowest true 是最慢配速的配速条
     */
    public void setSlowest(boolean isSlowest) {
        this.isSlowest = isSlowest;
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
        mPaint.setTextSize(ScreenUtil.dpToPx(14));
        // The usable bar length is the view width minus three things: the width of the maxTime
        // pace text, the icon width and 12dp. A bar at maxTime therefore still fits its label,
        // placed 4dp past the bar end, and its icon, placed 8dp past the bar end.
        float width = getWidth() - mPaint.measureText(RunDataFormatUtil.getPace(maxTime)) - bitmap.getWidth() - ScreenUtil.dpToPx(12);
        // Example: with 200 px usable, time 300 and maxTime 400, the bar is 300 * 200 / 400 = 150
        // px long.
        float rectWidth = time * width / maxTime;
        
        if (rectWidth <= 1) {
            rectWidth = 1;
        }

    	
    	// Text size is set before measuring here, and also before the bar width is measured
    	// above.
    	mPaint.setColor(0xffffa871);
        mPaint.setTextSize(ScreenUtil.dpToPx(14));
        mPaint.setAntiAlias(true); // 抗锯齿
        Rect rect = new Rect();
        mPaint.getTextBounds(RunDataFormatUtil.getPace(time), 0, RunDataFormatUtil.getPace(time).length(), rect);
    	// The pace label starts 4dp past the bar end and is vertically centred on a 53dp row.
    	canvas.drawText(RunDataFormatUtil.getPace(time), ScreenUtil.dpToPx(4) + rectWidth, ScreenUtil.dpToPx(53)/2 + rect.height()/2, mPaint);

    	
        // A row flagged as both fastest and slowest gets no icon. Otherwise the matching icon sits
        // 8dp past the bar end plus the label width, centred on the 53dp row.
        if (!(isFast && isSlowest)) {
            if (isFast) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_speed_leopard);
                canvas.drawBitmap(bitmap, ScreenUtil.dpToPx(8) + rectWidth + mPaint.measureText(RunDataFormatUtil.getPace(time)),
                        ScreenUtil.dpToPx(53)/2 - bitmap.getHeight()/2, mPaint);
            }
            
            if (isSlowest) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_speed_tortoise);
                canvas.drawBitmap(bitmap, ScreenUtil.dpToPx(8) + rectWidth + mPaint.measureText(RunDataFormatUtil.getPace(time)) ,
                        ScreenUtil.dpToPx(53)/2 - bitmap.getHeight()/2, mPaint);
            }
        }
        
        
        // The bar is 53dp tall for a full kilometre, or 53dp times lastLength for a shorter final
        // one, so 0.5 gives 26.5dp. Both gradient colours are about half transparent.
        LinearGradient lg = new LinearGradient(0, 0f, rectWidth, isLast && lastLength > 0 ? 
                ScreenUtil.dpToPx((float)(53 * lastLength)) : ScreenUtil.dpToPx(53), 0x7fff3333, 0x7fff9551, 
                Shader.TileMode.MIRROR);  

        // 绑定渐变到画笔  
        mBgPaint.setShader(lg); 
        
        // 绘制一个矩形  
        canvas.drawRect(0, 0, rectWidth, isLast && lastLength > 0 ? 
                ScreenUtil.dpToPx((float)(53 * lastLength)) : ScreenUtil.dpToPx(53), mBgPaint);
        
    }
}
