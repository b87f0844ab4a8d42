/*
 * Tests a child's month screen of week plans, one card per week, against the backend's ilp_plans
 * records. One test opens it from the overview menu, adds a plan through the plan editor on a week
 * with none, and checks the stored day. The other seeds a plan with addPlan, views it and deletes
 * it. A week card's tag holds its plan id, or "0" for a week without a plan, which is how the
 * tests see the list reload.
 */
package link.admin_side.progress.nextsteps;

import static link.admin_side.progress.nextsteps.NextStepsScreens.addPlan;
import static link.admin_side.progress.nextsteps.NextStepsScreens.child;
import static link.admin_side.progress.nextsteps.NextStepsScreens.confirm;
import static link.admin_side.progress.nextsteps.NextStepsScreens.find;
import static link.admin_side.progress.nextsteps.NextStepsScreens.record;
import static link.admin_side.progress.nextsteps.NextStepsScreens.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import java.time.LocalDate;

import link.ScreenTest;
import link.admin_side.progress.nextsteps.ilp.data.StepMonthItem;
import link.admin_side.progress.nextsteps.ilp.month.CreateILPActivity;
import link.admin_side.progress.nextsteps.ilp.month.StepMonthActivity;
import link.babysdays.R;
import link.general.ui.view.ViewCard;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** A child's week plans of this month; one is added, one deleted. */
@Config(qualifiers = "w480dp-h2400dp")
public class StepMonthActivityTest extends ScreenTest {

    /**
     * Cards are the direct children of the list in week order, so index 0 is week 1.
     */
    private static ViewCard week(StepMonthActivity screen, int index) {
        LinearLayout list = screen.findViewById(R.id.layoutForFragmentView);
        return (ViewCard) list.getChildAt(index);
    }

    @Test
    public void aWeekPlanIsAddedOnAWeekWithoutOne() {
        StepMonthActivity month = launch(StepMonthActivity.class,
                NextStepsOverviewTest.fromMenu("Lily Clarke", "Monthly learning plan", StepMonthActivity.class));
        waitFor(() -> find(root(month), "Week 2") != null);
        ViewCard second = week(month, 1);
        // Button 1 is the add action of a week card, shown on the second week.
        assertEquals(View.VISIBLE, second.getActionButtons().getButton1View().getVisibility());
        second.getActionButtons().getButton1View().performClick();
        Intent intent = nextStarted(month);
        assertEquals(CreateILPActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("add", intent.getStringExtra("type"));
        // The date extra is the week's range: two day.month.year dates joined by a hyphen.
        assertTrue(intent.getStringExtra("date").matches("\\d{2}\\.\\d{2}\\.\\d{4}-\\d{2}\\.\\d{2}\\.\\d{4}"));

        CreateILPActivity create = launch(CreateILPActivity.class, intent);
        waitFor(() -> find(root(create), "Climb the low frame") != null);
        create.findViewById(R.id.buttonSave).performClick();
        // Saving with no step on any day is refused with a message.
        assertTrue(dialogTexts().contains("Put at least one next step on a day."));

        View row = NextStepsScreens.ancestor(find(root(create), "Climb the low frame"), LinearLayout.class);
        ((LinearLayout) row.findViewById(R.id.dayButtons)).getChildAt(2).performClick();
        // The third day button of the step's row puts the step on that day, so the step now also
        // shows under the days layout.
        assertNotNull(find(create.findViewById(R.id.layoutDays), "Climb the low frame"));
        // A long click on the row shows the step's completed count.
        assertTrue(row.performLongClick());
        assertNotNull(find(row, "0 of 1 completed"));
        create.findViewById(R.id.buttonSave).performClick();
        waitFor(create::isFinishing);
        // Plan "1" is the one just made. The third day button stored step "2" under day key "3",
        // while addPlan puts Monday under "1".
        assertEquals("[\"2\"]", record("ilp_plans", "1").getAsJsonObject("days").get("3").toString());
        // Once week 2's tag is no longer "0", the month has reloaded with the new plan and its
        // delete button, button 4, shows.
        waitFor(() -> !"0".equals(week(month, 1).getTag()));
        assertEquals(View.VISIBLE, week(month, 1).getActionButtons().getButton4View().getVisibility());
    }

    @Test
    public void aWeekPlanIsDeleted() {
        // The plan's week holds the 1st of this month, so it is expected on the first card, with
        // steps "1" and "2".
        String id = addPlan("1", LocalDate.now().withDayOfMonth(1), "1", "2");
        // Opened with the child item built from its record rather than through the overview menu.
        StepMonthActivity month = launch(StepMonthActivity.class, new Intent().putExtra("child", child("1")));
        waitFor(() -> find(root(month), "Week 1") != null);
        ViewCard first = week(month, 0);
        assertEquals(id, first.getTag());
        assertNotNull(find(first, "2"));
        // Button 2 views the plan. The view intent carries the month data, whose week1 entry holds
        // the plan id.
        first.getActionButtons().getButton2View().performClick();
        Intent view = nextStarted(month);
        assertEquals("view", view.getStringExtra("type"));
        assertEquals(id, ((StepMonthItem) view.getSerializableExtra("step")).response.week.get("week1").id);

        first.getActionButtons().getButton4View().performClick();
        confirm();
        waitFor(() -> record("ilp_plans", id) == null);
        // Deleting resets the first card's tag to "0", the mark of a week without a plan.
        waitFor(() -> "0".equals(week(month, 0).getTag()));
        assertNull(record("ilp_plans", id));
    }
}
