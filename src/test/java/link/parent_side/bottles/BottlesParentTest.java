/*
 * Follows a signed-in parent through the bottles section. The overview lists only their own child,
 * and tapping the child opens the month calendar. The calendar is moved to 7 March 2024 to show
 * the existing bottles, and two new bottles are added on the 7th and the 8th through the bottom
 * sheet. The final check reads every bottle record for child 1, so it covers both the existing and
 * the new entries in stored order.
 */
package link.parent_side.bottles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;
import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

import link.TestApp;
import link.admin_side.daily.bottles.calendar.BottlesCalendarActivity;
import link.admin_side.daily.bottles.overview.BottlesOverviewActivity;
import link.babysdays.R;
import link.general.robotocalendar.CalendarWidget;
import link.parent_side.ParentScreenTest;

/** Bottles: the parent's own child's month of bottles, and bottles that the parent adds there. */
public class BottlesParentTest extends ParentScreenTest {

    @Test
    public void theParentSeesTheirChildsMonthAndAddsBottlesOnTwoDays() {
        signInParent();
        BottlesOverviewActivity overview = sectionScreen(R.string.bottles_overview_toolbar, BottlesOverviewActivity.class);
        waitForText(screen(overview), "Lily Clarke");
        // Another family's child must not appear in the parent's overview.
        assertFalse(texts(screen(overview)).toString().contains("Noah"));
        clickableWith(screen(overview), "Lily Clarke").performClick();
        Intent next = nextStarted(overview);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(overview); // as a device does: the overview stops taking the sheet's answer
        BottlesCalendarActivity calendar = launch(BottlesCalendarActivity.class, next);
        CalendarWidget widget = calendar.findViewById(R.id.bottles_calendar_widget);
        Calendar day = Calendar.getInstance(Locale.UK);
        day.set(2024, Calendar.MARCH, 7);
        // The widget is moved to the day, and onCalendarNavToDate is called directly so the screen
        // shows that month's bottles.
        widget.setDate(day);
        calendar.onCalendarNavToDate(widget, day.getTime());
        waitForText(screen(calendar), "09:30, 120 ml");

        addBottle(calendar, "150");
        waitForText(screen(calendar), ", 150 ml");
        // Selecting the 8th through the date callback makes the next added bottle fall on that
        // day, as the stored date 2024-03-08 shows.
        day.set(Calendar.DAY_OF_MONTH, 8);
        calendar.onCalendarDateSelected(widget, day.getTime());
        addBottle(calendar, "60");
        waitForText(screen(calendar), ", 60 ml");

        List<String> lilys = new ArrayList<>();
        TestApp.backend.records.all("bottles").forEach(b -> {
            if (b.get("child_id").getAsString().equals("1")) lilys.add(b.get("date").getAsString() + " " + b.get("drunk").getAsString());
        });
        // Two bottles, 120 and 90, already exist on the 7th. The new 150 follows them and the 60
        // lands on the 8th.
        assertEquals(List.of("2024-03-07 120", "2024-03-07 90", "2024-03-07 150", "2024-03-08 60"), lilys);
    }

    /** Taps Add, turns the amount picker to that amount and saves the sheet, as the parent does. */
    private static void addBottle(BottlesCalendarActivity calendar, String amount) {
        // Clicking Add shows the sheet as a fragment. Idling the main looper lets that fragment
        // transaction finish before the sheet is looked up by tag.
        calendar.findViewById(R.id.bottles_calendar_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) calendar.getSupportFragmentManager().findFragmentByTag("BottomDialogFragment");
        NumberPicker picker = sheet.requireView().findViewById(R.id.fragment_bottom_dialog_input_time_notes_data_picker);
        int old = picker.getValue();
        // The picker works on indexes into AMOUNTS, so the amount string is turned into its index.
        // An amount not in the list would give -1.
        picker.setValue(BottlesOverviewActivity.Companion.getAMOUNTS().indexOf(amount));
        // NumberPicker.setValue does not notify the change listener, so the listener is called by
        // hand with the old and new index.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, picker.getValue());
        sheet.requireView().findViewById(R.id.fragment_bottom_dialog_input_time_notes_submit).performClick();
        // Idling again lets the save run before the caller waits for the new row.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
