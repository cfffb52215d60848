// Stand-in for the app's own backend: calendar helpers for the week and day figures the home screen shows
// (weeks start on Monday, local time of this machine; times are kept in seconds).
package backend;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

final class Weeks {

    private Weeks() {
    }

    /** The app sends some times in milliseconds and some in seconds; the store keeps seconds. */
    static long seconds(long t) {
        return t > 100000000000L ? t / 1000 : t;
    }

    static String day(long second) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(second * 1000));
    }

    /** Monday 00:00 of the week holding the given second, weeksBack weeks earlier. */
    static long weekStart(long second, int weeksBack) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(second * 1000);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7; // days since Monday
        c.add(Calendar.DAY_OF_MONTH, -back - 7 * weeksBack);
        return c.getTimeInMillis() / 1000;
    }

    static long dayStart(long second) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(second * 1000);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    /** "yyyyMMdd" as the app sends week dates, to a second; 0 when unreadable. */
    static long parseDay(String yyyyMMdd) {
        try {
            return new SimpleDateFormat("yyyyMMdd").parse(yyyyMMdd).getTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
