package link.general.utils;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import link.babysdays.R;

/**
 * Date helpers of the screens. Dates travel in three text forms: the server's "yyyy-MM-dd"
 * (optionally with " HH:mm:ss" or as ISO 8601), the "dd.MM.yyyy" form kept in the tags of date
 * fields, and the display form of {@link DateFormat#getCurrentDateFormat()} shown in them.
 */
public class DateUtils {

    public static final SimpleDateFormat FORMAT_DASHED = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
    public static final SimpleDateFormat FORMAT_DASHED_W_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);

    private static final String DOTS = "dd.MM.yyyy";
    private static final String ISO = "yyyy-MM-dd'T'HH:mm:ssXXX";

    /** The action sent when a date dialog opened for a card (its id given as header) sets a date. */
    public static final String ACTION_DATE_CHANGED = "change_date_notify";

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.UK).format(date);
    }

    private static Date parse(String text) {
        return new DateFormat(text).getDate();
    }

    /** Today, "dd.MM.yyyy". */
    public static String getCurrDate() {
        return format(new Date(), DOTS);
    }

    /** Now, "HH:mm". */
    public static String getCurrTime() {
        return format(new Date(), "HH:mm");
    }

    /** The first day of the current month, "01.MM.yyyy". */
    public static String getFirstCalDate() {
        return format(new Date(), "'01'.MM.yyyy");
    }

    /** A server date ("yyyy-MM-dd", with or without time, or ISO) as "dd.MM.yyyy"; "" when it is no date. */
    public static String getRightDate(String date) {
        Date parsed = parse(date);
        return parsed == null ? "" : format(parsed, DOTS);
    }

    /** "dd.MM.yyyy" as "yyyy-MM-dd" (the input back when it is no date). */
    public static String getDateWithDashes(String dotsDate) {
        Date parsed = parse(dotsDate);
        return parsed == null ? dotsDate : format(parsed, "yyyy-MM-dd");
    }

    /** "dd.MM.yyyy" (local midnight) as ISO 8601, e.g. "2021-09-05T00:00:00+01:00". */
    public static String getStringISOFromDotsDate(String dotsDate) {
        Date parsed = parse(dotsDate);
        return parsed == null ? dotsDate : format(parsed, ISO);
    }

    /** A date text in any of the known forms as ISO 8601. */
    public static String getISOFromString(String date) {
        return getStringISOFromDotsDate(date);
    }

    /** An ISO 8601 date as "dd.MM.yyyy". */
    public static String getDateFromISO(String iso) {
        return getRightDate(iso);
    }

    /** The display form of a birth date. */
    public static String getBirthFormatted(String birth) {
        return new DateFormat(birth).getCurrentDateFormat();
    }

    /** Whole months from the date to today (0 when it is no date). */
    public static int getAge(String birth) {
        Date parsed = parse(birth);
        if (parsed == null) return 0;
        Calendar from = Calendar.getInstance(Locale.UK);
        from.setTime(parsed);
        Calendar now = Calendar.getInstance(Locale.UK);
        int months = (now.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12
                + now.get(Calendar.MONTH) - from.get(Calendar.MONTH);
        if (now.get(Calendar.DAY_OF_MONTH) < from.get(Calendar.DAY_OF_MONTH)) months--;
        return Math.max(months, 0);
    }

    /** The age in months as text. */
    public static String getStringAge(String birth) {
        return String.valueOf(getAge(birth));
    }

    /** The age as "2 years 3 months". */
    public static String getAgeFormatted(Context context, String birth) {
        int months = getAge(birth);
        return context.getString(R.string.date_utils_age_formatted, months / 12, months % 12);
    }

    /** Milliseconds lived since the date (0 when it is no date), so an older child sorts higher. */
    public static long getAgeInMillis(String birth) {
        Date parsed = parse(birth);
        return parsed == null ? 0 : System.currentTimeMillis() - parsed.getTime();
    }

    /** True for a real date text: not null, empty, "null" or the server's zero date "0000-00-00". */
    public static boolean isValidDate(String date) {
        return date != null && !date.trim().isEmpty() && !date.equals("null") && !date.startsWith("0000-00-00");
    }

    /** True when the date lies before today. */
    public static boolean isDateExpired(String date) {
        Date parsed = parse(date);
        return parsed != null && parsed.before(getZeroTimeDate(new Date()));
    }

    /** The same day at 00:00:00.000. */
    public static Date getZeroTimeDate(Date date) {
        Calendar calendar = Calendar.getInstance(Locale.UK);
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** The first Monday of the date's month (00:00). */
    public static Date getFirstWeekDate(Date date) {
        Calendar calendar = Calendar.getInstance(Locale.UK);
        calendar.setTime(getZeroTimeDate(date));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar.getTime();
    }

    /** The calendar of the field's current value (its "dd.MM.yyyy" tag), or today. */
    private static Calendar fieldCalendar(EditText field) {
        Calendar calendar = Calendar.getInstance(Locale.UK);
        Object tag = field.getTag();
        Date current = tag == null ? null : parse(tag.toString());
        if (current != null) calendar.setTime(current);
        return calendar;
    }

    /** Shows the picked date in the field (display form) and keeps it in its tag ("dd.MM.yyyy"). */
    private static String setFieldDate(EditText field, int year, int month, int day) {
        Calendar picked = Calendar.getInstance(Locale.UK);
        picked.set(year, month, day, 0, 0, 0);
        String dots = format(picked.getTime(), DOTS);
        field.setText(new DateFormat(picked).getCurrentDateFormat());
        field.setTag(dots);
        return dots;
    }

    private static DatePickerDialog dateDialog(Context context, EditText field, DatePickerDialog.OnDateSetListener listener) {
        Calendar c = fieldCalendar(field);
        return new DatePickerDialog(context, listener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /** A date dialog for the field; the picked date is shown in it and kept in its tag. */
    public static void showNewDateDialog(Context context, EditText field) {
        dateDialog(context, field, (view, y, m, d) -> setFieldDate(field, y, m, d)).show();
    }

    public static void showDateDialogFormat(Context context, EditText field) {
        showDateDialogFormat(context, field, null);
    }

    /**
     * As {@link #showNewDateDialog}; with a header (the id of the card that owns the field) the
     * picked date is also broadcast as {@link #ACTION_DATE_CHANGED} with extras "uuid" and
     * "dateString" ("dd.MM.yyyy").
     */
    public static void showDateDialogFormat(Context context, EditText field, String header) {
        dateDialog(context, field, (view, y, m, d) -> {
            String dots = setFieldDate(field, y, m, d);
            if (header != null) {
                Intent intent = new Intent(ACTION_DATE_CHANGED);
                intent.putExtra("uuid", header);
                intent.putExtra("dateString", dots);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }).show();
    }

    /** A date dialog that allows no date after today. */
    public static void showMinMaxDateDialog(Context context, EditText field) {
        DatePickerDialog dialog = dateDialog(context, field, (view, y, m, d) -> setFieldDate(field, y, m, d));
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    public static void showMinMaxDateDialogFormat(Context context, EditText field) {
        showMinMaxDateDialog(context, field);
    }

    /** A time dialog for the field; the picked time is written as "HH:mm". */
    public static void showTimeDialogInterval(Context context, EditText field) {
        Calendar c = Calendar.getInstance(Locale.UK);
        try {
            c.setTime(new SimpleDateFormat("HH:mm", Locale.UK).parse(field.getText().toString()));
        } catch (ParseException | NullPointerException ignored) {
            // keeps now
        }
        new TimePickerDialog(context, (view, h, m) ->
                field.setText(String.format(Locale.UK, "%02d:%02d", h, m)),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
    }

    /** A date dialog whose pick goes to the callback as "yyyy-MM-dd"; withTime then asks for the time too. */
    public static void showDateDialogCallback(Context context, DateCallback callback, boolean withTime) {
        Calendar c = Calendar.getInstance(Locale.UK);
        new DatePickerDialog(context, (view, y, m, d) -> {
            callback.setDate(String.format(Locale.UK, "%04d-%02d-%02d", y, m + 1, d));
            if (withTime) {
                new TimePickerDialog(context, (tp, h, min) ->
                        callback.setTime(String.format(Locale.UK, "%02d:%02d", h, min)),
                        c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }
}
