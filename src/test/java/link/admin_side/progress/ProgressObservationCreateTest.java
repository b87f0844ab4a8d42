/*
 * Adds an observation from a child's progress item and checks where it is filed. open() keeps the
 * progress screen and the intent it started in fields. That lets a test return the observation
 * screen's result code to the same request and watch the list refresh. The saved note must carry
 * the child id, the key of the item whose button opened the screen, and the type obs. Saving
 * without text shows a message on the screen and leaves the backend at its single existing note.
 */
package link.admin_side.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;

import link.ScreenTest;
import link.TestApp;
import link.admin_side.progress.progress_new.manage.ProgressManageActivity;
import link.admin_side.progress.progress_new.manage.observation.ProgressObservationCreate;
import link.babysdays.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Observations for a child, filed under the outcome the screen was opened for. */
@Config(qualifiers = "w480dp-h2400dp")
public class ProgressObservationCreateTest extends ScreenTest {

    /** From the child's progress, the "Add an observation" button of the item "Listening and attention: step 1". */
    private ProgressManageActivity progress;
    /**
     * Kept together with progress so that a test can return the result to the request that opened
     * the screen.
     */
    private Intent opened;

    private ProgressObservationCreate open() {
        progress = ProgressOverviewTest.openProgressOf("Lily Clarke");
        SelectCOELTest.find(progress.getWindow().getDecorView(), "Add an observation").performClick();
        opened = nextStarted(progress);
        return launch(ProgressObservationCreate.class, opened);
    }

    @Test
    public void observationIsSavedUnderTheOutcome() {
        ProgressObservationCreate screen = open();
        ((EditText) screen.findViewById(R.id.childEditName4)).setText("Lily listened to the whole story.");
        screen.findViewById(R.id.buttonSave).performClick();
        waitFor(screen::isFinishing);
        JsonObject note = TestApp.backend.records.find("progress_notes", "text", "Lily listened to the whole story.");
        assertEquals("1", note.get("child_id").getAsString());
        // Ties the note to the item whose Add an observation button opened the screen.
        assertEquals("cl-tab1-clt11", note.get("item_key").getAsString());
        assertEquals("obs", note.get("type").getAsString());
        // Only the result code is returned, with no data intent, and that is enough for the list
        // below to show the new note.
        shadowOf(progress).receiveResult(opened, shadowOf(screen).getResultCode(), null);
        waitFor(() -> texts(progress.getWindow().getDecorView()).contains("obs: Lily listened to the whole story."));
    }

    @Test
    public void anObservationWithoutTextIsNotSent() {
        ProgressObservationCreate screen = open();
        screen.findViewById(R.id.buttonSave).performClick();
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("Write the text of every observation"));
        // One note exists before the test, so a count of one means nothing was added.
        assertEquals(1, TestApp.backend.records.all("progress_notes").size());
    }
}
