/*
 * Calls GeneralRequest's staff and room list requests against the records held by TestApp.backend.
 * Each request hands its parsed result to a consumer that stores it in an AtomicReference. The
 * test polls that reference until the callback has filled it. The rooms test first adds a waiting
 * child, so the returned counts show how children are tallied per room and status.
 */
package link.general.utils.rest;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicReference;

import link.ScreenTest;
import link.TestApp;
import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.manage.rooms.data.RoomList;
import link.admin_side.staff.administartors.Admins;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;

/** The staff and rooms lists that many screens load, against the backend replacement. */
public class GeneralRequestTest extends ScreenTest {

    @Test
    public void loadsTheStaffWithTheirRooms() {
        AtomicReference<Admins> got = new AtomicReference<>();
        new GeneralRequest().getListAdmins(RuntimeEnvironment.getApplication(), got::set, false);
        waitFor(() -> got.get() != null);
        Admins.Administrator alice = got.get().getAdminList().get(0);
        assertEquals(2, got.get().getAdminList().size());
        assertEquals("1", alice.getUid());
        assertEquals(1, alice.getAcl());
        assertEquals("Ladybirds", alice.getRoom_title());
        // toString is expected to give the full name followed by the role word.
        assertEquals("Alice Morgan manager", alice.toString());
    }

    @Test
    public void loadsTheRoomsWithTheirCounts() {
        JsonObject waiting = new JsonObject();
        waiting.addProperty("first_name", "Ava");
        waiting.addProperty("room_id", "2");
        waiting.addProperty("status", "waiting");
        // The added child has room_id 2 and status waiting, and is expected to show up in the
        // second room's waiting count.
        TestApp.backend.records.add("children", waiting);

        AtomicReference<RoomList> got = new AtomicReference<>();
        new GeneralRequest().getRoomsNamesTask(RuntimeEnvironment.getApplication(), got::set, false, null);
        waitFor(() -> got.get() != null);
        RoomItem ladybirds = got.get().getRoomList().get(0);
        RoomItem caterpillars = got.get().getRoomList().get(1);
        assertEquals("Ladybirds", ladybirds.getTitle());
        assertEquals(1, ladybirds.getChildren());
        assertEquals(12, ladybirds.getCapacity());
        assertEquals(1, caterpillars.getChildWaiting());
        assertEquals(1, caterpillars.getAdmins());
    }
}
