/*
 * Holds a reply that pairs a status with two lists of latest timeline values, one keyed by club id
 * and one keyed by activity id. All fields are private and reached through plain getters and
 * setters that store or return the value as given. The lists have no initializer, so their getters
 * return null until the setters are called.
 */
package com.neusoft.core.http.json.runth;

import java.util.List;

public class ActAndClubNewMsgResponse {
    private int status;
    private List<ClubTimeLine> clubTimeLine;
    private List<ActivityTimeLine> activityTimeLine;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<ActivityTimeLine> getActivityTimeLine() {
        return activityTimeLine;
    }

    public void setActivityTimeLine(List<ActivityTimeLine> activityTimeLine) {
        this.activityTimeLine = activityTimeLine;
    }

    public List<ClubTimeLine> getClubTimeLine() {
        return clubTimeLine;
    }

    public void setClubTimeLine(List<ClubTimeLine> clubTimeLine) {
        this.clubTimeLine = clubTimeLine;
    }

    /**
     * Non-static inner class, so code that builds one directly needs an enclosing instance, as in
     * response.new ClubTimeLine().
     */
    public class ClubTimeLine{
        private long clubId;
        /**
         * A long value that pairs with clubId; the class sets no range or unit on it.
         */
        private long latestTimeLine;

        public long getClubId() {
            return clubId;
        }

        public void setClubId(long clubId) {
            this.clubId = clubId;
        }

        public long getLatestTimeLine() {
            return latestTimeLine;
        }

        public void setLatestTimeLine(long latestTimeLine) {
            this.latestTimeLine = latestTimeLine;
        }
    }
    /**
     * Same shape as ClubTimeLine but keyed by activityId, and also a non-static inner class that
     * needs an enclosing instance.
     */
    public class ActivityTimeLine{
        private long activityId;
        private long latestTimeLine;

        public long getActivityId() {
            return activityId;
        }

        public void setActivityId(long activityId) {
            this.activityId = activityId;
        }

        public long getLatestTimeLine() {
            return latestTimeLine;
        }

        public void setLatestTimeLine(long latestTimeLine) {
            this.latestTimeLine = latestTimeLine;
        }
    }


}
