/*
 * Turns timestamps into display text: fixed patterns, relative past and future labels,
 * day-distance labels and clock-style durations. String input goes through parseDate, whose
 * pattern matches java.util.Date.toString output, and then into millis or relative formatting.
 * Null, zero or unparseable input yields emptyText, an empty string or 0 rather than an exception.
 * Each call builds its own Calendar and SimpleDateFormat, and the relative methods read the
 * current time from Calendar.getInstance; emptyText is the only shared state.
 */
package unnamed;

import android.text.TextUtils;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class DateTimeUtils {
    /**
     * Resolved once at class initialization and returned as the placeholder for missing dates or
     * for rejected past and future cases.
     */
    public static final String emptyText = unnamed.ResourceUtil.getString(R.string.none_time);
    public static String formatTime(long time,String pattern){
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(time);
        // Locale.US keeps month and weekday names in English whatever the device locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern,Locale.US);
        return simpleDateFormat.format(instance.getTime());
    }
    public static String formatDateString(String time,String pattern){
        String formattedTime = "";
       try {
           // Any exception leaves the empty string, but an unparseable time does not throw:
           // parseToMillis gives 0, so the epoch is formatted.
           long millis = parseToMillis(time);
           formattedTime = formatTime(millis, pattern);
       }catch (Exception e){e.printStackTrace();}
        return formattedTime;
    }
    public static java.util.Date now(){
        return Calendar.getInstance().getTime();
    }
    public static long parseToMillis(String time){
        Date date = parseDate(time);
        return date!=null ? date.getTime():0;
    }
    public static Date parseDate(String time){
        SimpleDateFormat sdf = null;
        Date date = null;
        String pattern = "EEE MMM dd HH:mm:ss z yyyy";
        if (time != null) {
            try {
                sdf = new SimpleDateFormat(pattern, Locale.US);
                // Returns null when time is null or does not match the pattern; the parse error is
                // only printed.
                date = sdf.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }
    public static String formatParsedDate(String dateString) {
        if (TextUtils.isEmpty(dateString)) {
            return emptyText;
        } else {
            return formatRelativeTime(parseDate(dateString));
        }
    }
    public static String formatRelativeTime(Date time) {
        // Passes isFuture true, so a date after now is not replaced by emptyText.
        return formatElapsed(time, true);
    }
    public static String formatRelativeLong(Long time,boolean isFuture) {
        if (time == null || time == 0) return emptyText;
        else return formatRelativeFuture(new Date(time), isFuture);
    }
    public static String formatElapsed(Date oldDate, boolean isFuture) {
        if (oldDate == null) return emptyText;
        long minutes;
        long hours;
        long days;
        Calendar instance = Calendar.getInstance();//new
        Calendar cal = Calendar.getInstance();//old
        cal.setTime(oldDate);
        // Positive when oldDate lies in the past; the next lines split it into whole days plus
        // leftover hours and minutes, e.g. 26 h 5 min gives days 1, hours 2, minutes 5.
        long elapsedMilliseconds = (instance.getTimeInMillis() - cal.getTimeInMillis());
        if (!isFuture && elapsedMilliseconds < 0) return emptyText;
        days = elapsedMilliseconds / DateUtils.DAY_IN_MILLIS;
        hours = (elapsedMilliseconds / DateUtils.HOUR_IN_MILLIS) - (DateUtils.DAY_IN_MILLIS / DateUtils.HOUR_IN_MILLIS) * days;
        minutes = (elapsedMilliseconds / DateUtils.MINUTE_IN_MILLIS) - (DateUtils.DAY_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS) * days
                - (DateUtils.HOUR_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS) * hours;
        int nowHour = instance.get(Calendar.HOUR_OF_DAY);
        int nowMinute = instance.get(Calendar.MINUTE);
        // Same-day test: under a day has elapsed and the elapsed hours:minutes do not exceed now's
        // clock time, so oldDate is after midnight; at 09:30 an elapsed 3 h 10 min qualifies, 10 h
        // does not.
        if (days == 0 && (nowHour > hours || (nowHour == hours && nowMinute >= minutes))) {
            if (hours >= 1) return unnamed.ResourceUtil.getFormattedString(R.string.hours_ago_fmt,
                    new SimpleDateFormat("HH:mm", Locale.US).format(oldDate));
            // Strictly more than one minute, so exactly one minute elapsed still reads as just
            // now.
            if (minutes > 1) return unnamed.ResourceUtil.getFormattedString(R.string.minutes_ago_fmt, minutes);
            return unnamed.ResourceUtil.getString(R.string.just_now);
        } else if (days < 2 && (instance.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR) + 1)) {
            // Reached when now's day of the year is exactly one more than oldDate's; across a year
            // boundary the day numbers do not match and the full-date branch is used.
            return unnamed.ResourceUtil.getFormattedString(R.string.yesterday_fmt,
                    new SimpleDateFormat("HH:mm", Locale.US).format(oldDate));
        } else {
            String pattern;
            // The same calendar year uses the shorter pattern without the year.
            if (instance.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
                pattern=unnamed.ResourceUtil.getString(R.string.date_format_mmmd);
            }
            else{
                pattern=unnamed.ResourceUtil.getString(R.string.date_format_ddmmmyyyy);
            }
            return new SimpleDateFormat(pattern, Locale.US).format(oldDate);
        }
    }
    public static String formatRelativeFuture(Date cal, boolean isFuture) {
        if (cal == null) return emptyText;
        long minutes;
        long hours;
        long days;
        Calendar instance = Calendar.getInstance();//new
        Calendar oldCal = Calendar.getInstance();//old
        oldCal.setTime(cal);
        // Reversed from formatElapsed: positive when the target date lies ahead of now.
        long elapsedMilliseconds = (oldCal.getTimeInMillis() - instance.getTimeInMillis());
        if (!isFuture && elapsedMilliseconds < 0) return emptyText;
        days = elapsedMilliseconds / DateUtils.DAY_IN_MILLIS;
        hours = (elapsedMilliseconds / DateUtils.HOUR_IN_MILLIS) - (DateUtils.DAY_IN_MILLIS / DateUtils.HOUR_IN_MILLIS) * days;
        minutes = (elapsedMilliseconds / DateUtils.MINUTE_IN_MILLIS) - (DateUtils.DAY_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS) * days
                - (DateUtils.HOUR_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS) * hours;
        int today = instance.get(Calendar.DAY_OF_YEAR);
        // Today branch: less than 24 h ahead and on the same day of the year; it shows the clock
        // time when an hour or more away, otherwise minutes or a within-a-minute label.
        if (days == 0 && today == oldCal.get(Calendar.DAY_OF_YEAR)) {
            if (hours >= 1) return "今天 "+new SimpleDateFormat("HH:mm", Locale.US).format(cal);
            if (minutes >= 1) return minutes + "分钟后";
            return "1分钟内";
        } else if (days==0&&(today%instance.getActualMaximum(Calendar.DAY_OF_YEAR)+1==oldCal.get(Calendar.DAY_OF_YEAR))) {
            // The tomorrow test wraps the day number by the year's maximum: on day 365 of a
            // 365-day year, 365 % 365 + 1 = 1 matches day 1 of the next year.
            return "明天 "+new SimpleDateFormat("HH:mm", Locale.US).format(cal);
        } else {
            String pattern;
            if (instance.get(Calendar.YEAR) == oldCal.get(Calendar.YEAR)) {
                pattern=unnamed.ResourceUtil.getString(R.string.date_format_mmmd);
            }
            else{
                pattern=ResourceUtil.getString(R.string.date_format_ddmmmyyyy);
            }
            return new SimpleDateFormat(pattern, Locale.US).format(cal);
        }
    }
    public static String formatTimestamp(long timestamp,boolean showHHMM){
        // Passing 0 as oldTime makes formatDateWithDayOffset compare against the current time.
        return formatDateWithDayOffset(timestamp,0,showHHMM);
    }
    public static String formatDateWithDayOffset(long newTime,long oldTime,boolean showHHMM){
        //format date with new-old
        String time = "";
        Calendar newCal = Calendar.getInstance();
        newCal.setTime(new Date(newTime));
        Calendar oldCal = Calendar.getInstance();
        if (oldTime!=0) oldCal.setTime(new Date(oldTime));
        // Different calendar years always give the full yyyy/MM/dd date, whatever showHHMM is.
        if (newCal.get(Calendar.YEAR)!=oldCal.get(Calendar.YEAR))
        return new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH).format(newCal.getTime());
        int days = newCal.get(Calendar.DAY_OF_YEAR);
        // Switches on how many days newTime lies before oldTime by day of year, e.g. old day 100
        // and new day 97 give 3, a weekday name; negative gaps and gaps of 7 or more fall to the
        // MM/dd default.
        switch (oldCal.get(Calendar.DAY_OF_YEAR)-days){
            case 0:
                time = new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(newCal.getTime());
                break;
            case 1:time = "昨天";
                if (showHHMM) time += " "+new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(newCal.getTime());
                break;
            case 2:time = "前天";
                if (showHHMM) time += " "+new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(newCal.getTime());
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                String HHMM = "";
                if (showHHMM) HHMM = " "+new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(newCal.getTime());
                int dayOfWeek = newCal.get(Calendar.DAY_OF_WEEK);
                // Calendar numbers Sunday as 1 through Saturday as 7, so the default branch is
                // Saturday.
                switch (dayOfWeek){
                    case 1:time = "星期天"+HHMM;break;
                    case 2:time = "星期一"+HHMM;break;
                    case 3:time = "星期二"+HHMM;break;
                    case 4:time = "星期三"+HHMM;break;
                    case 5:time = "星期四"+HHMM;break;
                    case 6:time = "星期五"+HHMM;break;
                    default:time = "星期六"+HHMM;break;
                }
                break;
            default:
                if (showHHMM){
                    time = new SimpleDateFormat("MM/dd HH:mm", Locale.ENGLISH).format(newCal.getTime());
                }else {
                    time = new SimpleDateFormat("MM/dd", Locale.ENGLISH).format(newCal.getTime());
                }
                break;
        }
        return time;
    }
    /**
     * Hours are not capped at 24 and are shown only when nonzero: 3,725,000 ms gives 1, 2 and 5,
     * formatted 01:02:05, while 125,000 ms gives 02:05.
     */
    public static String formatDuration(long ms){
        long hours = ms / DateUtils.HOUR_IN_MILLIS;
        long minutes = ms / DateUtils.MINUTE_IN_MILLIS - (DateUtils.HOUR_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS) * hours;
        long seconds = ms / DateUtils.SECOND_IN_MILLIS - (DateUtils.HOUR_IN_MILLIS / DateUtils.SECOND_IN_MILLIS) * hours
                - (DateUtils.MINUTE_IN_MILLIS / DateUtils.SECOND_IN_MILLIS) * minutes;
        StringBuilder sb = new StringBuilder();
        if (hours!=0L) {
            sb.append(fmt0Pad(hours));
            sb.append(":");
        }
        sb.append(fmt0Pad(minutes))
           .append(":")
           .append(fmt0Pad(seconds));
        return sb.toString();
    }
    private static String fmt0Pad(long num){
        // Pads single digits to two characters; values of 10 or more, such as long hour counts,
        // print in full.
        if (num == 0) return "00";
        if (num < 10) return "0"+num;
        return String.valueOf(num);
    }
    public static String formatMediaTime(StringBuilder sFormatBuilder,Formatter sFormatter,long time) {
        // marker value for an unset time
        if (time == -9223372036854775807L) {
            time = 0;
        }
        // Adding 500 rounds to the nearest second: 1,499 ms gives 1 s and 1,500 ms gives 2 s.
        long totalSeconds = (time + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        // Clearing the caller's builder matters only if sFormatter writes into it; otherwise text
        // from earlier calls would build up in the returned string.
        sFormatBuilder.setLength(0);
        // Hours appear unpadded and only when positive, e.g. 3,725,000 ms gives 1:02:05 and 65,000
        // ms gives 01:05.
        return hours > 0 ? sFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : sFormatter.format("%02d:%02d", minutes, seconds).toString();
    }
}
