/*
 * Drives the parent's next-steps screens against the backend held in TestApp.backend. Each test
 * signs the parent in, opens the overview from its section and waits for the seeded child Lily
 * before doing anything else. It then clicks a button, takes the intent the overview started and
 * launches the next activity with that intent by hand. Screens are checked through their rendered
 * texts, and saves through the backend records read back with record(...), so the tests depend on
 * the seeded child ids, names and next-step texts.
 */
package link.parent_side.nextsteps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;

import link.TestApp;
import link.babysdays.R;
import link.parent_side.ParentScreenTest;
import link.parent_side.next_step_old.ParentNextStepAddActivity;
import link.parent_side.next_step_old.ParentNextStepOverviewActivity;
import link.parent_side.next_step_old.ParentNextStepViewActivity;

/** Next steps: the children list, one child's next steps, and a next step that the parent suggests. */
public class NextStepsTest extends ParentScreenTest {

    @Test
    public void theChildrenAreListedAndAChildsNextStepsShown() {
        signInParent();
        ParentNextStepOverviewActivity overview = sectionScreen(R.string.ns_step_view_ns_title, ParentNextStepOverviewActivity.class);
        // Waiting for Lily first lets the list finish loading before the negative check, so Noah's
        // absence means he was left out, not that the list was still empty.
        waitForText(screen(overview), "Lily");
        assertFalse(texts(screen(overview)).toString().contains("Noah"));

        withText(screen(overview), "View").performClick();
        // Under Robolectric the click only records the started intent, so the test reads that
        // intent, checks its target and launches the view activity itself.
        Intent next = nextStarted(overview);
        assertEquals(ParentNextStepViewActivity.class.getName(), next.getComponent().getClassName());
        ParentNextStepViewActivity view = launch(ParentNextStepViewActivity.class, next);
        waitForText(screen(view), "Talk about her favourite book at circle time.");
        assertTrue(texts(screen(view)).toString().contains("Climb the low frame on her own."));

        // The CL tile hides the card whose outcomes are all CL and leaves the PD one.
        view.findViewById(R.id.frame1).performClick();
        // withText gives null when no view shows the text, so null here proves the card itself is
        // gone while the other card stays.
        assertEquals(null, withText(screen(view), "Talk about her favourite book at circle time."));
        assertTrue(withText(screen(view), "Climb the low frame on her own.") != null);
    }

    @Test
    public void theFeedOpensAChildsNextStepsOnceTheChildrenListHasAnswered() {
        signInParent();
        // Opened as from the feed with only a child id, the screen gets no child object and must
        // resolve child 1 from the children list before it can show the full name checked below.
        ParentNextStepViewActivity view = launch(ParentNextStepViewActivity.class, new Intent()
                .putExtra("isFeed", true).putExtra("childId", "1"));
        waitForText(screen(view), "Climb the low frame on her own.");
        assertTrue(texts(screen(view)).toString().contains("Lily Clarke"));
    }

    @Test
    public void aSuggestedNextStepIsSavedAndAnEmptyOneRefused() {
        signInParent();
        ParentNextStepOverviewActivity overview = sectionScreen(R.string.ns_step_view_ns_title, ParentNextStepOverviewActivity.class);
        waitForText(screen(overview), "Lily");
        withText(screen(overview), "Add").performClick();
        ParentNextStepAddActivity add = launch(ParentNextStepAddActivity.class, nextStarted(overview));
        // The first view in the item list is the text box the parent fills for a new next step.
        EditText text = (EditText) add.<LinearLayout>findViewById(R.id.llParentNsItems).getChildAt(0);

        add.findViewById(R.id.btnParentNsSave).performClick();
        // A save with the field still empty must be refused with a dialog, and the screen must
        // stay open for the second attempt.
        assertTrue(dialogTexts().contains("Write the next step first."));

        text.setText("Put her coat on by herself.");
        add.findViewById(R.id.btnParentNsSave).performClick();
        // Saving completes later, so the test waits for the activity to finish before it reads the
        // result code and the records.
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The new suggestion is expected under id 3, and it must belong to child 1, the child
        // whose Add button was used.
        assertEquals("Put her coat on by herself.", record("pending_next_steps", "3").get("text").getAsString());
        assertEquals("1", record("pending_next_steps", "3").get("childId").getAsString());
    }

    @Test
    public void theWaitingNextStepsAreEditedFromPause() {
        signInParent();
        ParentNextStepOverviewActivity overview = sectionScreen(R.string.ns_step_view_ns_title, ParentNextStepOverviewActivity.class);
        waitForText(screen(overview), "Lily");
        View pause = withText(screen(overview), "Pause");
        pause.performClick();
        ParentNextStepAddActivity edit = launch(ParentNextStepAddActivity.class, nextStarted(overview));
        LinearLayout fields = edit.findViewById(R.id.llParentNsItems);
        // Pause opens the same add screen already filled with the child's waiting steps: two
        // fields, and the first holds the seeded text.
        assertEquals(2, fields.getChildCount());
        assertEquals("Help to set the table for lunch.", ((EditText) fields.getChildAt(0)).getText().toString());

        ((EditText) fields.getChildAt(1)).setText("Try a new vegetable at lunch.");
        edit.findViewById(R.id.btnParentNsSave).performClick();
        waitFor(edit::isFinishing);
        assertEquals("Try a new vegetable at lunch.", record("pending_next_steps", "2").get("text").getAsString());
        // Still two records after saving shows that the edit overwrote step 2 in place rather than
        // adding a new record.
        assertEquals(2, TestApp.backend.records.all("pending_next_steps").size());
    }
}
