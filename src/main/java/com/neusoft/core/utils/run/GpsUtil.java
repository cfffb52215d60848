package com.neusoft.core.utils.run;

/**
 * Conversion between WGS-84 (GPS) and GCJ-02 (the map's) coordinates; outside China both are
 * the same.
 */
public class GpsUtil {

	public static Gps gps84_To_Gcj02(double lat, double lon) {
		if (GpsTransform.outOfChina(lat, lon)) {
			return new Gps(lat, lon);
		}
		double[] d = GpsTransform.delta(lat, lon);
		return new Gps(lat + d[0], lon + d[1]);
	}

	/** The inverse of gps84_To_Gcj02, to within a few decimetres (one correction step). */
	public static Gps gcj_To_Gps84(double lat, double lon) {
		if (GpsTransform.outOfChina(lat, lon)) {
			return new Gps(lat, lon);
		}
		// The offset is taken at the GCJ-02 point instead of the unknown GPS point; it changes
		// slowly, so one step comes close.
		double[] d = GpsTransform.delta(lat, lon);
		return new Gps(lat - d[0], lon - d[1]);
	}
}
