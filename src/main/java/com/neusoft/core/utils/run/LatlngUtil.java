/*
 * Geographic helpers for coordinates in degrees: great-circle distance, degree-minute-second
 * conversion both ways, a bearing and its compass labels, a coarse signal level from accuracy, and
 * a bounding-box test. getDirectionJiaodu turns the −90..90 result of getAngle into a 0–360
 * heading by picking the quadrant from which coordinate is larger, and getDirection(int) maps such
 * a heading to a label. The remaining getters read the last stored location and city from the
 * app's preferences, with fixed fallbacks.
 */
package com.neusoft.core.utils.run;

import com.neusoft.core.app.AppContext;
import com.neusoft.core.utils.ObjectUtil;

import java.math.BigDecimal;

public class LatlngUtil {

	/**
	 * 两点之间的距离
	 * 
	 * @param lat1 纬度
	 * @param lng1 经度
	 * @param lat2 纬度
	 * @param lng2 经度
	 * @return 单位米
	 */
	public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
		// The radius is in meters, so the result is in meters; e.g. two points on one meridian one
		// degree apart give about 111319.
		double EARTH_RADIUS = 6378137.0;
		double radLat1 = (lat1 * Math.PI / 180.0);
		double radLat2 = (lat2 * Math.PI / 180.0);
		double a = radLat1 - radLat2;
		double b = (lng1 - lng2) * Math.PI / 180.0;
		// Haversine form: a is the latitude difference and b the longitude difference, both in
		// radians.
		double s =
		    2 * EARTH_RADIUS
		        * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2.0), 2.0) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2.0), 2.0)));
		return s;
	}

	/**
	 * 度分秒转换成小数
	 * 
	 * @param du 度
	 * @param fen 分
	 * @param miao 秒
	 */
	public static double convertToDecimal(double du, double fen, double miao) {
		// The sign comes from du alone; minutes and seconds count by magnitude. Example: (-31, 30,
		// 0) gives -31.5.
		if (du < 0) {
			return -(Math.abs(du) + ((Math.abs(fen) + Math.abs(miao) / 60) / 60));
		} else {
			return Math.abs(du) + ((Math.abs(fen) + Math.abs(miao) / 60) / 60);
		}
	}

	public static double convertToDecimalByString(String latlng) {
		// Expects text such as 121°29′4″; if a marker is missing, indexOf gives -1 and substring
		// throws.
		double du = Double.parseDouble(latlng.substring(0, latlng.indexOf("°")));
		double fen = Double.parseDouble(latlng.substring(latlng.indexOf("°") + 1, latlng.indexOf("′")));
		double miao = Double.parseDouble(latlng.substring(latlng.indexOf("′") + 1, latlng.indexOf("″")));

		if (du < 0) {
			// Unlike convertToDecimal, minutes and seconds are not made absolute here.
			return -(Math.abs(du) + ((fen + miao / 60) / 60));
		} else {
			return du + ((fen + miao / 60) / 60);
		}
	}

	/**
	 * 转换成度分秒
	 */
	public static String convertToSexagesimal(double num) {

		// Example: 31.5 gives du 31, temp 30.0, fen 30, miao 0, so "31°30′0″"; seconds are
		// truncated, not rounded.
		int du = (int) Math.floor(Math.abs(num));
		double temp = 60 * getdPoint(Math.abs(num));
		int fen = (int) Math.floor(temp);
		int miao = (int) (60 * getdPoint(temp));
		if (num < 0) {
			return "-" + du + "°" + fen + "′" + miao + "″";
		} else {
			return du + "°" + fen + "′" + miao + "″";
		}
	}

	/**
	 * Returns the fractional part, taken through BigDecimal on the decimal string and then
	 * narrowed to float, so only about seven significant digits remain. Example: 121.25 gives
	 * 0.25.
	 */
	public static double getdPoint(double num) {

		double d = num;
		int i = (int) d;
		BigDecimal b1 = new BigDecimal(Double.toString(d));
		BigDecimal b2 = new BigDecimal(Integer.toString(i));
		float df = b1.subtract(b2).floatValue();

		return df;
	}

	/**
	 * 获取两个点的角度
	 * 
	 * @param lat_a 点a的纬度
	 * @param lng_a 点a的经度
	 * @param lat_b 点b的纬度
	 * @param lng_b 点b的经度
	 * @return 两点之间的角度
	 */
	public static double getAngle(double lat_a, double lng_a, double lat_b, double lng_b) {
		double radLatA = Math.PI * lat_a / 180.0;
		double radLngA = Math.PI * lng_a / 180.0;
		double radLatB = Math.PI * lat_b / 180.0;
		double radLngB = Math.PI * lng_b / 180.0;
		// Spherical law of cosines for the central angle C between the two points.
		double cosC = Math.sin(radLatA) * Math.sin(radLatB) + Math.cos(radLatA) * Math.cos(radLatB) * Math.cos(radLngB - radLngA);
		double sinC = Math.sqrt(1.0 - cosC * cosC);
		// asin limits the result to −90..90 degrees, so which quadrant the bearing lies in is
		// settled by getDirectionJiaodu.
		return Math.asin(Math.cos(radLatB) * Math.sin(radLngB - radLngA) / sinC) * 180.0 / Math.PI;
	}

	public static String getDirection(double lat_a, double lng_a, double lat_b, double lng_b) {
		// Equal latitudes fall to the southern labels and equal longitudes to the western ones.
		if (lat_a < lat_b) {
			if (lng_a < lng_b) {
				return "东北";
			} else {
				return "西北";
			}

		} else {
			if (lng_a < lng_b) {
				return "东南";
			} else {
				return "西南";
			}
		}
	}

	/**
	 * Example: a raw angle of 30 toward the north-east stays 30, while -30 toward the north-west
	 * becomes 360 - 30 = 330; south-east gives 180 - |angle| and south-west 180 + |angle|.
	 */
	public static int getDirectionJiaodu(double lat_a, double lng_a, double lat_b, double lng_b) {
		if (lat_a < lat_b) {// 下北上

			if (lng_a < lng_b) {// 左->右
				return Math.abs((int) getAngle(lat_a, lng_a, lat_b, lng_b));
			} else {// 左<-右
				return 360 - Math.abs((int) getAngle(lat_a, lng_a, lat_b, lng_b));
			}
		} else {// 上北下
			if (lng_a < lng_b) {// 左->右
				return 180 - Math.abs((int) getAngle(lat_a, lng_a, lat_b, lng_b));
			} else {// 左<-右
				return Math.abs((int) getAngle(lat_a, lng_a, lat_b, lng_b)) + 180;
			}
		}
	}

	/**
	 * 捕获跑步方向
	 */
	public static String getDirection(int degree) {
		// The ranges join without gaps from 15 to 350; values above 350, at most 15, or negative
		// return "北".
		if (degree > 15 && degree <= 80) { // 东北
			return "东北";
		} else if (degree > 80 && degree <= 100) { // 东
			return "东";
		} else if (degree > 100 && degree <= 165) { // 东南
			return "东南";
		} else if (degree > 165 && degree <= 190) { // 南
			return "南";
		} else if (degree > 190 && degree <= 255) { // 西南
			return "西南";
		} else if (degree > 255 && degree <= 280) { // 西
			return "西";
		} else if (degree > 280 && degree <= 350) { // 西北
			return "西北";
		} else if (degree <= 350 && degree > 15) {
			return "";
		}
		// 北
		return "北";
	}

	public static String getNorthOrSourth(double lat) {
		if (lat >= 0) {// 北纬
			return "N";
		} else {// 南纬
			return "S";
		}
	}

	public static String getEastOrWest(double lng) {
		if (lng >= 0) {// 东经
			return "E";
		} else {// 西经
			return "W";
		}
	}

	/**
	 * Accuracy at most 0 or above 100 gives 10, above 30 up to 100 gives 40, and above 0 up to 30
	 * gives 80.
	 */
	public static int getGPSxinhao(double accuracy) {
		int xinhao = 10;

		if (accuracy <= 0 || accuracy > 100) {
			xinhao = 10;
		} else if (accuracy <= 100 && accuracy > 30) {
			xinhao = 40;
		} else if (accuracy <= 30) {
			xinhao = 80;
		}
		return xinhao;
	}

	public static double getLat() {
		// Stored as a float, so the returned double carries only float precision.
		return AppContext.getInstance().getPreUtils().getFloat("pre_location_lat", (float) 31.232546);
	}

	public static double getLng() {
		return AppContext.getInstance().getPreUtils().getFloat("pre_location_lon", (float) 121.484406);
	}

	public static String getLocation() {
		return AppContext.getInstance().getPreUtils().getString("pre_location_address", "上海");
	}

	public static String getCityAllName() {
		String temp = getCityName();
		// The "市" suffix is added only when a city name is present, so an empty name stays empty.
		if (!ObjectUtil.isNullOrEmpty(temp)) {
			temp += "市";
		}
		return temp;
	}

	public static String getCityName() {
		return AppContext.getInstance().getPreUtils().getString("pre_location_city", "上海");
	}

	/**
	 * 
	 * @param lon 经度
	 * @param lat 纬度
	 */
	public static boolean isInCN(double lon, double lat) {
		double[] latRange = { 3.85, 53.55 }; // 纬度范围
		double[] lonRange = { 73.55, 138.08 }; // 经度范围
		// A plain rectangle with strict bounds; points exactly on an edge return false.
		if ((lon < lonRange[1]) && (lon > lonRange[0]) && (lat < latRange[1]) && (lat > latRange[0])) {

			return true;
		} else {
			return false;

		}

	}
}
