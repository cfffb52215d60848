/*
 * Holds a decoded activity evaluation reply: a status, the activity's type, name and start time,
 * and a list of evaluation groups. Each group has a start date, sign and comment counts, two
 * average scores, and the individual evaluations with their authors.
 */
package com.neusoft.core.http.json.rungroup;

import java.util.ArrayList;
import java.util.List;

public class ApprDetailResp {

    public int status;

    public int actType;

    public String actName;

    public int actStartTime;

    /**
     * Starts as an empty list, so a newly built object can be looped over without a null check.
     */
    public List<EvaluationEntity> evaluationList = new ArrayList<EvaluationEntity>();

    public static class EvaluationEntity {
        public long startDate;

        public int signCount;

        public int commentCount;

        public float avgOrgnizeIndex;

        public float avgWelfareIndex;

        public List<EvaDetail> list = new ArrayList<EvaDetail>();

        public static class EvaDetail {
            public UserEntity user;

            public int welfareIndex;

            public int orgnizeIndex;

            public String activityDate;

            public String comment;

            public long updateTime;

            public static class UserEntity {
                public String name;

                public int userId;

                public int avatarVersion;

                public String userGender;

            }
        }
    }
}
