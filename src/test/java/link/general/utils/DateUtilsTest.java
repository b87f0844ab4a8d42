/*
 * Covers the date conversions between three forms: the server's dashed form, the dotted form kept
 * in date fields and the spelled-out display form. It also covers age, validity and expiry checks,
 * the date picker dialog and a section toggle. The dialog test follows a chosen date from the
 * picker into the field's text and tag. From there it goes out through a local broadcast that
 * carries the card's identifier. Each assertion pins one input to one output, so a change of
 * format shows up as a failed example.
 */
package link.general.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import link.ScreenTest;
import link.general.ui.view.LeftIconSpoiler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The date forms that travel between server, date fields and screen, and the list helpers built on them. */
public class DateUtilsTest extends ScreenTest {

    @Test
    public void serverDatesBecomeFieldAndDisplayForms() {
        // getRightDate keeps only the date part, whether the server sends a bare date, a
        // space-separated time or an ISO time with an offset. 2021-09-05 becomes 05.09.2021 in
        // each case.
        assertEquals("05.09.2021", DateUtils.getRightDate("2021-09-05"));
        assertEquals("05.09.2021", DateUtils.getRightDate("2021-09-05 14:30:00"));
        assertEquals("05.09.2021", DateUtils.getRightDate("2021-09-05T14:30:00+01:00"));
        // An all-zero server date gives an empty string rather than a date.
        assertEquals("", DateUtils.getRightDate("0000-00-00"));
        assertEquals("2021-09-05", DateUtils.getDateWithDashes("05.09.2021"));
        // A single-digit day and month are accepted and come back padded: 5.9.2021 round-trips
        // through ISO to 05.09.2021.
        assertEquals("05.09.2021", DateUtils.getDateFromISO(DateUtils.getStringISOFromDotsDate("5.9.2021")));
        assertEquals("5th Sep 2021", new DateFormat("5.9.2021").getCurrentDateFormat());
        // The suffix follows the last digit except in the teens, so 22 gets "nd" but 11 gets "th".
        assertEquals("22nd", new DateFormat("2021-09-22").getDayWithSuffix());
        assertEquals("11th", new DateFormat("2021-09-11").getDayWithSuffix());
        assertEquals("", new DateFormat("not a date").getCurrentDateFormat());
        // Month 13 and day 45 are rejected, so getDate returns null rather than a rolled-over
        // date.
        assertNull(new DateFormat("2021-13-45").getDate());
        // The case of am/pm is not fixed, so the result is lower-cased before comparing. Hour 14
        // and minute 05 become "2:05 pm".
        assertEquals("2:05 pm", DateFormat.getTimeFormat("14", "05").toLowerCase(Locale.UK));
    }

    @Test
    public void validityAgeAndExpiry() {
        assertTrue(DateUtils.isValidDate("2021-09-05"));
        assertFalse(DateUtils.isValidDate("0000-00-00 00:00:00"));
        assertFalse(DateUtils.isValidDate(""));
        // A birth date 26 months before today gives an age of 26 months, which is printed as "2
        // years 2 months".
        Calendar birth = Calendar.getInstance(Locale.UK);
        birth.add(Calendar.MONTH, -26);
        String dashed = DateUtils.FORMAT_DASHED.format(birth.getTime());
        assertEquals(26, DateUtils.getAge(dashed));
        assertEquals("2 years 2 months", DateUtils.getAgeFormatted(RuntimeEnvironment.getApplication(), dashed));
        assertTrue(DateUtils.isDateExpired("2000-01-01"));
        // Today's own date does not count as expired.
        assertFalse(DateUtils.isDateExpired(DateUtils.FORMAT_DASHED.format(new java.util.Date())));
        // Older children have the larger age, so age sorts put them first when descending.
        assertTrue(DateUtils.getAgeInMillis("2019-01-01") > DateUtils.getAgeInMillis("2022-01-01"));
    }

    @Test
    public void dateTimeFormatterConvertsServerDates() {
        // DateTimeFormatter uses the same day suffix rule. A time part is joined with " @ " and
        // kept as 24-hour HH:mm.
        assertEquals("22nd Mar 2021", DateTimeFormatter.getDateConverted("2021-03-22"));
        assertEquals("1st Mar 2021 @ 09:15", DateTimeFormatter.getDateTimeConverted("2021-03-01T09:15:00"));
        assertEquals("09:15", DateTimeFormatter.getHhMm("2021-03-01T09:15:00"));
        // Input that cannot be parsed comes back unchanged.
        assertEquals("bad", DateTimeFormatter.getDateConverted("bad"));
        // The month is zero-based as in Calendar, so March gives 2.
        assertEquals(2, DateTimeFormatter.getCalendarMonth("2021-03-01T09:15:00"));
    }

    @Test
    public void dateDialogFillsTheFieldAndTellsItsCard() {
        Activity screen = launch(Activity.class, new Intent());
        EditText field = new EditText(screen);
        AtomicReference<Intent> told = new AtomicReference<>();
        LocalBroadcastManager.getInstance(screen).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.set(intent);
            }
        }, new IntentFilter(DateUtils.ACTION_DATE_CHANGED));
        // The uuid passed here is what comes back in the broadcast's "uuid" extra.
        DateUtils.showDateDialogFormat(screen, field, "card-1");
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 2021, 2, 5 is 5 March 2021.
        dialog.updateDate(2021, 2, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so the local broadcast reaches the receiver before its intent
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The field shows the display form, while its tag holds the dotted form, which the
        // broadcast also carries as dateString.
        assertEquals("5th Mar 2021", field.getText().toString());
        assertEquals("05.03.2021", field.getTag());
        assertEquals("card-1", told.get().getStringExtra("uuid"));
        assertEquals("05.03.2021", told.get().getStringExtra("dateString"));
    }

    @Test
    public void filterUtilsTogglesASection() {
        LeftIconSpoiler spoiler = new LeftIconSpoiler(RuntimeEnvironment.getApplication());
        LinearLayout content = new LinearLayout(RuntimeEnvironment.getApplication());
        content.setVisibility(View.GONE);
        FilterUtils filterUtils = new FilterUtils();
        // Each call flips the content between GONE and VISIBLE, whatever the spoiler shows.
        filterUtils.showHideItems(spoiler, content);
        assertEquals(View.VISIBLE, content.getVisibility());
        filterUtils.showHideItems(spoiler, content);
        assertEquals(View.GONE, content.getVisibility());
    }
}
