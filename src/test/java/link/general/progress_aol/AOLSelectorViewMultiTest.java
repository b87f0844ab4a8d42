/*
 * Tests the multi-select areas of learning view inside the next-step editor, run on a tall 480 by
 * 2400 dp screen. The editor opens next step 1 of child 1 and shows its two saved areas, and the
 * selector's add button starts the area picker for a result. The test gives the picker's result to
 * the editor by hand, after which the selector holds three areas and saving writes all three into
 * the stored step's notes.
 */
package link.general.progress_aol;

import static link.admin_side.progress.nextsteps.NextStepsScreens.find;
import static link.admin_side.progress.nextsteps.NextStepsScreens.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.util.List;

import link.ScreenTest;
import link.admin_side.progress.next_steps_new.view.edit.EditStepActivity;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity;
import link.babysdays.R;
import link.general.progress_aol.view.AOLSelectorViewMulti;
import link.general.ui.TextInputField;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** A next step's areas of learning: the saved ones are shown, one more is chosen and saved. */
@Config(qualifiers = "w480dp-h2400dp")
public class AOLSelectorViewMultiTest extends ScreenTest {

    @Test
    public void anAreaChosenInThePickerIsAddedToTheSavedOnes() {
        // Both ids go as long extras.
        EditStepActivity edit = launch(EditStepActivity.class, new Intent().putExtra("ns_id", 1L).putExtra("progress_childId", 1L));
        // The step loads from the server; its name text appearing shows the load is done before
        // the selector is read.
        waitFor(() -> ((TextInputField) edit.findViewById(R.id.childEditName)).getText().toString().startsWith("Talk about"));
        AOLSelectorViewMulti selector = edit.findViewById(R.id.aolSelector);
        assertTrue(texts(selector).containsAll(List.of("Listening and attention: step 1", "Speaking: step 1")));

        // find locates the view showing the add label taken from the app's string resources.
        find(selector, edit.getString(R.string.aol_selector_add)).performClick();
        // The picker must be started with the selector's request code, so the result can be
        // matched back to it.
        ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(AOLSelectorViewMulti.AOL_SELECTION_REQUEST_CODE, picker.requestCode);
        AOLSelectActivity aol = launch(AOLSelectActivity.class, picker.intent);
        ((View) find(aol.getWindow().getDecorView(), "Understanding: step 1").getParent()).performClick();
        // The two activities are launched separately, so the picker's result code and intent are
        // handed to the editor directly.
        shadowOf(edit).receiveResult(picker.intent, shadowOf(aol).getResultCode(), shadowOf(aol).getResultIntent());

        // Two saved areas plus the chosen one.
        assertEquals(3, selector.getSelectedEyos().size());
        assertTrue(texts(selector).contains("Understanding: step 1"));
        edit.findViewById(R.id.button).performClick();
        waitFor(edit::isFinishing);
        // The new area is appended as the third note, after the saved ones.
        assertEquals(3, record("next_steps", "1").getAsJsonArray("notes").size());
        assertEquals("cl-tab2-CLT21", record("next_steps", "1").getAsJsonArray("notes").get(2).getAsJsonObject().get("path").getAsString());
    }
}
