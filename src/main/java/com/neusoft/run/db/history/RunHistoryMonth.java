/*
 * Holds one user's summary for one month: the month label, summed length, neighbouring month
 * labels and user id, which RunHistoryMonthDao persists. The runHistory and monthList fields carry
 * runs in memory only.
 */
package com.neusoft.run.db.history;

import java.util.List;

/**
 * Entity mapped to table RUN_HISTORY_MONTH.
 */
public class RunHistoryMonth {

    /**
     * This stays null until the row is inserted, after which RunHistoryMonthDao copies the
     * assigned row id back.
     */
    private Long id;
    private String month;
    /**
     * RunHistoryDao lowers this by a run's mileage when it deletes a run from this month.
     */
    private Double sumLength;
    private String prevMonth;
    private String nextMonth;
    private Long userId;

    public RunHistory getRunHistory() {
        return runHistory;
    }

    public void setRunHistory(RunHistory runHistory) {
        this.runHistory = runHistory;
    }

    /**
     * This field is not bound to any column, so it is lost when the row is reloaded.
     */
    private RunHistory runHistory;

    public List<RunHistory> getMonthList() {
        return monthList;
    }

    public void setMonthList(List<RunHistory> monthList) {
        this.monthList = monthList;
    }

    /**
     * Like runHistory, this field is public and unmapped. readEntity never fills it, so it stays
     * null until set.
     */
    public List<RunHistory> monthList;

    public RunHistoryMonth() {
    }

    public RunHistoryMonth(Long id) {
        this.id = id;
    }

    public RunHistoryMonth(Long id, String month, Double sumLength, String prevMonth, String nextMonth, Long userId) {
        this.id = id;
        this.month = month;
        this.sumLength = sumLength;
        this.prevMonth = prevMonth;
        this.nextMonth = nextMonth;
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public Double getSumLength() {
        return sumLength;
    }

    public void setSumLength(Double sumLength) {
        this.sumLength = sumLength;
    }

    public String getPrevMonth() {
        return prevMonth;
    }

    public void setPrevMonth(String prevMonth) {
        this.prevMonth = prevMonth;
    }

    public String getNextMonth() {
        return nextMonth;
    }

    public void setNextMonth(String nextMonth) {
        this.nextMonth = nextMonth;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

}
