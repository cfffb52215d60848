/*
 * Holds a decoded list of online activities with a status code. Each entry has integer start and
 * end times, a type, id and name, member and group counts, and the club that runs it.
 */
package com.neusoft.core.http.json.rungroup;

import java.util.List;

public class RunGroupEventResp {
    public List<OnLineActListEntity> onLineActList;

    public int status;

    public static class OnLineActListEntity {
        public int endTime;

        public int startTime;

        public int type;

        public int id;

        public String name;

        public ClubEntity club;

        public int memberCount;

        public int groupCount;

        public static class ClubEntity {
            public int clubId;

            public int avatarVersion;

            public String name;
        }
    }
}
