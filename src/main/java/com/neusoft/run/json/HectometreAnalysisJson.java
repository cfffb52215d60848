package com.neusoft.run.json;

/**
 * 每100米运动详细信息
 */
public class HectometreAnalysisJson {

    public double latitude; // 纬度
    public double longitude; // 经度
    /**
     * Seconds are not stated; units follow the server's time values.
     */
    public double timeCost; // 100米时间
    public double distanceToOrigin; // 到起点距离
    public double time;
    /**
     * Only 0 and 1 are defined values.
     */
    public int status; // 0-处于未知状态 1-状态1:处于活动状态
    public double stepCount; // 步数
    public double stepStride; // 平均步幅
    public double stepFrequency; // 平均步频
}
