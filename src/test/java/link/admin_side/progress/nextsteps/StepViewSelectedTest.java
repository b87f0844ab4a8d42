/*
 * Tests the screen of next-step notes for several chosen children. open goes from the overview
 * through the children picker, feeds back children "1" and "2" as its result, and launches the
 * screen that follows. cards counts the note cards. The tests complete a note's outcome, edit a
 * note's text after a refused empty one, hide one area's cards with its tile, and remove a note.
 * Each checks the backend record and waits for the cards to be reloaded.
 */
package link.admin_side.progress.nextsteps;

import static link.admin_side.progress.nextsteps.NextStepsOverviewTest.cardOf;
import static link.admin_side.progress.nextsteps.NextStepsScreens.find;
import static link.admin_side.progress.nextsteps.NextStepsScreens.record;
import static link.admin_side.progress.nextsteps.NextStepsScreens.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.Arrays;

import link.ScreenTest;
import link.admin_side.progress.nextsteps.all_children.StepViewSelected;
import link.admin_side.progress.nextsteps.ilp.view.CompleteActivityStep;
import link.admin_side.progress.nextsteps.ilp.view.EditStepActivity;
import link.babysdays.R;
import link.general.selectors.children.ChildrenSelectActivity;
import link.general.ui.TextInputField;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/** The notes of several children; a note's outcomes completed and its text edited. */
@Config(qualifiers = "w480dp-h2400dp")
public class StepViewSelectedTest extends ScreenTest {

    private StepViewSelected open() {
        android.app.Activity main = NextStepsOverviewTest.overview().requireActivity();
        find(root(main), "Next steps of several children").performClick();
        // The picker is started for a result, so the test hands back the chosen ids itself, after
        // which the main screen starts the notes screen.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ChildrenSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(main).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("selectedChildren", new ArrayList<>(Arrays.asList("1", "2"))));
        Intent selected = nextStarted(main);
        assertEquals(StepViewSelected.class.getName(), selected.getComponent().getClassName());
        StepViewSelected screen = launch(StepViewSelected.class, selected);
        // Waits for a note of each child, the climbing note of child "1" and the plates note of
        // child "2", so both answers are in.
        waitFor(() -> find(root(screen), "Count the plates") != null && find(root(screen), "Climb the low frame") != null);
        return screen;
    }

    /** The cards on screen: all the children's answers are in once there are three. */
    private static int cards(StepViewSelected screen) {
        return ((android.view.ViewGroup) screen.findViewById(R.id.layoutForFragmentView)).getChildCount();
    }

    @Test
    public void aNotesOutcomesAreCompletedAndTheCountFollows() {
        StepViewSelected screen = open();
        View card = cardOf(screen, "Talk about her favourite book");
        assertTrue(NextStepsScreens.find(card, "CL - Speaking - 30-50 - Speaking: step 1") != null);
        // The completed button starts the completion screen for note "1" of child "1".
        card.findViewById(R.id.completed).performClick();
        Intent intent = nextStarted(screen);
        assertEquals(CompleteActivityStep.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("id"));
        assertEquals("1", intent.getStringExtra("child"));

        CompleteActivityStep complete = launch(CompleteActivityStep.class, intent);
        waitFor(() -> find(root(complete), "CL - Speaking: step 1") != null);
        ((CheckBox) find(root(complete), "CL - Speaking: step 1")).setChecked(true);
        complete.findViewById(R.id.buttonSave).performClick();
        waitFor(complete::isFinishing);
        // After saving, both outcome entries of the note are completed, which the card's count
        // then shows as 2 of 2.
        assertTrue(record("next_steps", "1").getAsJsonArray("notes").get(1).getAsJsonObject().get("completed").getAsBoolean());
        assertTrue(record("next_steps", "1").getAsJsonArray("notes").get(0).getAsJsonObject().get("completed").getAsBoolean());
        // Three cards means the screen reloaded the notes of all the children after the completion
        // screen closed.
        waitFor(() -> cards(screen) == 3 && find(cardOf(screen, "Talk about her favourite book"), "2 of 2 completed") != null);
    }

    @Test
    public void aNoteIsEditedAndAnEmptyTextIsRefused() {
        StepViewSelected screen = open();
        cardOf(screen, "Count the plates").findViewById(R.id.correctNext).performClick();
        Intent intent = nextStarted(screen);
        assertEquals(EditStepActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("child"));

        EditStepActivity edit = launch(EditStepActivity.class, intent);
        TextInputField note = edit.findViewById(R.id.noteEdit);
        // The note text loads after launch, so the test waits for it before clearing it.
        waitFor(() -> note.getText().toString().startsWith("Count the plates"));
        note.setText("");
        edit.findViewById(R.id.buttonSave).performClick();
        // An empty text is refused with a message.
        assertTrue(dialogTexts().contains("write the next step"));

        note.setText("Count the cups at snack time.");
        edit.findViewById(R.id.buttonSave).performClick();
        waitFor(edit::isFinishing);
        // The edited note is record "3", and the screen lists the new text once it has reloaded.
        assertEquals("Count the cups at snack time.", record("next_steps", "3").get("text").getAsString());
        waitFor(() -> cards(screen) == 3 && find(root(screen), "Count the cups at snack time.") != null);
    }

    @Test
    public void anAreaTileHidesTheCardsOfThatAreaOnly() {
        StepViewSelected screen = open();
        waitFor(() -> cards(screen) == 3);
        // The cards are taken before the tile is clicked, so the same views are checked and no
        // reload is involved.
        View talk = cardOf(screen, "Talk about her favourite book"), climb = cardOf(screen, "Climb the low frame");
        View count = cardOf(screen, "Count the plates");
        // The first area tile hides only the talk note's card. The cards of the other two notes
        // stay shown.
        screen.findViewById(R.id.frame1).performClick();
        assertEquals(View.GONE, talk.getVisibility());
        assertEquals(View.VISIBLE, climb.getVisibility());
        assertEquals(View.VISIBLE, count.getVisibility());
        // A second click on the same tile shows the hidden card again.
        screen.findViewById(R.id.frame1).performClick();
        assertEquals(View.VISIBLE, talk.getVisibility());
    }

    @Test
    public void aNoteIsRemovedAndTheCardsAreReloaded() {
        StepViewSelected screen = open();
        // Removing asks first. After confirming, record "2" goes and the screen reloads with the
        // other two notes.
        cardOf(screen, "Climb the low frame").findViewById(R.id.removeNext).performClick();
        NextStepsScreens.confirm();
        waitFor(() -> record("next_steps", "2") == null && cards(screen) == 2
                && find(root(screen), "Talk about") != null && find(root(screen), "Count the plates") != null);
    }
}
