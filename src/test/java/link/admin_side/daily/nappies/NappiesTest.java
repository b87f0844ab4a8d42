/*
 * Tests the toileting section: the room overview, adding entries for one or several children
 * through the input sheet, the included-children options, and a child's calendar down to one day.
 * Most tests sign in as the manager, and the last signs in as a parent to check that the overview
 * shows only that parent's room. lilysSeventhOfMarch chains the overview, the calendar and a day
 * selection, and two tests build on it. One reads the intent the day starts, and the other opens
 * that day's entries and adds one there. New entries are found in the stored nappies records by
 * their position after a count taken beforehand.
 */
package link.admin_side.daily.nappies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.admin_side.children.included.ChildrenIncludedOverviewActivity;
import link.admin_side.children.included.ChildrenIncludedViewActivity;
import link.admin_side.daily.DailyScreenTest;
import link.admin_side.daily.nappies.calendar.NappiesCalendarActivity;
import link.admin_side.daily.nappies.data.NappyCalendarItems;
import link.admin_side.daily.nappies.data.NappyChildrenItems;
import link.admin_side.daily.nappies.manage.NappiesChildrenAddActivity;
import link.admin_side.daily.nappies.overview.NappiesChildrenOverviewFragment;
import link.babysdays.R;
import link.general.robotocalendar.CalendarWidget;
import link.general.ui.view.LeftAvatarCard;

import org.junit.Test;

/** Toileting: the overview of children, a child's month, and the entries of one day. */
public class NappiesTest extends DailyScreenTest {

    /**
     * Builds child 1, Lily Clarke, passed where the screens expect the child of a row.
     */
    private static NappyChildrenItems.NappyChildrenItem.NappyChild lily() {
        NappyChildrenItems.NappyChildrenItem.NappyChild child = new NappyChildrenItems.NappyChildrenItem.NappyChild();
        child.setId(1);
        child.setFirstName("Lily");
        child.setLastName("Clarke");
        return child;
    }

    @Test
    public void overviewListsChildrenByRoomAndAddsAnEntryForSeveral() {
        signIn("manager", "sunny-days");
        NappiesChildrenOverviewFragment overview = openSection(new NappiesChildrenOverviewFragment());
        waitFor(() -> texts(overview.getView()).contains("Caterpillars"));
        assertTrue(texts(overview.getView()).contains("Ladybirds"));

        // Counting first lets the test find the new records at the end of the list, whatever the
        // fixture already holds.
        int before = records("nappies").size();
        // Answers the sheet with no single child but a list of ids 1 and 2, so one entry per id is
        // expected: two records, the second for child 2.
        answerInputSheet(overview.requireActivity(), null, new ArrayList<>(List.of("1", "2")), 0, "Before nap", new Date(), "Dry");
        waitFor(() -> records("nappies").size() == before + 2);
        JsonObject added = records("nappies").get(before + 1);
        assertEquals("2", added.get("child_id").getAsString());
        // The chosen label Dry must be stored lower-case as the type, and the date must be today's
        // in yyyy-MM-dd form.
        assertEquals("dry", added.get("type").getAsString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(new Date()), added.get("date").getAsString());
    }

    @Test
    public void aNoteIsStoredWithItsAccentedLetters() {
        signIn("manager", "sunny-days");
        NappiesChildrenOverviewFragment overview = openSection(new NappiesChildrenOverviewFragment());
        waitFor(() -> texts(overview.getView()).contains("Ladybirds"));
        int before = records("nappies").size();
        // The note holds a diaeresis, a grave accent and an apostrophe, and it must come back from
        // the store unchanged.
        answerInputSheet(overview.requireActivity(), null, new ArrayList<>(List.of("1")), 0, "Zoë's crème", new Date(), "Dry");
        waitFor(() -> records("nappies").size() == before + 1);
        assertEquals("Zoë's crème", records("nappies").get(before).get("note").getAsString());
    }

    @Test
    public void optionsOpenIncludedSectionsWhereLilysSleepsAreTurnedOff() {
        signIn("manager", "sunny-days");
        NappiesChildrenOverviewFragment overview = openSection(new NappiesChildrenOverviewFragment());
        // Picks the option by its label in the overview's menu, and the included-children overview
        // is launched from the intent that option starts.
        chooseOption(overview, "View and edit included children");
        ChildrenIncludedOverviewActivity included = launch(ChildrenIncludedOverviewActivity.class, nextStarted(overview.requireActivity()));
        waitFor(() -> texts(included.getWindow().getDecorView()).contains("Ladybirds"));
        tap(included.getWindow().getDecorView(), "Ladybirds");
        waitFor(() -> texts(included.getWindow().getDecorView()).contains("Lily Clarke"));
        tap(included.getWindow().getDecorView(), "Lily Clarke");
        ChildrenIncludedViewActivity view = launch(ChildrenIncludedViewActivity.class, nextStarted(included));
        ((LeftAvatarCard) view.findViewById(R.id.included_view_sleeps_card)).getButton3View().performClick();
        view.findViewById(R.id.included_view_btn_save).performClick();
        waitFor(view::isFinishing);
        assertEquals("0", records("children").get(0).get("sleeps").getAsString());
    }

    /** Lily's calendar, opened from her row of the toileting section, turned to March 2024 and its 7th picked. */
    private static NappiesCalendarActivity lilysSeventhOfMarch() {
        signIn("manager", "sunny-days");
        NappiesChildrenOverviewFragment overview = openSection(new NappiesChildrenOverviewFragment());
        waitFor(() -> texts(overview.getView()).contains("Ladybirds"));
        // The view button of Lily's row opens her calendar.
        overview.viewButtonClicked(lily());
        NappiesCalendarActivity screen = openNext(overview.requireActivity(), NappiesCalendarActivity.class);
        CalendarWidget widget = screen.findViewById(R.id.nappies_calendar_widget);
        Calendar march = Calendar.getInstance(Locale.UK);
        march.set(2024, Calendar.MARCH, 1);
        // Moving the widget to March and calling the navigation callback loads that month; settle
        // runs the load before the 7th is picked, because the next test reads the day's entries
        // from the intent that selection starts.
        widget.setDate(march);
        screen.onCalendarNavToDate(widget, march.getTime());
        settle();
        march.set(Calendar.DAY_OF_MONTH, 7);
        screen.onCalendarDateSelected(widget, march.getTime());
        return screen;
    }

    @Test
    public void pickingADayOfTheCalendarOpensItsEntries() {
        Intent day = nextStarted(lilysSeventhOfMarch());
        // The date extra uses yyyy-MM-dd, and the day data must carry Lily's wet entry at 09:00
        // and a soiled one noted After lunch.
        assertEquals("2024-03-07", day.getStringExtra("date"));
        NappyCalendarItems.NappyCalendar.NappyDayData data = (NappyCalendarItems.NappyCalendar.NappyDayData) day.getSerializableExtra("nappyCalendar");
        assertEquals("09:00", data.nappies.wet.get(0).time);
        assertEquals("After lunch", data.nappies.soiled.get(0).note);
    }

    @Test
    public void dayEntriesAreShownAndANewOneIsAddedForThatDay() {
        NappiesChildrenAddActivity screen = openNext(lilysSeventhOfMarch(), NappiesChildrenAddActivity.class);
        waitForText(screen, "After lunch");

        int before = records("nappies").size();
        // The sheet is answered with the current time, yet the entry must be saved under the
        // opened day, 2024-03-07, and then shown in its list.
        answerInputSheet(screen, lily(), null, 0, "Changed", new Date(), "Wet");
        waitFor(() -> records("nappies").size() == before + 1);
        assertEquals("2024-03-07", records("nappies").get(before).get("date").getAsString());
        waitForText(screen, "Changed");
    }

    @Test
    public void aParentSeesOnlyTheirOwnChildren() {
        signIn("parent", "little-steps");
        NappiesChildrenOverviewFragment overview = openSection(new NappiesChildrenOverviewFragment());
        // Lily's room only: Noah's room (Caterpillars) has no child of this parent.
        waitFor(() -> texts(overview.getView()).contains("Ladybirds"));
        assertFalse(texts(overview.getView()).contains("Caterpillars"));
    }
}
