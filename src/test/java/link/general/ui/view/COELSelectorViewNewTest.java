/*
 * Drives COELSelectorViewNew as a user does. Tapping a row starts SelectCOELActivity, and clicking
 * an entry there is expected to fill the tapped row with the area and entry text and set its tag.
 * The row's add button opens the picker again for a new row below. Each tap that starts the picker
 * is paired with one pick call, which both checks the started activity and runs it.
 */
package link.general.ui.view;

import static link.admin_side.progress.nextsteps.NextStepsScreens.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import java.util.List;

import link.ScreenTest;
import link.admin_side.progress.outcomes_new.ui.SelectCOELActivity;
import link.babysdays.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The COEL selector: a row opens SelectCOELActivity, whose broadcast fills that row; "add" adds one. */
public class COELSelectorViewNewTest extends ScreenTest {

    /**
     * Takes the intent the host last started and checks that it targets the picker. It then
     * launches the picker with that same intent, so any extras the selector attached are kept, and
     * clicks the entry found by its text.
     */
    private static void pick(Activity host, String entry) {
        Intent picker = shadowOf(host).getNextStartedActivity();
        assertEquals(SelectCOELActivity.class.getName(), picker.getComponent().getClassName());
        find(launch(SelectCOELActivity.class, picker).getWindow().getDecorView(), entry).performClick();
    }

    @Test
    public void chosenEntriesFillTheTappedRowThenANewOne() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        COELSelectorViewNew selector = new COELSelectorViewNew(host);
        host.setContentView(selector);
        LinearLayout rows = selector.getLayoutGeneral();

        rows.getChildAt(0).performClick();
        pick(host, "Keeping trying");
        // The filled row joins the learning area and the chosen entry with " - ".
        waitFor(() -> texts(selector).contains("Active learning - Keeping trying"));
        // The tag is set on the row by the pick. The later pick for the added row gives "2-1".
        assertEquals("1-1", rows.getChildAt(0).getTag());

        // The add button sits inside the first row. Clicking it is expected to append a second row
        // rather than replace the first.
        rows.getChildAt(0).findViewById(R.id.btnAddCoel).performClick();
        pick(host, "Making links");
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals(List.of("Active learning - Keeping trying", "Creating and thinking critically - Making links"),
                List.of(texts(rows.getChildAt(0)).get(0), texts(rows.getChildAt(1)).get(0)));
        assertEquals("2-1", rows.getChildAt(1).getTag());
    }
}
