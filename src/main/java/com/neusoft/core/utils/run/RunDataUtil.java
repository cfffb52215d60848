/*
 * Turns a recorded run into the figures saved on the server: fastest and slowest pace over windows
 * of track points, route length, per-distance split records, step counts grouped by time, and step
 * length per split. The RunLocation readers use cumulative length and cost time, or latitude,
 * longitude and upload time, always in list order. getPaceListFromRemont produces the km/time maps
 * that getStepsAnalyseForRemount reads, so both rely on "km" being cumulative and "time" being per
 * split. No static state is kept between calls.
 */
package com.neusoft.core.utils.run;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.neusoft.core.db.dao.RunLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RunDataUtil {

	/**
	 * @method getFastTime
	 * @description 获取lc公里最快用时
	 */
	public static int  getFastTime(double totalLc,int lc,List<RunLocation> runGPS){
		// 0 doubles as "no window yet" in the comparison below and as the result when no window
		// reaches the target.
		int time = 0;
		double mbLC = 1000.0 * lc;
		if(totalLc < mbLC){
			return 0;
		}
		// ej keeps the end index of the last window found, so each inner search resumes there
		// instead of rescanning from i.
		int ej = 0;
		for(int i = 0 ; i < runGPS.size() ; i++){
			for(int j = ej ; j < runGPS.size() ; j++){
				double tempLc = runGPS.get(j).getLength() - runGPS.get(i).getLength();
				// The first point more than the target distance past point i closes the window;
				// only that shortest window is measured for each start.
				if(tempLc > mbLC ){
					int temTime = time;
					try {
						// Time is normalised to 1000 length units, not to lc of them: a window
						// from length 0, cost 0 to length 1200, cost 360 gives 360 * 1000 / 1200 =
						// 300.
						temTime = (int) ((runGPS.get(j).getCostTime() - runGPS.get(i).getCostTime()) * 1000 / tempLc);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(time > temTime || time == 0){
						time = temTime;
					}
					ej = j;
					break;
				}
			}
		}
		return time;
	}
	
	/**
	 * @method getSlowOneTime
	 * @description 获取一公里最慢用时
	 */
	public static int  getSlowOneTime(double totalLc,List<RunLocation> runGPS){
		int time = 0;
		double mbLC = 1000;
		if(totalLc < mbLC){
			return 0;
		}
		int ej = 0;
		for(int i = 0 ; i < runGPS.size() ; i++){
			for(int j = ej ; j < runGPS.size() ; j++){
				double tempLc = runGPS.get(j).getLength() - runGPS.get(i).getLength();
				if(tempLc > mbLC ){
					int temTime = (int) ((runGPS.get(j).getCostTime() - runGPS.get(i).getCostTime()) * 1000 / tempLc);
					// Same window search as getFastTime with a fixed 1000 target, but the largest
					// normalised time, the slowest window, is kept.
					if(time < temTime || time == 0){
						time = temTime;
					}
					ej = j;
					break;
				}
			}
		}
		return time;
	}
	
	/**
	 * @method getRateAnalyseFromRemont
	 * @description 从app传递过来的步频生成服务器保存的步频
	 */
	public static List<Map<String,Double>> getRateAnalyseFromRemont(List<Integer> analysis , int timeFlag){
		List<Map<String,Double>> result = new ArrayList<Map<String,Double>>();
		int tempMins = 0;
		double tempSteps = 0;
		
		for(int i = 0 ; i < analysis.size(); i ++){
			
			tempMins += 30;										//每条数据间隔30s，累计运行时间
			tempSteps += analysis.get(i);						//上次剩余步数+本次30s走的步数
			
			if(i != analysis.size()-1){							
				// A record closes when elapsed seconds hit a multiple of timeFlag, so values that
				// are not multiples of 30 never match; timeFlag = 60 with analysis [10, 12, 8]
				// gives {60, 22} then {90, 8}.
				if(tempMins % timeFlag == 0){
					Map<String,Double> map = new HashMap<String,Double>();
					map.put("time", (double)tempMins);
					map.put("steps", tempSteps);
					result.add(map);
					tempSteps = 0;							//每隔timeFlag保存一条数据
				}
			}else{
				// The last entry always closes a record with the leftover steps, so none are
				// dropped; an empty list gives an empty result.
				Map<String,Double> map = new HashMap<String,Double>();
				map.put("time", (double)tempMins);
				map.put("steps", tempSteps);
				result.add(map);
			}
		}
		return result;
	}
	
	
	/**
	 * @method getLengthByRuteList
	 * @description  获取路线的长度
	 */
	public static double getLengthByRuteList(List<RunLocation> list){
		double length = 0;
		for (int i = 1; i < list.size(); i++) {
			RunLocation currPoint = list.get(i);
			RunLocation lastPoint = list.get(i - 1);
			// i is bumped here and again by the loop, so both the pair ending at the repeated
			// point and the pair starting from it add nothing.
			if(currPoint.getLatitude() == lastPoint.getLatitude() && currPoint.getLongitude() == lastPoint.getLongitude() ){
				i++;
				continue;
			}
			// 两点间的距离
			double currLength = AMapUtils.calculateLineDistance(
					new LatLng(currPoint.getLatitude(), currPoint.getLongitude()), 
					new LatLng(lastPoint.getLatitude(), lastPoint.getLongitude()));
			// calculateLineDistance returns meters, so the total is in meters; fewer than two
			// points gives 0.
			length += currLength;
		}
		return length;
	}
	
	/**
	 * @method getPaceListFromRemont
	 * @description 获取可存储到服务器的配速集合
	 */
	public static List<Map<String,Double>> getPaceListFromRemont(List<RunLocation> list, int unit){
		// Each record maps "km" to the cumulative distance at its end and "time" to the
		// upload-time span of that split alone.
		List<Map<String,Double>> result = new ArrayList<Map<String,Double>>();
		double tempLength = 0;
		double lastLength = 0;
		double tempTime = 0;
		double lastTime = 0;
		double pauseTime = 0;
		
		if(list.size() > 2){
			if(list.get(list.size()-1).getLatitude() == list.get(list.size()-2).getLatitude() && list.get(list.size()-1).getLongitude() == list.get(list.size()-2).getLongitude()){
				// The caller's own list loses its duplicated final point, so it is shorter after
				// this call.
				list.remove(list.size()-1);
			}
		}
		
		int count = 1;
		for (int i = 1; i < list.size(); i++) {
			RunLocation currPoint = list.get(i);
			RunLocation lastPoint = list.get(i - 1);
			
			// 如果经纬度一样，说明停止跑步，此路段不算
			if(currPoint.getLatitude() == lastPoint.getLatitude() && currPoint.getLongitude() == lastPoint.getLongitude() ){
				
				// This skips the same way getLengthByRuteList does. The time gap of the following
				// pair is counted as pause time, and that pause is left out of the next
				// record.
				i++;
				// 如果跑步结束，后面没有数据
				if(i >= list.size()){
					break;
				}
				
				//这些都是暂停的路段，取出时间 ：暂停时间等于 当前这一点的点之间的时间差 + 点的记录时间 - 之前记录时间
				int currTime = (int) (list.get(i).getUploadTime() - list.get(i - 1).getUploadTime());
				pauseTime += currTime;
				continue;
			}
			
			// 两点间的距离
			double currLength = AMapUtils.calculateLineDistance(
					new LatLng(lastPoint.getLatitude(),  lastPoint.getLongitude()), 
					new LatLng(currPoint.getLatitude(), currPoint.getLongitude()));
			tempLength += currLength;
			
			double currTime = currPoint.getUploadTime() - lastPoint.getUploadTime();
			tempTime += currTime;
			
			if(tempLength < unit){
				
				// Distance and time gathered before the segment that pushes the total past unit;
				// the split branch interpolates from them.
				lastLength = tempLength;
				lastTime = tempTime;
				
				if(i == list.size()-1){
					
					//最后一段长度小于10米  需要并入上条数据计算用时    不然会多出一条几乎为零的内容
					if(lastLength < 10 && !result.isEmpty()){
						double lastKmValue = result.get(result.size()-1).get("km");
						double lastTimeValue = result.get(result.size()-1).get("time");
						
						HashMap<String,Double> map = new HashMap<String,Double>();
						map.put("km", lastKmValue + lastLength);
						map.put("time", lastTimeValue + lastTime);
						result.set(result.size()-1, map);
					}else{
						HashMap<String,Double> map = new HashMap<String,Double>();
						// (count - 1) * unit is the distance of the splits already emitted,
						// keeping km cumulative for the partial last split.
						map.put("km", (count-1) * unit + tempLength);
						map.put("time", tempTime);
						
						result.add(map);
					}
				}
			}else if(tempLength >= unit){
				
				// Only the share of the current segment needed to reach unit is charged: unit =
				// 1000, lastLength = 950, lastTime = 300 and a 100 m segment taking 20 give
				// timeDiff = 10, record {1000, 310}, carrying 50 m and 10 forward.
				double lengthDiff = unit - lastLength;
				
				double timeDiff = lengthDiff / currLength * currTime ;
				
				HashMap<String,Double> map = new HashMap<String,Double>();
				map.put("km", (double) (unit * count) );
				map.put("time", lastTime + timeDiff);
				
				tempLength = currLength - lengthDiff;
				tempTime = currTime - timeDiff;
				pauseTime = 0;
				count ++;
				
				result.add(map);
			}
		}
		
		return result;
	}
	
	public static float getStepLengthB(){
		return 0.4F;
	}
	
	/**
	 * @method getStepsAnalyseForRemount
	 * @description 获取每段公里的步长
	 * @param timeDiff  从0开始到现在的运动时间
	 * @param paceList  当前所有的公里用时集合
	 * @param steps  从App传来的步频
	 * 
	 * 步频是30秒一个数据
	 */
	public static List<Map<String,Double>> getStepsAnalyseForRemount(long timeDiff, List<Map<String,Double>> paceList,List<Integer> steps)
			throws Exception {

		// Steps from 0 to timeDiff seconds; subtracting them below leaves only steps taken after
		// timeDiff.
		double stepDiff = 0;					//减数步长   
		
		double stepTimeTemp = timeDiff/30.0;			//注意，这里是用0秒到现在这段时间内的步数作为计数。
		int stepInt = (int) stepTimeTemp;

		for(int i=0; i<stepInt; i++){			//把0 秒到timeDiff时间段内的步数叠加
			
			// Slots past the recorded data reuse the last count. The
			// steps list must not be empty.
			if(i >= steps.size()){
				
				stepDiff += steps.get(steps.size()-1);
				
			}else{
				
				stepDiff += steps.get(i);
			}
		}
		
		// The partial slot is credited pro rata: timeDiff = 45 with 60 steps per slot gives 60 +
		// 60 * 0.5 = 90.
		double stepDecimal = stepTimeTemp-stepInt;		//步数小数部分
		if(stepInt >= steps.size()){
			
			stepDiff += steps.get(steps.size()-1)*stepDecimal;	//取最后一个的小数部分
			
		}else{
			
			stepDiff += steps.get(stepInt)*stepDecimal;	
		}
		
		double timeTemp = 0;			//记录到现在为止总的运动时间
		List<Double> timeList = new ArrayList<Double>();
		for(int i=0; i<paceList.size(); i++){
			
			//获取累计时间   结果为多个值 最后一个值为总的时间
			timeTemp = timeTemp + paceList.get(i).get("time");
			timeList.add(timeTemp);
		}
		
		List<Double> resultTemp = new ArrayList<Double>();
		for(int i=0;i<timeList.size();i++){
			
			double time = timeList.get(i);
			double temp = (timeDiff + time)/30.0;			//获取从0开始走的带小数的时间  （刚才那次获取0到timediff是去总路程）
			int intPart = (int) temp;						//整数部分
			double stepTemp = 0;
			// Unlike the stepDiff loop, slots past the end of steps add nothing here, while the
			// fractional part still falls back to the last count.
			for(int j=0;j<intPart;j++){
				if(j<steps.size()){
					stepTemp += steps.get(j);
				}
			}
			double decimalPart = temp-intPart;				
			if(intPart<steps.size()){
				stepTemp += steps.get(intPart)*decimalPart;
			}else{
				stepTemp += steps.get(steps.size()-1)*decimalPart;	
			}
			resultTemp.add(stepTemp-stepDiff);				//注意：这里减去了之前一段路程的步伐
		}
		
		List<Map<String,Double>> result = new ArrayList<Map<String,Double>>();
		Map<String,Double> hashMap = new HashMap<String,Double>();
		
		//这一步是获取公里集合中第一个公里的步长
		hashMap.put("km", paceList.get(0).get("km"));
		if(resultTemp.get(0) == 0){
			hashMap.put("steps", 0.0);
		}else{
			hashMap.put("steps", (paceList.get(0).get("km")/resultTemp.get(0)));
		}
		result.add(hashMap);
		// Differences of cumulative distance and cumulative steps give the step length inside one
		// split; zero steps gives 0 instead of an infinite value.
		for(int i=1;i<resultTemp.size();i++){
			Map<String,Double> map = new HashMap<String,Double>();
			map.put("km", paceList.get(i).get("km"));
			double length = paceList.get(i).get("km") - paceList.get(i-1).get("km");
			double stepTemp = resultTemp.get(i) - resultTemp.get(i-1);
			double step ;
			if(stepTemp == 0){
				step = 0;
			}else{
				step = length/stepTemp;
			}
			map.put("steps", step);
			result.add(map);
		}
		return result;
	}
}
