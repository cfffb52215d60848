/*
 * Callbacks through which run fragments read the current run's totals and identifiers and show or
 * hide map overlays.
 */
package com.neusoft.core.ui.fragment.run.listener;

public interface OnRunListener
{

    /**
     * 获取跑步总里程
     */
    public double getLength();

    /**
     * 获取跑步总用时(秒)
     */
    public int getCostTime();

    /**
     * 获取跑步总步数
     */
    public int getStep();

    public void showMapinfo();

    public void hintMapinfo();

    /**
     * 显示我的路线
     * 
     * @param isShow
     */
    public void showFriend(boolean isShow);

    public void showAllRoute();

    public String getRouteId();
    
    public long getRouteLibId();

    public int getLiveRoomId();

}
