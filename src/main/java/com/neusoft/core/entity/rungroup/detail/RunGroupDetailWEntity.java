/*
 * Holds the data for one club detail screen as a plain mutable bean: top-level club figures plus
 * three static nested holders for weekly training, one offline activity and one online activity.
 * Every field is private and reached only through a getter and setter pair that reads or writes it
 * directly, with no checks, copies or derived values. Callers build and fill each nested holder on
 * its own and attach it through the matching setter on the outer object. Until a setter runs,
 * numeric fields read as zero and object fields as null, so readers of the strings, the list and
 * the nested holders must allow for null.
 */
package com.neusoft.core.entity.rungroup.detail;

import java.util.List;

/**
 * 跑步-俱乐部-详情界面
 *
 */
public class RunGroupDetailWEntity {

    /**
     * A plain int with no allowed values defined here, so whatever setStatus receives is returned
     * unchanged by getStatus.
     */
    private int status;
    /**
     * Held as a long, so values past the int range, such as 3000000000, fit without overflow; this
     * class fixes no unit for it.
     */
    private long refreshTime;
    private int privacy;
    /**
     * A long identifier, unlike the int ids in the nested activity holders, so a value copied into
     * one of those would need a narrowing cast.
     */
    private long clubId;
    private String name;
    private String location;
    /**
     * A plain int; nothing here limits it to particular codes, and it is stored apart from the
     * role field of the offline activity holder.
     */
    private int role;
    /**
     * Read back exactly as set; nothing in this class increments it, so any change must go through
     * setBackgroundVersion.
     */
    private int backgroundVersion;
    private int avatarVersion;
    /**
     * Stored as given and never recounted from any list, so it can differ from the member count in
     * the nested holders.
     */
    private int memberCount;
    /**
     * Single precision, unlike the double fields around it, so a double such as 0.123456789 passed
     * through setHappinessIndex keeps only about seven significant digits.
     */
    private float happinessIndex;
    /**
     * An int rather than a boolean, so callers compare it against whatever values the producer
     * uses; nothing restricts it to 0 and 1.
     */
    private int needVerify;
    private double genderIndex;
    /**
     * A plain String that stays null until set; no format is parsed or checked here.
     */
    private String verifyItem;
    /**
     * Kept independently of lastMonthMileage; nothing checks that the monthly figure is no larger
     * than the total.
     */
    private double totalMileage;
    private double lastMonthMileage;
    /**
     * Like hasNewLive and hasNewNotice, an int flag rather than a boolean, each stored separately
     * with no link between them.
     */
    private int hasNewMessage;
    private int hasNewLive;
    private int hasNewNotice;
    /**
     * Null until setWeekTraining is called; the outer object never creates its nested holders
     * itself.
     */
    private WeekTrainingBean weekTraining;
    private OffLineActivityListBean offLineActivityList;
    private OnLineActivityBean onLineActivity;
    /**
     * Declared with a wildcard element type, so code holding it reads elements only as Object and
     * can add nothing but null.
     */
    private List<?> oldActList;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    public int getPrivacy() {
        return privacy;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public long getClubId() {
        return clubId;
    }

    public void setClubId(long clubId) {
        this.clubId = clubId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getBackgroundVersion() {
        return backgroundVersion;
    }

    public void setBackgroundVersion(int backgroundVersion) {
        this.backgroundVersion = backgroundVersion;
    }

    public int getAvatarVersion() {
        return avatarVersion;
    }

    public void setAvatarVersion(int avatarVersion) {
        this.avatarVersion = avatarVersion;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public float getHappinessIndex() {
        return happinessIndex;
    }

    public void setHappinessIndex(float happinessIndex) {
        this.happinessIndex = happinessIndex;
    }

    public int getNeedVerify() {
        return needVerify;
    }

    public void setNeedVerify(int needVerify) {
        this.needVerify = needVerify;
    }

    public String getVerifyItem() {
        return verifyItem;
    }

    public void setVerifyItem(String verifyItem) {
        this.verifyItem = verifyItem;
    }

    /**
     * Plain accessor for a double kept separately from every other field; no value is computed
     * from member data.
     */
    public double getGenderIndex() {
        return genderIndex;
    }

    public void setGenderIndex(double genderIndex) {
        this.genderIndex = genderIndex;
    }

    public double getTotalMileage() {
        return totalMileage;
    }

    public void setTotalMileage(double totalMileage) {
        this.totalMileage = totalMileage;
    }

    public double getLastMonthMileage() {
        return lastMonthMileage;
    }

    public void setLastMonthMileage(double lastMonthMileage) {
        this.lastMonthMileage = lastMonthMileage;
    }

    public int getHasNewMessage() {
        return hasNewMessage;
    }

    public void setHasNewMessage(int hasNewMessage) {
        this.hasNewMessage = hasNewMessage;
    }

    public int getHasNewLive() {
        return hasNewLive;
    }

    public void setHasNewLive(int hasNewLive) {
        this.hasNewLive = hasNewLive;
    }

    public int getHasNewNotice() {
        return hasNewNotice;
    }

    public void setHasNewNotice(int hasNewNotice) {
        this.hasNewNotice = hasNewNotice;
    }

    public WeekTrainingBean getWeekTraining() {
        return weekTraining;
    }

    public void setWeekTraining(WeekTrainingBean weekTraining) {
        this.weekTraining = weekTraining;
    }

    public OffLineActivityListBean getOffLineActivityList() {
        return offLineActivityList;
    }

    public void setOffLineActivityList(OffLineActivityListBean offLineActivityList) {
        this.offLineActivityList = offLineActivityList;
    }

    public OnLineActivityBean getOnLineActivity() {
        return onLineActivity;
    }

    public void setOnLineActivity(OnLineActivityBean onLineActivity) {
        this.onLineActivity = onLineActivity;
    }

    /**
     * Returns the very list object last passed to setOldActList, or null if none was set.
     */
    public List<?> getOldActList() {
        return oldActList;
    }

    /**
     * Stores the caller's reference rather than a copy, so later changes the caller makes to that
     * list show through getOldActList.
     */
    public void setOldActList(List<?> oldActList) {
        this.oldActList = oldActList;
    }

    /**
     * Static, so it can be created without an outer instance; its memberCount and tarMileage are
     * separate from the outer and offline-activity fields of the same names.
     */
    public static class WeekTrainingBean {

        private double curMileage;
        private double tarMileage;
        /**
         * Upper-case field name; its accessors getNo and setNo give the JavaBeans property name
         * no, not No.
         */
        private int No;
        private int comment;
        private int praise;
        private int lineCount;
        private int memberCount;
        /**
         * A long, unlike the int counters beside it, with no unit fixed by this class.
         */
        private long totalTime;
        /**
         * Null until setUser is called, so getUser callers must handle a missing user.
         */
        private UserBean user;
        private int punchCount;
        /**
         * Stored separately from curMileage; neither is derived from the other.
         */
        private double clubWeekMileage;

        public int getNo() {
            return No;
        }

        /**
         * The parameter has the same name as the field, so the this qualifier is what makes the
         * assignment reach the field; without it the parameter would be assigned to itself.
         */
        public void setNo(int No) {
            this.No = No;
        }

        public long getTotalTime() {
            return totalTime;
        }

        public void setTotalTime(long totalTime) {
            this.totalTime = totalTime;
        }

        public double getCurMileage() {
            return curMileage;
        }

        public void setCurMileage(double curMileage) {
            this.curMileage = curMileage;
        }

        public double getTarMileage() {
            return tarMileage;
        }

        public void setTarMileage(double tarMileage) {
            this.tarMileage = tarMileage;
        }

        public int getComment() {
            return comment;
        }

        public void setComment(int comment) {
            this.comment = comment;
        }

        public int getPraise() {
            return praise;
        }

        public void setPraise(int praise) {
            this.praise = praise;
        }

        public int getLineCount() {
            return lineCount;
        }

        public void setLineCount(int lineCount) {
            this.lineCount = lineCount;
        }

        public int getMemberCount() {
            return memberCount;
        }

        public void setMemberCount(int memberCount) {
            this.memberCount = memberCount;
        }

        public int getPunchCount() {
            return punchCount;
        }

        public void setPunchCount(int punchCount) {
            this.punchCount = punchCount;
        }

        public double getClubWeekMileage() {
            return clubWeekMileage;
        }

        public void setClubWeekMileage(double clubWeekMileage) {
            this.clubWeekMileage = clubWeekMileage;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        /**
         * Static holder for one user; its userId is an int, narrower than the long userId used by
         * the member entry type.
         */
        public static class UserBean {

            private int userId;
            private String name;
            private String userGender;
            private int avatarVersion;

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getUserGender() {
                return userGender;
            }

            public void setUserGender(String userGender) {
                this.userGender = userGender;
            }

            public int getAvatarVersion() {
                return avatarVersion;
            }

            public void setAvatarVersion(int avatarVersion) {
                this.avatarVersion = avatarVersion;
            }
        }
    }

    /**
     * Despite its name, holds the fields of a single activity with no collection inside, and the
     * outer object keeps only one instance of it.
     */
    public static class OffLineActivityListBean {

        private int id;
        private String name;
        private String location;
        /**
         * Longitude and latitude are plain doubles with no range check, so out-of-range
         * coordinates are stored as given.
         */
        private double longitude;
        private double latitude;
        /**
         * A String kept as is; no day list is parsed from it here.
         */
        private String repeatDay;
        /**
         * A stored value, not computed from the coordinates, so it changes only when setDistance
         * is called.
         */
        private double distance;
        private double tarMileage;
        private int tarPace;
        private int actStatus;
        private int memberCount;
        private int role;
        /**
         * An int flag; this, isSigned and isTodaySign are independent, so setting one never
         * updates another.
         */
        private int isAppointed;
        private int isSigned;
        /**
         * startTime and endTime are stored separately with no check that the end comes after the
         * start.
         */
        private long startTime;
        private long endTime;
        private int isTodaySign;
        private int status;

        public int getIsTodaySign() {
            return isTodaySign;
        }

        public void setIsTodaySign(int isTodaySign) {
            this.isTodaySign = isTodaySign;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public String getRepeatDay() {
            return repeatDay;
        }

        public void setRepeatDay(String repeatDay) {
            this.repeatDay = repeatDay;
        }

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public double getTarMileage() {
            return tarMileage;
        }

        public void setTarMileage(double tarMileage) {
            this.tarMileage = tarMileage;
        }

        public int getTarPace() {
            return tarPace;
        }

        public void setTarPace(int tarPace) {
            this.tarPace = tarPace;
        }

        public int getActStatus() {
            return actStatus;
        }

        public void setActStatus(int actStatus) {
            this.actStatus = actStatus;
        }

        public int getMemberCount() {
            return memberCount;
        }

        public void setMemberCount(int memberCount) {
            this.memberCount = memberCount;
        }

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public int getIsAppointed() {
            return isAppointed;
        }

        public void setIsAppointed(int isAppointed) {
            this.isAppointed = isAppointed;
        }

        public int getIsSigned() {
            return isSigned;
        }

        public void setIsSigned(int isSigned) {
            this.isSigned = isSigned;
        }
    }

    /**
     * Holds a single online activity; its No field has the same upper-case naming as the weekly
     * training holder.
     */
    public static class OnLineActivityBean {

        private String name;
        /**
         * Stored on its own and never derived from endTime and currTime, so it can disagree with
         * them.
         */
        private int isEnd;
        private int No;
        private int id;
        private int status;
        private double mileage;
        private int type;
        private int memberCount;
        private int groupCount;
        private long startTime;
        private long endTime;
        /**
         * Kept alongside startTime and endTime as a plain long; nothing here compares the three
         * values.
         */
        private long currTime;

        public int getGroupCount() {
            return groupCount;
        }

        public void setGroupCount(int groupCount) {
            this.groupCount = groupCount;
        }

        public int getIsEnd() {
            return isEnd;
        }

        public void setIsEnd(int isEnd) {
            this.isEnd = isEnd;
        }

        public long getCurrTime() {
            return currTime;
        }

        public void setCurrTime(long currTime) {
            this.currTime = currTime;
        }

        public int getNo() {
            return No;
        }

        /**
         * The parameter is lower-case no, so the unqualified No names the field; renaming the
         * parameter to No would turn this into a self-assignment.
         */
        public void setNo(int no) {
            No = no;
        }

        public double getMileage() {
            return mileage;
        }

        public void setMileage(double mileage) {
            this.mileage = mileage;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getMemberCount() {
            return memberCount;
        }

        public void setMemberCount(int memberCount) {
            this.memberCount = memberCount;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
