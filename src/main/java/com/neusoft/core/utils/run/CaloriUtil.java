/*
 * Turns activity figures into whole calorie counts, each method reading the current user's weight
 * from UserUtil and the two step methods also reading height. A run is scored from distance and
 * time, a timed activity from a per-type factor, and a step total from a height-weight product
 * that is rounded up.
 */
package com.neusoft.core.utils.run;

import com.neusoft.core.utils.user.UserUtil;

/**
 * 类说明 卡路里工具
 *
 */
public class CaloriUtil {

	/**
	 * 得到卡路里
	 */
	public static int getCalories(double length, int time) {
		int temp = 0;
		if (length > 0) {

			// Example: length 4000 and time 1200 give 400 / 4000 * 1200 / 60 = 2, so speed is 30 /
			// 2 = 15 and a weight of 60 yields 60 * 1200 * 15 / 3600 = 300.
			double lenthBy400 = 400.0 / length * time / 60.0;

			double speed = 30.0 / lenthBy400;

			double temp1 = (UserUtil.getUserWeight() * time * speed / 3600.0);

			temp = (int) temp1;
		}
		return temp;
	}
	
	/**
	 * 得到需要MET的卡路里
	 * @param time ：秒
	 * @param type 运动类型
	 */
	public static int getCalore(int time,int type){
		int result = 0;
		int userWeight = UserUtil.getUserWeight();
		// For the handled types 0 to 8, integer division by 600 gives 0, so nothing is actually
		// subtracted.
		int thr = type / 600;
		
		
		// time / 60 truncates to whole minutes, and any type outside 0 to 8 leaves result at 0.
		// Example: weight 60, type 0, time 600 gives 60 * 100 * 10 = 60000, then 60000 / 1000 =
		// 60.
		switch (type) {
		case 0:
			result = userWeight*100*(time/60) - thr;
			break;
		case 1:
			result = userWeight*150*(time/60) - thr;
			break;
		case 2:
			result = userWeight*200*(time/60) - thr;
			break;
		case 3:
			result = userWeight*70*(time/60) - thr;
			break;
		case 4:
			result = userWeight*120*(time/60) - thr;
			break;
		case 5:
			result = userWeight*140*(time/60) - thr;
			break;
		case 6:
			result = userWeight*160*(time/60) - thr;
			break;
		case 7:
			result = userWeight*180*(time/60) - thr;
			break;
		case 8:
			result = userWeight*80*(time/60) - thr;
			break;
		}
		
		return result/1000 ;	
	}

	/**
	 * 得到步行卡路里
	 */
	public static int getWalkCalori(int totalSteps) {
		double euteWalkingCalories = totalSteps * UserUtil.getUserHeight() * 0.37 * UserUtil.getUserWeight() * 1.25 / 1000000;
		return (int) Math.ceil(euteWalkingCalories);
	}
	/**
	 * 得到运动卡路里
	 */
	public static int getStepsCalori(int totalSteps) {
		double euteWalkingCalories = totalSteps * UserUtil.getUserHeight() * UserUtil.getUserWeight() * 0.0000035175;
		return (int) Math.ceil(euteWalkingCalories);
	}
}
