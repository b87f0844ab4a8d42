package link.general.ui;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;

/** A date dialog that opens on the current date and offers only the days from min to max. */
public class DatePickerMinMax extends DatePickerDialog {

    public DatePickerMinMax(Context context, OnDateSetListener listener, Calendar min, Calendar max, Calendar current) {
        super(context, listener, current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));
        getDatePicker().setMinDate(min.getTimeInMillis());
        getDatePicker().setMaxDate(max.getTimeInMillis());
    }
}
