/*
 * Drives the admin side's scheduled room moves through its overview and schedule form. Each test
 * signs in as the manager, seeds one extra waiting record, opens MovingChildFragment and waits
 * until Lily Clarke's row has loaded. Swipe callbacks and the footer button are called directly on
 * the fragment, and confirm() answers any dialog they raise. Results are read back from the fake
 * backend through record(). The schedule form is launched from the intent the overview started,
 * filled field by field and saved, and its stored record is then checked.
 */
package link.admin_side.children.moving;

import static link.admin_side.children.ChildrenScreens.confirm;
import static link.admin_side.children.ChildrenScreens.picked;
import static link.admin_side.children.ChildrenScreens.record;
import static link.admin_side.children.ChildrenScreens.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;

import link.ScreenTest;
import link.TestApp;
import link.admin_side.children.moving.data.MovingChildrenItems.MovingChildItem;
import link.admin_side.children.moving.manage.MovingChildScheduleActivity;
import link.admin_side.children.moving.overview.MovingChildFragment;
import link.babysdays.R;
import link.general.ui.TextInputField;

import org.junit.Before;
import org.junit.Test;

public class MovingChildrenTest extends ScreenTest {

    /**
     * Opened fresh before every test, so each test starts from a loaded list.
     */
    private MovingChildFragment overview;
    /**
     * Mirrors waiting record 3: child 1 moving from room 1 to room 2. It is handed to the swipe
     * callbacks as the swiped row, and its id "3" is the record that move-now and delete are
     * expected to remove.
     */
    private MovingChildItem lilysMove;

    @Before
    public void openOverview() {
        signIn("manager", "sunny-days");
        // Seeds a move of an existing child (new_child "0", child 2) into room 1, which
        // listsOnlyMovesOfChildrenInARoom expects to see listed as Noah Patel.
        com.google.gson.JsonObject move = new com.google.gson.JsonObject();
        move.addProperty("new_child", "0");
        move.addProperty("child_id", "2");
        move.addProperty("new_room", "1");
        move.addProperty("date_change", "2025-10-01");
        TestApp.backend.records.add("waiting", move);
        overview = openSection(new MovingChildFragment());
        // The list loads asynchronously, so every test depends on this wait before it touches a
        // row.
        waitFor(() -> titles(overview).contains("Lily Clarke"));
        lilysMove = new Gson().fromJson("{\"id\":\"3\",\"new_child\":\"0\",\"date_change\":\"2025-09-01\",\"child\":{\"id\":1,\"first_name\":\"Lily\","
                + "\"last_name\":\"Clarke\",\"room\":\"1\"},\"oldRoom\":{\"id\":1,\"title\":\"Ladybirds\"},\"newRoom\":{\"id\":2,\"title\":\"Caterpillars\"}}",
                MovingChildItem.class);
    }

    @Test
    public void listsOnlyMovesOfChildrenInARoom() {
        assertTrue(titles(overview).contains("Noah Patel"));
        // Oliver Hughes is a waiting entry for a new child, so this shows that entries with no
        // current room are left out of the moves list.
        assertFalse(titles(overview).contains("Oliver Hughes"));
    }

    @Test
    public void moveNowPutsTheChildInItsNewRoom() {
        // Swipe button 2 is move-now. No view is passed, and the position is 0.
        overview.onSwipeBtn2Clicked(lilysMove, null, 0);
        confirm();
        waitFor(() -> !titles(overview).contains("Lily Clarke"));
        // After the move the child's room_id takes lilysMove's new room (2), and the scheduled
        // entry is gone.
        assertEquals("2", record("children", "1").get("room_id").getAsString());
        assertNull(record("waiting", "3"));
    }

    @Test
    public void deleteDropsTheScheduledMove() {
        overview.onSwipeBtnDelClicked(lilysMove, null, 0);
        confirm();
        waitFor(() -> !titles(overview).contains("Lily Clarke"));
        assertNull(record("waiting", "3"));
        // Deleting leaves the room at its old value of 1, unlike move-now.
        assertEquals("1", record("children", "1").get("room_id").getAsString());
    }

    @Test
    public void scheduleANewMove() {
        overview.onFooterButtonClick();
        MovingChildScheduleActivity form = launch(MovingChildScheduleActivity.class, nextStarted(overview.getActivity()));
        // Saving before any field is filled must stop at the first check and show a dialog instead
        // of finishing.
        form.findViewById(R.id.activity_moving_child_schedule_save_button).performClick();
        assertTrue(dialogTexts().contains("Please choose a child."));

        form.findViewById(R.id.activity_moving_child_schedule_child_selector).performClick();
        // Simulates the child picker returning child 2, as a started-for-result screen would.
        shadowOf(form).receiveResult(nextStarted(form), Activity.RESULT_OK, picked("2"));
        ((TextInputField) form.findViewById(R.id.activity_moving_child_schedule_room_picker)).getEditText().performClick();
        // Chooses the first entry of the room list that the click opened. The saved new_room "1"
        // below is what this pick yields.
        form.onListItemClicked(0, 0);
        TextInputField date = form.findViewById(R.id.activity_moving_child_schedule_date_picker);
        // The visible text is for display only; the tag carries the raw date "2030-1-2", and the
        // saved value "2030-01-02" shows the form pads the month and day from the tag.
        date.setText("2 Jan 2030");
        date.setTag("2030-1-2");
        form.findViewById(R.id.activity_moving_child_schedule_save_button).performClick();
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The new schedule is expected under waiting id 5.
        com.google.gson.JsonObject saved = record("waiting", "5");
        assertEquals("2", saved.get("child_id").getAsString());
        assertEquals("1", saved.get("new_room").getAsString());
        assertEquals("2030-01-02", saved.get("date_change").getAsString());
    }

    @Test
    public void editAScheduledMove() {
        overview.onSwipeBtn1Clicked(lilysMove, null, 0);
        MovingChildScheduleActivity form = launch(MovingChildScheduleActivity.class, nextStarted(overview.getActivity()));
        TextInputField date = form.findViewById(R.id.activity_moving_child_schedule_date_picker);
        // Only the date tag changes, so new_room must keep the loaded value 2. "2030-3-4" is
        // stored as "2030-03-04".
        date.setTag("2030-3-4");
        form.findViewById(R.id.activity_moving_child_schedule_save_button).performClick();
        waitFor(form::isFinishing);
        assertEquals("2030-03-04", record("waiting", "3").get("date_change").getAsString());
        assertEquals("2", record("waiting", "3").get("new_room").getAsString());
    }
}
