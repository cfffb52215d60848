/*
 * Response body for run history that extends CommonResp with month records and their count, the
 * month range covered and the earliest month that has records.
 */
package com.neusoft.run.json;

import com.neusoft.core.entity.CommonResp;
import com.neusoft.run.db.history.RunHistoryMonth;

import java.util.List;

/**
 * 年跑步记录
 */
public class RunHistoryJson extends CommonResp {

    public List<RunHistoryMonth> runlist; // 月跑步记录
    public int size; // 本次月记录条数
    public String startMonth; // 结算时间
    public String stopMonth; // 结算时间
    public String firstRecordMonth; // 有记录的最早月
}
