/*
 * Holds the data for one topic and the traces listed under it, as plain mutable beans with no
 * logic beyond reading and writing fields. The outer object carries a few topic-level values plus
 * two lists: one of TraceListBean and one of UrlListBean. Each TraceListBean carries one trace's
 * values and its own lists of CListBean, PListBean, TraceTopicsBean and TrackImage, plus a
 * WeatherBean. Every setter stores the given reference directly and every getter returns it, so
 * lists are shared with the caller rather than copied. All fields start at Java defaults (0, 0.0
 * or null) until set, and no method validates, orders or cross-checks anything, so keeping fields
 * consistent is the job of whoever fills the object.
 */
package com.neusoft.core.entity.handpick;

import com.neusoft.core.entity.track.TrackImage;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level container, built with the implicit no-argument constructor and filled through setters.
 * Unlike MListBean and UrlListBean, it does not declare Serializable itself.
 */
public class GetTraceListByTopicEntity {

    /**
     * Null until setDescription is called; nothing here trims, checks or defaults the text.
     */
    private String description;
    /**
     * Stored as a plain int, so an unset topic reads as 0, and this class cannot tell that apart
     * from an explicit 0.
     */
    private int topicId;
    private String topicName;
    /**
     * Independent of UrlListBean.status; setting one never touches the other.
     */
    private int status;

    /**
     * Null until setTraceList is called. The list may be empty or hold null elements, because
     * nothing here checks either case before it is read.
     */
    private List<TraceListBean> traceList;

    /**
     * Each element is an inner-class instance tied to some enclosing GetTraceListByTopicEntity,
     * not necessarily this one.
     */
    private List<UrlListBean> urlList;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself rather than a copy. For example, after setTraceList(a),
     * calling a.add(x) makes getTraceList().size() grow by one as well. Callers that need an
     * independent list must copy it themselves.
     */
    public List<TraceListBean> getTraceList() {
        return traceList;
    }

    /**
     * Replaces the reference as a whole. Passing null clears the field, and the previously held
     * list is left as it was, not emptied.
     */
    public void setTraceList(List<TraceListBean> traceList) {
        this.traceList = traceList;
    }

    /**
     * Same sharing rule as getTraceList: changes to the returned list show through this object.
     */
    public List<UrlListBean> getUrlList() {
        return urlList;
    }

    public void setUrlList(List<UrlListBean> urlList) {
        this.urlList = urlList;
    }

    /**
     * Static nested class, so instances can be made without an outer entity, as new
     * GetTraceListByTopicEntity.TraceListBean(). Numeric fields default to 0 and object fields to
     * null until set.
     */
    public static class TraceListBean {
        /**
         * Time-like values in this class are plain ints. The class fixes no unit or epoch for
         * them, and an int holds at most 2147483647.
         */
        private int endTime;
        private int tversion;
        /**
         * slat and slng are ints, while lat and lon further down are doubles; the class never
         * converts between the two pairs or keeps them in step.
         */
        private int slat;
        private int recordMileage;
        private int slng;
        /**
         * The s-prefixed fields here and the e-prefixed fields below form two parallel groups of
         * five (coordinate type, horizontal degree, vertical degree, timestamp, height). Nothing
         * links the groups or checks that both are filled.
         */
        private int sCoordinateType;
        private int sHorizontalDegree;
        private int sVerticalDegree;
        private int sTimeStamp;
        private int sHeight;
        private int eCoordinateType;
        private int eHorizontalDegree;
        private int eVerticalDegree;
        private int eTimeStamp;
        private int eHeight;
        private int recordTimespan;
        /**
         * valid, isOld, isPraise and mapVisible are ints rather than booleans, so any integer is
         * accepted, and this class gives no meaning to particular values.
         */
        private int valid;
        /**
         * Kept as a free-form String; no fixed set of values is enforced here.
         */
        private String sportsType;
        private int mileage;
        private int toTraceId;
        private int dsteps;
        private int dcalorie;
        private int isOld;
        private int dtime;
        private String playTime;
        /**
         * The five level fields (starLevel, lsLevel, djLevel, smLevel, aqLevel) are independent
         * ints with no range check, so negative or very large values are stored as given.
         */
        private int starLevel;
        private int lsLevel;
        private int djLevel;
        private int smLevel;
        private int aqLevel;
        /**
         * The only long field in this class. Every other id here, such as userId, routeId, medalId
         * and toTraceId, is an int.
         */
        private long traceId;
        private String nickName;
        private String url;
        private int userId;
        private int imgVersion;
        private int traceType;
        private int medalId;
        private int routeId;
        /**
         * Double-precision pair, kept apart from the int slat/slng fields above.
         */
        private double lat;
        private double lon;
        /**
         * The four r-prefixed ints form their own group, separate from recordMileage and
         * recordTimespan above. Writing one group never updates the other.
         */
        private int rLength;
        private int rStepCount;
        private int rCalor;
        private int rTimespan;
        private String siteName;
        private int time;
        private String content;
        /**
         * A stored number, not derived from mList; replacing mList leaves imgCount as it was.
         */
        private int imgCount;
        private int mapVisible;
        private WeatherBean weather;
        /**
         * commentTotal and praisedCount are stored counts, not computed from cList or pList sizes.
         * Setting a list leaves them unchanged, so code that shows both must keep them in step
         * itself.
         */
        private int commentTotal;
        private int isPraise;
        private int praisedCount;
        private int cmptId;
        private String cmptImg;
        private String cmptName;
        private int pictureId;
        private int catagory;
        private String medalName;
        private String activityName;
        private String achieve;
        private String achieveMedal;
        private String nextTarget;
        private String nextTargetName;
        /**
         * A list of Integers, separate from the scalar tversion and imgVersion fields; null until
         * set.
         */
        private List<Integer> version;

        /**
         * Elements are TrackImage objects from com.neusoft.core.entity.track, not instances of the
         * nested MListBean.
         */
        private List<TrackImage> mList;

        public int getEndTime() {
            return endTime;
        }

        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }

        public int getTversion() {
            return tversion;
        }

        public void setTversion(int tversion) {
            this.tversion = tversion;
        }

        public int getSlat() {
            return slat;
        }

        public void setSlat(int slat) {
            this.slat = slat;
        }

        public int getRecordMileage() {
            return recordMileage;
        }

        public void setRecordMileage(int recordMileage) {
            this.recordMileage = recordMileage;
        }

        public int getSlng() {
            return slng;
        }

        public void setSlng(int slng) {
            this.slng = slng;
        }

        /**
         * Accessor names upper-case the field's first letter, so sCoordinateType pairs with
         * getSCoordinateType and setSCoordinateType. The same pattern holds for every s-, e-, r-,
         * c-, p- and m-prefixed field in this file, which matters to any code that matches fields
         * to accessors by name.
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

        public int getSTimeStamp() {
            return sTimeStamp;
        }

        public void setSTimeStamp(int sTimeStamp) {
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

        public int getETimeStamp() {
            return eTimeStamp;
        }

        public void setETimeStamp(int eTimeStamp) {
            this.eTimeStamp = eTimeStamp;
        }

        public int getEHeight() {
            return eHeight;
        }

        public void setEHeight(int eHeight) {
            this.eHeight = eHeight;
        }

        public int getRecordTimespan() {
            return recordTimespan;
        }

        public void setRecordTimespan(int recordTimespan) {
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

        public int getMileage() {
            return mileage;
        }

        public void setMileage(int mileage) {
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

        public int getDtime() {
            return dtime;
        }

        public void setDtime(int dtime) {
            this.dtime = dtime;
        }

        public String getPlayTime() {
            return playTime;
        }

        public void setPlayTime(String playTime) {
            this.playTime = playTime;
        }


        /**
         * Returns the full long; narrowing it to int would cut off ids above 2147483647.
         */
        public long getTraceId() {
            return traceId;
        }

        public void setTraceId(long traceId) {
            this.traceId = traceId;
        }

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

        public int getRTimespan() {
            return rTimespan;
        }

        public void setRTimespan(int rTimespan) {
            this.rTimespan = rTimespan;
        }

        public String getSiteName() {
            return siteName;
        }

        public void setSiteName(String siteName) {
            this.siteName = siteName;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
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

        /**
         * Returns the stored WeatherBean reference or null.
         */
        public WeatherBean getWeather() {
            return weather;
        }

        public void setWeather(WeatherBean weather) {
            this.weather = weather;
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

        public List<Integer> getVersion() {
            return version;
        }

        public void setVersion(List<Integer> version) {
            this.version = version;
        }

        /**
         * Returns the stored TrackImage list itself, shared with the caller in the same way as the
         * outer lists.
         */
        public List<TrackImage> getMList() {
            return mList;
        }

        public void setMList(List<TrackImage> mList) {
            this.mList = mList;
        }

        /**
         * These three list fields are declared after the accessors above. Java allows this, and
         * like every other object field they start as null.
         */
        private List<CListBean> cList;

        private List<PListBean> pList;


        private List<TraceTopicsBean> traceTopics;

        /**
         * Returns the live list; adding to it does not update commentTotal.
         */
        public List<CListBean> getCList() {
            return cList;
        }

        public void setCList(List<CListBean> cList) {
            this.cList = cList;
        }

        /**
         * Returns the live list; adding to it does not update praisedCount.
         */
        public List<PListBean> getPList() {
            return pList;
        }

        public void setPList(List<PListBean> pList) {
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
         * Repeats a topicId/topicName pair for each trace. Its values are stored separately from
         * the outer topic's, so a trace's entries need not match the enclosing topic.
         */
        public static class TraceTopicsBean {
            private int topicId;
            private String topicName;

            public int getTopicId() {
                return topicId;
            }

            public void setTopicId(int topicId) {
                this.topicId = topicId;
            }

            public String getTopicName() {
                return topicName;
            }

            public void setTopicName(String topicName) {
                this.topicName = topicName;
            }
        }

        /**
         * Implements Serializable with no explicit serialVersionUID, so the runtime computes one
         * from the class structure. Adding, removing or retyping a field changes that id, and
         * forms saved before the change will no longer deserialize.
         */
        public static class MListBean implements Serializable {
            private int mId;
            private int mUserId;
            private String mFilename;

            public int getMId() {
                return mId;
            }

            public void setMId(int mId) {
                this.mId = mId;
            }

            public int getMUserId() {
                return mUserId;
            }

            public void setMUserId(int mUserId) {
                this.mUserId = mUserId;
            }

            public String getMFilename() {
                return mFilename;
            }

            public void setMFilename(String mFilename) {
                this.mFilename = mFilename;
            }
        }

        /**
         * Static holder with two user id and nickname pairs (c-prefixed and cTo-prefixed), an
         * image version, text content and a creation time. Every field defaults to 0 or null.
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
             * Stored as a long, unlike the int time fields of TraceListBean, so values above
             * 2147483647 fit without overflow.
             */
            private long cCreateTime;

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

            public long getCCreateTime() {
                return cCreateTime;
            }

            public void setCCreateTime(long cCreateTime) {
                this.cCreateTime = cCreateTime;
            }
        }

        /**
         * Static holder with four fields and no Serializable marker. pTraceId is an int, and
         * nothing checks it against the traceId of the trace that holds the entry.
         */
        public static class PListBean {
            private String pNickName;
            private int pUserId;
            private int pImgVersion;
            private int pTraceId;

            public String getPNickName() {
                return pNickName;
            }

            public void setPNickName(String pNickName) {
                this.pNickName = pNickName;
            }

            public int getPUserId() {
                return pUserId;
            }

            public void setPUserId(int pUserId) {
                this.pUserId = pUserId;
            }

            public int getPImgVersion() {
                return pImgVersion;
            }

            public void setPImgVersion(int pImgVersion) {
                this.pImgVersion = pImgVersion;
            }

            public int getPTraceId() {
                return pTraceId;
            }

            public void setPTraceId(int pTraceId) {
                this.pTraceId = pTraceId;
            }
        }
    }

    /**
     * Inner, non-static class: each instance keeps a hidden reference to the
     * GetTraceListByTopicEntity that created it. Code outside an instance must therefore create
     * one as outer.new UrlListBean().
     */
    public class UrlListBean implements Serializable{
        private int type;
        private String urlName;
        private String mainUrl;
        private String url;
        /**
         * actStartTime and actEndTime are independent ints; nothing makes sure the start comes
         * before or equals the end.
         */
        private int actStartTime;
        private int actEndTime;
        /**
         * Separate from the outer entity's status field; the two are never synchronised.
         */
        private int status;
        /**
         * actType and activityType, which is declared at the bottom, are distinct int fields.
         * Setting one leaves the other unchanged.
         */
        private int actType;
        private int actId;
        private int isjoin;
        /**
         * Stored exactly as set; this class neither parses nor checks the string.
         */
        private String fomat;

        public int getActId() {
            return actId;
        }

        public void setActId(int actId) {
            this.actId = actId;
        }

        public String getFomat() {
            return fomat;
        }

        public void setFomat(String fomat) {
            this.fomat = fomat;
        }

        public int getActEndTime() {
            return actEndTime;
        }

        public void setActEndTime(int actEndTime) {
            this.actEndTime = actEndTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getUrlName() {
            return urlName;
        }

        public void setUrlName(String urlName) {
            this.urlName = urlName;
        }

        public String getMainUrl() {
            return mainUrl;
        }

        public void setMainUrl(String mainUrl) {
            this.mainUrl = mainUrl;
        }

        public int getActStartTime() {
            return actStartTime;
        }

        public void setActStartTime(int actStartTime) {
            this.actStartTime = actStartTime;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getActType() {
            return actType;
        }

        public void setActType(int actType) {
            this.actType = actType;
        }

        public int getIsjoin() {
            return isjoin;
        }

        public void setIsjoin(int isjoin) {
            this.isjoin = isjoin;
        }


        /**
         * topicUrl, resVersion, introductionDisplay, activityType and actName are declared after
         * their accessors. Java allows this, and they default to null or 0 like the fields above.
         */
        public String getTopicUrl() {
            return topicUrl;
        }

        public void setTopicUrl(String topicUrl) {
            this.topicUrl = topicUrl;
        }

        public int getResVersion() {
            return resVersion;
        }

        public void setResVersion(int resVersion) {
            this.resVersion = resVersion;
        }

        public int getIntroductionDisplay() {
            return introductionDisplay;
        }

        public void setIntroductionDisplay(int introductionDisplay) {
            this.introductionDisplay = introductionDisplay;
        }

        public int getActivityType() {
            return activityType;
        }

        public void setActivityType(int activityType) {
            this.activityType = activityType;
        }

        /**
         * actName is kept apart from urlName; both are plain Strings with no link between them.
         */
        public String getActName() {
            return actName;
        }

        public void setActName(String actName) {
            this.actName = actName;
        }

        private String topicUrl;
        private int resVersion;
        private int introductionDisplay;
        private int activityType;
        private String actName;
    }
}
