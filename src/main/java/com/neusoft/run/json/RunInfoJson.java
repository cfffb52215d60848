package com.neusoft.run.json;

/**
 * 跑步数据封装json对象
 *
 */
public class RunInfoJson {

    /**
     * Field names must match the JSON keys exactly, since Gson maps them by name.
     */
    public long userID;
    public String uid; // 用户唯一标识
    /**
     * Start and end are long timestamps; endDate minus startDate gives the elapsed wall time.
     */
    public long startDate; // 开始跑步时间
    public long endDate; // 结束跑步时间
    public AddressInfo addressInfo;
    public WeatherInfo weatherInfo;
    public RunningInfo runningInfo;
    public DeviceInfo deviceInfo;
    public int version; // 版本号

    /**
     * 地址信息
     *
     */
    public class AddressInfo {
        public String startCity; // 开始城市
        public String startThoroughfare; // 开始街道
        public double startLatitude; // 开始纬度
        public double startLongitude; // 开始经度
        public String endCity; // 结束城市
        public String endThoroughfare; // 结束街道
        public double endLatitude; // 结束纬度
        public double endLongitude; // 结束经度
    }

    /**
     * 天气信息
     *
     */
    public class WeatherInfo {
        /**
         * Weather values are strings, so numbers arrive unparsed.
         */
        public String PM25;
        public String PM25Description; // 天气描述
        public String temperature;
        public String wind;
        public String humidity; // 湿度
        public String weather; // 天气
    }

    /**
     * 跑步数据
     *
     */
    public class RunningInfo {
        /**
         * Valid fields repeat the totals counting only the part of the run that qualified as
         * valid.
         */
        public double distance; // 总距离
        public double duration; // 总用时
        public double pace; // 总配速
        public double calorie; // 总卡路里
        public double frequency; // 总步频
        public double stride; // 总步幅
        public double climb; // 总爬楼层数
        /**
         * The fast fields hold the best split times for those distances within this run.
         */
        public double fast5; // 5公里最快计时
        public double fast10; // 10公里最快计时
        public double fastHalfMarathon; // 半程马拉松最快计时
        public double fastMarathon; // 全程马拉松最快计时
        public double validDistance; // 有效距离
        public double validDuration; // 有效用时
        public double validPace; // 有效配速
        public double validCalorie; // 有效卡路里
        public double validFrequency; // 有效步频
        public double validStride; // 有效步幅
        public double validClimb; // 有效爬楼层数
        public double stepCount;// 总步数
        public double validStepCount;// 有效步数
        public double avgHeight;// 平均身高
    }

    /**
     * Identifies the phone and app build that recorded the run.
     */
    public class DeviceInfo {
        public String device;
        public String system;
        public String appVersion;
        public String uuid; // 手机唯一标识
    }
}
