/*
 * One search result type covers both clubs and activities. Club fields such as member count,
 * monthly miles, location, gender index and privacy sit beside activity fields such as start time,
 * targets, coordinates, repeat days and id, plus a nested club with its own role.
 */
package com.neusoft.core.http.json.rungroup;

import java.util.List;

public class RunGroupSearchResp {

    public List<SearchResultEntity> list;

    public int status;

    public static class SearchResultEntity {
        /**
         * Declared long, while the nested club's clubId is an int.
         */
        public long clubId;

        public ClubEntity club;

        public String name;

        public int memberCount;

        public double monthTotalMiles;

        public String location;

        public float genderIndex;

        public int role;

        /**
         * Typed int here, while the club list reply carries privacy as a String.
         */
        public int privacy;

        public int startTime;

        public int tarMileage;

        public int tarPace;

        public String tarLocation;

        public double longitude;

        public double latitude;

        public double distance;

        public int type;

        public int actType;

        public String repeatDay;

        public long id;

        public int avatarVersion;

        public static class ClubEntity {
            public int clubId;

            public String name;

            public int avatarVersion;

            public int role;
        }
    }
}
