/*
 * Converts run recordings between in-memory points and compact byte records, and derives distance,
 * pace, step and error figures from them. GPS points are packed as 12-byte records by
 * getRunGpsData and read back by getRoutePosition or getRouteLatLng. Step counts become an 8-byte
 * start time followed by one byte per 30-second slot via getDataStep, and are read back by
 * getStepStartTime and getStepList. recoveryGpsList rebuilds each point's cumulative length, cost
 * time and step from those two streams using getRecoverStep; getEffGpsList, getEffLength and
 * getErrStepAndTime expect points filled that way. Several methods read the "home_shark_test"
 * preference from AppContext, and its value changes which rules apply.
 */
package com.neusoft.core.utils.run;

import android.content.Context;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.db.dao.RouteAnalysis;
import com.neusoft.core.db.dao.RunLocation;
import com.neusoft.core.entity.live.LivePositionEntity;
import com.neusoft.core.ui.view.run.MarkerView;
import com.neusoft.core.utils.ByteUtil;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.library.util.LogUtil;
import com.neusoft.run.db.GpsTrack;

import cz.msebera.android.httpclient.util.ByteArrayBuffer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 跑步称扩展示数据解析工具类
 */
public class RunDataExUtil {
	/**
	 * 配速划分阈值
	 */
	public static final double PACE_FASTER = 130.0; //配速划分阈值(秒/千米)

	/**
	 * 新版步长最高值阈值
	 */
	public static final double MAX_STEP_F_NEW = 8.0; //新版最大步长阈值

	/**
	 * 旧版步长最高值阈值
	 */
	public static final double MAX_STEP_F_OLD = 2.4; //旧版最大步长阈值
	
	/***
	 * 过滤噪点阈值
	 */
	public static final int COST_ACCURACY = 80;

	/**
	 * RunLocation列表转gps byte数组
	 * 
	 * @param data
	 * @return gps byte数组
	 */
	public static byte[] getRunGpsData(List<RunLocation> data) {
		// Each point becomes 12 bytes: latitude and longitude scaled by 1,000,000 and truncated to
		// int, then the upload time cut to int; getRoutePosition reads this layout back. Example:
		// latitude 39.9123456 is stored as 39912345.
		ByteArrayBuffer gpsBuf = new ByteArrayBuffer(0);
		for (RunLocation p : data) {
			gpsBuf.append(ByteUtil.writeInt((int) (p.getLatitude() * 1000000)), 0, 4);
			gpsBuf.append(ByteUtil.writeInt((int) (p.getLongitude() * 1000000)), 0, 4);
			gpsBuf.append(ByteUtil.writeInt((int) p.getUploadTime()), 0, 4);
		}
		return gpsBuf.toByteArray();
	}

	/**
	 * gps扩展属性byte数组生成
	 * 
	 * @param data
	 * @return gps扩展属性byte数组
	 */
	public static byte[] getRunGpsDataEx(List<RunLocation> data) {
		// Parallel to getRunGpsData, with one 12-byte record per point in the same order: altitude
		// truncated to int, accuracy, and a zero word filling the third slot.
		ByteArrayBuffer gpsBuf = new ByteArrayBuffer(0);
		for (RunLocation p : data) {
			gpsBuf.append(ByteUtil.writeInt((int) p.getAltitude()), 0, 4);
			gpsBuf.append(ByteUtil.writeInt(p.getAccuracy()), 0, 4);
			gpsBuf.append(ByteUtil.writeInt(0), 0, 4);
		}
		return gpsBuf.toByteArray();
	}

	/**
	 * 生成计步数据byte数组(开始时间 + 每30秒步数)
	 * 
	 * @param data
	 * @param costTime
	 * @param step
	 *            总步数
	 * @return
	 */
	public static byte[] getDataStep(List<RouteAnalysis> data, long startTime,
			int costTime, int step) {
		if (data == null) {
			data = new ArrayList<RouteAnalysis>();
		}
		// A "home_shark_test" value of 2 replaces the real step counts with generated ones.
		AppContext app = AppContext.getInstance();
		int sharkTestResult = app.getPreAppUtils().getInt("home_shark_test", 0);
		ByteArrayBuffer stepBuf = new ByteArrayBuffer(0);
		int temp = 0;
		// The 8-byte start time header comes first in both branches; getStepStartTime reads it
		// back.
		stepBuf.append(ByteUtil.writeLong(startTime), 0, 8);
		if (sharkTestResult == 2) {
			// Writes costTime/30 + 1 slots cycling 90, 95, 100; for example, costTime 75 gives 3
			// slots.
			int l = costTime / 30 + 1;
			for (int i = 0; i < l; i++) {
				stepBuf.append((i % 3) * 5 + 90);
			}
		} else {
			// Records hold cumulative steps, so the first slot is the first record's count and
			// later slots are differences. Differences are capped at 127 to fit a signed byte, and
			// temp keeps the sum actually written.
			if (data.size() > 0) {
				stepBuf.append((byte) data.get(0).getStep());
				temp += data.get(0).getStep();
			}
			for (int i = 1; i < data.size(); i++) {
				int m1 = data.get(i).getStep() - data.get(i - 1).getStep();
				if (m1 >= 127) {
					m1 = 127;
				}
				stepBuf.append((byte) m1);
				temp += m1;
			}
			// A trailing partial slot is scaled up to a full 30 seconds. Example: step 200, temp
			// 180, costTime 75: 20 steps in 15 s give 20*30/15 = 40. Results of 127 or more become
			// 120, and no remaining steps gives 110.
			if (costTime % 30 != 0) {
				int m1 = step - temp;
				if (m1 > 0) {
					m1 = m1 * 30 / (costTime % 30);
					if (m1 >= 127) {
						m1 = 120;
					}
					stepBuf.append(m1);
				} else {
					stepBuf.append(110);
				}
			}
			// Slots the records don't cover are padded with 110, 113, 116 repeating, one for each
			// full 30 seconds beyond data.size().
			int l = costTime / 30 - data.size();
			if (l > 0) {
				for (int i = 0; i < l; i++) {
					stepBuf.append((i % 3) * 3 + 110);
				}
			}
		}
		return stepBuf.toByteArray();
	}

	/**
	 * ubt转latlon
	 * 
	 * @param data
	 * @return latlon数据
	 */
	public static List<RunLocation> getRoutePosition(byte[] data) {
		List<RunLocation> result = null;
		// Input must consist of whole 12-byte records as written by getRunGpsData; any other
		// length returns null rather than an empty list.
		if (data.length % 12 == 0) {
			result = new ArrayList<RunLocation>();
		} else {
			return null;
		}
		for (int i = 0; i < data.length / 12; i++) {
			byte[] temp = new byte[4];
			temp[0] = data[i * 12 + 0];
			temp[1] = data[i * 12 + 1];
			temp[2] = data[i * 12 + 2];
			temp[3] = data[i * 12 + 3];
			double lat = ByteUtil.getInt(temp) / 1000000.0;
			temp[0] = data[i * 12 + 4];
			temp[1] = data[i * 12 + 5];
			temp[2] = data[i * 12 + 6];
			temp[3] = data[i * 12 + 7];
			double lon = ByteUtil.getInt(temp) / 1000000.0;
			// Coordinates pass through GpsTransform before being stored, so returned points differ
			// from the raw stored values; the third word becomes the upload time.
			LatLng p = GpsTransform.transformGps(new LatLng(lat, lon));
			RunLocation tmpGPS = new RunLocation();
			tmpGPS.setLatitude(p.latitude);
			tmpGPS.setLongitude(p.longitude);
			temp[0] = data[i * 12 + 8];
			temp[1] = data[i * 12 + 9];
			temp[2] = data[i * 12 + 10];
			temp[3] = data[i * 12 + 11];
			long t = ByteUtil.getInt(temp);
			tmpGPS.setUploadTime(t);
			result.add(tmpGPS);
		}
		return result;
	}

	/**
	 * gpsubt转latlon
	 * 
	 * @param data
	 * @return latlon数据
	 */
	public static List<LatLng> getRouteLatLng(byte[] data) {
		List<LatLng> result = null;
		// Uses the same record layout as getRoutePosition, but keeps only the transformed
		// coordinates and skips the time word.
		if (data.length % 12 == 0) {
			result = new ArrayList<LatLng>();
		} else {
			return null;
		}
		for (int i = 0; i < data.length / 12; i++) {
			byte[] temp = new byte[4];
			temp[0] = data[i * 12 + 0];
			temp[1] = data[i * 12 + 1];
			temp[2] = data[i * 12 + 2];
			temp[3] = data[i * 12 + 3];
			double lat = ByteUtil.getInt(temp) / 1000000.0;
			temp[0] = data[i * 12 + 4];
			temp[1] = data[i * 12 + 5];
			temp[2] = data[i * 12 + 6];
			temp[3] = data[i * 12 + 7];
			double lon = ByteUtil.getInt(temp) / 1000000.0;
			LatLng p = GpsTransform.transformGps(new LatLng(lat, lon));
			result.add(p);
		}
		return result;
	}

	/**
	 * 获得计步开始时间
	 * 
	 * @param data
	 * @return
	 */
	public static long getStepStartTime(byte[] data) {
		long startTime = 0;
		// Needs more than 8 bytes, so a header with no step slots yields 0; the long is passed
		// through DateUtil.getSecondWithMS before returning.
		if (data.length > 8) {
			byte[] temp = new byte[8];
			temp[0] = data[0];
			temp[1] = data[1];
			temp[2] = data[2];
			temp[3] = data[3];
			temp[4] = data[4];
			temp[5] = data[5];
			temp[6] = data[6];
			temp[7] = data[7];
			startTime = DateUtil.getSecondWithMS(ByteUtil.getLong(temp));
		}
		return startTime;
	}

	/**
	 * 提取计步数据byte
	 * 
	 * @param data
	 * @return
	 */
	public static List<Integer> getStepList(byte[] data) {
		List<Integer> result = new ArrayList<Integer>();
		// Every byte after the 8-byte header is one 30-second slot, widened as a signed byte, so
		// values lie in -128..127.
		if (data.length > 8) {
			for (int i = 8; i < data.length; i++) {
				byte t = data[i];
				result.add((int) t);
			}
		}
		return result;
	}

	/**
	 * 获取地图分段数据
	 * 
	 * @param locationList
	 * @return
	 */
	public static List<List<LatLng>> getMapLine(List<RunLocation> locationList) {
		List<List<LatLng>> result = new ArrayList<List<LatLng>>();
		// Splits the track into segments. Once the current segment has at least two points, a
		// point equal to its last point closes it and starts an empty one, and that repeated point
		// is not added. Example: A, B, B, C gives [A, B] and [C].
		for (RunLocation location : locationList) {
			LatLng tmp = new LatLng(location.getLatitude(), location.getLongitude());
			if (result.size() == 0) {
				result.add(new ArrayList<LatLng>());
			}
			if (result.get(result.size() - 1).size() > 1) {
				if (result.get(result.size() - 1).get(result.get(result.size() - 1).size() - 1).latitude == tmp.latitude
						&& result.get(result.size() - 1).get(
								result.get(result.size() - 1).size() - 1).longitude == tmp.longitude) {
					result.add(new ArrayList<LatLng>());
				} else {
					result.get(result.size() - 1).add(tmp);
				}
			} else {
				result.get(result.size() - 1).add(tmp);
			}
		}
		return result;
	}

	/**
	 * 获取地图上mark点
	 * 
	 * @param context
	 * @param locationList
	 * @return
	 */
	public static Map<String, Object> getRouteDataMap(Context context, List<List<LatLng>> locationList) {
		Map<String, Object> temp = new HashMap<String, Object>();
		List<MarkerView> markers = new ArrayList<MarkerView>();
		// lc is the running distance in metres across all segments, and lengthInt is the last
		// whole kilometre that got a marker. Segment boundaries add no distance.
		double lc = 0.0;
		int lengthInt = 0;
		int i;
		for (i = 0; i < locationList.size(); i++) {
			List<LatLng> l = locationList.get(i);
			if (l.size() > 1) {
				for (int j = 1; j < l.size(); j++) {
					// Equal neighbours add no distance and are skipped.
					if (l.get(j).equals(l.get(j - 1))) {
						continue;
					} else {
						lc += AMapUtils.calculateLineDistance(l.get(j - 1), l.get(j));
						// A marker is placed at the first point where the whole-kilometre count
						// rises, labelled with the new count; a single jump from 900 m to 2100 m
						// gives one marker labelled 2. Without a context no marker is built and
						// that segment's loop ends there.
						if (((int) lc) / 1000 > lengthInt) {
							if (context == null) {
								break;
							} else {
								lengthInt = (int) lc / 1000;
								MarkerView mv = new MarkerView(context,
										R.drawable.icon_run_position_mid, String.valueOf(lengthInt));
								mv.initPosition(l.get(j).latitude, l.get(j).longitude);
								markers.add(mv);
							}
						}
					}
				}
			}
		}
		// "length" holds a Double in metres and "markers" holds the list of MarkerView.
		temp.put("length", lc);
		temp.put("markers", markers);
		return temp;
	}

	/**
	 * 恢复跑步轨迹
	 * 
	 * @param locationList
	 * @param step
	 * @param startTime
	 * @return
	 */
	public static List<RunLocation> recoveryGpsList(List<RunLocation> locationList, List<Integer> step, long startTime) {
		double tl = 0.0;
		long pauseTime = 0;
		// Updates the given points in place. The first point's cost time is its upload time minus
		// startTime, clamped at 0, and its step comes from the per-30-second list.
		if (locationList.size() > 0) {
			int firstCost = (int) (locationList.get(0).getUploadTime() - startTime);
			locationList.get(0).setCostTime(firstCost < 0 ? 0 : firstCost);
			locationList.get(0).setStep(getRecoverStep(step, locationList.get(0).getCostTime()));
		} else {
			return locationList;
		}
		for (int i = 1; i < locationList.size(); i++) {
			// A point equal to its predecessor marks a pause: it copies the previous length, cost
			// time and step, and the point after it adds its gap in upload time to pauseTime.
			// Example: startTime 1000, repeated point at 1040, next at 1100: pauseTime grows by 60
			// and the next cost time is 1100 - 1000 - 60 = 40. No distance is added across the
			// pause.
			if (locationList.get(i).equals(locationList.get(i - 1))) {
				locationList.get(i).setLength(tl);
				locationList.get(i).setCostTime(locationList.get(i - 1).getCostTime());
				locationList.get(i).setStep(locationList.get(i - 1).getStep());
				i++;
				if (i < locationList.size()) {
					pauseTime += locationList.get(i).getUploadTime() - locationList.get(i - 1).getUploadTime();
					locationList.get(i).setLength(tl);
					// Every pause so far is subtracted, because pauseTime is added to on each
					// pause.
					locationList.get(i).setCostTime((int) (locationList.get(i).getUploadTime() - startTime - pauseTime));
					locationList.get(i).setStep(getRecoverStep(step, locationList.get(i).getCostTime()));
				}
				continue;
			}
			// Only moving points add straight-line distance, so length stays cumulative in metres.
			tl += calculateLineDistance(locationList.get(i - 1), locationList.get(i));
			locationList.get(i).setLength(tl);
			locationList.get(i).setCostTime((int) (locationList.get(i).getUploadTime() - startTime - pauseTime));
			locationList.get(i).setStep(getRecoverStep(step, locationList.get(i).getCostTime()));
		}
		return locationList;
	}

	public static int getRecoverStep(List<Integer> step, int costTime) {
		// Sums the whole 30-second slots, then adds the matching fraction of the next slot.
		// Example: slots [90, 95, 100] and costTime 70 give 90 + 95 = 185, plus 10 * 100 / 30 =
		// 33.3, stored as 218 because += truncates to int. Times past the last slot use every slot
		// and add no fraction.
		int m = 0;
		int t = costTime / 30;
		if (t >= step.size()) {
			t = step.size();
		}
		for (int i = 0; i < t; i++) {
			m += step.get(i);
		}
		if ((costTime % 30) > 0) {
			if (t <= step.size() - 1) {
				int temp = step.get(t);
				m += (costTime % 30) * temp / 30.0;
			}
		}
		return m;
	}

	/**
	 * 计算两点间距离
	 * 
	 * @param rl1
	 * @param rl2
	 * @return
	 */
	public static double calculateLineDistance(RunLocation rl1, RunLocation rl2) {
		double length = 0.0;
		// Either point being null gives 0; otherwise the result is the AMap straight-line distance
		// in metres.
		if (rl1 != null && rl2 != null) {
			length = AMapUtils.calculateLineDistance(new LatLng(rl1.getLatitude(), rl1.getLongitude()), new LatLng(
					rl2.getLatitude(), rl2.getLongitude()));
		}
		return length;
	}

	/**
	 * 计算两点间距离
	 * 
	 * @param rl1
	 * @param rl2
	 * @return
	 */
	public static double calculateLineDistance(LivePositionEntity rl1, LivePositionEntity rl2) {
		double length = 0.0;
		// Same as the RunLocation overload, for live positions.
		if (rl1 != null && rl2 != null) {
			length = AMapUtils.calculateLineDistance(new LatLng(rl1.getLatitude(), rl1.getLongitude()), new LatLng(
					rl2.getLatitude(), rl2.getLongitude()));
		}
		return length;
	}

	/**
	 * 获取有效轨迹
	 * 
	 * @param runGPS
	 * @return
	 */
	public static List<RunLocation> getEffGpsList(List<RunLocation> runGPS) {
		List<RunLocation> egList = new ArrayList<RunLocation>();
		// The first point is kept here and removed at the end only if its accuracy exceeds 100.
		// The loop stops before the last point, so that point is never added.
		if (runGPS.size() > 0) {
			egList.add(runGPS.get(0));
		}
		// m is the index in egList of the last kept point, which is the reference for measuring
		// gaps.
		int m = 0;
		for (int i = 1; i < runGPS.size() - 1; i++) {
			// An equal pair marks a pause. Both points are kept whatever their accuracy, and the
			// loop skips past the second.
			if (runGPS.get(i).equals(runGPS.get(i + 1))) {
				egList.add(runGPS.get(i));
				egList.add(runGPS.get(i + 1));
				i++;
				m = egList.size() - 1;
				continue;
			}
			// Points with accuracy of 80 or less are kept. A less accurate point is dropped, but
			// once it lies more than 100 m past the reference point, the gap is filled with better
			// points from getGpsBetweenTwoPoint.
			if (runGPS.get(i).getAccuracy() <= COST_ACCURACY) {
				egList.add(runGPS.get(i));
				m++;
			} else {
				if (runGPS.get(i).getLength() - egList.get(m).getLength() > 100) {
					List<RunLocation> between = getGpsBetweenTwoPoint(runGPS, egList.get(m), runGPS.get(i));
					if (between != null) {
						egList.addAll(between);
					}
					m = egList.size() - 1;
				}
			}
		}
		if (egList.size() > 0) {
			if (egList.get(0).getAccuracy() > 100) {
				egList.remove(0);
			}
		}
		return egList;
	}

	public static List<RunLocation> getGpsBetweenTwoPoint(List<RunLocation> runGPS, RunLocation startP,
			RunLocation endP) {
		List<RunLocation> tempList = new ArrayList<RunLocation>();
		int i;
		// Collects points whose cost time lies strictly between the two ends and stops at the
		// first point at or past the end, so runGPS must be ordered by cost time.
		for (i = 0; i < runGPS.size(); i++) {
			if (runGPS.get(i).getCostTime() < endP.getCostTime()) {
				if (runGPS.get(i).getCostTime() > startP.getCostTime()) {
					if (runGPS.get(i).equals(runGPS.get(i + 1))) {
					}
					tempList.add(runGPS.get(i));
				}
			} else {
				break;
			}
		}
		// Returns null when nothing lies between; getEffGpsList then adds nothing.
		if (tempList.size() == 0) {
			return null;
		}
		List<RunLocation> exgList = new ArrayList<RunLocation>();
		// Loosens the accuracy limit in steps, first 160 and then 240, and returns the first
		// non-empty pick; if neither matches, the list is empty.
		for (i = 2; i < 4; i++) {
			for (RunLocation rl : tempList) {
				if (rl.getAccuracy() <= i * COST_ACCURACY) {
					exgList.add(rl);
				}
			}
			if (exgList.size() > 0) {
				break;
			}
		}
		return exgList;
	}

	/**
	 * 精准计算长度与时间
	 * 
	 * @param dataList
	 * @param length
	 * @return 有效时长、距离、步数及是否有效
	 */
	public static Map<String, Object> getEffLength(List<RunLocation> dataList, double length, int realStep) {
		AppContext app = AppContext.getInstance();
		int sharkTestResult = app.getPreAppUtils().getInt("home_shark_test", 0);
		// ava is the run's average step length in metres; it stays 10 when the test value is 2 or
		// no steps were counted.
		double ava = 10;
		if (sharkTestResult != 2) {
			if (realStep != 0) {
				ava = length / realStep;
			}
		}
		// Works on points resampled about every 100 m, so each segment below is roughly 100 m
		// long.
		dataList = getPerHm(dataList, 100);
		double len = 0.0;
		int costTime = 0;
		int step = 0;
		int ps = 0;
		double bf = 0.0;
		int vT = 0;
		for (int i = 1; i < dataList.size(); i++) {
			double l1 = dataList.get(i).getLength() - dataList.get(i - 1).getLength();
			int t1 = dataList.get(i).getCostTime() - dataList.get(i - 1).getCostTime();
			int s1 = dataList.get(i).getStep() - dataList.get(i - 1).getStep();
			// ps is the pace in seconds per kilometre and bf the segment's step length; a segment
			// with no steps gets bf 100. When l1 is not positive, both keep their previous values,
			// so a zero-length first segment has ps 0 and counts as noise.
			if (l1 > 0) {
				ps = (int) (1000 * t1 / (l1));
				if (s1 > 0) {
					bf = l1 / s1;
				} else {
					bf = 100;
				}
			}
			// Segments slower than 130 s/km count toward the totals when the step length is
			// plausible, the test value is 2, or the average is plausible. Example: 100 m in 10 s
			// gives ps 100 and counts as noise.
			if (ps >= PACE_FASTER
					&& (bf <= MAX_STEP_F_NEW | sharkTestResult == 2 | ava <= MAX_STEP_F_NEW)) {

				len += l1;
				costTime += t1;
				step += s1;
			} else {
				//noise point count
				vT += 1;
			}
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("costTime", costTime);
		map.put("length", len);
		map.put("step", step);
		// One noise segment is tolerated; two or more set "isVolid" false.
		if (vT > 1) {
			//noise point count detection
			map.put("isVolid", false);
		} else {
			map.put("isVolid", true);
		}
		return map;
	}

	/**
	 * 按距离间隔(米)获取gps点
	 * 
	 * @param runGPS
	 * @return
	 */
	public static List<RunLocation> getPerHm(List<RunLocation> runGPS, int costHm) {
		// Keeps the first point, then the first point reaching each multiple of costHm beyond the
		// first point's length.
		int perBm = 1;
		List<RunLocation> data = new ArrayList<RunLocation>();
		double firstL = 0.0;
		if (runGPS.size() > 0) {
			data.add(runGPS.get(0));
			firstL = runGPS.get(0).getLength();
		}
		double lc = 0.0;
		int size = 0;
		int i = 0;
		try {
			for (; i < runGPS.size(); i++) {
				lc = runGPS.get(i).getLength() - firstL;
				size++;
				if (lc >= perBm * costHm) {
					data.add(runGPS.get(i));
					// When a point already reaches the next multiple too, i-- re-examines it, so
					// it is added once per multiple crossed. Example: with costHm 100 and lengths
					// 0, 50, 250, the point at 250 is added twice, for 100 and for 200.
					if (lc >= (perBm + 1) * costHm) {
						i--;
					}
					size = 0;
					perBm++;
				}
			}
			// size counts examinations since the last pick. The final point is therefore appended
			// only if at least two examinations followed that pick and lc is not a whole multiple
			// of costHm.
			if (lc % costHm > 0 && size > 1) {
				data.add(runGPS.get(runGPS.size() - 1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 获取每个多少公里的gps
	 * 
	 * @param runGPS
	 * @return
	 */
	public static List<RunLocation> getPerKm(List<RunLocation> runGPS, int constKm) {
		double lc = 0.0;
		int perKm = 1;
		List<RunLocation> data = new ArrayList<RunLocation>();
		if (runGPS.size() > 0) {
			data.add(runGPS.get(0));
		}
		int i = 0;
		try {
			for (; i < runGPS.size(); i++) {
				// Unlike getPerHm, multiples are measured from the absolute length, not from the
				// first point.
				lc = runGPS.get(i).getLength();
				if (lc >= perKm * constKm) {
					data.add(runGPS.get(i));
					if (lc >= (perKm + 1) * constKm) {
						i--;
					}
					perKm++;
				}
			}
			// There is no size check here, so a last point that was already picked can be appended
			// again: lengths 0 and 1500 with constKm 1000 give 0, 1500, 1500.
			if (lc % constKm > 0) {
				data.add(runGPS.get(runGPS.size() - 1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 获取错误路程
	 * 
	 * @param data
	 * @param length
	 * @return
	 */
	@Deprecated
	public static double getErrorLength(List<RouteAnalysis> data, double length, String routeId) {
		double errlength = 0;
		// When length/100 equals the record count, the RouteAnalysis records are treated as 100 m
		// checkpoints, and segments faster than 130 s/km count as error distance. The first record
		// is measured from zero, and only when there are at least two records.
		if (length / 100.0 == data.size()) {
			if (data.size() > 1) {
				if (data.get(0).getTime() * 1000 / data.get(0).getLength() < 130) {
					errlength += data.get(0).getLength();
				}
			}
			for (int i = 1; i < data.size(); i++) {
				if ((int) ((data.get(i).getTime() - data.get(i - 1).getTime()) * 1000 / (data.get(i).getLength() - data
						.get(i - 1).getLength())) < 130) {
					errlength += data.get(i).getLength() - data.get(i - 1).getLength();
				}
			}
		} else {
			// Otherwise the route's stored locations are loaded by routeId and resampled every 100
			// m without the tail point, and the same pace test applies.
			errlength = 0;
			List<RunLocation> dataList = getPerHmWithOutEnd(AppContext.getDaoSession().getRunLocationDao()
					.queryByRouteId(routeId));
			for (int i = 1; i < dataList.size(); i++) {
				double l1 = dataList.get(i).getLength() - dataList.get(i - 1).getLength();
				int t1 = dataList.get(i).getCostTime() - dataList.get(i - 1).getCostTime();
				int ps;
				if (l1 > 0) {
					ps = (int) (1000 * t1 / (l1));
					if (ps < 130) {
						errlength += l1;
					}
				}
			}
		}
		return errlength;
	}

	/**
	 * 按每100米获取gps点(不含终点)
	 * 
	 * @param runGPS
	 * @return
	 */
	@Deprecated
	private static List<RunLocation> getPerHmWithOutEnd(List<RunLocation> runGPS) {
		// Uses the same stepping as getPerHm, with a fixed 100 m and no final tail point.
		int perBm = 1;
		List<RunLocation> data = new ArrayList<RunLocation>();
		double firstL = 0.0;
		if (runGPS.size() > 0) {
			data.add(runGPS.get(0));
			firstL = runGPS.get(0).getLength();
		}
		int i = 0;
		try {
			for (; i < runGPS.size(); i++) {
				double lc = runGPS.get(i).getLength() - firstL;
				if (lc >= perBm * 100) {
					data.add(runGPS.get(i));
					if (lc >= (perBm + 1) * 100) {
						i--;
					}
					perBm++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 获取错误时间
	 * 
	 * @param data
	 *            gps数据
	 * @return map对象key=costTime/step/length
	 */
	public static Map<String, Object> getErrStepAndTime(List<RunLocation> data) {
        int errStep = 0;
        int errTime = 0;
        double errLength = 0.0;
        Map<String, Object> map = new HashMap<String, Object>();
        // Fewer than 5 points give zeros; "length" is then an Integer, while the other branch puts
        // a Double.
        if (data.size() < 5) {
            map.put("costTime", 0);
            map.put("step", 0);
            map.put("length", 0);
        } else {
            int index = 1;
            RunLocation temp = data.get(0);
            for (int i = 1; i < data.size(); i++) {
                // Checkpoints fall on the first point past each 100 m mark, and index jumps to the
                // mark after the point's length. Example: a point at 250.5 m sets index 3, so the
                // next checkpoint must exceed 300 m.
                if (data.get(i).getLength() > (index * 100)) {
                    index = (int) (data.get(i).getLength() / 100) + 1;
                    LogUtil.e("-i--->" + i + "--index-->" + index + "=====>"
                            + data.get(i).getLength());
                    double length = data.get(i).getLength()
                            - temp.getLength();
                    int pace = (int) (1000 * (data.get(i).getCostTime() - temp
                            .getCostTime()) / (length));
                    double stepLength = length
                            / (data.get(i).getStep() - temp.getStep());
                    // A segment counts as error when it is faster than 130 s/km with steps longer
                    // than 4 m, or when it spans more than 1000 m.
                    if ((pace < PACE_FASTER && stepLength > 4)
                            || length > 1000) {
                        errStep += (data.get(i).getStep() - temp.getStep());
                        errTime += (data.get(i).getCostTime() - temp
                                .getCostTime());
                        errLength += (data.get(i).getLength() - temp.getLength());
                    }
                    temp = data.get(i);
                }
            }
            AppContext app = AppContext.getInstance();
            int m = app.getPreAppUtils().getInt("home_shark_test", 0);
            // Unless the test value is 1, error steps are estimated as three per error second.
            if (m != 1) {
                errStep = errTime * 3;
            }
            map.put("costTime", errTime);
            map.put("step", errStep);
            map.put("length", errLength);
        }
        return map;
    }
	
	public static int getTotalTimeByGpsList(List<RunLocation> runGPS) {
		if (runGPS.size() == 0) {
			return 0;
		}
		// The total span is the last minus the first upload time; pause gaps are subtracted from
		// it afterwards.
		long startTime = runGPS.get(runGPS.size() - 1).getUploadTime() - runGPS.get(0).getUploadTime();
		long ptime = 0;
		for (int i = 1; i < runGPS.size() - 1; i++) {
			// A point equal to its predecessor starts a pause, and the gap to the following point
			// counts as paused when that point is not the last. Example: upload times 0, 10, 10
			// (repeat), 70, 80 give a span of 80 and a pause of 60, so the result is 20.
			if (runGPS.get(i).equals(runGPS.get(i - 1))) {
				try {
					if (i < runGPS.size() - 2) {
						ptime += runGPS.get(i + 1).getUploadTime() - runGPS.get(i).getUploadTime();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				i++;
			}
		}
		return (int) (startTime - ptime);
	}
	
	// GpsTrack点转换成RunLocation
	public static List<RunLocation>  getChangeGpsTrack(List<GpsTrack>  gpsTrackList) {
		// Only latitude and longitude are set, after GpsTransform; length, times and step are not
		// set.
		List<RunLocation> locationList = new ArrayList<RunLocation>();
		for (int i = 0; i < gpsTrackList.size(); i++) {
			LatLng  latLng = GpsTransform
					.transformGps(new LatLng(gpsTrackList.get(i).getLatitude(), gpsTrackList.get(i).getLongitude()));
			RunLocation  runLocation = new RunLocation();
			runLocation.setLongitude(latLng.longitude);
			runLocation.setLatitude(latLng.latitude);
			locationList.add(runLocation);
		}
		return locationList;
	}
}
