/*
 * Carries a status, two WeekEntity summaries tswk and lswk, and trunAim; its WeekEntity is a
 * separate type from HomeUserResp's.
 */
package com.neusoft.core.entity.request.home;

import java.io.Serializable;

public class HomeWeekInfoResp implements Serializable {


    public int status;
    public WeekEntity tswk;
    public WeekEntity lswk;
    public double trunAim;

    public static class WeekEntity implements Serializable {


        public int runCount;
        public double sumLength;
        public double runAim;
        public float calorie;
        public float pace;
        public int climbout;
    }
}
