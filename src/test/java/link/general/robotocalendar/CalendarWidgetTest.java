/*
 * Drives a CalendarWidget placed on a launched MainActivity and records every listener callback as
 * a line of text in `heard`, so the tests can assert the exact order of month-change and selection
 * events. widget() installs a listener whose event lookup reports a count of 2 for the 10th of any
 * month and 0 otherwise, then shows 15 March 2024. One test checks that each arrow tap reports the
 * new month's first day twice, once as navigation and once as selection. The other checks a direct
 * selection and the count badge on an event day.
 */
package link.general.robotocalendar;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.ScreenTest;
import link.babysdays.R;
import link.general.MainActivity;

import org.junit.Test;

public class CalendarWidgetTest extends ScreenTest {

    /**
     * Fixed pattern and UK locale, so recorded strings such as "2024-04-01" do not depend on the
     * device's locale.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
    /**
     * Filled by the listener in call order; JUnit builds a new instance for each test method, so
     * every test starts with an empty list.
     */
    private final List<String> heard = new ArrayList<>();

    /** A widget on a screen, showing March 2024, that tells what it hears; the 10th of each month has 2 events. */
    private CalendarWidget widget() {
        MainActivity screen = launch(MainActivity.class, new Intent());
        CalendarWidget widget = new CalendarWidget(screen);
        screen.setContentView(widget);
        widget.setCalendarWidgetListener(new CalendarWidgetListener() {
            @Override
            public void onCalendarDateSelected(CalendarWidget w, Date date) {
                heard.add("selected " + DAY.format(date));
            }

            @Override
            public void onCalendarNavToDate(CalendarWidget w, Date date) {
                heard.add("month " + DAY.format(date));
            }

            @Override
            public CalendarEventsCount getCalendarEvents(CalendarWidget w, Date date) {
                Calendar c = Calendar.getInstance(Locale.UK);
                c.setTime(date);
                // For example, 10 March gives 2 and 11 March gives 0.
                return new CalendarEventsCount(c.get(Calendar.DAY_OF_MONTH) == 10 ? 2 : 0);
            }
        });
        Calendar march = Calendar.getInstance(Locale.UK);
        // Calendar months are zero-based, so MARCH is used rather than 3; the 15th shows that the
        // arrows later move to the 1st, not to the same day.
        march.set(2024, Calendar.MARCH, 15);
        // The first test's expected list begins with April, so this call leaves `heard` empty.
        widget.setDate(march);
        return widget;
    }

    @Test
    public void arrowsChangeTheMonthAndSelectItsFirstDay() {
        CalendarWidget widget = widget();
        assertEquals("March 2024", widget.getDateTitle());

        widget.findViewById(R.id.calendar_widget_hav_right_button).performClick();
        assertEquals("April 2024", widget.getDateTitle());
        widget.findViewById(R.id.calendar_widget_hav_left_button).performClick();
        widget.findViewById(R.id.calendar_widget_hav_left_button).performClick();
        assertEquals("February 2024", widget.getDateTitle());
        // Each tap adds a "month" entry and then a "selected" entry for the new month's 1st: right
        // gives April, and the two lefts give March and then February, six entries in all.
        assertEquals(List.of("month 2024-04-01", "selected 2024-04-01", "month 2024-03-01", "selected 2024-03-01",
                "month 2024-02-01", "selected 2024-02-01"), heard);
    }

    @Test
    public void tappedDayIsSelectedAndEventDaysShowTheirCount() throws Exception {
        CalendarWidget widget = widget();
        Calendar day = Calendar.getInstance(Locale.UK);
        day.setTime(DAY.parse("2024-03-21"));
        widget.selectDate(day.getTime());
        // A direct selection adds a single "selected" entry and no "month" entry.
        assertEquals(List.of("selected 2024-03-21"), heard);

        // A lambda is enough here: the event exposes only its date string.
        widget.setEvents(List.<CalendarEvent>of(() -> "2024-03-10"));
        // March 2024 starts on a Friday: the 10th is cell 4 + 10
        TextView badge = widget.findViewWithTag("day_badge14");
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The list holds one event but the badge reads "2", the count the listener returns for the
        // 10th.
        assertEquals("2", badge.getText().toString());
    }
}
