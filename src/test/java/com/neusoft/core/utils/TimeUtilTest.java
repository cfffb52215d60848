package com.neusoft.core.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.neusoft.testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class TimeUtilTest {

    /** The run screen shows its elapsed time as hh:mm:ss, hours not capped at 24. */
    @Test
    public void runTimeIsShownAsHoursMinutesSeconds() {
        assertEquals("00:00:59", TimeUtil.timeFormate(59));
        assertEquals("01:01:01", TimeUtil.timeFormate(3661));
        // 90061 s is 25 h 1 min 1 s. Hours run past 24, with no day part.
        assertEquals("25:01:01", TimeUtil.timeFormate(90061));
    }
}
