/*
 * Carries a status block (status, code, msg, success) together with a list of ResultBean entries,
 * each of which may hold one nested CmptBean with the details of a single item. All three classes
 * only store values through getters and setters: nothing is validated, converted or defaulted, so
 * numbers read 0, booleans false and references null until set. CmptBean uses the same field names
 * as HomeEventsResp.Content but types several of them (enrollNum, likeNum, hotline, location,
 * roadName and others) as Object, while isPreparatory goes the other way, so values cannot move
 * between the two without conversion.
 */
package com.neusoft.core.entity.events;

import java.util.List;

public class QueryEntity {

    /**
     * status, code, msg and success are independent fields; nothing keeps them in agreement, so
     * checking one tells a caller nothing about the others.
     */
    private String status;
    private int code;
    private String msg;
    private boolean success;
    /**
     * Null until setResult is called; getResult hands back this same list instance, so adding or
     * removing through it changes this object.
     */
    private List<ResultBean> result;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * Stores the given reference without copying; later changes to the caller's list show through
     * getResult, and a null argument makes getResult return null.
     */
    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * One entry of the result list: its own id, picture, link, background and remark values, plus
     * the optional nested cmpt record. Being static, it can be created without a QueryEntity
     * instance.
     */
    public static class ResultBean {

        private String bannerBgUrl;
        /**
         * Null unless setCmpt was called, so callers must test getCmpt() before reading any
         * CmptBean field.
         */
        private CmptBean cmpt;
        private String cmptUrl;
        private int id;
        private String picUrl;
        private String remark;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getCmptUrl() {
            return cmptUrl;
        }

        public void setCmptUrl(String cmptUrl) {
            this.cmptUrl = cmptUrl;
        }

        public String getBannerBgUrl() {
            return bannerBgUrl;
        }

        public void setBannerBgUrl(String bannerBgUrl) {
            this.bannerBgUrl = bannerBgUrl;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public CmptBean getCmpt() {
            return cmpt;
        }

        public void setCmpt(CmptBean cmpt) {
            this.cmpt = cmpt;
        }

        /**
         * Every field has exactly one getter and one setter, listed in a different order from the
         * fields but each reading and writing only the field of its own name.
         */
        public static class CmptBean {

            private String area;
            /**
             * Object-typed fields (this one, enrollNum, hasInsurance, hotline, likeNum, location,
             * roadName, step, toCmptId) hold whatever was set, including null, so readers must
             * check the runtime type before casting, e.g. an instanceof Integer test before
             * intValue().
             */
            private Object canEnrollNum;
            private String city;
            private int cmptAuditLevel;
            private int cmptId;
            private String cmptName;
            private int cmptStatus;
            private String cmptUrl;
            private String competitionType;
            private String compressImageUrl;
            /**
             * The time fields (createTime, deadLine, openTime, startTime, updateTime) are long
             * values kept exactly as set; no unit or time zone is applied here, and an unset one
             * reads 0.
             */
            private long createTime;
            private int createUserId;
            private long deadLine;
            private Object enrollNum;
            private Object hasInsurance;
            private int hotIndex;
            private Object hotline;
            private String imageUrl;
            /**
             * isClose, isDelete and isPreparatory are int flags rather than booleans, so any
             * integer is accepted and the meaning of each value rests with the caller.
             */
            private int isClose;
            private int isDelete;
            private int isPreparatory;
            private Object likeNum;
            private Object location;
            private long openTime;
            private String province;
            private int readTimes;
            private Object roadName;
            private int shareTimes;
            private long startTime;
            private Object step;
            private Object toCmptId;
            private int type;
            private long updateTime;

            public int getCmptId() {
                return cmptId;
            }

            public void setCmptId(int cmptId) {
                this.cmptId = cmptId;
            }

            public int getCreateUserId() {
                return createUserId;
            }

            public void setCreateUserId(int createUserId) {
                this.createUserId = createUserId;
            }

            public String getCmptName() {
                return cmptName;
            }

            public void setCmptName(String cmptName) {
                this.cmptName = cmptName;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public int getIsClose() {
                return isClose;
            }

            public void setIsClose(int isClose) {
                this.isClose = isClose;
            }

            public int getIsDelete() {
                return isDelete;
            }

            public void setIsDelete(int isDelete) {
                this.isDelete = isDelete;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public long getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(long updateTime) {
                this.updateTime = updateTime;
            }

            public long getDeadLine() {
                return deadLine;
            }

            public void setDeadLine(long deadLine) {
                this.deadLine = deadLine;
            }

            public int getCmptStatus() {
                return cmptStatus;
            }

            public void setCmptStatus(int cmptStatus) {
                this.cmptStatus = cmptStatus;
            }

            public int getCmptAuditLevel() {
                return cmptAuditLevel;
            }

            public void setCmptAuditLevel(int cmptAuditLevel) {
                this.cmptAuditLevel = cmptAuditLevel;
            }

            public String getCompressImageUrl() {
                return compressImageUrl;
            }

            public void setCompressImageUrl(String compressImageUrl) {
                this.compressImageUrl = compressImageUrl;
            }

            public int getReadTimes() {
                return readTimes;
            }

            public void setReadTimes(int readTimes) {
                this.readTimes = readTimes;
            }

            public int getShareTimes() {
                return shareTimes;
            }

            public void setShareTimes(int shareTimes) {
                this.shareTimes = shareTimes;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getCompetitionType() {
                return competitionType;
            }

            public void setCompetitionType(String competitionType) {
                this.competitionType = competitionType;
            }

            public long getStartTime() {
                return startTime;
            }

            public void setStartTime(long startTime) {
                this.startTime = startTime;
            }

            public long getOpenTime() {
                return openTime;
            }

            public void setOpenTime(long openTime) {
                this.openTime = openTime;
            }

            /**
             * Returns Object, unlike getProvince, getCity and getArea which return String; code
             * building an address must convert it itself, e.g. with String.valueOf, which turns a
             * null location into the text "null".
             */
            public Object getLocation() {
                return location;
            }

            public void setLocation(Object location) {
                this.location = location;
            }

            public String getArea() {
                return area;
            }

            public void setArea(String area) {
                this.area = area;
            }

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public String getCmptUrl() {
                return cmptUrl;
            }

            public void setCmptUrl(String cmptUrl) {
                this.cmptUrl = cmptUrl;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public Object getRoadName() {
                return roadName;
            }

            public void setRoadName(Object roadName) {
                this.roadName = roadName;
            }

            /**
             * Both this and getEnrollNum return Object, so any arithmetic on them, such as a
             * difference, needs a cast first, e.g. ((Number) x).intValue(), and a null in either
             * makes that expression throw.
             */
            public Object getCanEnrollNum() {
                return canEnrollNum;
            }

            public void setCanEnrollNum(Object canEnrollNum) {
                this.canEnrollNum = canEnrollNum;
            }

            public Object getEnrollNum() {
                return enrollNum;
            }

            public void setEnrollNum(Object enrollNum) {
                this.enrollNum = enrollNum;
            }

            public Object getLikeNum() {
                return likeNum;
            }

            public void setLikeNum(Object likeNum) {
                this.likeNum = likeNum;
            }

            public int getHotIndex() {
                return hotIndex;
            }

            public void setHotIndex(int hotIndex) {
                this.hotIndex = hotIndex;
            }

            public int getIsPreparatory() {
                return isPreparatory;
            }

            public void setIsPreparatory(int isPreparatory) {
                this.isPreparatory = isPreparatory;
            }

            public Object getToCmptId() {
                return toCmptId;
            }

            public void setToCmptId(Object toCmptId) {
                this.toCmptId = toCmptId;
            }

            public Object getStep() {
                return step;
            }

            public void setStep(Object step) {
                this.step = step;
            }

            public Object getHotline() {
                return hotline;
            }

            public void setHotline(Object hotline) {
                this.hotline = hotline;
            }

            public Object getHasInsurance() {
                return hasInsurance;
            }

            public void setHasInsurance(Object hasInsurance) {
                this.hasInsurance = hasInsurance;
            }
        }
    }
}
