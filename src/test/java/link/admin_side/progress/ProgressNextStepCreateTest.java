/*
 * Drives the next-step creation screen from a child's progress page. open() goes from sign-in
 * through the progress overview to the child's manage screen, clicks an item's button by its label
 * and launches the activity that click started. One test saves typed text and checks the stored
 * step's child id and first outcome item. The other opens sample mode and expects prefilled text
 * containing the child's first name.
 */
package link.admin_side.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;

import link.ScreenTest;
import link.TestApp;
import link.admin_side.progress.progress.manage.next_steps.ProgressNextStepCreate;
import link.admin_side.progress.progress_new.manage.ProgressManageActivity;
import link.babysdays.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** Next steps (or a sample next step) for one child and outcome. */
@Config(qualifiers = "w480dp-h2400dp")
public class ProgressNextStepCreateTest extends ScreenTest {

    /** The child's progress (from the main screen), then the item's button with that label. */
    private static ProgressNextStepCreate open(String button) {
        // Returns only once the manage screen shows its items, so the button search below walks a
        // filled view tree.
        ProgressManageActivity progress = ProgressOverviewTest.openProgressOf("Lily Clarke");
        SelectCOELTest.find(progress.getWindow().getDecorView(), button).performClick();
        // Launching with the intent the click started gives the new screen the extras the manage
        // screen chose, including the child and the item.
        return launch(ProgressNextStepCreate.class, nextStarted(progress));
    }

    @Test
    public void nextStepIsSavedForTheChildAndOutcome() {
        ProgressNextStepCreate screen = open("Add next steps");
        ((EditText) screen.findViewById(R.id.childEditName)).setText("Share a picture book with Lily every morning.");
        screen.findViewById(R.id.saveNextStep).performClick();
        // The backend is read only once the screen is finishing, so the record check does not run
        // before the save.
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JsonObject step = TestApp.backend.records.find("next_steps", "text", "Share a picture book with Lily every morning.");
        assertEquals("1", step.get("child_id").getAsString());
        assertEquals("CLT11", step.getAsJsonArray("outcomes").get(0).getAsJsonObject().get("item").getAsString());
    }

    @Test
    public void sampleModeFillsTheSampleTextWithTheChildsName() {
        ProgressNextStepCreate screen = open("Add sample next steps");
        EditText text = screen.findViewById(R.id.childEditName);
        // The sample text is filled after launch, so the test waits for any text before looking
        // for the name.
        waitFor(() -> text.getText().length() > 0);
        assertTrue(text.getText().toString(), text.getText().toString().contains("Lily"));
    }
}
