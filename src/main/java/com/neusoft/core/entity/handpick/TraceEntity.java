/*
 * A mutable holder for one trace record and the items attached to it: flat numeric, text and
 * coordinate values, a list of TrackImage, a list of CListBean entries, a list of PListBean
 * entries typed from GetTraceListByTopicEntity, a list of TraceTopicsBean entries, and a
 * WeatherBean. Every field is private and is reached only through a getter and setter pair that
 * reads or assigns it directly, with no checks, conversion or derived values. No constructor is
 * declared, so the implicit no-argument one leaves numbers at zero and references at null until a
 * setter runs. The nested static classes follow the same pattern and keep no link to an outer
 * instance.
 */
package com.neusoft.core.entity.handpick;

import com.neusoft.core.entity.track.TrackImage;

import java.util.List;

/**
 * No field has an initializer, so an unset int, long or double reads back as 0 and an unset
 * String, list or WeatherBean reads back as null. A caller cannot tell a real zero from a value
 * that was never set. No equals, hashCode or toString is declared, so two instances holding
 * identical values are still unequal under equals.
 */
public class TraceEntity {
    /**
     * Several fields come in mirrored s and e pairs, such as sHeight and eHeight or sTimeStamp and
     * eTimeStamp. Each one is stored on its own, and nothing here keeps the two sides of a pair
     * consistent with each other.
     */
    private int eCoordinateType;
    private int routeId;
    private int sHorizontalDegree;
    /**
     * The time-like values here and in time, dtime, endTime, recordTimespan and rTimespan are
     * longs, while the creation time in CListBean is an int, so values from one cannot always be
     * copied into the other without a cast.
     */
    private long eTimeStamp;
    /**
     * valid, mapVisible, isOld and isPraise are plain ints rather than booleans, and their setters
     * accept any int, including negatives or values other than 0 and 1.
     */
    private int valid;
    private int mapVisible;
    private int sVerticalDegree;
    private int tversion;
    private int eVerticalDegree;
    private int eHorizontalDegree;
    private int traceType;
    private long time;
    private int sCoordinateType;
    /**
     * mileage and recordMileage are separate doubles. No relation between them is enforced, and
     * each is set and read on its own.
     */
    private double mileage;
    private int imgVersion;
    /**
     * traceId is a long, but toTraceId and CListBean.cTraceId are ints. Only traceId holds values
     * above 2,147,483,647; casting such a value into either int field would keep only its low 32
     * bits.
     */
    private long traceId;
    private String url;
    private int eHeight;
    private double slat;
    private int toTraceId;
    private double slng;
    private int praisedCount;
    private int userId;
    private int dsteps;
    private long dtime;
    private long endTime;
    private int version;
    private long recordTimespan;
    private double recordMileage;
    private int sHeight;
    private String sportsType;
    private int cmptId;
    private long sTimeStamp;
    private int isOld;
    private int dcalorie;//热量
    private String cmptImg;
    private int commentTotal;
    private double lat;
    private double lon;
    private String siteName;
    private String content;
    private String playTime;
    private int imgCount;
    /**
     * weather stays null until setWeather is called, so readers must check it before use.
     */
    private WeatherBean weather;
    private int rLength;
    private int rStepCount;
    private int rCalor;
    private long rTimespan;
    /**
     * starLevel and the four Level ints below it are stored without any range check, so each
     * setter keeps exactly the value it receives.
     */
    private int starLevel; //四个等级的标准
    private int lsLevel;
    private int djLevel;
    private int smLevel;
    private int aqLevel;
    private int isPraise;   //是否已赞标志
    private String cmptName;
    private int pictureId;
    private int catagory;//勋章种类
    private String medalName;//勋章名称
    private String activityName;//所属活动
    private String achieve;//目标
    private String achieveMedal;//得到勋章样子
    private String nextTarget;
    private String nextTargetName;//下一个勋章名称
    private int medalId;//勋章id
    /**
     * The four lists are stored by reference. A setter keeps the caller's list object and the
     * getter hands back that same object, so adding to or removing from a returned list changes
     * this entity's contents, and the reverse.
     */
    private List<TrackImage> mList;
    private List<CListBean> cList;
    /**
     * pList reuses the element type nested in GetTraceListByTopicEntity.TraceListBean, so any
     * change to that type also changes what this entity holds.
     */
    private List<GetTraceListByTopicEntity.TraceListBean.PListBean> pList;
    private List<TraceTopicsBean> traceTopics;

    public long getEndTime() {
        return endTime;
    }

    /**
     * endTime is written only here, and nothing compares it with time, sTimeStamp or eTimeStamp.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getTversion() {
        return tversion;
    }

    public void setTversion(int tversion) {
        this.tversion = tversion;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public double getSlat() {
        return slat;
    }

    public void setSlat(double slat) {
        this.slat = slat;
    }

    public double getRecordMileage() {
        return recordMileage;
    }

    public void setRecordMileage(double recordMileage) {
        this.recordMileage = recordMileage;
    }

    public double getSlng() {
        return slng;
    }

    public void setSlng(double slng) {
        this.slng = slng;
    }

    /**
     * The accessor names capitalize the one-letter prefix, as getSCoordinateType does for the
     * field sCoordinateType. Under the JavaBeans decapitalize rule a name whose first two letters
     * are both uppercase is kept as is, so the property is SCoordinateType while the field is
     * sCoordinateType. Anything that maps values by property name rather than by field name sees
     * the capitalized form. The same holds for the other s and e accessors below.
     */
    public int getSCoordinateType() {
        return sCoordinateType;
    }

    public void setSCoordinateType(int sCoordinateType) {
        this.sCoordinateType = sCoordinateType;
    }

    public int getSHorizontalDegree() {
        return sHorizontalDegree;
    }

    public void setSHorizontalDegree(int sHorizontalDegree) {
        this.sHorizontalDegree = sHorizontalDegree;
    }

    public int getSVerticalDegree() {
        return sVerticalDegree;
    }

    public void setSVerticalDegree(int sVerticalDegree) {
        this.sVerticalDegree = sVerticalDegree;
    }

    public long getSTimeStamp() {
        return sTimeStamp;
    }

    public void setSTimeStamp(long sTimeStamp) {
        this.sTimeStamp = sTimeStamp;
    }

    public int getSHeight() {
        return sHeight;
    }

    public void setSHeight(int sHeight) {
        this.sHeight = sHeight;
    }

    public int getECoordinateType() {
        return eCoordinateType;
    }

    public void setECoordinateType(int eCoordinateType) {
        this.eCoordinateType = eCoordinateType;
    }

    public int getEHorizontalDegree() {
        return eHorizontalDegree;
    }

    public void setEHorizontalDegree(int eHorizontalDegree) {
        this.eHorizontalDegree = eHorizontalDegree;
    }

    public int getEVerticalDegree() {
        return eVerticalDegree;
    }

    public void setEVerticalDegree(int eVerticalDegree) {
        this.eVerticalDegree = eVerticalDegree;
    }

    public long getETimeStamp() {
        return eTimeStamp;
    }

    public void setETimeStamp(long eTimeStamp) {
        this.eTimeStamp = eTimeStamp;
    }

    public int getEHeight() {
        return eHeight;
    }

    public void setEHeight(int eHeight) {
        this.eHeight = eHeight;
    }

    public long getRecordTimespan() {
        return recordTimespan;
    }

    public void setRecordTimespan(long recordTimespan) {
        this.recordTimespan = recordTimespan;
    }

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public String getSportsType() {
        return sportsType;
    }

    public void setSportsType(String sportsType) {
        this.sportsType = sportsType;
    }

    public double getMileage() {
        return mileage;
    }

    public void setMileage(double mileage) {
        this.mileage = mileage;
    }

    public int getToTraceId() {
        return toTraceId;
    }

    public void setToTraceId(int toTraceId) {
        this.toTraceId = toTraceId;
    }

    public int getDsteps() {
        return dsteps;
    }

    public void setDsteps(int dsteps) {
        this.dsteps = dsteps;
    }

    public int getDcalorie() {
        return dcalorie;
    }

    public void setDcalorie(int dcalorie) {
        this.dcalorie = dcalorie;
    }

    public int getIsOld() {
        return isOld;
    }

    public void setIsOld(int isOld) {
        this.isOld = isOld;
    }

    public long getDtime() {
        return dtime;
    }

    public void setDtime(long dtime) {
        this.dtime = dtime;
    }

    public String getPlayTime() {
        return playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public long getTraceId() {
        return traceId;
    }

    /**
     * Any long is accepted, including 0, which is also what an unset traceId reads as.
     */
    public void setTraceId(long traceId) {
        this.traceId = traceId;
    }

    /**
     * nickName is declared here among the accessors, but it is an ordinary instance field like
     * those at the top and has the same null default.
     */
    private String nickName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * userId is an int, like CListBean.cUserId, so ids can be compared between the two without a
     * cast.
     */
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getImgVersion() {
        return imgVersion;
    }

    public void setImgVersion(int imgVersion) {
        this.imgVersion = imgVersion;
    }

    public int getTraceType() {
        return traceType;
    }

    public void setTraceType(int traceType) {
        this.traceType = traceType;
    }

    public int getMedalId() {
        return medalId;
    }

    public void setMedalId(int medalId) {
        this.medalId = medalId;
    }

    public int getRouteId() {
        return routeId;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getImgCount() {
        return imgCount;
    }

    public void setImgCount(int imgCount) {
        this.imgCount = imgCount;
    }

    public int getMapVisible() {
        return mapVisible;
    }

    public void setMapVisible(int mapVisible) {
        this.mapVisible = mapVisible;
    }

    public WeatherBean getWeather() {
        return weather;
    }

    public void setWeather(WeatherBean weather) {
        this.weather = weather;
    }

    /**
     * The r-prefixed accessors follow the same capitalized pattern, so their bean property names
     * are RLength, RStepCount, RCalor and RTimespan.
     */
    public int getRLength() {
        return rLength;
    }

    public void setRLength(int rLength) {
        this.rLength = rLength;
    }

    public int getRStepCount() {
        return rStepCount;
    }

    public void setRStepCount(int rStepCount) {
        this.rStepCount = rStepCount;
    }

    public int getRCalor() {
        return rCalor;
    }

    public void setRCalor(int rCalor) {
        this.rCalor = rCalor;
    }

    public long getRTimespan() {
        return rTimespan;
    }

    public void setRTimespan(long rTimespan) {
        this.rTimespan = rTimespan;
    }

    public int getCommentTotal() {
        return commentTotal;
    }

    public void setCommentTotal(int commentTotal) {
        this.commentTotal = commentTotal;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }

    public int getLsLevel() {
        return lsLevel;
    }

    public void setLsLevel(int lsLevel) {
        this.lsLevel = lsLevel;
    }

    public int getDjLevel() {
        return djLevel;
    }

    public void setDjLevel(int djLevel) {
        this.djLevel = djLevel;
    }

    public int getSmLevel() {
        return smLevel;
    }

    public void setSmLevel(int smLevel) {
        this.smLevel = smLevel;
    }

    public int getAqLevel() {
        return aqLevel;
    }

    public void setAqLevel(int aqLevel) {
        this.aqLevel = aqLevel;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public int getPraisedCount() {
        return praisedCount;
    }

    public void setPraisedCount(int praisedCount) {
        this.praisedCount = praisedCount;
    }

    public int getCmptId() {
        return cmptId;
    }

    public void setCmptId(int cmptId) {
        this.cmptId = cmptId;
    }

    public String getCmptImg() {
        return cmptImg;
    }

    public void setCmptImg(String cmptImg) {
        this.cmptImg = cmptImg;
    }

    public String getCmptName() {
        return cmptName;
    }

    public void setCmptName(String cmptName) {
        this.cmptName = cmptName;
    }

    public int getPictureId() {
        return pictureId;
    }

    public void setPictureId(int pictureId) {
        this.pictureId = pictureId;
    }

    public int getCatagory() {
        return catagory;
    }

    public void setCatagory(int catagory) {
        this.catagory = catagory;
    }

    public String getMedalName() {
        return medalName;
    }

    public void setMedalName(String medalName) {
        this.medalName = medalName;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getAchieve() {
        return achieve;
    }

    public void setAchieve(String achieve) {
        this.achieve = achieve;
    }

    public String getAchieveMedal() {
        return achieveMedal;
    }

    public void setAchieveMedal(String achieveMedal) {
        this.achieveMedal = achieveMedal;
    }

    public String getNextTarget() {
        return nextTarget;
    }

    public void setNextTarget(String nextTarget) {
        this.nextTarget = nextTarget;
    }

    public String getNextTargetName() {
        return nextTargetName;
    }

    public void setNextTargetName(String nextTargetName) {
        this.nextTargetName = nextTargetName;
    }

    /**
     * Returns the stored list itself, or null if setMList was never called or was called with
     * null.
     */
    public List<TrackImage> getMList() {
        return mList;
    }

    /**
     * A null list is allowed here, and later reads then return null rather than an empty list.
     */
    public void setMList(List<TrackImage> mList) {
        this.mList = mList;
    }

    public List<CListBean> getCList() {
        return cList;
    }

    public void setCList(List<CListBean> cList) {
        this.cList = cList;
    }

    public List<GetTraceListByTopicEntity.TraceListBean.PListBean> getPList() {
        return pList;
    }

    public void setPList(List<GetTraceListByTopicEntity.TraceListBean.PListBean> pList) {
        this.pList = pList;
    }

    public List<TraceTopicsBean> getTraceTopics() {
        return traceTopics;
    }

    public void setTraceTopics(List<TraceTopicsBean> traceTopics) {
        this.traceTopics = traceTopics;
    }



    public static class WeatherBean {
    }

    /**
     * Each CListBean is an independent value object for one entry in cList. It stores its ids,
     * nick names, content and create time as given, with the same zero and null defaults as the
     * outer class. Nothing checks that cTraceId matches the owning entity's traceId.
     */
    public static class CListBean {
        private int cTraceId;
        private int cToUserId;
        private String cToNickName;
        private int cUserId;
        private String cNickName;
        private int cImgVersion;
        private String cContent;
        /**
         * cCreateTime is an int, unlike the long time fields of the outer class, so its range
         * stops at 2,147,483,647.
         */
        private int cCreateTime;

        /**
         * These accessors also capitalize the one-letter prefix, so the bean property names begin
         * with C, as in CTraceId.
         */
        public int getCTraceId() {
            return cTraceId;
        }

        public void setCTraceId(int cTraceId) {
            this.cTraceId = cTraceId;
        }

        public int getCToUserId() {
            return cToUserId;
        }

        public void setCToUserId(int cToUserId) {
            this.cToUserId = cToUserId;
        }

        public String getCToNickName() {
            return cToNickName;
        }

        public void setCToNickName(String cToNickName) {
            this.cToNickName = cToNickName;
        }

        public int getCUserId() {
            return cUserId;
        }

        public void setCUserId(int cUserId) {
            this.cUserId = cUserId;
        }

        public String getCNickName() {
            return cNickName;
        }

        public void setCNickName(String cNickName) {
            this.cNickName = cNickName;
        }

        public int getCImgVersion() {
            return cImgVersion;
        }

        public void setCImgVersion(int cImgVersion) {
            this.cImgVersion = cImgVersion;
        }

        public String getCContent() {
            return cContent;
        }

        public void setCContent(String cContent) {
            this.cContent = cContent;
        }

        public int getCCreateTime() {
            return cCreateTime;
        }

        public void setCCreateTime(int cCreateTime) {
            this.cCreateTime = cCreateTime;
        }
    }
    /**
     * TraceTopicsBean pairs one topic id with its name, stored as set. Nothing ties an entry to
     * the others in traceTopics, so duplicate ids or names can appear in the list.
     */
    public static class TraceTopicsBean {
        /**
         * 话题id
         */
        private int topicId;
        /**
         * 话题name
         */
        private String topicName;

        /**
         * Returns 0 when no id has been set, which cannot be told apart from a real id of 0.
         */
        public int getTopicId() {
            return topicId;
        }

        public void setTopicId(int topicId) {
            this.topicId = topicId;
        }

        /**
         * Returns null until setTopicName is called.
         */
        public String getTopicName() {
            return topicName;
        }

        public void setTopicName(String topicName) {
            this.topicName = topicName;
        }

    }


}
