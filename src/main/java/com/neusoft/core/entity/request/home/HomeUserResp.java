/*
 * Describes a per-user summary payload as public, Serializable fields: daily count, mileage and
 * rank, total mileage, tswk aim and mileage, two WeekEntity summaries, a recommendation list with
 * nested Cmpt data, and an activity list. No methods exist; every value is read and written
 * directly.
 */
package com.neusoft.core.entity.request.home;

import java.io.Serializable;
import java.util.List;

public class HomeUserResp implements Serializable {


    public int guserId;
    public String nickName;
    public int daycount;
    public double dayMileage;
    public int dayRank;
    public double sumMileage;
    public double tswkAim;
    public double tswkMileage;
    /**
     * This WeekEntity has the same fields as HomeWeekInfoResp.WeekEntity but is a distinct type,
     * so values cannot be assigned between the two without copying each field.
     */
    public WeekEntity lswk;

    public WeekEntity tswk;
    public int avatarVersion;
    public int status;
    public List<GeexRecommend> geexRecommend;
    public int time;
    public int hasNewTopAct;

    public static class WeekEntity implements Serializable {


        public int runCount;
        public double sumLength;
        public double runAim;
        public float calorie;
        public float pace;
        public int climbout;
    }

    public List<RecActEntity> actList;

    public static class RecActEntity implements Serializable {


        public int actId;
        public int actType;
        public String actName;
        public int TopActVersion;
        public int actVersion;
        public long actEndTime;
        public long actStartTime;
        public int isJoin;
        public int isEnd;

        public int newActType;
        public int rankOfAct;
        public double runMileage;
        public String mainUrl;
        public String url;

    }

    public static class GeexRecommend implements Serializable {


        public int id;
        public String remark;
        public double minUnitPrice;
        public String picUrl;
        /**
         * Separate from Cmpt.cmptUrl; the two fields are not linked and can hold different values.
         */
        public String cmptUrl;
        public String bannerBgUrl;
        public Cmpt cmpt;

        public static class Cmpt implements Serializable {


            public long deadLine;
            public long openTime;
            public int canEnrollNum;
            public int cmptAuditLevel;
            public int cmptId;
            public String cmptName;
            public int cmptStatus;
            public String cmptUrl;
            public String competitionType;
            public String compressImageUrl;
            public long createTime;
            public int createUserId;
            public boolean hasDiscount;
            /**
             * Declared as Object, so Java serialization of the whole response succeeds only if the
             * value stored here is itself Serializable; the same holds for roadName, step,
             * toCmptId and webcmptId.
             */
            public Object hasInsurance;
            public int hotIndex;
            public String hotline;
            public String imageUrl;
            public int isDelete;
            public int isPreparatory;
            public int likeNum;
            public String location;
            public int readTimes;
            public Object roadName;
            public int shareTimes;
            public long startTime;
            public Object step;
            public Object toCmptId;
            public int type;
            public long updateTime;
            public Object webcmptId;
            public String area;
            public String city;
            public int enrollNum;
            public String province;
            public int isClose;

        }
    }
}
