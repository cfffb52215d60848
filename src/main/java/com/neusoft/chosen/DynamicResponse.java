/*
 * Holds the home-page response that CarefullyChosenFragment receives: a status code plus lists of
 * banners, topics and trace entries. Each entry type is a bean of private fields with a getter and
 * setter apiece. The fragment treats any status other than 0 as failure, builds the carousel from
 * the banner list, passes the topic list to the topic adapter and the all-topics screen, and fills
 * the grid from the trace list. Topic and its nested UrlListBean implement Serializable, matching
 * the fragment's use of the topic list as a serializable extra; the response class itself does
 * not.
 */
package com.neusoft.chosen;

import java.io.Serializable;
import java.util.List;

public class DynamicResponse {
    // 专题Topic类
    private List<Topic> topicList;
    // 图片轮播Banner类
    private List<Banner> bannerList;
    // 跑友动态Trace类
    private List<com.neusoft.chosen.DynamicResponse.Trace> traceList;
    //状态
    private int status;

    /**
     * An unset status keeps the int default of 0, which the fragment counts as success.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The fragment hands this list to the carousel builder on each successful response.
     */
    public List<Banner> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<Banner> bannerList) {
        this.bannerList = bannerList;
    }

    /**
     * The same list goes to the topic adapter and is kept for the all-topics screen.
     */
    public List<Topic> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<Topic> topicList) {
        this.topicList = topicList;
    }

    /**
     * Each successful response fills the grid from this list through a newly built adapter.
     */
    public List<com.neusoft.chosen.DynamicResponse.Trace> getTraceList() {
        return traceList;
    }

    public void setTraceList(List<com.neusoft.chosen.DynamicResponse.Trace> traceList) {
        this.traceList = traceList;
    }

    /**
     * One carousel entry: an image URL with its resource version and format, an ad address, and
     * activity details such as id, name, type, start and end times and a join flag.
     */
    public class Banner {

        /**
         * A field with no comment of its own, separate from mainUrl and adUrl.
         */
        private String url;
        //活动图片
        private String mainUrl;
        //活动图片版本
        private int resVersion;
        //资源格式
        private int fomat;
        //广告地址
        private String adUrl;
        //活动类型
        private int activityType;
        //状态
        private int status;
        //活动id
        private int actId;
        //活动名称
        private String actName;
        //活动结束时间
        private long actEndTime;
        //活动开始时间
        private long actStartTime;
        //活动类型
        private int actType;
        //是否参加活动
        private int isjoin;
        private int introductionDisplay;

        public int getActivityType() {
            return activityType;
        }

        public void setActivityType(int activityType) {
            this.activityType = activityType;
        }

        public String getAdUrl() {
            return adUrl;
        }

        public void setAdUrl(String adUrl) {
            this.adUrl = adUrl;
        }

        public int getActId() {
            return actId;
        }

        public void setActId(int actId) {
            this.actId = actId;
        }

        /**
         * Format is an int here but a String in Topic and UrlListBean, so the types do not carry
         * over between these beans.
         */
        public int getFomat() {
            return fomat;
        }

        public void setFomat(int fomat) {
            this.fomat = fomat;
        }

        /**
         * Start and end times are longs here but ints in UrlListBean, so copying them into that
         * bean would need a narrowing conversion.
         */
        public long getActEndTime() {
            return actEndTime;
        }

        public void setActEndTime(long actEndTime) {
            this.actEndTime = actEndTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getResVersion() {
            return resVersion;
        }

        public void setResVersion(int resVersion) {
            this.resVersion = resVersion;
        }

        public String getMainUrl() {
            return mainUrl;
        }

        public void setMainUrl(String mainUrl) {
            this.mainUrl = mainUrl;
        }

        public int getIntroductionDisplay() {
            return introductionDisplay;
        }

        public void setIntroductionDisplay(int introductionDisplay) {
            this.introductionDisplay = introductionDisplay;
        }

        public long getActStartTime() {
            return actStartTime;
        }

        public void setActStartTime(long actStartTime) {
            this.actStartTime = actStartTime;
        }

        public String getActName() {
            return actName;
        }

        public void setActName(String actName) {
            this.actName = actName;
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
    }

    /**
     * One grid entry: trace and user ids, text content, praise and comment counts, and the picid,
     * filename, type and resversion fields.
     */
    public class Trace {
        /**
         * Trace, user and picture ids are longs, while the counts, type and version are ints.
         */
        private long traceid;
        private long userId;
        private String content;
        private int praiseCount;
        private long picid;
        private String filename;
        private int type;
        /**
         * Spelled resversion, unlike resVersion in the other beans, and its accessors follow that
         * spelling: getResversion and setResversion.
         */
        private int resversion;
        private int comCount;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getPraiseCount() {
            return praiseCount;
        }

        public void setPraiseCount(int praiseCount) {
            this.praiseCount = praiseCount;
        }

        public long getPicid() {
            return picid;
        }

        public void setPicid(long picid) {
            this.picid = picid;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getResversion() {
            return resversion;
        }

        public void setResversion(int resversion) {
            this.resversion = resversion;
        }

        public long getTraceid() {
            return traceid;
        }

        public void setTraceid(long traceid) {
            this.traceid = traceid;
        }

        public int getComCount() {
            return comCount;
        }

        public void setComCount(int comCount) {
            this.comCount = comCount;
        }
    }

    /**
     * One topic: its id, name, description, resource type, format and version, plus the list of
     * items shown under it.
     */
    public class Topic implements Serializable {

        //资源版本号
        private int resVersion;
        //专题描述
        private String description;
        // 专题编号
        private int topicId;
        // 专题资源类型id
        private int resType;
        //资源格式
        private String format;
        // 专题名称
        private String topicName;
        //具体子类的列表
        private List<UrlListBean> urlList;

        /**
         * Resource version as an int, the same type Banner and UrlListBean use for theirs.
         */
        public int getResVersion() {
            return resVersion;
        }

        public void setResVersion(int resVersion) {
            this.resVersion = resVersion;
        }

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

        public String getFormat() {
            return format;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public int getResType() {
            return resType;
        }

        public void setResType(int resType) {
            this.resType = resType;
        }

        public String getTopicName() {
            return topicName;
        }

        public void setTopicName(String topicName) {
            this.topicName = topicName;
        }

        /**
         * An unset list stays null, so code reading the items must allow for that.
         */
        public List<UrlListBean> getUrlList() {
            return urlList;
        }

        public void setUrlList(List<UrlListBean> urlList) {
            this.urlList = urlList;
        }

        /**
         * One item within a topic: url, mainUrl and topicUrl links, resource type, version and
         * format, and activity fields like those in Banner.
         */
        public class UrlListBean implements Serializable {

            private String url;
            //资源类型
            private int type;
            //资源版本号
            private int resVersion;
            //具体内容地址
            private String mainUrl;
            //资源格式
            private String fomat;
            //专题下图文链接地址
            private String topicUrl;
            //状态
            private int status;

            /**
             * The activity id sits with the other activity fields, which match Banner's by name.
             */
            private int actId;
            //活动名称
            private String actName;
            //活动结束时间
            private int actEndTime;
            //活动开始时间
            private int actStartTime;
            //活动类型
            private int actType;
            //是否参加活动
            private int isjoin;
            /**
             * Present in Banner too, under the same name and type.
             */
            private int introductionDisplay;
            //活动类型
            private int activityType;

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

            /**
             * Unlike Banner, the start and end times here are ints.
             */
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

            /**
             * A field declared between the accessors; Banner has no counterpart.
             */
            private String urlName;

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

            public String getActName() {
                return actName;
            }

            public void setActName(String actName) {
                this.actName = actName;
            }
        }
    }
}
