/*
 * Checks the learning plan screen for a child's next steps. The screen is reached through
 * NextStepsOverviewTest.fromMenu or launched directly in edit mode. rowOf treats the list child
 * holding a step's text as that step's section header and returns the child after it. One test
 * opens the completion screen from a step's Completed count, ticks a note and expects both the
 * count and the backend record to follow. The other deletes a step through its delete icon and the
 * confirm dialog.
 */
package link.admin_side.progress.next_steps_new;

import static link.admin_side.progress.nextsteps.NextStepsScreens.confirm;
import static link.admin_side.progress.nextsteps.NextStepsScreens.find;
import static link.admin_side.progress.nextsteps.NextStepsScreens.record;
import static link.admin_side.progress.nextsteps.NextStepsScreens.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import link.ScreenTest;
import link.admin_side.progress.next_steps_new.ilp.manage.AddEditViewILPActivity;
import link.admin_side.progress.nextsteps.NextStepsOverviewTest;
import link.admin_side.progress.next_steps_new.view.complete.CompleteActivityStep;
import link.babysdays.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** A child's plan next steps with their completed notes; notes completed, a next step deleted. */
@Config(qualifiers = "w480dp-h2400dp")
public class AddEditViewILPActivityTest extends ScreenTest {

    /** The row under the section of the next step with this text. */
    static View rowOf(AddEditViewILPActivity ilp, String text) {
        // Searches the list's children from the top. The row is the child directly after the
        // header that holds the text.
        android.view.ViewGroup list = ilp.findViewById(R.id.rvList);
        int header = 0;
        while (find(list.getChildAt(header), text) == null) header++;
        return list.getChildAt(header + 1);
    }

    @Test
    public void notesAreCompletedFromTheCount() {
        AddEditViewILPActivity ilp = launch(AddEditViewILPActivity.class,
                NextStepsOverviewTest.fromMenu("Lily Clarke", "Learning plan next steps", AddEditViewILPActivity.class));
        // Each count reads completed notes over total notes for one step. Waiting for both counts
        // means both steps have loaded.
        waitFor(() -> find(root(ilp), "Completed (1/2)") != null && find(root(ilp), "Completed (0/1)") != null);
        find(root(ilp), "Completed (1/2)").performClick();
        Intent intent = nextStarted(ilp);
        assertEquals(CompleteActivityStep.class.getName(), intent.getComponent().getClassName());
        // The count tapped belongs to the step stored with id 1.
        assertEquals(1L, intent.getLongExtra("ns_id", 0));

        CompleteActivityStep complete = launch(CompleteActivityStep.class, intent);
        waitFor(() -> find(root(complete), "Speaking: step 1") != null);
        ((CheckBox) find(root(complete), "Speaking: step 1")).setChecked(true);
        complete.findViewById(R.id.buttonSave).performClick();
        waitFor(complete::isFinishing);
        assertTrue(record("next_steps", "1").getAsJsonArray("notes").get(1).getAsJsonObject().get("completed").getAsBoolean());
        // No result is passed back, so the plan screen's new count must come from its own refresh
        // after the completion screen finishes.
        waitFor(() -> find(root(ilp), "Completed (2/2)") != null);
    }

    @Test
    public void aNextStepIsDeletedInEditMode() {
        AddEditViewILPActivity ilp = launch(AddEditViewILPActivity.class, new Intent()
                .putExtra("baseChildObject", NextStepAddActivityTest.lily()).putExtra("type", "edit"));
        waitFor(() -> find(root(ilp), "Climb the low frame") != null);
        View row = rowOf(ilp, "Climb the low frame");
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivDelete).getVisibility());
        row.findViewById(R.id.ivDelete).performClick();
        waitFor(() -> dialogTexts().size() > 0);
        confirm();
        // Waits until both the record and the text on screen are gone.
        waitFor(() -> record("next_steps", "2") == null && find(root(ilp), "Climb the low frame") == null);
        assertNull(record("next_steps", "2"));
    }
}
