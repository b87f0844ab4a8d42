/*
 * Opens the sleeping overview as a user would, adds a sleep for one child through the input sheet,
 * and checks both the stored record and the updated line of that child's row.
 */
package link.admin_side.daily.sleeping;

import static org.junit.Assert.assertEquals;


import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import link.admin_side.daily.DailyScreenTest;
import link.admin_side.daily.sleeping.data.SleepingModels;
import link.admin_side.daily.sleeping.overview.SleepingOverviewActivity;
import link.babysdays.R;

import org.junit.Test;

/** Sleeping: today's sleeps of every child, and adding a sleep for one child. */
public class SleepingTest extends DailyScreenTest {

    @Test
    public void overviewListsChildrenAndAddsASleep() {
        SleepingOverviewActivity screen = openSectionScreen(R.string.sleeping_overview_toolbar, SleepingOverviewActivity.class);
        waitForText(screen, "Lily Clarke");
        int before = records("sleeps").size();

        // Only the id is set, and child 2 is the one the saved record must point to.
        SleepingModels.SleepChild noah = new SleepingModels.SleepChild();
        noah.setId(2);
        answerInputSheet(screen, noah, null, 0, "Slept in the cot", new Date(), "");
        waitFor(() -> records("sleeps").size() == before + 1);
        assertEquals("2", records("sleeps").get(before).get("child_id").getAsString());
        assertEquals("Slept in the cot", records("sleeps").get(before).get("note").getAsString());
        // The expected row text uses the stored time, so the check holds whatever the clock reads:
        // one sleep today, shown with that time.
        String time = records("sleeps").get(before).get("time").getAsString();
        waitForText(screen, "Today: 1 (" + time + ")");
    }
}
