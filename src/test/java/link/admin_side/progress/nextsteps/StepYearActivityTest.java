/*
 * Tests a child's year screen of week plans. It seeds two plans of child "1" and one of child "2"
 * with addPlan, then opens the screen from the overview menu. It checks that the plans of child
 * "1" are listed in week order, that one opens in the plan editor and that the other is deleted.
 */
package link.admin_side.progress.nextsteps;

import static link.admin_side.progress.nextsteps.NextStepsScreens.addPlan;
import static link.admin_side.progress.nextsteps.NextStepsScreens.confirm;
import static link.admin_side.progress.nextsteps.NextStepsScreens.find;
import static link.admin_side.progress.nextsteps.NextStepsScreens.record;
import static link.admin_side.progress.nextsteps.NextStepsScreens.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.LinearLayout;

import java.time.LocalDate;

import link.ScreenTest;
import link.admin_side.progress.nextsteps.ilp.month.CreateILPActivity;
import link.admin_side.progress.nextsteps.ilp.year.StepYearActivity;
import link.babysdays.R;
import link.general.ui.view.ViewCard;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** A child's week plans of the year; one opens for editing, one is deleted. */
@Config(qualifiers = "w480dp-h2400dp")
public class StepYearActivityTest extends ScreenTest {

    @Test
    public void theYearsPlansAreListedEditedAndDeleted() {
        // The 8th and 22nd days of the year are 14 days apart, so the two plans of child "1" fall
        // in different weeks. Both weeks start on or after the 2nd, so both are within this year.
        String first = addPlan("1", LocalDate.now().withDayOfYear(1).plusDays(7), "1");
        String second = addPlan("1", LocalDate.now().withDayOfYear(1).plusDays(21), "1", "2");
        addPlan("2", LocalDate.now().withDayOfYear(1).plusDays(7), "3");
        StepYearActivity year = launch(StepYearActivity.class,
                NextStepsOverviewTest.fromMenu("Lily Clarke", "Yearly learning plan", StepYearActivity.class));
        LinearLayout list = year.findViewById(R.id.layoutForFragmentView);
        // The plan of child "2" is left out, so two cards are expected, and the later week's plan
        // comes second.
        waitFor(() -> list.getChildCount() == 2);
        ViewCard card = (ViewCard) list.getChildAt(1);
        assertEquals(second, card.getTag());
        assertNotNull(find(card, "2"));

        // On this screen button 4 opens the plan for editing and button 2 deletes it, unlike the
        // month screen.
        card.getActionButtons().getButton4View().performClick();
        Intent edit = nextStarted(year);
        assertEquals(CreateILPActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("edit", edit.getStringExtra("type"));
        assertEquals(second, edit.getStringExtra("id"));

        ((ViewCard) list.getChildAt(0)).getActionButtons().getButton2View().performClick();
        confirm();
        // The earlier plan's record goes, and the list shrinks to the later plan.
        waitFor(() -> record("ilp_plans", first) == null && list.getChildCount() == 1);
        assertNull(record("ilp_plans", first));
        assertNotNull(find(root(year), "Week"));
    }
}
