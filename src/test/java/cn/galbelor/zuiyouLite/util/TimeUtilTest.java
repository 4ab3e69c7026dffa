package cn.galbelor.zuiyouLite.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import java.util.Calendar;

import org.junit.Test;

public class TimeUtilTest {

    private static long at(int daysAgo, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c.getTimeInMillis();
    }

    /** Time today, "yesterday" and time, month-day and time this year, the full date for earlier years. */
    @Test
    public void formatTimeDependsOnHowLongAgo() {
        assertEquals("09:05", TimeUtil.formatTime(at(0, 9, 5)));
        Calendar earlier = Calendar.getInstance();
        earlier.set(2020, Calendar.MARCH, 4, 5, 6);
        assertEquals("2020-03-04 05:06", TimeUtil.formatTime(earlier.getTimeInMillis()));
        assumeTrue(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) > 3);
        assertEquals("yesterday 23:59", TimeUtil.formatTime(at(1, 23, 59)));
        Calendar thisYear = Calendar.getInstance();
        thisYear.setTimeInMillis(at(3, 14, 30));
        assertEquals(String.format("%02d-%02d 14:30", thisYear.get(Calendar.MONTH) + 1, thisYear.get(Calendar.DAY_OF_MONTH)),
                TimeUtil.formatTime(thisYear.getTimeInMillis()));
    }

    /** Birthdays come from the server in seconds. */
    @Test
    public void formatDateTakesSeconds() {
        Calendar c = Calendar.getInstance();
        c.set(1999, Calendar.DECEMBER, 31, 12, 0);
        assertEquals("1999-12-31", TimeUtil.formatDate(c.getTimeInMillis() / 1000));
    }
}
