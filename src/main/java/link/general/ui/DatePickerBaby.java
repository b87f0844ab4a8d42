package link.general.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.res.Resources;
import android.view.View;

/**
 * A date dialog in spinner form that shows only the asked parts of the date (e.g. month and year
 * without the day). It opens on the given year, month (0-based) and day.
 */
public class DatePickerBaby extends DatePickerDialog {

    public DatePickerBaby(Activity activity, OnDateSetListener listener, int year, int month, int day,
                          boolean showYear, boolean showMonth, boolean showDay) {
        super(activity, android.R.style.Theme_Holo_Light_Dialog, listener, year, month, day);
        showPart("year", showYear);
        showPart("month", showMonth);
        showPart("day", showDay);
    }

    private void showPart(String name, boolean show) {
        int id = Resources.getSystem().getIdentifier(name, "id", "android");
        View part = id == 0 ? null : getDatePicker().findViewById(id);
        if (part != null) part.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
