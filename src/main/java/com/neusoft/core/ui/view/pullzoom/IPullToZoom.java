package com.neusoft.core.ui.view.pullzoom;

import android.content.res.TypedArray;
import android.view.View;

/**
 * Contract for a view whose header zooms while T, the scrolling root, is pulled.
 */
public interface IPullToZoom<T extends View> {
	
	/**
	 * 判断是否存在拉伸缩放的视图
	 * @return
	 */
	public boolean isPullToZoomEnabled();
	
	/**
	 * 判断头部是否隐藏
	 * @return
	 */
	public boolean isHideHeader();
	
	/**
	 * 返回拉伸的视图容器
	 * @return 缩放视图容器
	 */
	public View getHeaderView();
	
	/**
	 * 得到缩放视图
	 * @return Zoom view
	 */
	public View getZoomView();
	
	/**
	 * 是否视差滚动
	 * @return
	 */
	public boolean isParallax();
	
	/**
	 * 获取到上下滑动的View
	 * @return
	 */
	public T getPullRootView();
	
	/**
	 * Reads this view's options from the styled attributes it is given.
	 */
	public void handleStyledAttributes(TypedArray typedArray);
	
	/**
	 * True while a pull-to-zoom gesture is in progress.
	 */
	public boolean isZooming();
	
}
