/*
 * Walks the sign-in flow one screen at a time. typeLogin() fills and submits the login form,
 * nextStarted() captures the activity that a screen starts, and the test launches that next screen
 * from the captured intent to continue. It covers the manager login through PIN creation to the
 * main screen, a parent login, the form's messages, the lockout after PIN_TRIES wrong PINs, and
 * the password-checked PIN reset. State passes between screens through the "admin" shared
 * preferences, under keys such as AID, PIN and user.
 */
package link.general.signmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import link.ScreenTest;
import link.babysdays.R;
import link.general.MainActivity;
import link.general.TotalApp;
import link.general.database.BabysContentProvider;
import link.general.database.BabysDataBaseQueryHandler;
import link.general.ui.TextInputField;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SignInTest extends ScreenTest {

    private static LoginActivity typeLogin(String user, String password) {
        // Launched with ACTION_MAIN, the same action a launcher uses.
        LoginActivity login = launch(LoginActivity.class, new Intent(Intent.ACTION_MAIN));
        ((TextInputField) login.findViewById(R.id.edtUsername)).setText(user);
        ((TextInputField) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void seededManagerSignsInCreatesPinAndReachesMainScreen() {
        // A successful login leads to PinActivity with create_pin set and stores the account id
        // "1" under AID.
        Intent pin = nextStarted(typeLogin("manager", "sunny-days"));
        assertEquals(PinActivity.class.getName(), pin.getComponent().getClassName());
        assertTrue(pin.getBooleanExtra("create_pin", false));
        assertEquals("1", RuntimeEnvironment.getApplication().getSharedPreferences("admin", Context.MODE_PRIVATE).getString("AID", null));

        // Launching from the captured intent keeps the create_pin extra, so this screen runs in
        // create mode.
        PinActivity pinScreen = launch(PinActivity.class, pin);
        ((TextInputField) pinScreen.findViewById(R.id.edtPin)).setText("2468");
        pinScreen.findViewById(R.id.btnSubmit).performClick();
        Intent main = nextStarted(pinScreen);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity mainScreen = launch(MainActivity.class, main);
        // The welcome line shows the account's full name and the nursery side.
        assertEquals("Signed in as Alice Morgan (nursery)", ((TextView) mainScreen.findViewById(R.id.tvWelcome)).getText().toString());
    }

    @Test
    public void parentSignsInOnTheParentSide() {
        nextStarted(typeLogin("parent", "little-steps"));
        assertTrue(TotalApp.isParent());
        // The token is a query-string fragment that begins with the parent's account id, 2.
        assertTrue(TotalApp.getAuthToken().startsWith("&aid=2&token="));
        try (android.database.Cursor accounts = RuntimeEnvironment.getApplication().getContentResolver()
                .query(BabysContentProvider.CONTENT_URI_ADMINS, null, null, null, null)) {
            // The first row of the admins table is the signed-in parent, whose first name is Ben.
            accounts.moveToFirst();
            assertEquals("Ben", BabysDataBaseQueryHandler.getUserLoginModel(accounts).getFirst());
        }
    }

    @Test
    public void wrongPasswordOrEmptyFieldsShowTheirMessage() {
        typeLogin("manager", "wrong");
        assertTrue(dialogTexts().contains("The user name or password is not correct."));
        // An empty password gives the missing-fields message instead of the wrong-credentials one.
        typeLogin("manager", "");
        assertTrue(dialogTexts().contains("Please enter your user name and password."));
    }

    @Test
    public void wrongPinThreeTimesOpensResetPin() {
        // Stores a PIN that the loop's "0000" never matches.
        RuntimeEnvironment.getApplication().getSharedPreferences("admin", Context.MODE_PRIVATE).edit().putString("PIN", "1357").apply();
        PinActivity pin = launch(PinActivity.class, new Intent());
        TextInputField field = pin.findViewById(R.id.edtPin);
        // Exactly PIN_TRIES wrong entries; after the last one, the reset screen is the next
        // activity started.
        for (int i = 0; i < PinActivity.PIN_TRIES; i++) {
            field.setText("0000");
            pin.findViewById(R.id.btnSubmit).performClick();
        }
        Intent reset = nextStarted(pin);
        assertEquals(ResetPinActivity.class.getName(), reset.getComponent().getClassName());
        // The extra marks that the reset screen was reached through failed PIN entries.
        assertTrue(reset.hasExtra(ResetPinActivity.EXTRAS_KEY_PIN_FAILED));
    }

    @Test
    public void resetPinNeedsThePasswordThenOpensPinInCreateMode() {
        // The reset prompt uses the stored user name, shown capitalised as "Manager".
        RuntimeEnvironment.getApplication().getSharedPreferences("admin", Context.MODE_PRIVATE).edit()
                .putString("user", "manager").putString("AID", "1").apply();
        ResetPinActivity reset = launch(ResetPinActivity.class, new Intent());
        assertEquals("Manager, enter your password to reset your PIN", ((TextView) reset.findViewById(R.id.tvResetPin)).getText().toString());
        // Submitting with the password still empty shows a message asking for it.
        reset.findViewById(R.id.btnSubmit).performClick();
        assertTrue(dialogTexts().contains("Please enter your password to reset your PIN."));

        ((TextInputField) reset.findViewById(R.id.edtPassword)).setText("sunny-days");
        reset.findViewById(R.id.btnSubmit).performClick();
        Intent pin = nextStarted(reset);
        assertEquals(PinActivity.class.getName(), pin.getComponent().getClassName());
        assertTrue(pin.getBooleanExtra("create_pin", false));
    }
}
