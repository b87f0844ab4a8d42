package link.admin_side.app_settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.List;

import link.admin_side.setting.SettingsScreenTest;
import link.babysdays.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The fingerprint settings: the accounts signed in on this device with their type, and a save that
 * keeps a checked account's touch id (this machine has no fingerprint sensor) and turns the others off.
 */
public class FingerprintTest extends SettingsScreenTest {

    @Test
    public void listsTheAccountsOfThisDeviceAndSavesTheirChoice() {
        signIn("parent", "little-steps");
        signIn("manager", "sunny-days");
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("babysfingerprint", Context.MODE_PRIVATE);
        prefs.edit().putString("babysfingerprint_usersunnydays1", "1234abcd-12ab-34cd").apply();

        FingerprintActivity screen = launch(FingerprintActivity.class, new Intent());
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("Parent")
                && texts(screen.getWindow().getDecorView()).contains("Super administrator, Manager"));
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Alice Morgan") && shown.contains("Super administrator, Manager")
                && shown.contains("Ben Clarke"));
        LinearLayout rows = screen.findViewById(R.id.llListUsers);
        assertTrue(((CheckBox) rows.getChildAt(0).findViewById(R.id.checkBox)).isChecked());

        screen.findViewById(R.id.btnSave).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("1234abcd-12ab-34cd", prefs.getString("babysfingerprint_usersunnydays1", ""));
        assertEquals("none", prefs.getString("babysfingerprint_usersunnydays2", ""));
    }
}
