/*
 * Tests the signed-in manager's own profile form. Before each test it signs in, launches the
 * activity with an empty intent and waits until the form shows the current username. Tests then
 * edit fields and press the save button, whose id is buttonAddPos, and check the "staff" record
 * for names, the "users" record for the password, and the dialog texts for refusals, including a
 * server refusal followed by a second save.
 */
package link.admin_side.staff;

import static link.admin_side.manage.ManageScreens.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import link.ScreenTest;
import link.admin_side.staff.profile.ProfileManageActivity;
import link.babysdays.R;
import link.general.ui.TextInputField;

import org.junit.Before;
import org.junit.Test;

public class ProfileManageTest extends ScreenTest {

    private ProfileManageActivity screen;

    @Before
    public void openMyProfile() {
        signIn("manager", "sunny-days");
        screen = launch(ProfileManageActivity.class, new Intent());
        // The form is filled from the server after launch; the sign-in username appearing shows
        // the load is done.
        waitFor(() -> field(R.id.activity_profile_manage_username).getText().toString().equals("manager"));
    }

    /**
     * findViewById's generic return type lets the field come back without a cast.
     */
    private TextInputField field(int id) {
        return screen.findViewById(id);
    }

    @Test
    public void saveChangesMyNameAndPassword() {
        assertEquals("Alice", field(R.id.activity_profile_manage_first_name).getText().toString());
        field(R.id.activity_profile_manage_last_name).setText("Morgan-Reed");
        // A matching password and confirmation; the password lands in "users", the last name in
        // "staff".
        field(R.id.activity_profile_manage_password).setText("bright-days");
        field(R.id.activity_profile_manage_password_confirm).setText("bright-days");
        screen.findViewById(R.id.buttonAddPos).performClick();
        waitFor(screen::isFinishing);
        assertEquals("Morgan-Reed", record("staff", "1").get("last_name").getAsString());
        assertEquals("bright-days", record("users", "1").get("password").getAsString());
    }

    @Test
    public void mismatchedPasswordsAndAnEmptyNameAreRefused() {
        field(R.id.activity_profile_manage_password).setText("bright-days");
        field(R.id.activity_profile_manage_password_confirm).setText("dark-days");
        // Checked at once with no wait, so the mismatch is caught on the click itself.
        screen.findViewById(R.id.buttonAddPos).performClick();
        assertTrue(dialogTexts().contains("The passwords do not match."));
        field(R.id.activity_profile_manage_first_name).setText("");
        screen.findViewById(R.id.buttonAddPos).performClick();
        // The expected message ends with a newline, and dialogTexts must contain it exactly so.
        assertTrue(dialogTexts().contains("Please enter your first name.\n"));
    }

    @Test
    public void aTakenUserNameShowsTheServersMessage() {
        // The server refuses the taken name; its message is shown and the stored username stays
        // "manager".
        field(R.id.activity_profile_manage_username).setText("chloe");
        screen.findViewById(R.id.buttonAddPos).performClick();
        assertTrue(dialogTexts().contains("This user name is taken."));
        assertEquals("manager", record("staff", "1").get("username").getAsString());
    }

    @Test
    public void aRefusedNewPasswordIsNotSentWithTheNextSave() {
        // The first save, refused for the taken name, carries a new password; the second save,
        // with the original name and empty password fields, must leave the sign-in password
        // stored.
        field(R.id.activity_profile_manage_username).setText("chloe");
        field(R.id.activity_profile_manage_password).setText("bright-days");
        field(R.id.activity_profile_manage_password_confirm).setText("bright-days");
        screen.findViewById(R.id.buttonAddPos).performClick();
        assertTrue(dialogTexts().contains("This user name is taken."));
        field(R.id.activity_profile_manage_username).setText("manager");
        field(R.id.activity_profile_manage_password).setText("");
        field(R.id.activity_profile_manage_password_confirm).setText("");
        screen.findViewById(R.id.buttonAddPos).performClick();
        waitFor(screen::isFinishing);
        assertEquals("sunny-days", record("users", "1").get("password").getAsString());
    }
}
