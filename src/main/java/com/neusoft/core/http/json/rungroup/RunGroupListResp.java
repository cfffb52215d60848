/*
 * Holds a decoded club list with a status code; each item gives a club's id, location, member
 * count, monthly total miles, gender index, name, role, privacy, type and avatar version.
 */
package com.neusoft.core.http.json.rungroup;

import java.util.List;

public class RunGroupListResp {

    public List<RunGroupItemEntity> clubList;

    public int status;

    public static class RunGroupItemEntity {
        public int clubId;

        public String location;

        public int memberCount;

        public double monthTotalMiles;

        public double genderIndex;

        public String name;

        // 0：未加入 1：  member 2: manager 3：creator
        public int role;

        public String privacy;

        public int type;

        public int avatarVersion;
    }
}
