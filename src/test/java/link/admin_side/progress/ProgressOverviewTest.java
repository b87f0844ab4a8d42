/*
 * Checks the progress overview, where children sit under room rows that open and close. It also
 * provides openProgressOf, which other tests in this package use to reach a child's progress
 * screen. Room rows are tapped through tapRow, which climbs from the matching label to the
 * RecyclerView's direct child so that the tap lands on the row. Order is asserted through
 * positions in the flattened text list. A tap on a child's card must start ProgressManageActivity
 * with the child under the prCh extra.
 */
package link.admin_side.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import link.ScreenTest;
import link.admin_side.progress.progress.data.ProgressOverviewModel;
import link.admin_side.progress.progress.overview.ProgressOverviewFragment;
import link.admin_side.progress.progress_new.manage.ProgressManageActivity;
import link.general.ui.view.LeftAvatarCard;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The children grouped by room; a child opens their progress. */
@Config(qualifiers = "w480dp-h2400dp")
public class ProgressOverviewTest extends ScreenTest {

    @Test
    public void childrenAreListedUnderTheirRoomsAndOpenTheirProgress() {
        signIn("manager", "sunny-days");
        ProgressOverviewFragment overview = openSection(new ProgressOverviewFragment());
        // Waiting for the last room's name means the list has loaded.
        waitFor(() -> texts(overview.getView()).contains("Caterpillars"));
        // Both rooms are tapped open so that their children appear in the text list below.
        tapRow(overview.getView(), "Ladybirds");
        tapRow(overview.getView(), "Caterpillars");
        List<String> shown = texts(overview.getView());
        assertTrue(shown.indexOf("Ladybirds") < shown.indexOf("Lily Clarke"));
        assertTrue(shown.indexOf("Lily Clarke") < shown.indexOf("Caterpillars"));
        assertTrue(shown.indexOf("Caterpillars") < shown.indexOf("Noah Patel"));
        assertFalse(shown.contains("Mia Clarke"));

        // The tap goes to the LeftAvatarCard that holds the name, reached by climbing from the
        // label.
        PendingObservationsTest.ancestor(SelectCOELTest.find(overview.getView(), "Lily Clarke"), LeftAvatarCard.class).performClick();
        Intent progress = nextStarted(overview.requireActivity());
        assertEquals(ProgressManageActivity.class.getName(), progress.getComponent().getClassName());
        // The child travels as a Serializable extra and must keep its id of 1.
        assertEquals(1L, ((ProgressOverviewModel.ProgressChild) progress.getSerializableExtra("prCh")).getId());
    }

    /** Signs in, opens the progress section of the main screen and taps the child in Ladybirds. */
    static ProgressManageActivity openProgressOf(String child) {
        signIn("manager", "sunny-days");
        ProgressOverviewFragment overview = openSection(new ProgressOverviewFragment());
        // Only Ladybirds is opened here, so the child passed in must belong to that room.
        waitFor(() -> texts(overview.getView()).contains("Ladybirds"));
        tapRow(overview.getView(), "Ladybirds");
        PendingObservationsTest.ancestor(SelectCOELTest.find(overview.getView(), child), LeftAvatarCard.class).performClick();
        ProgressManageActivity screen = launch(ProgressManageActivity.class, nextStarted(overview.requireActivity()));
        // This text appears once the items have loaded, so callers get a filled screen.
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("Not achieved yet"));
        return screen;
    }

    /** Taps the list row (a room opens or closes) that shows the text. */
    private static void tapRow(View list, String text) {
        View row = SelectCOELTest.find(list, text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        // A wait whose condition is always true, used to give work queued by the tap a turn.
        waitFor(() -> true);
    }
}
