/*
 * Exercises the parent's progress section and its progress trackers against the backend held in
 * TestApp.backend. The overview test checks the child's area tiles and the extras the CL tile
 * passes on, then launches the area screen with the captured intent. The tracker tests work inside
 * the trackers fragment: they open a list by its heading, pick an entry and launch the tracker
 * view from the intent that the fragment's activity started. The last test edits the backend
 * records before sign-in, so the screens load the changed data.
 */
package link.parent_side.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;

import link.TestApp;

import link.babysdays.R;
import link.parent_side.ParentScreenTest;
import link.parent_side.progress.model.ProgressChildItem;
import link.parent_side.progress_trackers.overview.ProgressTrackersOverviewFragment;
import link.parent_side.progress_trackers.view.ProgressTrackersViewActivity;

/** Progress: the children with their areas, one area's notes, and the progress trackers. */
public class ProgressTest extends ParentScreenTest {

    @Test
    public void theChildrenAreListedAndAnAreasNotesShown() {
        signInParent();
        ParentProgressOverviewActivity overview = sectionScreen(R.string.progress_view_gallery_title_1, ParentProgressOverviewActivity.class);
        waitForText(screen(overview), "Lily");
        assertTrue(texts(screen(overview)).contains("Ladybirds"));
        assertFalse(texts(screen(overview)).contains("Noah"));

        // Each area tile shows its area's short name; the CL tile opens Communication and language.
        assertTrue(texts(screen(overview)).containsAll(java.util.List.of("CL", "EAD", "LT", "MT", "PD", "PSED", "UTW")));
        withText(screen(overview), "CL").performClick();
        Intent next = nextStarted(overview);
        // The area goes over as a number, 1 for the CL tile, and the child as a serialised item
        // whose id must be child 1's.
        assertEquals(1, next.getIntExtra("num", 0));
        assertEquals("1", ((ProgressChildItem.ProgressChildItemInner) next.getSerializableExtra("progCh")).id);
        ProgressParentShow area = launch(ProgressParentShow.class, next);
        waitForText(screen(area), "Lily told a story about her cat.");
        assertTrue(texts(screen(area)).contains("Lily Clarke: Communication and language"));
    }

    @Test
    public void aSavedTrackerIsListedAndOpened() {
        signInParent();
        ProgressTrackersOverviewFragment section = section(R.string.progress_trackers_overview_toolbar);
        View root = section.requireView();
        waitForText(root, "Historical trackers");
        clickableWith(root, "Historical trackers").performClick();
        waitForText(root, "15th Dec 2023");

        clickableWith(root, "15th Dec 2023").performClick();
        Intent next = nextStarted(section.requireActivity());
        // A saved tracker opens with request type snapshot, and its heading then shows the child's
        // name with the saved date, 2023-12-15.
        assertEquals("snapshot", next.getStringExtra("EXTRAS_KEY_REQUEST_TYPE"));
        ProgressTrackersViewActivity tracker = launch(ProgressTrackersViewActivity.class, next);
        waitForText(screen(tracker), "Lily Clarke, 2023-12-15");
        assertTrue(texts(screen(tracker)).contains("PD - pd-tab1-PD11: 2023-12-12"));
    }

    @Test
    public void theCurrentTrackerListsTheItemsThatTheNurseryMarkedAchieved() {
        // Marking progress item 1 achieved with a full timestamp should show only its date part,
        // 2024-03-05, in the tracker line awaited below.
        JsonObject achieved = new JsonObject();
        achieved.addProperty("date", "2024-03-05T14:22:10+00:00");
        record("progress_items", "1").add("achievedAt", achieved);
        // A second item for child 1 with no achievedAt must be left out of the current tracker,
        // which the last assertion checks by the absence of PD11.
        JsonObject notMarked = new JsonObject();
        notMarked.addProperty("child_id", "1");
        notMarked.addProperty("key", "pd-tab1-PD11");
        TestApp.backend.records.add("progress_items", notMarked);
        // The records are changed before sign-in, so the first load already sees them.
        signInParent();
        ProgressTrackersOverviewFragment section = section(R.string.progress_trackers_overview_toolbar);
        View root = section.requireView();
        waitForText(root, "Current tracker");
        clickableWith(root, "Current tracker").performClick();
        waitForText(root, "Lily Clarke");

        clickableWith(root, "Lily Clarke").performClick();
        ProgressTrackersViewActivity tracker = launch(ProgressTrackersViewActivity.class, nextStarted(section.requireActivity()));
        waitForText(screen(tracker), "CL - cl-tab1-CLT11: 2024-03-05");
        assertFalse(texts(screen(tracker)).toString().contains("PD11"));
    }
}
