/*
 * Tests the rooms overview and its add/edit, delete and view screens. Setup signs in, opens the
 * overview and waits for the seeded rooms Ladybirds (id 1) and Caterpillars (id 2). form() opens
 * the add/edit activity, either new from the footer or for an existing row from swipe button 2, by
 * launching the Intent the overview recorded. Tests check the form's starting labels and saved
 * fields, name checks on edit, moving children and staff out of a deleted room, and the room view.
 */
package link.admin_side.manage.rooms;

import static link.admin_side.manage.ManageScreens.choose;
import static link.admin_side.manage.ManageScreens.confirm;
import static link.admin_side.manage.ManageScreens.record;
import static link.admin_side.manage.ManageScreens.row;
import static link.admin_side.manage.ManageScreens.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import link.ScreenTest;
import link.admin_side.manage.rooms.manage.RoomsAddEditActivity;
import link.admin_side.manage.rooms.overview.RoomsOverviewFragment;
import link.admin_side.manage.rooms.overview.models.RoomsOverviewItem;
import link.admin_side.manage.rooms.view.RoomViewActivity;
import link.babysdays.R;
import link.general.ui.TextInputField;

import org.junit.Before;
import org.junit.Test;

public class RoomsTest extends ScreenTest {

    private RoomsOverviewFragment overview;

    @Before
    public void openRooms() {
        signIn("manager", "sunny-days");
        overview = openSection(new RoomsOverviewFragment());
        // The list loads asynchronously, so both seeded titles must appear before a test touches a
        // row.
        waitFor(() -> titles(overview).contains("Ladybirds") && titles(overview).contains("Caterpillars"));
    }

    /**
     * A null item means a new room. Otherwise the row's room item goes to the edit button, and the
     * form opens with that room's data.
     */
    private RoomsAddEditActivity form(RoomsOverviewItem item) {
        if (item == null) overview.onFooterButtonClick();
        else overview.onSwipeBtn2Clicked(item.getRoomItem(), null, 0);
        return launch(RoomsAddEditActivity.class, nextStarted(overview.requireActivity()));
    }

    @Test
    public void addRoomShowsItInTheList() {
        RoomsAddEditActivity form = form(null);
        // With both seek bars untouched, the labels read a ratio of 1 adult to 1 child and a
        // capacity of 0.
        assertEquals("Ratio: 1 adult to 1 children", ((TextView) form.findViewById(R.id.manage_room_ratio_text)).getText().toString());
        assertEquals("Capacity: 0 children", ((TextView) form.findViewById(R.id.manage_room_capacity_text)).getText().toString());
        ((TextInputField) form.findViewById(R.id.manage_room_title)).setText("Bumble\"bees");
        ((SeekBar) form.findViewById(R.id.edit_room_ratio_seek)).setProgress(3);
        ((SeekBar) form.findViewById(R.id.edit_room_capacity_seek)).setProgress(20);
        // The saved title loses the typed double quote, giving "Bumblebees". Ratio progress 3 is
        // stored as "4", one more than the bar, as progress 0 reads 1 adult above. Capacity
        // progress 20 is stored as "20".
        form.findViewById(R.id.manage_room_save_button).performClick();
        waitFor(form::isFinishing);
        assertEquals("Bumblebees", record("rooms", "3").get("title").getAsString());
        assertEquals("4", record("rooms", "3").get("ratio").getAsString());
        assertEquals("20", record("rooms", "3").get("capacity").getAsString());
        waitFor(() -> titles(overview).contains("Bumblebees"));
    }

    @Test
    public void editKeepsTheRoomAndRefusesAnotherRoomsName() {
        RoomsAddEditActivity form = form(row(overview, RoomsOverviewItem.class, "Ladybirds"));
        TextInputField name = form.findViewById(R.id.manage_room_title);
        // "caterpillars" is refused because it matches the other room apart from case. Then an
        // empty name is refused. Finally "LADYBIRDS" is accepted, since it differs only in case
        // from the room being edited, and it is saved with that exact case.
        name.setText("caterpillars");
        form.findViewById(R.id.manage_room_save_button).performClick();
        assertTrue(dialogTexts().contains("A room with this name already exists."));
        name.setText("");
        form.findViewById(R.id.manage_room_save_button).performClick();
        assertTrue(dialogTexts().contains("Please enter the name of the room."));
        name.setText("LADYBIRDS");
        form.findViewById(R.id.manage_room_save_button).performClick();
        waitFor(form::isFinishing);
        assertEquals("LADYBIRDS", record("rooms", "1").get("title").getAsString());
    }

    @Test
    public void deletingARoomWithChildrenMovesThemToTheChosenRoom() {
        overview.onSwipeBtnDelClicked(row(overview, RoomsOverviewItem.class, "Ladybirds").getRoomItem(), null, 0);
        // The first confirm answers the delete question. The alert that follows counts 2 children
        // and staff still in the room.
        confirm();
        assertTrue(dialogTexts().contains("The room has 2 children and staff in it. Move them to another room first."));
        // The second confirm accepts the alert, and the chooser then takes Caterpillars as the
        // destination. Afterwards room 1 is gone and child 1 and staff 1 carry room_id "2".
        confirm();
        choose("Caterpillars");
        waitFor(() -> !titles(overview).contains("Ladybirds"));
        assertNull(record("rooms", "1"));
        assertEquals("2", record("children", "1").get("room_id").getAsString());
        assertEquals("2", record("staff", "1").get("room_id").getAsString());
    }

    @Test
    public void viewShowsTheRoomAndItsChildren() {
        overview.onSwipeBtn1Clicked(row(overview, RoomsOverviewItem.class, "Caterpillars").getRoomItem(), null, 0);
        Intent next = nextStarted(overview.requireActivity());
        // The view screen receives the room's id as an int extra "roomId", which is 2 for
        // Caterpillars.
        assertEquals(2, next.getIntExtra("roomId", 0));
        RoomViewActivity view = launch(RoomViewActivity.class, next);
        // The room's children load after launch, so the test waits for Noah Patel before checking
        // the room title.
        waitFor(() -> texts(view.getWindow().getDecorView()).contains("Noah Patel"));
        assertTrue(texts(view.getWindow().getDecorView()).contains("Caterpillars"));
    }
}
