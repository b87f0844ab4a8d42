/*
 * Tests the administrators overview and its manage form against the test backend. Before each test
 * it signs in as the manager and waits for the two seeded staff rows, whose titles are username,
 * first and last name run together. Tests start the form through the overview's footer or swipe
 * buttons, take the started intent with nextStarted and launch it themselves. They then check the
 * stored "staff" record and the refreshed list. Adding a new position passes through a second
 * activity whose result the test hands back to the form.
 */
package link.admin_side.staff;

import static link.admin_side.manage.ManageScreens.choose;
import static link.admin_side.manage.ManageScreens.confirm;
import static link.admin_side.manage.ManageScreens.record;
import static link.admin_side.manage.ManageScreens.row;
import static link.admin_side.manage.ManageScreens.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;

import link.ScreenTest;
import link.admin_side.manage.positions.AddPosActivity;
import link.admin_side.staff.administartors.Admins;
import link.admin_side.staff.administartors.manage.AdminManageActivity;
import link.admin_side.staff.administartors.overview.AdministratorsOverviewFragment;
import link.babysdays.R;
import link.general.ui.TextInputField;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AdministratorsTest extends ScreenTest {

    /**
     * Overview opened in openAdministrators and reused by each test to start screens and check
     * titles.
     */
    private AdministratorsOverviewFragment overview;

    @Before
    public void openAdministrators() {
        signIn("manager", "sunny-days");
        overview = openSection(new AdministratorsOverviewFragment());
        // Titles join username, first and last name with no separator, e.g. username "chloe" with
        // Chloe Evans gives "chloeChloeEvans".
        waitFor(() -> titles(overview).contains("chloeChloeEvans") && titles(overview).contains("managerAliceMorgan"));
    }

    /**
     * Sets the text of the form's TextInputField with the given view id.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextInputField) screen.findViewById(id)).setText(text);
    }

    /**
     * Only the uid and acl are set, and the swipe handlers need no more here: the edit form gets
     * uid "2" as its id and loads the rest itself.
     */
    private static Admins.Administrator chloe() {
        Admins.Administrator chloe = new Admins.Administrator();
        chloe.setUid("2");
        chloe.setAcl(3);
        return chloe;
    }

    @Test
    public void addAnAdministratorWithANewPositionAndARoom() {
        // The footer button starts the add form; nextStarted hands back that intent so the test
        // can launch it.
        overview.onFooterButtonClick();
        AdminManageActivity form = launch(AdminManageActivity.class, nextStarted(overview.requireActivity()));
        type(form, R.id.admin_manage_first_name, "Dan");
        type(form, R.id.admin_manage_last_name, "Brown");
        type(form, R.id.admin_manage_username, "dan");
        type(form, R.id.admin_manage_email, "dan@example.org");
        type(form, R.id.admin_manage_password, "tulips");
        type(form, R.id.admin_manage_password_confirm, "tulips");
        waitFor(() -> true);
        ((TextInputField) form.findViewById(R.id.admin_manage_position)).getEditText().performClick();
        // The position picker offers an "Add a position" entry, which starts AddPosActivity.
        choose("Add a position");
        Intent addPosition = nextStarted(form);
        // Saving the position finishes this activity; its OK result is then given to the form by
        // hand, since the activities are launched separately.
        AddPosActivity positionForm = launch(AddPosActivity.class, addPosition);
        ((android.widget.EditText) positionForm.findViewById(R.id.editTextPos)).setText("Cook");
        positionForm.findViewById(R.id.buttonAddPos).performClick();
        waitFor(positionForm::isFinishing);
        shadowOf(form).receiveResult(addPosition, Activity.RESULT_OK, null);
        // The form reloads the positions from the server before the new one can be chosen.
        waitFor(() -> {
            ((TextInputField) form.findViewById(R.id.admin_manage_position)).getEditText().performClick();
            // Each try opens the picker, idles the main looper so the dialog is shown, and reads
            // the newest dialog; while the new position is missing the sheet is dismissed so the
            // next try opens a fresh one.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (texts(sheet.getWindow().getDecorView()).contains("Cook")) return true;
            sheet.dismiss();
            return false;
        });
        choose("Cook");
        ((TextInputField) form.findViewById(R.id.admin_manage_room)).getEditText().performClick();
        // The room chosen by title is stored as its id, room_id "2".
        choose("Caterpillars");
        form.findViewById(R.id.admin_manage_save_button).performClick();
        waitFor(form::isFinishing);
        // The new administrator is expected as staff record 3, after the two seeded ones.
        JsonObject dan = record("staff", "3");
        assertEquals("dan", dan.get("username").getAsString());
        assertEquals("Cook", dan.get("position").getAsString());
        assertEquals("2", dan.get("room_id").getAsString());
        // A new administrator is saved with acl "2" although the form set no level.
        assertEquals("2", dan.get("acl").getAsString());
        waitFor(() -> titles(overview).contains("danDanBrown"));
    }

    @Test
    public void addRefusesMissingFieldsAndATakenUserName() {
        overview.onFooterButtonClick();
        AdminManageActivity form = launch(AdminManageActivity.class, nextStarted(overview.requireActivity()));
        // An empty form is refused with one combined message.
        form.findViewById(R.id.admin_manage_save_button).performClick();
        assertTrue(dialogTexts().contains(
                "Please fill in the first name, last name, user name and e-mail, and a password for a new administrator."));
        type(form, R.id.admin_manage_first_name, "Eve");
        type(form, R.id.admin_manage_last_name, "Stone");
        // "Chloe" differs only in case from the stored username "chloe", and the save is still
        // refused as taken, shown as a toast.
        type(form, R.id.admin_manage_username, "Chloe");
        type(form, R.id.admin_manage_email, "eve@example.org");
        type(form, R.id.admin_manage_password, "secret");
        type(form, R.id.admin_manage_password_confirm, "secret");
        form.findViewById(R.id.admin_manage_save_button).performClick();
        waitFor(() -> "This user name is taken.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(record("staff", "3"));
    }

    @Test
    public void editChangesTheAdministrator() {
        // A null view and position 0 are enough for the edit button to start the form.
        overview.onSwipeBtn2Clicked(chloe(), null, 0);
        Intent next = nextStarted(overview.requireActivity());
        // The string uid "2" is sent as the integer extra "adminId".
        assertEquals(2, next.getIntExtra("adminId", 0));
        AdminManageActivity form = launch(AdminManageActivity.class, next);
        // The form loads the administrator by id, so the test waits for the last name before
        // editing.
        waitFor(() -> "Evans".contentEquals(((TextInputField) form.findViewById(R.id.admin_manage_last_name)).getText()));
        // The room field shows the room's title, not its id.
        assertEquals("Caterpillars", ((TextInputField) form.findViewById(R.id.admin_manage_room)).getText().toString());
        type(form, R.id.admin_manage_last_name, "Evans-Hall");
        form.findViewById(R.id.admin_manage_save_button).performClick();
        waitFor(form::isFinishing);
        assertEquals("Evans-Hall", record("staff", "2").get("last_name").getAsString());
        waitFor(() -> titles(overview).contains("chloeChloeEvans-Hall"));
    }

    @Test
    public void deleteRemovesTheAdministrator() {
        // Delete asks first; confirm() accepts, and then both the row and staff record 2 must be
        // gone.
        overview.onSwipeBtnDelClicked(chloe(), null, 0);
        confirm();
        waitFor(() -> !titles(overview).contains("chloeChloeEvans"));
        assertNull(record("staff", "2"));
    }
}
