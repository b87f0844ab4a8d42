/*
 * Tests the diary helpers section: adding helpers for a section, editing one, and viewing,
 * reordering and deleting. The edit test covers the checks for empty texts and for a section that
 * already has helpers. Each test starts from the overview opened in openHelpers, with the two
 * seeded helpers listed. Swipe callbacks are given helpers rebuilt from the stored records, and
 * the add or edit form is launched from the intent the overview started.
 */
package link.admin_side.manage.diaryhelpers;

import static link.admin_side.manage.ManageScreens.choose;
import static link.admin_side.manage.ManageScreens.confirm;
import static link.admin_side.manage.ManageScreens.record;
import static link.admin_side.manage.ManageScreens.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import link.ScreenTest;
import link.admin_side.manage.diaryhelpers.data.DiaryHelpers;
import link.admin_side.manage.diaryhelpers.manage.ActivityAddHelpers;
import link.admin_side.manage.diaryhelpers.overview.HelpersOverviewFragment;
import link.babysdays.R;
import link.general.ui.TextInputField;

import org.junit.Before;
import org.junit.Test;

public class HelpersTest extends ScreenTest {

    private HelpersOverviewFragment overview;

    @Before
    public void openHelpers() {
        signIn("manager", "sunny-days");
        overview = openSection(new HelpersOverviewFragment());
        // Waiting for both seeded rows means each test starts with helpers 1 and 2 listed, which
        // the later id and row-count checks rely on.
        waitFor(() -> titles(overview).contains("Ate it all; Ate some; Did not eat") && titles(overview).contains("Slept well; Restless"));
    }

    private static DiaryHelpers.DiaryHelp helper(String id) {
        // Rebuilds the helper from its stored record with Gson, so the callbacks get the same
        // fields the server holds.
        return new Gson().fromJson(record("diary_helpers", id), DiaryHelpers.DiaryHelp.class);
    }

    private ActivityAddHelpers form() {
        return launch(ActivityAddHelpers.class, nextStarted(overview.requireActivity()));
    }

    @Test
    public void addHelpersForASection() {
        overview.onFooterButtonClick();
        ActivityAddHelpers form = form();
        ((TextInputField) form.findViewById(R.id.add_helpers_section)).setText("Nappies");
        ((TextInputField) form.findViewById(R.id.add_helpers_texts)).setText("Dry; Wet");
        form.findViewById(R.id.add_helpers_save_button).performClick();
        waitFor(form::isFinishing);
        // With two helpers stored, the new one gets id 3.
        assertEquals("Nappies", record("diary_helpers", "3").get("section").getAsString());
        waitFor(() -> titles(overview).contains("Dry; Wet"));
    }

    @Test
    public void editRefusesEmptyTextsAndAnotherSection() {
        overview.onSwipeBtn3Clicked(helper("2"), null, 0);
        ActivityAddHelpers form = form();
        TextInputField texts = form.findViewById(R.id.add_helpers_texts);
        texts.setText("");
        form.findViewById(R.id.add_helpers_save_button).performClick();
        assertTrue(dialogTexts().contains("Please enter the section and its helper texts."));
        texts.setText("Slept well; Restless; Did not sleep");
        ((TextInputField) form.findViewById(R.id.add_helpers_section)).setText("meals");
        form.findViewById(R.id.add_helpers_save_button).performClick();
        assertTrue(dialogTexts().contains("This section already has helpers."));
        ((TextInputField) form.findViewById(R.id.add_helpers_section)).setText("Sleep");
        form.findViewById(R.id.add_helpers_save_button).performClick();
        waitFor(form::isFinishing);
        assertEquals("Slept well; Restless; Did not sleep", record("diary_helpers", "2").get("title").getAsString());
        waitFor(() -> titles(overview).contains("Slept well; Restless; Did not sleep"));
    }

    @Test
    public void viewChangeOrderAndDelete() {
        overview.onSwipeBtn1Clicked(helper("1"), null, 0);
        assertTrue(dialogTexts().contains("Ate some"));
        overview.onSwipeBtn2Clicked(helper("1"), null, 0);
        // Picks 7 from the order sheet, and helper 1's ordering must become 7.
        choose("7");
        waitFor(() -> record("diary_helpers", "1").get("ordering").getAsInt() == 7);
        overview.onSwipeBtnDelClicked(helper("2"), null, 0);
        confirm();
        // Deleting helper 2 after confirming must leave one row and no record.
        waitFor(() -> titles(overview).size() == 1);
        assertNull(record("diary_helpers", "2"));
    }
}
