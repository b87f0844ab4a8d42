package link.admin_side.progress.next_steps_new;

import static link.admin_side.progress.nextsteps.NextStepsScreens.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import link.ScreenTest;
import link.admin_side.progress.next_steps_new.view.edit.EditStepActivity;
import link.babysdays.R;
import link.general.ui.TextInputField;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** J9: one next step's text edited; an empty text is refused. */
@Config(qualifiers = "w480dp-h2400dp")
public class EditStepActivityTest extends ScreenTest {

    @Test
    public void theTextIsChangedAndAnEmptyOneRefused() {
        EditStepActivity edit = launch(EditStepActivity.class, new Intent().putExtra("ns_id", 1L).putExtra("progress_childId", 1L));
        waitFor(() -> edit.findViewById(R.id.childEditName) != null
                && ((TextInputField) edit.findViewById(R.id.childEditName)).getText().toString().startsWith("Talk about"));
        assertTrue(texts(edit.getWindow().getDecorView()).contains("Lily Clarke"));
        TextInputField note = edit.findViewById(R.id.childEditName);
        note.setText("");
        edit.findViewById(R.id.button).performClick();
        assertTrue(dialogTexts().toString().contains("write the next step"));

        note.setText("Talk about two favourite books.");
        edit.findViewById(R.id.button).performClick();
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("Talk about two favourite books.", record("next_steps", "1").get("text").getAsString());
        assertEquals(2, record("next_steps", "1").getAsJsonArray("notes").size());
    }
}
