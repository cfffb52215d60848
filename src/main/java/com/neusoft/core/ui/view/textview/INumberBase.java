/*
 * Fluent contract for a view that counts up to a number: the setters return the view for chaining,
 * then start() plays the animation and setOnEnd gets told when it ends.
 */
package com.neusoft.core.ui.view.textview;

import java.text.DecimalFormat;

public interface INumberBase {
	// 有数字的
	public NumberTextView withNumber(int number);

	public NumberTextView withNumber(float number);

	public NumberTextView withNumber(double number);
	
	public NumberTextView withNumber(float number,boolean flag);

	// 配置格式化样式
	public NumberTextView withFormat(DecimalFormat df);

	// 播放时间
	public NumberTextView setDuration(long duration);

	public void setOnEnd(NumberTextView.EndListener callback);

	// 开始
	public void start();
}
