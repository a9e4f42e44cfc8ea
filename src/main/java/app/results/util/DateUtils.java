/*
 * Static date helpers for building calendars at a time of day, measuring seconds or milliseconds
 * until a date, and formatting day, month, year and time in the locale from App.getLocale(). It
 * also provides a lazily built, cached time zone with a one-hour raw offset and last-Sunday summer
 * time rules. The until-methods all measure against the current time. The formatters create a new
 * SimpleDateFormat on each call.
 */
package app.results.util;

import dk.jaldedex.common.data.App;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public final class DateUtils {

    public static SimpleTimeZone centralEuropeZone = null;

    /**
     * Keeps the calendar date of day as seen in timeZone and sets hours, minutes and seconds from
     * a seconds-of-day count: 3725 gives 01:02:05. The six-argument set leaves the millisecond
     * field as it was in day.
     */
    public static GregorianCalendar dateAtSeconds(Date day, int seconds, TimeZone timeZone) {
        GregorianCalendar timeCalendar = new GregorianCalendar(timeZone);
        timeCalendar.setTime(day);
        timeCalendar.set(timeCalendar.get(Calendar.YEAR), timeCalendar.get(Calendar
                        .MONTH), timeCalendar.get(Calendar.DAY_OF_MONTH), seconds / 3600, seconds %
                3600 / 60,
                seconds % 60);
        return timeCalendar;
    }


    /**
     * Adds the argument to the current time rather than to the epoch: 60000 gives a calendar one
     * minute from now in the default zone.
     */
    public static GregorianCalendar calendarWithOffset(long millisecondsSinceEpoch) {
        GregorianCalendar calendar = new GregorianCalendar((TimeZone.getDefault()));
        GregorianCalendar systemCalendar = new GregorianCalendar((TimeZone.getDefault()));
        calendar.setTimeInMillis(systemCalendar.getTimeInMillis() + millisecondsSinceEpoch);
        return calendar;
    }

    public static Date toDate(GregorianCalendar calendar) {
        return new Date(calendar.getTimeInMillis());
    }

    public static String formatDayOfMonth(Date date) {
        DateFormat formatter = new SimpleDateFormat("d", App.getLocale());
        return formatter.format(date);
    }

    /**
     * Built once and cached in centralEuropeZone, with a raw offset of one hour. It is named after
     * the first zone ID with that offset, or GMT+01:00 when none exists. Daylight time runs from
     * the last Sunday of March (day -1 means last) to the last Sunday of October, both at 02:00.
     */
    public static SimpleTimeZone getCentralEuropeZone() {
        if (centralEuropeZone == null) {
            String[] ids = TimeZone.getAvailableIDs(60 * 60 * 1000);
            if (ids.length > 0) {
                centralEuropeZone = new SimpleTimeZone(60 * 60 * 1000, ids[0]);
                centralEuropeZone.setStartRule(Calendar.MARCH, -1, Calendar.SUNDAY,
                        2 * 60 * 60 * 1000);
            } else {
                centralEuropeZone = new SimpleTimeZone(60 * 60 * 1000, "GMT+01:00");
                centralEuropeZone.setStartRule(Calendar.MARCH, -1, Calendar.SUNDAY,
                        2 * 60 * 60 * 1000);
            }
            centralEuropeZone.setEndRule(Calendar.OCTOBER, -1, Calendar.SUNDAY, 2 * 60 * 60 *
                    1000);
        }
        return centralEuropeZone;
    }

    /**
     * Month as 1 to 12 via the M pattern; if the formatted text does not parse as an integer, 0 is
     * returned.
     */
    public static int getMonthNumber(Date date) {
        DateFormat formatter = new SimpleDateFormat("M", App.getLocale());
        int d = 0;
        try {
            d = Integer.parseInt(formatter.format(date));
        } catch (NumberFormatException e) {
        }
        return d;
    }

    /**
     * Stand-alone month name (LLLL) followed by the year, with the first character uppercased for
     * locales that write month names in lowercase, so januar becomes Januar.
     */
    public static String formatMonthYear(Date date) {
        DateFormat formatter = new SimpleDateFormat("LLLL yyyy", App.getLocale());
        char[] datechars = formatter.format(date).toCharArray();
        datechars[0] = Character.toUpperCase(datechars[0]);
        return new String(datechars);
    }

    /**
     * The month's stand-alone name, capitalised: "May".
     */
    public static String formatMonth(Date date) {
        DateFormat formatter = new SimpleDateFormat("LLLL", App.getLocale());
        char[] datechars = formatter.format(date).toCharArray();
        datechars[0] = Character.toUpperCase(datechars[0]);
        return new String(datechars);
    }

    public static String formatMonthAbbrev(Date date, String countryCode) {
        DateFormat formatter = new SimpleDateFormat("MMM", App.getLocale());
        // The da replacements compare the uppercased text before periods are stripped, and
        // countryCode must be non-null.
        String s = formatter.format(date).toUpperCase();

        // ugly bits to translate month names.
        if (countryCode.equals("da")) {
            if (s.equals("MAY")) {
                s = "MAJ";
            }
            if (s.equals("OCT")) {
                s = "OKT";
            }
        }
        return s.replace(".", "");
    }

    /**
     * Adding 500 before dividing rounds to the nearest second for future times: 2600 ms becomes
     * 3100 / 1000 = 3.
     */
    public static long secondsUntil(Calendar date) {
        long millis = date.getTimeInMillis();
        long baseMillis = new GregorianCalendar(date.getTimeZone()).getTimeInMillis();

        return (millis - baseMillis + 500) / 1000;
    }

    public static Date getTomorrow() {
        // Midnight today in the default zone plus exactly 24 hours of milliseconds; the current
        // time's millisecond field carries over through dateAtSeconds.
        GregorianCalendar today = DateUtils.dateAtSeconds(new Date(), 0,
                TimeZone.getDefault());
        today.setTimeInMillis(today.getTimeInMillis() + 1000 * 60 * 60 * 24);
        return DateUtils.toDate(today);
    }

    /**
     * Null gives 0; otherwise millisUntil is rounded to the nearest second the same way as the
     * Calendar overload.
     */
    public static long secondsUntil(Date date) {

        if (date != null) {
            long milliSeconds = millisUntil(date);
            return (milliSeconds + 500) / 1000;
        }

        return 0;
    }

    /**
     * Target minus now in milliseconds, positive for future dates; null gives 0, the same as a
     * date equal to now.
     */
    public static long millisUntil(Date date) {

        if (date != null) {
            Calendar calendar = new GregorianCalendar(TimeZone.getDefault());
            calendar.setTime(date);

            long aMs = calendar.getTimeInMillis();
            long bMs = new GregorianCalendar(TimeZone.getDefault()).getTimeInMillis();

            return aMs - bMs;
        }

        return 0;
    }

    /**
     * 24-hour, zero-padded time such as 09:05; null gives an empty string.
     */
    public static String formatHourMinute(Date date) {

        if (date == null) {
            return "";
        }

        DateFormat formatter = new SimpleDateFormat("HH:mm", App.getLocale());
        return formatter.format(date);
    }

    /**
     * Year via the y pattern parsed as an int, or 0 when parsing fails.
     */
    public static int getYear(Date date) {
        DateFormat formatter = new SimpleDateFormat("y", App.getLocale());
        int d = 0;
        try {
            d = Integer.parseInt(formatter.format(date));
        } catch (NumberFormatException e) {
        }
        return d;
    }

    public static String formatYear(Date date) {
        DateFormat formatter = new SimpleDateFormat("y", App.getLocale());
        return formatter.format(date);
    }
}
