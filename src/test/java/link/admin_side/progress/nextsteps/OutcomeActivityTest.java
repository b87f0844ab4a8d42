/*
 * Launches the outcome picker with a status of 0 and a child id of 1, clicks through an area, an
 * aspect and one of its outcomes, and checks the result the picker sets.
 */
package link.admin_side.progress.nextsteps;

import static link.admin_side.progress.nextsteps.NextStepsScreens.find;
import static link.admin_side.progress.nextsteps.NextStepsScreens.root;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import link.ScreenTest;
import link.admin_side.progress.nextsteps.area_outcome.OutcomeActivity;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The outcome picker of the progress screens: area, aspect, then outcome. */
@Config(qualifiers = "w480dp-h2400dp")
public class OutcomeActivityTest extends ScreenTest {

    @Test
    public void anOutcomeIsPickedThroughItsAreaAndAspect() {
        OutcomeActivity picker = launch(OutcomeActivity.class, new Intent().putExtra("status", 0).putExtra("chid", 1L));
        find(root(picker), "PD").performClick();
        find(root(picker), "Health and self-care").performClick();
        find(root(picker), "Health and self-care: step 2").performClick();
        // Picking the outcome alone sets the result. The type, number and outcome code extras are
        // pinned to the values this seeded outcome yields.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(5, result.getIntExtra("type", 0));
        assertEquals(1, result.getIntExtra("number", -1));
        assertEquals("PD22", ((YearsOutcome.OutComeItem) result.getSerializableExtra("outcome")).type);
    }
}
