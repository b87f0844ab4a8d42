/*
 * Tests the fingerprint settings screen after several accounts have signed in on the same device,
 * so the screen lists more than one. Touch ids are kept in the SharedPreferences file
 * "babysfingerprint" under one key per account, with "none" for an account turned off. They are
 * also kept in the backend's "touch_ids" records. withSensor sets up a sensor with a chosen number
 * of fingers and reaches the screen from the main screen. confirmPassword answers the password
 * dialog that saving a newly checked account brings up.
 */
package link.admin_side.app_settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import link.TestApp;
import link.admin_side.setting.SettingsScreenTest;
import link.babysdays.R;
import link.general.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The fingerprint settings: the accounts signed in on this device with their type, and a save that
 * keeps a checked account's touch id and turns the others off. The host's fingerprint manager has no
 * sensor unless a test gives it one.
 */
public class FingerprintTest extends SettingsScreenTest {

    @Test
    public void listsTheAccountsOfThisDeviceAndSavesTheirChoice() {
        // Both accounts must have signed in for the list to show two rows.
        signIn("parent", "little-steps");
        signIn("manager", "sunny-days");
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("babysfingerprint", Context.MODE_PRIVATE);
        // A touch id stored under the key ending in 1 makes the manager's row start checked.
        prefs.edit().putString("babysfingerprint_usersunnydays1", "1234abcd-12ab-34cd").apply();

        FingerprintActivity screen = launch(FingerprintActivity.class, new Intent());
        // The rows fill after the list loads, so the test waits until both account types are
        // shown.
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("Parent")
                && texts(screen.getWindow().getDecorView()).contains("Super administrator, Manager"));
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Alice Morgan") && shown.contains("Super administrator, Manager")
                && shown.contains("Ben Clarke"));
        LinearLayout rows = screen.findViewById(R.id.llListUsers);
        // The first row is the manager's; it is checked because its key already holds a touch id.
        assertTrue(((CheckBox) rows.getChildAt(0).findViewById(R.id.checkBox)).isChecked());

        screen.findViewById(R.id.btnSave).performClick();
        // With no sensor, the save closes the screen without a toast; the checked account keeps
        // its id and the unchecked parent account, key ending in 2, is stored as "none".
        assertTrue(screen.isFinishing());
        assertNull(ShadowToast.getLatestToast());
        assertEquals("1234abcd-12ab-34cd", prefs.getString("babysfingerprint_usersunnydays1", ""));
        assertEquals("none", prefs.getString("babysfingerprint_usersunnydays2", ""));
    }

    @Test
    public void withAFingerTheOtherAccountIsKeptOnlyWithItsPassword() {
        // One enrolled finger, so the save goes on to ask for the account's password.
        FingerprintActivity screen = withSensor(1);
        ((CheckBox) ((LinearLayout) screen.findViewById(R.id.llListUsers)).getChildAt(1).findViewById(R.id.checkBox)).setChecked(true);
        screen.findViewById(R.id.btnSave).performClick();
        // After a wrong password no touch_ids record exists for user 2; the raw response in the
        // "Touchprint" log is the sign that the request has returned.
        confirmPassword("wrong");
        waitFor(() -> ShadowLog.getLogsForTag("Touchprint").stream().anyMatch(log -> log.msg.startsWith("rawJsonData")));
        assertNull(TestApp.backend.records.find("touch_ids", "user_id", "2"));

        // A second save asks again; with the right password, the id stored under the parent's key
        // must equal the touch_id the backend recorded for user 2.
        screen.findViewById(R.id.btnSave).performClick();
        confirmPassword("little-steps");
        SharedPreferences prefs = screen.getSharedPreferences("babysfingerprint", Context.MODE_PRIVATE);
        waitFor(() -> !prefs.getString("babysfingerprint_usersunnydays2", "").isEmpty());
        assertEquals(prefs.getString("babysfingerprint_usersunnydays2", ""),
                TestApp.backend.records.find("touch_ids", "user_id", "2").get("touch_id").getAsString());
    }

    @Test
    public void withASensorButNoFingerTheUserIsToldWhatIsMissing() {
        FingerprintActivity screen = withSensor(0);
        screen.findViewById(R.id.btnSave).performClick();
        // With hardware present but zero enrolled fingers, the save stops with this message.
        assertEquals("No fingerprint is enrolled on this device. Add one in the device settings.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Both accounts signed in, a sensor with that many enrolled fingers, the manager's account
     * checked; Fingerprint sign-in opened from the main screen.
     */
    private static FingerprintActivity withSensor(int fingers) {
        signIn("parent", "little-steps");
        signIn("manager", "sunny-days");
        // Shadow.extract returns the Robolectric shadow behind the host's FingerprintManager, so
        // its hardware flag and finger count can be set.
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(fingers);
        // The permission is granted so that only the sensor settings decide the outcome.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        RuntimeEnvironment.getApplication().getSharedPreferences("babysfingerprint", Context.MODE_PRIVATE).edit()
                .putString("babysfingerprint_usersunnydays1", "1234abcd-12ab-34cd").apply();
        MainActivity main = launch(MainActivity.class, new Intent());
        ArrayList<View> button = new ArrayList<>();
        // Finds the button by its visible text and clicks the first match; the click only records
        // a started intent, which the next line launches by hand.
        main.getWindow().getDecorView().findViewsWithText(button, "Fingerprint sign-in", View.FIND_VIEWS_WITH_TEXT);
        button.get(0).performClick();
        FingerprintActivity screen = launch(FingerprintActivity.class, nextStarted(main));
        // Two rows mean both accounts have loaded.
        waitFor(() -> ((LinearLayout) screen.findViewById(R.id.llListUsers)).getChildCount() == 2);
        return screen;
    }

    private static void confirmPassword(String password) {
        dialogTexts();
        // The latest dialog must be an AlertDialog with an edtConfirmPassword field; its positive
        // button submits the typed password.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtConfirmPassword)).setText(password);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
