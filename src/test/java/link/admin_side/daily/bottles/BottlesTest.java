/*
 * Checks the bottles screens against the backend. The overview is opened through the main screen's
 * section button. A multi-child bottle is added by sending the input sheet's broadcast, then
 * checked for its stored values and the refreshed daily summary. The calendar is opened from a
 * child's swipe button, then shows and deletes the bottle seeded for a fixed day.
 */
package link.admin_side.daily.bottles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.admin_side.daily.DailyScreenTest;
import link.admin_side.daily.bottles.calendar.BottlesCalendarActivity;
import link.admin_side.daily.bottles.data.BottleItems;
import link.admin_side.daily.bottles.overview.BottlesOverviewActivity;
import link.babysdays.R;
import link.general.robotocalendar.CalendarWidget;

import org.junit.Test;

/** Bottles: today's bottles of every child, adding one for several children, and a child's calendar. */
public class BottlesTest extends DailyScreenTest {

    @Test
    public void overviewAddsABottleForSeveralChildrenAndCountsThem() {
        BottlesOverviewActivity screen = openSectionScreen(R.string.bottles_overview_toolbar, BottlesOverviewActivity.class);
        waitForText(screen, "Noah Patel");
        // New records are appended, so the count taken before lets the assertions index the two
        // new bottles.
        int before = records("bottles").size();

        // With no single child and a list of ids 1 and 2, the broadcast becomes one bottle of 150
        // for each child.
        answerInputSheet(screen, null, new ArrayList<>(List.of("1", "2")), 0, "", new Date(), "150");
        waitFor(() -> records("bottles").size() == before + 2);
        assertEquals("150", records("bottles").get(before).get("drunk").getAsString());
        // The stored date is today, formatted as yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(new Date()), records("bottles").get(before + 1).get("date").getAsString());
        // The summary is rendered from the screen's own string resource with 1 and 150 as
        // arguments.
        waitForText(screen, screen.getString(R.string.bottles_overview_today, 1, 150));
    }

    @Test
    public void calendarListsTheDaysBottlesAndDeletesOne() {
        // Only the id and names are needed to open this child's calendar from swipe button 1.
        BottleItems.BottleGeneral lily = new BottleItems.BottleGeneral();
        lily.setId(1);
        lily.setFirstName("Lily");
        lily.setLastName("Clarke");
        BottlesOverviewActivity overview = openSectionScreen(R.string.bottles_overview_toolbar, BottlesOverviewActivity.class);
        overview.onSwipeBtn1Clicked(lily, null, 0);
        BottlesCalendarActivity screen = launch(BottlesCalendarActivity.class, nextStarted(overview));
        CalendarWidget widget = screen.findViewById(R.id.bottles_calendar_widget);
        Calendar day = Calendar.getInstance(Locale.UK);
        // 7 March 2024 is the day holding the seeded bottle at 13:15 of 90.
        day.set(2024, Calendar.MARCH, 7);
        screen.onCalendarDateSelected(widget, day.getTime());
        waitForText(screen, screen.getString(R.string.bottles_calendar_item, "13:15", "90"));
        assertTrue(screenTexts(screen).contains("Drank well"));

        // Deletes through the presenter with that entry's time, amount and date; backend bottle 2
        // is the one expected to disappear.
        screen.presenter.deleteRecord(1, "13:15", "90", "2024-03-07", 1);
        waitFor(() -> record("bottles", "2") == null);
    }
}
