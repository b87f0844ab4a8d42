package link.admin_side.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import link.ScreenTest;
import link.TestApp;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.admin_side.progress.progress.manage.next_steps.ProgressNextStepCreate;
import link.babysdays.R;
import link.general.utils.ParseUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** J7: next steps (or a sample next step) for one child and outcome. */
@Config(qualifiers = "w480dp-h2400dp")
public class ProgressNextStepCreateTest extends ScreenTest {

    private static Intent forOutcome(int type) {
        YearsOutcome cl = new Gson().fromJson(ParseUtils.loadJSONFromAsset(RuntimeEnvironment.getApplication(), "json/cl"), YearsOutcome.class);
        return new Intent().putExtra("type", type).putExtra("prCh", ProgressNotesTest.lily()).putExtra("typeOf", "cl11")
                .putExtra("eyo", "cl").putExtra("pos", 0).putExtra("outComeItem", cl.tab1.get(0));
    }

    @Test
    public void nextStepIsSavedForTheChildAndOutcome() {
        signIn("manager", "sunny-days");
        ProgressNextStepCreate screen = launch(ProgressNextStepCreate.class, forOutcome(1));
        ((EditText) screen.findViewById(R.id.childEditName)).setText("Share a picture book with Lily every morning.");
        screen.findViewById(R.id.saveNextStep).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JsonObject step = TestApp.backend.records.find("next_steps", "text", "Share a picture book with Lily every morning.");
        assertEquals("1", step.get("child_id").getAsString());
        assertEquals("cl11", step.getAsJsonArray("outcomes").get(0).getAsJsonObject().get("item").getAsString());
    }

    @Test
    public void sampleModeFillsTheSampleTextWithTheChildsName() {
        signIn("manager", "sunny-days");
        ProgressNextStepCreate screen = launch(ProgressNextStepCreate.class, forOutcome(2));
        EditText text = screen.findViewById(R.id.childEditName);
        waitFor(() -> text.getText().length() > 0);
        assertTrue(text.getText().toString(), text.getText().toString().contains("Lily"));
    }
}
