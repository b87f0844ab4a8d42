/*
 * Tests the review of observations that parents sent about Lily Clarke. open() goes from her
 * progress screen to the pending screen and waits for the first observation. One test gives each
 * of the two cards a progress item through AOLSelectActivity, passes each picker result back by
 * hand, and approves. Another approves with no items and checks nothing changes. The last launches
 * the picker alone to check that a click adds an item to, or takes one away from, the selection it
 * returns.
 */
package link.admin_side.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import link.ScreenTest;
import link.TestApp;
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity;
import link.admin_side.progress.progress_new.manage.ProgressManageActivity;
import link.admin_side.progress.progress_new.parents_pending.PendingParentsObservationsActivity;
import link.general.progress_aol.models.AOLObject;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Observations that parents sent (and the AOL choice it opens), reviewed and approved. */
@Config(qualifiers = "w480dp-h2400dp")
public class ParentsObservationsTest extends ScreenTest {

    /** The list row (the item's whole view) that shows the text. */
    private static View row(AOLSelectActivity aol, String text) {
        // SelectCOELTest.find returns the view showing the text, and its direct parent is clicked
        // as the row.
        return (View) SelectCOELTest.find(aol.getWindow().getDecorView(), text).getParent();
    }

    /** The child's progress (from the main screen's progress section), then its parents' observations button. */
    private ProgressManageActivity progress;

    private PendingParentsObservationsActivity open() {
        // ProgressOverviewTest.openProgressOf leaves the progress screen open. It is kept in the
        // field, so the approval test can later look for the new note on that same screen.
        progress = ProgressOverviewTest.openProgressOf("Lily Clarke");
        SelectCOELTest.find(progress.getWindow().getDecorView(), "Parents' observations").performClick();
        PendingParentsObservationsActivity screen = launch(PendingParentsObservationsActivity.class, nextStarted(progress));
        // The observations load asynchronously, so the screen is returned only once Lily's first
        // observation is shown.
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("Lily dressed herself this morning."));
        return screen;
    }

    @Test
    public void approvedObservationsJoinTheChildsProgress() {
        PendingParentsObservationsActivity screen = open();
        assertTrue(texts(screen.getWindow().getDecorView()).contains("Lily named all the colours at home."));
        assertTrue(texts(screen.getWindow().getDecorView()).contains("Ben Clarke"));

        // One pass per card: card 0 gets "Listening and attention: step 1" and card 1 gets "step
        // 2". Each pass waits until the pick is shown before the next.
        for (int card = 0; card < 2; card++) {
            View choose = SelectCOELTest.find(screen.getWindow().getDecorView(), "Choose progress items");
            choose.performClick();
            // The button starts the picker for a result. The recorded Intent is checked to target
            // AOLSelectActivity and is then launched.
            Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(AOLSelectActivity.class.getName(), picker.getComponent().getClassName());
            AOLSelectActivity aol = launch(AOLSelectActivity.class, picker);
            row(aol, "Listening and attention: step " + (card + 1)).performClick();
            // A single row click finishes the picker, so its result code and Intent are ready to
            // hand back.
            assertTrue(aol.isFinishing());
            // Robolectric does not deliver activity results itself, so the picker's result is
            // passed to the pending screen against the Intent that started it.
            shadowOf(screen).receiveResult(picker, shadowOf(aol).getResultCode(), shadowOf(aol).getResultIntent());
            String picked = "Listening and attention: step " + (card + 1);
            waitFor(() -> texts(screen.getWindow().getDecorView()).contains(picked));
        }

        screen.onFooterButtonClick();
        waitFor(screen::isFinishing);
        // Approving empties parent_observations. The dressing observation becomes a progress note
        // of type "wow", keyed to cl-tab1-CLT12, the item picked for its card.
        assertTrue(TestApp.backend.records.all("parent_observations").isEmpty());
        JsonObject note = TestApp.backend.records.find("progress_notes", "text", "Lily dressed herself this morning.");
        assertEquals("cl-tab1-CLT12", note.get("item_key").getAsString());
        assertEquals("wow", note.get("type").getAsString());
        // The progress screen that is still open shows the note as "type: text".
        waitFor(() -> texts(progress.getWindow().getDecorView()).contains("wow: Lily dressed herself this morning."));
    }

    @Test
    public void withoutProgressItemsNothingIsApproved() {
        PendingParentsObservationsActivity screen = open();
        // With no progress items, the footer still finishes the screen, but both parent
        // observations stay in the backend.
        screen.onFooterButtonClick();
        assertTrue(screen.isFinishing());
        assertEquals(2, TestApp.backend.records.all("parent_observations").size());
    }

    @Test
    public void theAolChoiceAddsAndTakesAwayItems() {
        AOLObject chosen = new AOLObject();
        chosen.setItemKey("cl-tab1-CLT11");
        ArrayList<AOLInteractItemModel> before = new ArrayList<>();
        before.add(new AOLInteractItemModel(chosen));
        // The picker starts with one item, cl-tab1-CLT11, already chosen, and with a card uuid
        // that it returns unchanged in its result.
        AOLSelectActivity aol = launch(AOLSelectActivity.class, new Intent().putExtra("uuid", "card-3").putExtra("selectedItems", before));
        row(aol, "Understanding: step 1").performClick();
        ArrayList<?> after = (ArrayList<?>) shadowOf(aol).getResultIntent().getSerializableExtra("selectedItems");
        assertEquals(Activity.RESULT_OK, shadowOf(aol).getResultCode());
        assertEquals("card-3", shadowOf(aol).getResultIntent().getStringExtra("uuid"));
        // Clicking a row that was not chosen adds it, so the one preselected item plus the click
        // gives 2.
        assertEquals(2, after.size());

        AOLSelectActivity again = launch(AOLSelectActivity.class, new Intent().putExtra("uuid", "card-3").putExtra("selectedItems", before));
        // "Listening and attention: step 1" is the preselected CLT11. Clicking it removes it, and
        // the returned list is empty.
        row(again, "Listening and attention: step 1").performClick();
        assertTrue(((ArrayList<?>) shadowOf(again).getResultIntent().getSerializableExtra("selectedItems")).isEmpty());
    }
}
