package com.neusoft.core.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.neusoft.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class DateUtilTest {

    /** The history screens step back and forth by week and month in the server's yyyyMMdd form. */
    @Test
    public void historyStepsAcrossTheYearBoundary() {
        // 0 steps back and 1 forward. A week lands on its Monday: Wednesday 20270106 gives Monday
        // 20270111. A month or a year lands on its first day.
        assertEquals("20261228", DateUtil.formatPreWeekOrNextWeek(0, "20270104")[0]);
        assertEquals("20270111", DateUtil.formatPreWeekOrNextWeek(1, "20270106")[0]);
        assertArrayEquals(new String[] {"20261201", "2026年12月"}, DateUtil.formatPreMonthOrNextMonth(0, "20270131"));
        assertEquals("20270101", DateUtil.formatPreYearOrNextYear(1, "20260615")[0]);
    }
}
