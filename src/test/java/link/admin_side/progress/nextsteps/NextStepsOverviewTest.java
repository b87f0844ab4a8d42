/*
 * Tests the next-steps overview of the main screen and holds entry points the other next-steps
 * tests reuse: overview signs in and waits for the children, fromMenu goes on through a child's
 * card menu to the screen an action starts, and cardOf picks one card out of a screen's list. The
 * test here opens a child's notes from the overview card, checks the completed count of each note,
 * then deletes one note and checks both the screen and the backend record.
 */
package link.admin_side.progress.nextsteps;

import static link.admin_side.progress.nextsteps.NextStepsScreens.ancestor;
import static link.admin_side.progress.nextsteps.NextStepsScreens.confirm;
import static link.admin_side.progress.nextsteps.NextStepsScreens.find;
import static link.admin_side.progress.nextsteps.NextStepsScreens.record;
import static link.admin_side.progress.nextsteps.NextStepsScreens.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.List;

import link.ScreenTest;
import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel;
import link.admin_side.progress.nextsteps.ilp.data.StepChildItem;
import link.admin_side.progress.nextsteps.ilp.overview.NextStepsOverviewFragment;
import link.admin_side.progress.nextsteps.ilp.view.StepViewActivity;
import link.general.ui.view.LeftAvatarCard;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The children by room; a child's next-step notes, counted and deleted. */
@Config(qualifiers = "w480dp-h2400dp")
public class NextStepsOverviewTest extends ScreenTest {

    @Test
    public void aChildsNotesOpenFromTheOverviewAndOneIsDeleted() {
        NextStepsOverviewFragment overview = overview();
        List<String> shown = texts(overview.getView());
        // Children are grouped under their room, so each room title must come earlier in the text
        // order than a child in that room.
        assertTrue(shown.indexOf("Ladybirds") < shown.indexOf("Lily Clarke"));
        assertTrue(shown.indexOf("Caterpillars") < shown.indexOf("Noah Patel"));

        ancestor(find(overview.getView(), "Lily Clarke"), LeftAvatarCard.class).performClick();
        // Clicking the card starts the notes screen, and the intent is launched by hand below. Its
        // extras are checked first: the child's id and the room title travel as serialized
        // objects.
        Intent intent = nextStarted(overview.requireActivity());
        assertEquals(StepViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1L, ((StepChildItem.StepItem) intent.getSerializableExtra("child")).getId());
        assertEquals("Ladybirds", ((NextStepsOverviewModel.NextStepsItem) intent.getSerializableExtra("baby")).getRoomTitle());

        StepViewActivity notes = launch(StepViewActivity.class, intent);
        waitFor(() -> find(root(notes), "Climb the low frame") != null);
        // Each note card shows its own completed count, so two counts in different states are
        // expected.
        assertTrue(texts(root(notes)).contains("1 of 2 completed"));
        assertTrue(texts(root(notes)).contains("0 of 1 completed"));

        android.view.View card = cardOf(notes, "Climb the low frame");
        card.findViewById(link.babysdays.R.id.removeNext).performClick();
        assertTrue(dialogTexts().contains("Do you want to delete this next step?"));
        confirm();
        // "Talk about" is a partial text, which find matches by contains. It proves the other note
        // is still listed after the reload, and the deleted note was record "2".
        waitFor(() -> find(root(notes), "Climb the low frame") == null && find(root(notes), "Talk about") != null);
        assertNull(record("next_steps", "2"));
    }

    /** Signs in and opens the next-steps section of the main screen, once the children show. */
    public static NextStepsOverviewFragment overview() {
        signIn("manager", "sunny-days");
        NextStepsOverviewFragment overview = openSection(new NextStepsOverviewFragment());
        waitFor(() -> find(overview.getView(), "Noah Patel") != null);
        return overview;
    }

    /** What the action of the child's card menu in the overview starts: that screen, with its extras. */
    public static Intent fromMenu(String child, String action, Class<?> screen) {
        NextStepsOverviewFragment overview = overview();
        ((android.view.View) ancestor(find(overview.getView(), child), LeftAvatarCard.class).getParent()).findViewById(link.babysdays.R.id.base_card_item_menu).performClick();
        assertTrue(dialogTexts().contains(action));
        // The action is clicked among the views of the latest dialog, where the menu's items are
        // shown.
        find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), action).performClick();
        Intent intent = nextStarted(overview.requireActivity());
        // Callers launch the returned intent themselves, so the target screen is checked here.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The card (a child of the list) that shows the text. */
    static android.view.View cardOf(android.app.Activity screen, String text) {
        android.view.ViewGroup list = screen.findViewById(link.babysdays.R.id.layoutForFragmentView);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only direct children of the list count as cards. Because find skips views that are
            // not visible, a hidden card is not returned.
            if (find(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        // Fails the test with the text named when no card holds it.
        throw new AssertionError("no card " + text);
    }
}
