/*
 * Drives the add-position screen as a signed-in manager. Each test opens it with an empty
 * Positions object in the "pos" extra, then either saves a title and checks the stored record, or
 * saves with no title and checks the alert text.
 */
package link.admin_side.manage.positions;

import static link.admin_side.manage.ManageScreens.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import link.ScreenTest;
import link.admin_side.manage.positions.data.Positions;
import link.babysdays.R;

import org.junit.Test;

public class AddPosTest extends ScreenTest {

    /**
     * Signs in, then starts the screen. The Positions object is passed in the Intent rather than
     * loaded, so each test controls what the screen starts from.
     */
    private AddPosActivity open(Positions positions) {
        signIn("manager", "sunny-days");
        return launch(AddPosActivity.class, new Intent().putExtra("pos", positions));
    }

    @Test
    public void addAPositionWhenThereAreNoneYet() {
        AddPosActivity screen = open(new Positions());
        ((EditText) screen.findViewById(R.id.editTextPos)).setText("Cook");
        screen.findViewById(R.id.buttonAddPos).performClick();
        // Saving finishes the screen, so the result code is read only once isFinishing turns true.
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The new position is expected under id "3" in the test backend's positions table.
        assertEquals("Cook", record("positions", "3").get("title").getAsString());
    }

    @Test
    public void anEmptyTitleIsRefused() {
        AddPosActivity screen = open(new Positions());
        // No title is typed, so the click only raises the alert and nothing is stored.
        screen.findViewById(R.id.buttonAddPos).performClick();
        assertTrue(dialogTexts().contains("Please enter the title of the position."));
    }
}
