package link.general.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A date and the ways the screens show it. Built from a Date, a Calendar, milliseconds or text in
 * one of the forms the app and its server use ("d.M.yyyy", "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss",
 * ISO 8601). Text that is none of these leaves the date unset and every format empty.
 */
public class DateFormat {

    /** The display form of a date, e.g. "05/09/2021". */
    public static final String DISPLAY_PATTERN = "dd/MM/yyyy";

    private static final String[] PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "d.M.yyyy", "d/M/yyyy"
    };

    private Calendar calendar;

    public DateFormat(String date) {
        if (date == null) return;
        String text = date.trim();
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.UK);
            format.setLenient(false);
            try {
                java.text.ParsePosition position = new java.text.ParsePosition(0);
                Date parsed = format.parse(text, position);
                if (parsed != null && position.getIndex() == text.length()) {
                    setDate(parsed);
                    return;
                }
            } catch (RuntimeException ignored) {
                // not this pattern
            }
        }
        // the display form of getCurrentDateFormat(), "5th Sep 2021"
        java.text.ParsePosition position = new java.text.ParsePosition(0);
        String display = text.replaceFirst("^(\\d{1,2})(st|nd|rd|th) ", "$1 ");
        Date parsed = new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).parse(display, position);
        if (parsed != null && position.getIndex() == display.length()) setDate(parsed);
    }

    public DateFormat(Date date) {
        if (date != null) setDate(date);
    }

    public DateFormat(Calendar calendar) {
        if (calendar != null) setDate(calendar.getTime());
    }

    public DateFormat(long millis) {
        setDate(new Date(millis));
    }

    private void setDate(Date date) {
        calendar = Calendar.getInstance(Locale.UK);
        calendar.setTime(date);
    }

    /** The parsed date, or null when the text was not a date. */
    public Date getDate() {
        return calendar == null ? null : calendar.getTime();
    }

    /** Milliseconds of the date, 0 when it is unset. */
    public long getMillis() {
        return calendar == null ? 0 : calendar.getTimeInMillis();
    }

    /** The date in the given SimpleDateFormat pattern ("" when unset). */
    public String getFormatted(String pattern) {
        if (calendar == null) return "";
        return new SimpleDateFormat(pattern, Locale.UK).format(calendar.getTime());
    }

    /** The display form of the date: "5th Sep 2021", month names in the device's language. */
    public String getCurrentDateFormat() {
        if (calendar == null) return "";
        return getDayWithSuffix() + " " + new SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(calendar.getTime());
    }

    /** The given calendar in the given pattern (this object's own date is not used). */
    public String getCurrentCalendarFormat(Calendar calendar, String pattern) {
        return new SimpleDateFormat(pattern, Locale.UK).format(calendar.getTime());
    }

    /** The day of the month with its ordinal suffix: "1st", "22nd", "11th". */
    public String getDayWithSuffix() {
        if (calendar == null) return "";
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return day + getDaySuffix(day);
    }

    /** "Sep". */
    public String getMonthShortFormat() {
        return getFormatted("MMM");
    }

    /** "Sep 2021". */
    public String getMonthShortYearFormat() {
        return getFormatted("MMM yyyy");
    }

    /** "05/09/2021 2:30 PM". */
    public String getDateTime12hFormatted() {
        return getFormatted(DISPLAY_PATTERN + " h:mm a");
    }

    /**
     * The date as written in a departure text: 1 gives "5th September 2021", 2 gives
     * "Sunday 5th September 2021".
     */
    public String getDepartedDateFormat(int type) {
        if (calendar == null) return "";
        String date = getDayWithSuffix() + " " + getFormatted("MMMM yyyy");
        return type == 2 ? getFormatted("EEEE") + " " + date : date;
    }

    /** A week's range: "5th Sep - 11th Sep". */
    public String getNextStepsFormat(Calendar start, Calendar end) {
        return new DateFormat(start).getDayWithSuffix() + " " + new DateFormat(start).getMonthShortFormat()
                + " - " + new DateFormat(end).getDayWithSuffix() + " " + new DateFormat(end).getMonthShortFormat();
    }

    /** "Sep, 2021". */
    public static String getMonYear(Calendar calendar) {
        return new SimpleDateFormat("MMM, yyyy", Locale.UK).format(calendar.getTime());
    }

    /** "September 2021". */
    public static String getMonFullYearNoComma(Calendar calendar) {
        return new SimpleDateFormat("MMMM yyyy", Locale.UK).format(calendar.getTime());
    }

    /** A 12-hour time from its hour and minute texts: ("14", "05") gives "2:05 PM". */
    public static String getTimeFormat(String hours, String minutes) {
        try {
            Date time = new SimpleDateFormat("H:m", Locale.UK).parse(hours.trim() + ":" + minutes.trim());
            return new SimpleDateFormat("h:mm a", Locale.UK).format(time);
        } catch (ParseException | NullPointerException e) {
            return hours + ":" + minutes;
        }
    }

    static String getDaySuffix(int day) {
        if (day >= 11 && day <= 13) return "th";
        switch (day % 10) {
            case 1: return "st";
            case 2: return "nd";
            case 3: return "rd";
            default: return "th";
        }
    }
}
