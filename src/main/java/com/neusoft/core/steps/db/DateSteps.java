/*
 * Holds one row of the DATE_STEPS table: a date as a Long, its step count, a user id and an upload
 * value. Every field is boxed, so any of them can be null, and the empty constructor leaves all
 * four null.
 */
package com.neusoft.core.steps.db;

/** 
 * Entity mapped to table "DATE_STEPS".
 */
public class DateSteps {

    private Long date;
    private Integer steps;
    private Integer userId;
    private Integer upload;

    public DateSteps() {
    }

    public DateSteps(Long date, Integer steps, Integer userId, Integer upload) {
        this.date = date;
        this.steps = steps;
        this.userId = userId;
        this.upload = upload;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public Integer getSteps() {
        return steps;
    }

    public void setSteps(Integer steps) {
        this.steps = steps;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getUpload() {
        return upload;
    }

    public void setUpload(Integer upload) {
        this.upload = upload;
    }

}
