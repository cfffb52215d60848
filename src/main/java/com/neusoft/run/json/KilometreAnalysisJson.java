package com.neusoft.run.json;

/**
 * 每1KM运动详细信息
 */
public class KilometreAnalysisJson {

    public double latitude; // 纬度
    public double longitude; // 经度
    public double timeCost; // 1KM时间
    public double distanceToOrigin; // 到起点距离
    /**
     * Floor counts are doubles as sent by the server.
     */
    public double floorsAscended; // 1KM攀爬楼梯层数
    public double floorsDescended; // 1KM下降楼梯层数
    public double stepCount; // 步数
    public double stepStride; // 平均步幅
    public double stepFrequency; // 平均步频
}
