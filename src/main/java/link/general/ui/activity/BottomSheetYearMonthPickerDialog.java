/*
 * Shows a bottom sheet with two NumberPickers. The year picker spans ten years either side of the
 * current year, and the month picker is labelled with the default locale's month names; both start
 * at the current date. The done button closes the sheet and passes both picker values to the
 * listener from setListener. That listener is a plain field, so it has to be set before the button
 * is tapped.
 */
package link.general.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import link.babysdays.R;

/**
 * A year and month picker, starting at the current month. The chosen year and month (0-based,
 * as Calendar counts) go to the listener when the user confirms.
 */
public class BottomSheetYearMonthPickerDialog extends BottomSheetDialogFragment {

    /**
     * Half the year range: with a current year Y, the picker runs from Y−10 to Y+10, 21 values.
     */
    private static final int YEARS_AROUND = 10;

    public interface OnYearMonthSetListener {
        void onYearMonthSet(int year, int month);
    }

    private OnYearMonthSetListener listener;

    public void setListener(OnYearMonthSetListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_sheet_year_month_picker, container, false);
        Calendar now = Calendar.getInstance();
        NumberPicker yearPicker = view.findViewById(R.id.bottom_sheet_year_picker);
        yearPicker.setMinValue(now.get(Calendar.YEAR) - YEARS_AROUND);
        yearPicker.setMaxValue(now.get(Calendar.YEAR) + YEARS_AROUND);
        yearPicker.setValue(now.get(Calendar.YEAR));
        // Without wrapping, scrolling past the last year stops there instead of jumping back to
        // the first.
        yearPicker.setWrapSelectorWheel(false);
        NumberPicker monthPicker = view.findViewById(R.id.bottom_sheet_month_picker);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        // getMonths returns thirteen names, the last one empty for the Gregorian calendar; copyOf
        // keeps the first twelve to match the range 0..11.
        monthPicker.setDisplayedValues(Arrays.copyOf(new DateFormatSymbols(Locale.getDefault()).getMonths(), 12));
        // Calendar.MONTH counts from 0 for January, the same as the picker's range, so the value
        // needs no shift.
        monthPicker.setValue(now.get(Calendar.MONTH));
        view.findViewById(R.id.bottom_sheet_year_month_done).setOnClickListener(v -> {
            dismiss();
            // Dismissing first closes the sheet even when no listener is set; the month is passed
            // on 0-based.
            if (listener != null) listener.onYearMonthSet(yearPicker.getValue(), monthPicker.getValue());
        });
        return view;
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetDialogTheme;
    }
}
