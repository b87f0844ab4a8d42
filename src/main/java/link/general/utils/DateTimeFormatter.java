/*
 * Converts between the app's date strings, Date objects and epoch milliseconds using one set of
 * shared SimpleDateFormat patterns, all in UK locale. Parsing methods read yyyy-MM-dd,
 * yyyy-MM-dd'T'HH:mm:ss, yyyy-MM-dd HH:mm:ss or an offset-bearing form, and display methods render
 * day-month-year, time or month-year text. The 'th' patterns write a literal placeholder that
 * several methods then swap for the real ordinal suffix from getDaySuffix. Parse failures are
 * printed and swallowed, so callers get null, 0, an empty string or their own input back,
 * depending on the method.
 */
package link.general.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/*
 * Date time Formatter
 */
public class DateTimeFormatter
{
    /**
     * Each pattern is one static instance reused by every call, and with no zone set each parses
     * and formats in the device's default time zone. Locale.UK keeps month and weekday names in
     * English whatever the device language.
     */
    public static final SimpleDateFormat initialDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
    /**
     * The quoted 'th' is written literally after the day number and is later swapped for the real
     * suffix, so day 2 first gives "2th ..." and then "2nd ...".
     */
    private static final SimpleDateFormat dateFormat =new SimpleDateFormat("d'th' MMM yyyy", Locale.UK);
    private static final SimpleDateFormat dayDateFormat =new SimpleDateFormat("EEE, d'th' MMM yyyy", Locale.UK);
    private static final SimpleDateFormat initialDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK);
    public static final SimpleDateFormat dateAndTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.UK);
    private static final SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMM yyyy", Locale.UK);
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("d'th' MMM yyyy '@' HH:mm", Locale.UK);
    /**
     * ZZ reads and writes a numeric offset such as +0100, so strings in this format carry their
     * zone.
     */
    public static final SimpleDateFormat timeZoneDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ", Locale.UK);
    public static final SimpleDateFormat monthFullYear = new SimpleDateFormat("MMMM yyyy", Locale.UK);
    public static final SimpleDateFormat monthShortYear = new SimpleDateFormat("MMM yyyy", Locale.UK);
    private static final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.UK);

    /*
     * Parses a yyyy-MM-dd string into a Date, or null if empty or unparseable
     */
    public static Date getDate(String time)
    {
        if (!android.text.TextUtils.isEmpty(time))
        {
            try
            {
                // The Calendar round trip yields the same instant as the parse, which is local
                // midnight of the given day.
                Calendar cal = Calendar.getInstance();
                cal.setTime(initialDateFormat.parse(time));
                return cal.getTime();
            } catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * Turns yyyy-MM-dd into day with suffix, short month and year. Empty input and input that
     * fails to parse come back unchanged, so callers may receive the raw string.
     */
    public static String getDateConverted(String dateString) {
        if (!android.text.TextUtils.isEmpty(dateString)) {
            try {
                Calendar cal = Calendar.getInstance();
                cal.setTime(initialDateFormat.parse(dateString));
                dateString = dateFormat.format(cal.getTime());

                // replace swaps every "th" in the text. For example, day 13 falls in the 11 to 13
                // range and stays "13th", while day 23 becomes "23rd".
                dateString = dateString.replace("th", getDaySuffix(cal.get(Calendar.DATE)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return dateString;
    }

    /**
     * A value of 0 counts as no date and yields an empty string instead of the epoch; otherwise
     * the weekday is prefixed, as in "EEE, 1st MMM yyyy".
     */
    public static String getDayDateConverted(long date) {
        String dateString = "";
        if (date != 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(date);
            dateString = dayDateFormat.format(cal.getTime());
            dateString = dateString.replace("th", getDaySuffix(cal.get(Calendar.DATE)));
        }
        return dateString;
    }

    public static String getDateConverted(long date) {
        String dateString = "";
        if (date != 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(date);
            dateString = dateFormat.format(cal.getTime());
            dateString = dateString.replace("th", getDaySuffix(cal.get(Calendar.DATE)));
        }
        return dateString;
    }

    /**
     * No suffix replacement happens here, so every day keeps the literal "th"; this is the form
     * getFullDateWithTZ can parse back.
     */
    public static String getDaythMonYearFormat(Date dateMillis)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateMillis);
        return dateFormat.format(cal.getTime());
    }
    /**
     * 11, 12 and 13 are caught first because their last digit would otherwise give "st", "nd" or
     * "rd". After that the last digit decides: 21 gives "st", 22 "nd", 3 "rd", and 0 or 4 to 9
     * give "th".
     */
    private static String getDaySuffix(int day) {
        if (day >= 11 && day <= 13) {
            return "th";
        }
        switch (day % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    /**
     * Expects yyyy-MM-dd'T'HH:mm:ss and returns the 24-hour HH:mm part; text that fails to parse
     * is returned as given.
     */
    public static String getHhMm(String dateString) {
        if (!android.text.TextUtils.isEmpty(dateString)) {
            try {
                Date d = initialDateTimeFormat.parse(dateString);
                dateString = timeFormat.format(d.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return dateString;
    }

    /**
     * Calendar.MONTH is zero-based, so January yields 0; empty or unparseable input also yields 0.
     */
    public static int getCalendarMonth(String date) {
        int month = 0;
        if (!android.text.TextUtils.isEmpty(date)) {
            try {
                Date d = initialDateTimeFormat.parse(date);
                Calendar c = Calendar.getInstance();
                c.setTime(d);
                month = c.get(Calendar.MONTH);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return month;
    }

    public static long getCalendarDate(String date) {
        long calendarDate = 0;
        if (!android.text.TextUtils.isEmpty(date)) {
            try {
                Date d = initialDateTimeFormat.parse(date);
                calendarDate = d.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return calendarDate;
    }

    /**
     * Uses the space-separated pattern, not the 'T' form read by getCalendarDate.
     */
    public static long getMillisForDate(String date) {
        long calendarDate = 0;
        if (!android.text.TextUtils.isEmpty(date)) {
            try {
                Date d = dateAndTimeFormat.parse(date);
                calendarDate = d.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return calendarDate;
    }

    /**
     * Output looks like "1st MMM yyyy @ HH:mm"; input that fails to parse is returned unchanged.
     */
    public static String getDateTimeConverted(String dateString) {
        if (!android.text.TextUtils.isEmpty(dateString)) {
            try {
                Calendar cal = Calendar.getInstance();
                cal.setTime(initialDateTimeFormat.parse(dateString));
                dateString = dateTimeFormat.format(cal.getTime());
                dateString = dateString.replace("th", getDaySuffix(cal.get(Calendar.DATE)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return dateString;
    }

    /**
     * Unlike the long overload of getDateConverted, 0 gets no special case and formats as the
     * epoch in local time.
     */
    public static String getDateTimeConverted(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        String dateString = dateTimeFormat.format(cal.getTime());
        dateString = dateString.replace("th", getDaySuffix(cal.get(Calendar.DATE)));
        return dateString;
    }

    /**
     * Returns a boxed Long that is 0L for empty or unparseable input, never null.
     */
    public static Long getMillis(String dateString) {
        if (!android.text.TextUtils.isEmpty(dateString)) {
            try {
                Calendar cal = Calendar.getInstance();
                cal.setTime(initialDateTimeFormat.parse(dateString));
                return cal.getTime().getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return 0L;
    }

    /**
     * Date-only input, so the result is midnight of that day in the default time zone.
     */
    public static Long getMillisForInitialDateFormat(String dateString) {
        if (!android.text.TextUtils.isEmpty(dateString)) {
            try {
                Calendar cal = Calendar.getInstance();
                cal.setTime(initialDateFormat.parse(dateString));
                return cal.getTimeInMillis();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return 0L;
    }

    public static int getCalendarYear(String date) {
        int year = 0;
        if (!android.text.TextUtils.isEmpty(date)) {
            try {
                Date d = initialDateTimeFormat.parse(date);
                Calendar c = Calendar.getInstance();
                c.setTime(d);
                year = c.get(Calendar.YEAR);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return year;
    }


    public static String getMonthYearDateConverted(String dateString) {
        if (!android.text.TextUtils.isEmpty(dateString)) {
            try {
                Calendar cal = Calendar.getInstance();
                cal.setTime(initialDateFormat.parse(dateString));
                dateString = monthYearFormat.format(cal.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return dateString;
    }

    /**
     * DateFormat.format(Object) treats a Number as epoch milliseconds, so the boxed long is
     * formatted directly.
     */
    public static String getMonthYearDateConverted(long date) {
        return monthYearFormat.format(date);
    }

    public static String getMonthFullYearDateConverted(long date) {
        return monthFullYear.format(date);
    }

    public static String getYearDateConverted(long date) {
        return yearFormat.format(date);
    }

    /**
     * Renders the parsed instant in local time and leaves the literal "th" in place, since no
     * suffix replacement is applied.
     */
    public static String getDayMonthYearDate(String gmtTimeStamp) {
        String dateString = gmtTimeStamp;
        if (!android.text.TextUtils.isEmpty(gmtTimeStamp)) {
            try {
                Date d = timeZoneDateFormat.parse(gmtTimeStamp);
                dateString = dateFormat.format(d.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return dateString;
    }

    public static Date getDateWithTZFormat(String gmtTimeStamp) {
        if (!android.text.TextUtils.isEmpty(gmtTimeStamp)) {
            try {
                return timeZoneDateFormat.parse(gmtTimeStamp);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Parses with the offset pattern exactly as getDateWithTZFormat does, so a bare yyyy-MM-dd
     * string fails and returns null.
     */
    public static Date getDateObjectFromYearMontDayFormat(String date){
        if (!android.text.TextUtils.isEmpty(date)) {
            try {
                return timeZoneDateFormat.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Input must carry the literal "th", so "1st ..." strings from the suffixing methods fail and
     * come back unchanged. A successful parse is formatted as local midnight with the device
     * offset appended.
     */
    public static String getFullDateWithTZ(String dateString)
    {
    if(!android.text.TextUtils.isEmpty(dateString))
    {
        try
        {
              Date d = dateFormat.parse(dateString);
              return timeZoneDateFormat.format(d.getTime());


        } catch (ParseException e)
        {
            e.printStackTrace();
        }
    }
        return dateString;
    }

    public static String getCurrentFullDateWithTZ()
    {
      return timeZoneDateFormat.format(new Date().getTime());
    }

    /**
     * Starts from the current instant and keeps its time of day. The calendar is lenient, so a day
     * past the month's end rolls over: day 31 with a 30-day month prints the following month.
     */
    public static String getMonthFullYearFormatted(int date, int month, int year){
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DATE, date);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.YEAR, year);

        return monthFullYear.format(cal.getTime());
    }

    public static String getYearMonthDayString(Date date)
    {
        return initialDateFormat.format(date);
    }

    /**
     * Day is set to 1 before the month so a large current day cannot push the month forward; month
     * is zero-based, with 0 as January.
     */
    public static String getMonthShortYearFormatted(int month, int year){
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.YEAR, year);

        return monthShortYear.format(cal.getTime());
    }
}
