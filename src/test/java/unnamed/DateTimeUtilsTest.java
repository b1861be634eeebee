package unnamed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DateTimeUtilsTest {

    @Test
    public void relativeTimes() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", DateTimeUtils.formatRelativeTime(new Date(now - 10 * 1000)));
        Calendar lastYear = Calendar.getInstance();
        lastYear.set(lastYear.get(Calendar.YEAR) - 1, Calendar.MARCH, 4, 10, 0);
        assertEquals((lastYear.get(Calendar.YEAR)) + "-03-04", DateTimeUtils.formatRelativeTime(lastYear.getTime()));
        // a time in the future is no past time
        assertEquals(DateTimeUtils.emptyText, DateTimeUtils.formatElapsed(new Date(now + 60 * 60 * 1000), false));
        assertEquals(DateTimeUtils.emptyText, DateTimeUtils.formatParsedDate(""));
    }

    @Test
    public void durations() {
        assertEquals("01:02:05", DateTimeUtils.formatDuration(3725000));
        assertEquals("01:05", DateTimeUtils.formatDuration(65000));
        StringBuilder sb = new StringBuilder();
        assertEquals("00:02", DateTimeUtils.formatMediaTime(sb, new java.util.Formatter(sb), 1500));
    }
}
