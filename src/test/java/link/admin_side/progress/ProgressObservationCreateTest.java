package link.admin_side.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import link.ScreenTest;
import link.TestApp;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.admin_side.progress.progress_new.manage.observation.ProgressObservationCreate;
import link.babysdays.R;
import link.general.utils.ParseUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J13: observations for a child, filed under the outcome the screen was opened for. */
@Config(qualifiers = "w480dp-h2400dp")
public class ProgressObservationCreateTest extends ScreenTest {

    private static Intent forOutcome() {
        YearsOutcome cl = new Gson().fromJson(ParseUtils.loadJSONFromAsset(RuntimeEnvironment.getApplication(), "json/cl"), YearsOutcome.class);
        return new Intent().putExtra("prCh", ProgressNotesTest.lily()).putExtra("typeOf", "cl12").putExtra("eyo", "cl")
                .putExtra("pos", 0).putExtra("outComeItem", cl.tab1.get(1));
    }

    @Test
    public void observationIsSavedUnderTheOutcome() {
        signIn("manager", "sunny-days");
        ProgressObservationCreate screen = launch(ProgressObservationCreate.class, forOutcome());
        ((EditText) screen.findViewById(R.id.childEditName4)).setText("Lily listened to the whole story.");
        screen.findViewById(R.id.buttonSave).performClick();
        waitFor(screen::isFinishing);
        JsonObject note = TestApp.backend.records.find("progress_notes", "text", "Lily listened to the whole story.");
        assertEquals("1", note.get("child_id").getAsString());
        assertEquals("cl-tab1-cl12", note.get("item_key").getAsString());
        assertEquals("obs", note.get("type").getAsString());
    }

    @Test
    public void anObservationWithoutTextIsNotSent() {
        signIn("manager", "sunny-days");
        ProgressObservationCreate screen = launch(ProgressObservationCreate.class, forOutcome());
        screen.findViewById(R.id.buttonSave).performClick();
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("Write the text of every observation"));
        assertEquals(1, TestApp.backend.records.all("progress_notes").size());
    }
}
