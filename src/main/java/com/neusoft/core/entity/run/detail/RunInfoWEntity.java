/*
 * Carries the full record of one run. It holds who ran it, distance, duration, start and stop
 * times and places, and start and end coordinates with their coordinate types, timestamps and
 * heights. It also holds weather, climb, pace, stride, step frequency and step counts, many of
 * them in both a raw and a "valid" form, plus two lists of split records. Every field except the
 * public avgHeight is read and written through its own accessor. Several setters take an int or a
 * long but store a double, so the matching getters return double.
 */
package com.neusoft.core.entity.run.detail;

import com.neusoft.core.entity.WeatherEntity;

import java.util.List;

public class RunInfoWEntity {

    private String nickName;// 跑者昵称
    private String gender;// 性别
    private double length;// 跑步的公里数
    /**
     * Stored as a double, but setTimespan accepts only an int, which limits the duration to
     * 2,147,483,647 ms, about 24.8 days.
     */
    private double timespan;// 跑步用时,毫秒数
    /**
     * A double represents every integer up to 2^53 (9,007,199,254,740,992) exactly. A millisecond
     * epoch value near 1.7e12 therefore round-trips unchanged through setStartTime and a (long)
     * cast of getStartTime.
     */
    private double startTime;// 开始跑步时间
    private double stopTime;//结束跑步时间
    private long memberId; // 会员ID
    private long routeId; // 路径ID
    private double bestSpeed;// 最快速度
    private double worstSpeed;// 最慢速度
    /**
     * This pair and the slng/slat pair have separate setters, and nothing here keeps them
     * consistent with each other or with the s- and e-prefixed degree fields.
     */
    private double longitude;// 经度
    private double latitude;// 纬度
    private double slng;// 起点经度
    private double slat;// 起点纬度
    private String splace;// 起点地点
    private String eplace;// 终点地点
    private WeatherEntity weather;
    /**
     * An int rather than a boolean; any value passed to setValid is kept as is.
     */
    private int valid;
    private String runRings;
    private String stopPlace;
    /**
     * Stored as a double but written only through setCalorie(int), so any fractional calories are
     * dropped by the caller before they reach this field.
     */
    private double calorie;
    private String startPlace;
    private int routeFrom;
    /**
     * This starts a group of five end-point fields, matched field for field by the s-prefixed
     * start-point group below. Each group has a coordinate type, two degrees, a timestamp and a
     * height.
     */
    private int eCoordinateType;// 经纬度类型
    private double eHorizontalDegree;// 经度
    private double eVerticalDegree;// 纬度
    /**
     * seteTimeStamp takes a long, so a millisecond epoch value, around 1.7e12, can be passed
     * without a cast that loses information.
     */
    private double eTimeStamp;// 时间戳,单位MS
    private double eHeight;// 高度
    private int sCoordinateType;// 经纬度类型
    private double sHorizontalDegree;// 经度
    private double sVerticalDegree;// 纬度
    /**
     * The same long setter applies here as for eTimeStamp.
     */
    private double sTimeStamp;// 时间戳,单位MS
    private double sHeight;// 高度
    private double recordMileage;//分享页面记录公里数
    private int version;//百公里排行查询跑步使用版本号
    private int mapVisible;
    private double climb;//爬坡
    private double validClimb;//有效坡度
    /**
     * Unlike calorie, this has a double setter, so it can hold a fractional value.
     */
    private double tolcalorie;//原始卡路里
    private double pace;//配速
    private double validPace;//有效配速
    private double stride;//步长
    private double validStride;//有效步长
    private double frequency;//频率
    private double validFrequency;//有效频率
    private String uuid;//hkl运动数据
    private double timeCost;//用时
    private int numberOfSteps;//总步数
    /**
     * No check here keeps this at or below numberOfSteps; the two are set independently.
     */
    private int validNumberOfSteps;//有效步数
    /**
     * The only public field, with no getter or setter; callers read and write it directly.
     */
    public double avgHeight;//平均海拔高度(米)
    /**
     * Both lists are stored by reference and stay null until set. The getters hand back the same
     * list, so a caller's changes to it show up here.
     */
    private List<KMAnalyses> kilometreAnalyses;
    private List<HMAnalyses> hectometreAnalyses;


    public double getTimeCost() {
        return timeCost;
    }

    public void setTimeCost(double timeCost) {
        this.timeCost = timeCost;
    }

    public long getRouteId() {
        return routeId;
    }

    public void setRouteId(long routeId) {
        this.routeId = routeId;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public double getLength() {
        return length;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public double getTimespan() {
        return timespan;
    }

    /**
     * An int argument widens to double implicitly. A caller holding a long duration must cast it
     * to int first; for example, 3,600,000 ms (one hour) fits with room to spare.
     */
    public void setTimespan(int timespan) {
        this.timespan = timespan;
    }

    public double getStartTime() {
        return startTime;
    }

    /**
     * The long argument converts to double implicitly; as with startTime's range note, values up
     * to 2^53 keep their exact value.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public double getStopTime() {
        return stopTime;
    }

    /**
     * The same long-to-double conversion as setStartTime. Nothing here relates stopTime to
     * startTime or timespan.
     */
    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getBestSpeed() {
        return bestSpeed;
    }

    public void setBestSpeed(double bestSpeed) {
        this.bestSpeed = bestSpeed;
    }

    public double getWorstSpeed() {
        return worstSpeed;
    }

    public void setWorstSpeed(double worstSpeed) {
        this.worstSpeed = worstSpeed;
    }

    public WeatherEntity getWeather() {
        return weather;
    }

    public void setWeather(WeatherEntity weather) {
        this.weather = weather;
    }

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public String getRunRings() {
        return runRings;
    }

    public void setRunRings(String runRings) {
        this.runRings = runRings;
    }

    public String getStopPlace() {
        return stopPlace;
    }

    public void setStopPlace(String stopPlace) {
        this.stopPlace = stopPlace;
    }

    public double getCalorie() {
        return calorie;
    }

    /**
     * Takes an int even though the field and getCalorie are double, so calorie values round-trip
     * only as whole numbers.
     */
    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public int getRouteFrom() {
        return routeFrom;
    }

    public void setRouteFrom(int routeFrom) {
        this.routeFrom = routeFrom;
    }

    public String getStartPlace() {
        return startPlace;
    }

    public void setStartPlace(String startPlace) {
        this.startPlace = startPlace;
    }

    public String getSplace() {
        return splace;
    }

    public void setSplace(String splace) {
        this.splace = splace;
    }

    public String getEplace() {
        return eplace;
    }

    public void setEplace(String eplace) {
        this.eplace = eplace;
    }

    public double getSlat() {
        return slat;
    }

    public void setSlat(double slat) {
        this.slat = slat;
    }

    public double getSlng() {
        return slng;
    }

    public void setSlng(double slng) {
        this.slng = slng;
    }

    public int getsCoordinateType() {
        return sCoordinateType;
    }

    public void setsCoordinateType(int sCoordinateType) {
        this.sCoordinateType = sCoordinateType;
    }

    public double getsHorizontalDegree() {
        return sHorizontalDegree;
    }

    public void setsHorizontalDegree(double sHorizontalDegree) {
        this.sHorizontalDegree = sHorizontalDegree;
    }

    public double getsVerticalDegree() {
        return sVerticalDegree;
    }

    public void setsVerticalDegree(double sVerticalDegree) {
        this.sVerticalDegree = sVerticalDegree;
    }

    public double getsTimeStamp() {
        return sTimeStamp;
    }

    public void setsTimeStamp(long sTimeStamp) {
        this.sTimeStamp = sTimeStamp;
    }

    public double getsHeight() {
        return sHeight;
    }

    public void setsHeight(double sHeight) {
        this.sHeight = sHeight;
    }

    public int geteCoordinateType() {
        return eCoordinateType;
    }

    public void seteCoordinateType(int eCoordinateType) {
        this.eCoordinateType = eCoordinateType;
    }

    public double geteHorizontalDegree() {
        return eHorizontalDegree;
    }

    public void seteHorizontalDegree(double eHorizontalDegree) {
        this.eHorizontalDegree = eHorizontalDegree;
    }

    public double geteVerticalDegree() {
        return eVerticalDegree;
    }

    public void seteVerticalDegree(double eVerticalDegree) {
        this.eVerticalDegree = eVerticalDegree;
    }

    public double geteTimeStamp() {
        return eTimeStamp;
    }

    public void seteTimeStamp(long eTimeStamp) {
        this.eTimeStamp = eTimeStamp;
    }

    public double geteHeight() {
        return eHeight;
    }

    public void seteHeight(double eHeight) {
        this.eHeight = eHeight;
    }

    public double getRecordMileage() {
        return recordMileage;
    }

    public void setRecordMileage(double recordMileage) {
        this.recordMileage = recordMileage;
    }
    public int getVersion() {
        return version;
    }
    public void setVersion(int version) {
        this.version = version;
    }
    public int getMapVisible() {
        return mapVisible;
    }
    public void setMapVisible(int mapVisible) {
        this.mapVisible = mapVisible;
    }
    public double getClimb() {
        return climb;
    }
    public void setClimb(double climb) {
        this.climb = climb;
    }
    public double getValidClimb() {
        return validClimb;
    }
    public void setValidClimb(double validClimb) {
        this.validClimb = validClimb;
    }
    public double getTolcalorie() {
        return tolcalorie;
    }
    public void setTolcalorie(double tolcalorie) {
        this.tolcalorie = tolcalorie;
    }
    public double getPace() {
        return pace;
    }
    public void setPace(double pace) {
        this.pace = pace;
    }
    public double getValidPace() {
        return validPace;
    }
    public void setValidPace(double validPace) {
        this.validPace = validPace;
    }
    public double getStride() {
        return stride;
    }
    public void setStride(double stride) {
        this.stride = stride;
    }
    public double getValidStride() {
        return validStride;
    }
    public void setValidStride(double validStride) {
        this.validStride = validStride;
    }
    public double getFrequency() {
        return frequency;
    }
    public void setFrequency(double frequency) {
        this.frequency = frequency;
    }
    public double getValidFrequency() {
        return validFrequency;
    }
    public void setValidFrequency(double validFrequency) {
        this.validFrequency = validFrequency;
    }
    public String getUuid() {
        return uuid;
    }
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
    public int getNumberOfSteps() {
        return numberOfSteps;
    }
    public void setNumberOfSteps(int numberOfSteps) {
        this.numberOfSteps = numberOfSteps;
    }
    public int getValidNumberOfSteps() {
        return validNumberOfSteps;
    }
    public void setValidNumberOfSteps(int validNumberOfSteps) {
        this.validNumberOfSteps = validNumberOfSteps;
    }

    /**
     * Returns the stored list itself, not a copy, and returns null if setKilometreAnalyses was
     * never called.
     */
    public List<KMAnalyses> getKilometreAnalyses() {
        return kilometreAnalyses;
    }

    public void setKilometreAnalyses(List<KMAnalyses> kilometreAnalyses) {
        this.kilometreAnalyses = kilometreAnalyses;
    }

    public List<HMAnalyses> getHectometreAnalyses() {
        return hectometreAnalyses;
    }

    public void setHectometreAnalyses(List<HMAnalyses> hectometreAnalyses) {
        this.hectometreAnalyses = hectometreAnalyses;
    }

    /**
     * A non-static inner class, so each instance holds a reference to an enclosing RunInfoWEntity.
     * Creating one outside this class needs that instance, written as outer.new HMAnalyses().
     */
    public class HMAnalyses {
        private double distanceToOrigin;// 距起点距离
        private double timeCost;// 用时
        private double time;// 跑步用时,秒;
        /**
         * Any int passed to setStatus is stored, including values outside 0 and 1.
         */
        private int status;//是否合法标识，0非法，1合法
        private double stepFrequency;//步频
        private double stepStride;//步长
        private double longitude;//经度
        private double latitude;// 纬度
        /**
         * Kept as a double, unlike the int step totals in the enclosing class.
         */
        private double stepCount;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getDistanceToOrigin() {
            return distanceToOrigin;
        }

        public void setDistanceToOrigin(double distanceToOrigin) {
            this.distanceToOrigin = distanceToOrigin;
        }

        public double getTime() {
            return time;
        }

        public void setTime(double time) {
            this.time = time;
        }

        public double getStepStride() {
            return stepStride;
        }

        public void setStepStride(double stepStride) {
            this.stepStride = stepStride;
        }

        public double getStepFrequency() {
            return stepFrequency;
        }

        public void setStepFrequency(double stepFrequency) {
            this.stepFrequency = stepFrequency;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getStepCount() {
            return stepCount;
        }

        public void setStepCount(double stepCount) {
            this.stepCount = stepCount;
        }

        public double getTimeCost() {
            return timeCost;
        }

        public void setTimeCost(double timeCost) {
            this.timeCost = timeCost;
        }
    }

    /**
     * Also a non-static inner class needing an enclosing RunInfoWEntity instance. Its fields match
     * HMAnalyses except that it has no time or status and adds floors ascended and descended.
     */
    public class KMAnalyses {
        private double distanceToOrigin;// 距起点距离
        private double timeCost;// 用时
        /**
         * Stored as a double, so a fractional floor count set through the setter is kept.
         */
        private double floorsAscended;//这一公里累计爬升的楼层数；
        private double floorsDescended;//这一公里累计下降的楼层数；
        private double stepFrequency;//步频
        private double stepStride;//步长
        private double longitude;//经度
        private double latitude;// 纬度
        private double stepCount;

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getDistanceToOrigin() {
            return distanceToOrigin;
        }

        public void setDistanceToOrigin(double distanceToOrigin) {
            this.distanceToOrigin = distanceToOrigin;
        }

        public double getStepStride() {
            return stepStride;
        }

        public void setStepStride(double stepStride) {
            this.stepStride = stepStride;
        }

        public double getStepFrequency() {
            return stepFrequency;
        }

        public void setStepFrequency(double stepFrequency) {
            this.stepFrequency = stepFrequency;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getStepCount() {
            return stepCount;
        }

        public void setStepCount(double stepCount) {
            this.stepCount = stepCount;
        }

        public double getTimeCost() {
            return timeCost;
        }

        public void setTimeCost(double timeCost) {
            this.timeCost = timeCost;
        }

        public double getFloorsDescended() {
            return floorsDescended;
        }

        public void setFloorsDescended(double floorsDescended) {
            this.floorsDescended = floorsDescended;
        }

        public double getFloorsAscended() {
            return floorsAscended;
        }

        public void setFloorsAscended(double floorsAscended) {
            this.floorsAscended = floorsAscended;
        }
    }

}
