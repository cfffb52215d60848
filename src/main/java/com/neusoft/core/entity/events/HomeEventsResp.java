/*
 * Holds one page of a paged listing: paging counters and flags at the top level, and that page's
 * records as a list of Content. Both classes are public-field holders with no methods, so nothing
 * is checked or derived, and values such as totalPages are only as consistent as whoever filled
 * them.
 */
package com.neusoft.core.entity.events;

import java.util.List;

public class HomeEventsResp {

    public boolean firstPage;
    public boolean lastPage;
    public int number;
    public int numberOfElements;
    public int size;
    public Object sort;
    public int totalElements;
    public int totalPages;
    public int nextPage;
    public List<Content> content;

    /**
     * The Object-typed fields (isPreparatory, step, toCmptId) accept any value, so readers must
     * test the runtime type before use.
     */
    public static class Content {

        public String area;
        public int canEnrollNum;
        public String city;
        public int cmptAuditLevel;
        public int cmptId;
        public String cmptName;
        public int cmptStatus;
        public String cmptUrl;
        public String competitionType;
        public String compressImageUrl;
        public long createTime;
        public int createUserId;
        public long deadLine;
        public int enrollNum;
        public int hasInsurance;
        public int hotIndex;
        public String hotline;
        public String imageUrl;
        public int isClose;
        public int isDelete;
        public Object isPreparatory;
        public int likeNum;
        public String location;
        public long openTime;
        public String province;
        public int readTimes;
        public String roadName;
        public int shareTimes;
        public long startTime;
        public Object step;
        public Object toCmptId;
        public int type;
        public long updateTime;
    }
}
