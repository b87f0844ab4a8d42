/*
 * Drives the screen of next steps sent by a child's parents, opened from the overview card menu of
 * that child. It goes through a refused empty edit, the removal of one sent step and the saving of
 * the rest, then checks the backend records: the pending list ends empty and the kept text is
 * stored as a next step of child "1".
 */
package link.admin_side.progress.next_steps_new;

import static link.admin_side.progress.nextsteps.NextStepsScreens.confirm;
import static link.admin_side.progress.nextsteps.NextStepsScreens.find;
import static link.admin_side.progress.nextsteps.NextStepsScreens.record;
import static link.admin_side.progress.nextsteps.NextStepsScreens.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.google.gson.JsonObject;

import link.ScreenTest;
import link.TestApp;
import link.admin_side.progress.next_steps_new.pending.NextStepParentPendingActivity;
import link.admin_side.progress.nextsteps.NextStepsOverviewTest;
import link.admin_side.progress.nextsteps.NextStepsScreens;
import link.babysdays.R;
import link.general.ui.TextInputField;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The next steps a child's parents sent; one is removed, the other accepted as a next step. */
@Config(qualifiers = "w480dp-h2400dp")
public class NextStepParentPendingActivityTest extends ScreenTest {

    @Test
    public void oneIsRemovedAndTheOtherAccepted() {
        NextStepParentPendingActivity pending = launch(NextStepParentPendingActivity.class,
                NextStepsOverviewTest.fromMenu("Lily Clarke", "Parents' next steps", NextStepParentPendingActivity.class));
        waitFor(() -> find(root(pending), "Try new fruit at snack time.") != null);
        assertTrue(texts(root(pending)).contains("Lily Clarke"));
        LinearLayout rows = pending.findViewById(R.id.layoutGeneral);
        // Two parent-sent steps are expected, and the removal below must bring this to one.
        assertEquals(2, rows.getChildCount());

        ((TextInputField) rows.getChildAt(0).findViewById(R.id.childEditName4)).setText("");
        // Saving with the first row's text cleared must leave the backend alone: both pending
        // records are still there. The text is put back before going on.
        pending.findViewById(R.id.buttonSave).performClick();
        assertEquals(2, TestApp.backend.records.all("pending_next_steps").size());
        ((TextInputField) rows.getChildAt(0).findViewById(R.id.childEditName4)).setText("Help to set the table.");

        // Calls the screen's item handler directly, as the row's delete icon would, for the
        // pending step with id "2". The screen asks before removing it.
        pending.onItemClicked(R.drawable.ic_delete, "2", null, 0);
        assertTrue(dialogTexts().contains("Do you want to remove this next step?"));
        confirm();
        waitFor(() -> rows.getChildCount() == 1);

        pending.findViewById(R.id.buttonSave).performClick();
        // Saving first shows a message dialog. The records are checked after it is confirmed and
        // the screen is finishing.
        waitFor(() -> NextStepsScreens.showing(pending.getString(R.string.progress_parents_pending_msg)));
        confirm();
        waitFor(pending::isFinishing);
        waitFor(() -> TestApp.backend.records.all("pending_next_steps").isEmpty());
        assertNull(record("pending_next_steps", "2"));
        // Any next-step record with the restored text and child "1" counts. The flag is ORed over
        // all of them, so other records do not matter.
        boolean accepted = false;
        for (JsonObject step : TestApp.backend.records.all("next_steps")) {
            accepted |= step.get("text").getAsString().equals("Help to set the table.") && step.get("child_id").getAsString().equals("1");
        }
        assertTrue(accepted);
    }
}
