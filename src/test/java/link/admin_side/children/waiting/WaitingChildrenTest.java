/*
 * Covers the waiting list of new children: listing, viewing, moving into the active children,
 * deleting and editing. Each test signs in, opens WaitingChildrenFragment and waits for Oliver
 * Hughes. Swipe callbacks receive the item built by oliver() rather than a row read from the list.
 * Confirmations go through confirm(), and results are checked in the backend's waiting and
 * children records.
 */
package link.admin_side.children.waiting;

import static link.admin_side.children.ChildrenScreens.confirm;
import static link.admin_side.children.ChildrenScreens.record;
import static link.admin_side.children.ChildrenScreens.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.Gson;

import link.ScreenTest;
import link.TestApp;
import link.admin_side.children.waiting.data.WaitingChildrenItems.WaitingChildItem;
import link.admin_side.children.waiting.overview.WaitingChildrenFragment;
import link.babysdays.R;
import link.general.ui.TextInputField;

import org.junit.Before;
import org.junit.Test;

public class WaitingChildrenTest extends ScreenTest {

    private WaitingChildrenFragment overview;

    @Before
    public void openOverview() {
        signIn("manager", "sunny-days");
        overview = openSection(new WaitingChildrenFragment());
        waitFor(() -> titles(overview).contains("Oliver Hughes"));
    }

    /**
     * Mirrors waiting record 1 (new_child "1", gender "0", room Ladybirds). Its id is the one the
     * tests expect to be removed or edited.
     */
    private static WaitingChildItem oliver() {
        return new Gson().fromJson("{\"id\":\"1\",\"new_child\":\"1\",\"child\":{\"id\":\"1\",\"first_name\":\"Oliver\",\"last_name\":\"Hughes\","
                + "\"birth\":\"2024-01-15\",\"gender\":\"0\",\"starting\":\"2025-09-01\",\"room_title\":\"Ladybirds\"}}", WaitingChildItem.class);
    }

    @Test
    public void listsOnlyNewChildren() {
        assertTrue(titles(overview).contains("Ava Khan"));
        // Lily Clarke is an existing child, so she must not appear among waiting new children.
        assertFalse(titles(overview).contains("Lily Clarke"));
    }

    @Test
    public void viewShowsTheWaitingChild() {
        overview.onSwipeBtn1Clicked(oliver(), null, 0);
        WaitingViewChildActivity view = launch(WaitingViewChildActivity.class, nextStarted(overview.getActivity()));
        java.util.List<String> shown = texts(view.getWindow().getDecorView());
        // Gender "0" is shown as Boy.
        assertTrue(shown.contains("Gender: Boy"));
        assertTrue(shown.contains("Room: Ladybirds"));
    }

    @Test
    public void moveToActiveMakesItOneOfTheChildren() {
        // Swipe button 3 moves the entry into the children. The new child keeps the waiting birth
        // date and takes room_id 1, and the waiting record is removed.
        overview.onSwipeBtn3Clicked(oliver(), null, 0);
        confirm();
        waitFor(() -> !titles(overview).contains("Oliver Hughes"));
        com.google.gson.JsonObject child = TestApp.backend.records.find("children", "first_name", "Oliver");
        assertEquals("1", child.get("room_id").getAsString());
        assertEquals("2024-01-15", child.get("birth").getAsString());
        assertNull(record("waiting", "1"));
    }

    @Test
    public void moveToActiveBeyondTheLimitSaysWhy() {
        // With the limit lowered to 3, the move is refused after confirmation. The check completes
        // asynchronously, so the test waits for the latest dialog and its message.
        record("licence", "1").addProperty("children_limit", "3");
        overview.onSwipeBtn3Clicked(oliver(), null, 0);
        confirm();
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && texts(org.robolectric.shadows.ShadowDialog
                .getLatestDialog().getWindow().getDecorView()).contains("The children limit is reached."));
    }

    @Test
    public void deleteRemovesTheEntry() {
        overview.onSwipeBtnDelClicked(oliver(), null, 0);
        confirm();
        waitFor(() -> !titles(overview).contains("Oliver Hughes"));
        assertNull(record("waiting", "1"));
    }

    @Test
    public void editChangesTheWaitingChild() {
        overview.onSwipeBtn2Clicked(oliver(), null, 0);
        Intent next = nextStarted(overview.getActivity());
        // The edit intent carries the item's id as the "childId" string extra.
        assertEquals("1", next.getStringExtra("childId"));
        WaitingAddEditChildActivity form = launch(WaitingAddEditChildActivity.class, next);
        // The form builds its sections and loads the record asynchronously, so the wait requires
        // both the requirements field and the loaded first name.
        waitFor(() -> form.findViewById(R.id.manage_child_wait_info_section_requirements) != null
                && ((TextInputField) form.findViewById(R.id.manage_child_wait_info_section_child_first_name)).getText().toString().equals("Oliver"));
        ((TextInputField) form.findViewById(R.id.manage_child_wait_info_section_requirements)).setText("Nut allergy");
        form.findViewById(R.id.activity_waiting_add_edit_child_save_button).performClick();
        waitFor(form::isFinishing);
        assertEquals("Nut allergy", record("waiting", "1").get("requirements").getAsString());
        // Fields the test never touched, such as the first parent's name, must survive the save.
        assertEquals("Emma", record("waiting", "1").get("parent_1_first_name").getAsString());
    }
}
