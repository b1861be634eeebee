/*
 * Checks DateTimeUtils' text formats against the real clock. It covers relative times for the
 * recent past and for earlier years, the emptyText fallback for future or blank input, today and
 * tomorrow labels for coming times, and clock-style durations. The future-time test swaps the JVM
 * default time zone so that the current moment sits at a chosen hour. It restores the zone in
 * finally so later tests see the original one.
 */
package unnamed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DateTimeUtilsTest {

    @Test
    public void relativeTimes() {
        long now = System.currentTimeMillis();
        // Ten seconds ago is the short case; a time in an earlier year is expected as
        // year-month-day with no time.
        assertEquals("刚刚", DateTimeUtils.formatRelativeTime(new Date(now - 10 * 1000)));
        Calendar lastYear = Calendar.getInstance();
        lastYear.set(lastYear.get(Calendar.YEAR) - 1, Calendar.MARCH, 4, 10, 0);
        assertEquals((lastYear.get(Calendar.YEAR)) + "-03-04", DateTimeUtils.formatRelativeTime(lastYear.getTime()));
        // a time in the future is no past time
        assertEquals(DateTimeUtils.emptyText, DateTimeUtils.formatElapsed(new Date(now + 60 * 60 * 1000), false));
        assertEquals(DateTimeUtils.emptyText, DateTimeUtils.formatParsedDate(""));
    }

    /** The time zone in which it is now the given hour, to the millisecond. */
    private static TimeZone zoneAt(long now, int hour) {
        long day = 24 * 60 * 60 * 1000L;
        // floorMod keeps the offset in [0, day). Worked case: if now is 03:00 UTC within its day
        // and hour is 22, the offset is (22 h − 3 h) mod 24 h = 19 h. That is above 12 h, so it
        // becomes −5 h, and at UTC−5 the time is then 22:00.
        long offset = Math.floorMod(hour * day / 24 - now, day);
        // Offsets above half a day are moved down by a day so that they stay within ±12 h; the int
        // cast holds because a day in milliseconds fits in an int.
        return new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "at" + hour);
    }

    @Test
    public void futureTimesTodayAndTomorrow() {
        TimeZone zone = TimeZone.getDefault();
        long now = System.currentTimeMillis();
        long hour = 60 * 60 * 1000L;
        try {
            TimeZone.setDefault(zoneAt(now, 22));
            // At 22:00, three hours on is 01:00 the next day; at 01:00, five hours on is 06:00 the
            // same day.
            assertEquals("明天 01:00", DateTimeUtils.formatRelativeFuture(new Date(now + 3 * hour), false));
            TimeZone.setDefault(zoneAt(now, 1));
            assertEquals("今天 06:00", DateTimeUtils.formatRelativeFuture(new Date(now + 5 * hour), false));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void durations() {
        // 3725000 ms is 1 h 2 min 5 s, and below an hour the hours field is dropped. 1500 ms shows
        // as 00:02, so formatMediaTime does not truncate to whole seconds.
        assertEquals("01:02:05", DateTimeUtils.formatDuration(3725000));
        assertEquals("01:05", DateTimeUtils.formatDuration(65000));
        StringBuilder sb = new StringBuilder();
        assertEquals("00:02", DateTimeUtils.formatMediaTime(sb, new java.util.Formatter(sb), 1500));
    }
}
