/*
 * Holds a decoded list of offline activities with a status code. Each entry carries its owning
 * club, schedule fields, a target location as text and as coordinates, a distance, target mileage
 * and pace, and a role value.
 */
package com.neusoft.core.http.json.rungroup;

import java.util.List;

public class RunGroupActResp {

    /**
     * Has no initializer, so it stays null until it is filled in.
     */
    public List<OffLineActEntity> offLineActList;

    public int status;

    public static class OffLineActEntity {
        public RgEntity club;

        public String repeatDay;

        public int startTime;

        public long id;

        public int type;

        public int actType;

        public String name;

        public int memberCount;

        public String tarLocation;

        public double longitude;

        public double latitude;

        public double distance;

        public int tarMileage;

        public int tarPace;

        public int role;

        public static class RgEntity {
            public int clubId;

            public String name;

            public int avatarVersion;

        }
    }
}
