/*
 * Covers a child's progress screen: listing items and notes, marking an item achieved, deleting a
 * note, copying a note to another item, and editing a note on its own screen. Most tests reach the
 * screen through ProgressOverviewTest.openProgressOf. After each action they compare the visible
 * texts with the records held by TestApp.backend. The edit screen is also launched directly with a
 * hand-built intent, to check that it refuses empty text and an unknown note id. lily() builds a
 * child model by parsing JSON with Gson.
 */
package link.admin_side.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import link.ScreenTest;
import link.TestApp;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity;
import link.admin_side.progress.progress.data.ProgressOverviewModel;
import link.admin_side.progress.progress_new.manage.ProgressEditItemsActivity;
import link.admin_side.progress.progress_new.manage.ProgressManageActivity;
import link.babysdays.R;
import link.general.ui.TextInputField;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** One child's progress items and notes, and editing one note. */
@Config(qualifiers = "w480dp-h2400dp")
public class ProgressNotesTest extends ScreenTest {

    /**
     * The JSON keys must match what Gson maps onto ProgressChild; the child has id 1 and belongs
     * to room 1.
     */
    static ProgressOverviewModel.ProgressChild lily() {
        return new Gson().fromJson("{\"id\":1,\"first_name\":\"Lily\",\"last_name\":\"Clarke\",\"birth\":\"2022-03-14\",\"room_id\":1,\"room_title\":\"Ladybirds\"}",
                ProgressOverviewModel.ProgressChild.class);
    }

    @Test
    public void childProgressShowsItemsAndNotesAndMarksAnItemAchieved() {
        ProgressManageActivity screen = ProgressOverviewTest.openProgressOf("Lily Clarke");
        // Notes show as their type, a colon and their text, and items as their area followed by
        // the step label.
        assertTrue(texts(screen.getWindow().getDecorView()).contains("observation: Lily told a story about her cat."));
        assertTrue(texts(screen.getWindow().getDecorView()).contains("Listening and attention: step 1"));
        assertTrue(texts(screen.getWindow().getDecorView()).contains("Not achieved yet"));

        SelectCOELTest.find(screen.getWindow().getDecorView(), "Mark achieved").performClick();
        // The test waits for the button label to change before reading the record, so the record
        // is read after the change has reached the backend.
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("Clear achieved"));
        JsonObject item = TestApp.backend.records.find("progress_items", "id", "1");
        // Only the presence of the achieved timestamp is checked, not its value.
        assertNotNull(item.get("achievedAt"));

        SelectCOELTest.find(screen.getWindow().getDecorView(), "Delete").performClick();
        waitFor(() -> !texts(screen.getWindow().getDecorView()).contains("observation: Lily told a story about her cat."));
        // find gives null once the note is gone from the backend.
        assertNull(TestApp.backend.records.find("progress_notes", "id", "1"));
    }

    @Test
    public void aNoteIsCopiedToTheItemChosen() {
        ProgressManageActivity progress = ProgressOverviewTest.openProgressOf("Lily Clarke");
        SelectCOELTest.find(progress.getWindow().getDecorView(), "Copy to an item").performClick();
        // Copy to an item starts the outcome picker for a result. The request intent is kept so
        // that the picker's answer can be fed back to that same request.
        Intent choice = shadowOf(progress).getNextStartedActivityForResult().intent;
        AOLSelectActivity aol = launch(AOLSelectActivity.class, choice);
        ((View) SelectCOELTest.find(aol.getWindow().getDecorView(), "Understanding: step 1").getParent()).performClick();
        // Robolectric does not pass results between activities on its own, so the picker's result
        // code and data are handed back by hand.
        shadowOf(progress).receiveResult(choice, shadowOf(aol).getResultCode(), shadowOf(aol).getResultIntent());
        waitFor(() -> texts(progress.getWindow().getDecorView()).contains("Understanding: step 1"));
        // After the copy, the same note text shows twice, once under each item, and the backend
        // holds two notes.
        assertEquals(2, texts(progress.getWindow().getDecorView()).stream()
                .filter("observation: Lily told a story about her cat."::equals).count());
        assertEquals(2, TestApp.backend.records.all("progress_notes").size());
    }

    @Test
    public void editedNoteIsSavedAndTheChangeBroadcast() {
        ProgressManageActivity progress = ProgressOverviewTest.openProgressOf("Lily Clarke");
        SelectCOELTest.find(progress.getWindow().getDecorView(), "Edit").performClick();
        // The edit screen's field is prefilled from the extras the manage screen put in the
        // intent.
        ProgressEditItemsActivity screen = launch(ProgressEditItemsActivity.class, nextStarted(progress));
        TextInputField text = screen.findViewById(R.id.childEditName2);
        assertEquals("Lily told a story about her cat.", text.getText().toString());
        text.setText("Lily told a long story about her cat.");
        screen.findViewById(R.id.button).performClick();
        // No result is passed back to the progress screen here. Its refreshed text below must
        // therefore come from the change being broadcast.
        waitFor(screen::isFinishing);
        assertEquals("Lily told a long story about her cat.", TestApp.backend.records.find("progress_notes", "id", "1").get("text").getAsString());
        waitFor(() -> texts(progress.getWindow().getDecorView()).contains("observation: Lily told a long story about her cat."));
    }

    @Test
    public void emptyTextOrAnUnknownNoteIsRefused() {
        // Signs in directly, since this edit screen is launched without going through the
        // overview.
        signIn("manager", "sunny-days");
        ProgressEditItemsActivity screen = launch(ProgressEditItemsActivity.class, editIntent("1"));
        ((TextInputField) screen.findViewById(R.id.childEditName2)).setText("");
        screen.findViewById(R.id.button).performClick();
        // Empty text is refused on the screen with a toast.
        assertEquals("Write the observation", ShadowToast.getTextOfLatestToast());

        // Id 99 has no note in the backend, and this refusal appears as a dialog rather than a
        // toast.
        ProgressEditItemsActivity unknown = launch(ProgressEditItemsActivity.class, editIntent("99"));
        unknown.findViewById(R.id.button).performClick();
        assertTrue(dialogTexts().contains("There is no progress note 99."));
    }

    /**
     * Builds the extras the edit screen reads: the date, the note type, the note id under itemId,
     * and the current text.
     */
    private static Intent editIntent(String id) {
        return new Intent().putExtra("date", "2024-02-20T09:00:00+00:00").putExtra("type", "observation")
                .putExtra("itemId", id).putExtra("text", "Lily told a story about her cat.");
    }
}
