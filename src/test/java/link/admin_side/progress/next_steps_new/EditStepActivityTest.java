/*
 * Edits a next step's text from the learning plan list. The test taps a step's row and checks that
 * the started intent names EditStepActivity with ns_id 1. It waits for the field to be prefilled,
 * then saves an empty text, which must raise a dialog. Next it saves a new text, which must finish
 * the screen with RESULT_OK, replace the stored text, keep both of the step's notes and show on
 * the plan screen.
 */
package link.admin_side.progress.next_steps_new;

import static link.admin_side.progress.nextsteps.NextStepsScreens.find;
import static link.admin_side.progress.nextsteps.NextStepsScreens.record;
import static link.admin_side.progress.nextsteps.NextStepsScreens.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import link.ScreenTest;
import link.admin_side.progress.next_steps_new.ilp.manage.AddEditViewILPActivity;
import link.admin_side.progress.next_steps_new.view.edit.EditStepActivity;
import link.admin_side.progress.nextsteps.NextStepsOverviewTest;
import link.babysdays.R;
import link.general.ui.TextInputField;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** One next step's text edited from the learning plan's list; an empty text is refused. */
@Config(qualifiers = "w480dp-h2400dp")
public class EditStepActivityTest extends ScreenTest {

    @Test
    public void theTextIsChangedAndAnEmptyOneRefused() {
        AddEditViewILPActivity ilp = launch(AddEditViewILPActivity.class,
                NextStepsOverviewTest.fromMenu("Lily Clarke", "Learning plan next steps", AddEditViewILPActivity.class));
        waitFor(() -> find(root(ilp), "Talk about") != null);
        AddEditViewILPActivityTest.rowOf(ilp, "Talk about").performClick();
        Intent intent = nextStarted(ilp);
        assertEquals(EditStepActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1L, intent.getLongExtra("ns_id", 0));

        EditStepActivity edit = launch(EditStepActivity.class, intent);
        // The field may not exist at first and is filled after loading, so the wait checks both.
        waitFor(() -> edit.findViewById(R.id.childEditName) != null
                && ((TextInputField) edit.findViewById(R.id.childEditName)).getText().toString().startsWith("Talk about"));
        // The edit screen also shows the child's name.
        assertTrue(texts(edit.getWindow().getDecorView()).contains("Lily Clarke"));
        TextInputField note = edit.findViewById(R.id.childEditName);
        note.setText("");
        edit.findViewById(R.id.button).performClick();
        // The refusal is searched for inside all the dialog texts joined together, so it can be
        // part of a longer message.
        assertTrue(dialogTexts().toString().contains("write the next step"));

        note.setText("Talk about two favourite books.");
        edit.findViewById(R.id.button).performClick();
        // Saving a non-empty text finishes the screen; the backend is read only after that.
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("Talk about two favourite books.", record("next_steps", "1").get("text").getAsString());
        // Changing the text must leave the step's two notes in place.
        assertEquals(2, record("next_steps", "1").getAsJsonArray("notes").size());
        // No result is passed back, so the plan screen must pick up the new text by itself.
        waitFor(() -> find(root(ilp), "Talk about two favourite books.") != null);
    }
}
