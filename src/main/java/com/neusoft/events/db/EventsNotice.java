package com.neusoft.events.db;

/** 
 * Entity mapped to table "EVENTS_NOTICE".
 */
public class EventsNotice {

    private Long cmptId;
    private String content;
    private Integer status;

    public EventsNotice() {
    }

    public EventsNotice(Long cmptId, String content, Integer status) {
        this.cmptId = cmptId;
        this.content = content;
        this.status = status;
    }

    public Long getCmptId() {
        return cmptId;
    }

    public void setCmptId(Long cmptId) {
        this.cmptId = cmptId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
