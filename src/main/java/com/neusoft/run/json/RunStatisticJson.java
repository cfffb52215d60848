/*
 * HTTP result holding a status, an error message, a count and a list of RunStatistic rows, the
 * same entity type that RunYearStatisticDao stores.
 */
package com.neusoft.run.json;

import com.neusoft.run.db.statistic.RunStatistic;

import java.util.List;

/**
 * 个人跑步记录http返回对象
 *
 */
public class RunStatisticJson {
    public int status; // 1:划定区域内有跑步记录 0-划定区域内无跑步记录 other-显示错误信息
    public String errorMsg; // 错误信息
    public int size; // 有跑步记录的条数
    public List<RunStatistic> runList;
}
