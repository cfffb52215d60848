/*
 * Turns doubles into display text with one or two fixed decimals when the value has a positive
 * fractional part; whole values print as plain integers and negatives print as "0".
 */
package com.neusoft.core.utils;

import java.text.DecimalFormat;

/**
 *@说明：小数转格式化工具
 */
public class DecimalUtil {
	/** 1位小数格式化 */
	public static final String format1decimal(double num) {
		String str;
		int temp = (int) num;
		// The cast truncates toward zero, so -2.5 gives temp -2 and a difference of -0.5, taking
		// the else branch that clamps to "0"; 3.14 gives "3.1".
		if (num - temp > 0) {
			DecimalFormat decimalFormat = new DecimalFormat("0.0");//构造方法的字符格式这里如果小数不足1位,会以0补足.
			str = decimalFormat.format(num);//format 返回的是字符串
		} else {
			temp = (temp < 0) ? 0 : temp;
			str = String.valueOf(temp);
		}
		return str;
	}

	/** 2位小数格式化 */
	public static final String format2decimal(double num) {
		String str;
		int temp = (int) num;
		if (num - temp > 0) {
			DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
			str = decimalFormat.format(num);//format 返回的是字符串
		} else {
			temp = (temp < 0) ? 0 : temp;
			str = String.valueOf(temp);
		}
		return str;
	}
	
	/**根据公式格式化小数位数**/
	public static final String formatDecimal(double num) {
		int temp = (int) num;
		String str;
		if (num - temp > 0) {
			if(num > 100){
				DecimalFormat decimalFormat = new DecimalFormat("0.0");//构造方法的字符格式这里如果小数不足1位,会以0补足.
				str = decimalFormat.format(num);//format 返回的是字符串
			}else{
				DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
				str = decimalFormat.format(num);//format 返回的是字符串
			}
		} else {
			temp = (temp < 0) ? 0 : temp;
			str = String.valueOf(temp);
		}
		return str;
	}

	public static final String format10Level(float level) {
		// Prints "10" rather than "10.0" for the top value; others keep Float's own text, e.g. 9.5
		// gives "9.5".
		return (level == 10f) ? "10" : (level + "");
	}
}
