/*
 * Tests the child-profile sections list and its add/edit form. Setup puts a "Diet" section into
 * the in-memory backend's child_profiles table, then opens the overview. Tests drive the
 * fragment's footer and row callbacks and the dialogs they raise, then read the backend records.
 * section() turns a stored row into the Profile object the row callbacks expect. The tests cover
 * adding a section with choices, title checks, reordering and deleting.
 */
package link.admin_side.manage.profilesection;

import static link.admin_side.manage.ManageScreens.choose;
import static link.admin_side.manage.ManageScreens.confirm;
import static link.admin_side.manage.ManageScreens.record;
import static link.admin_side.manage.ManageScreens.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import link.ScreenTest;
import link.TestApp;
import link.admin_side.manage.profilesection.manage.ProfileActivityAddEdit;
import link.admin_side.manage.profilesection.data.Profile;
import link.admin_side.manage.profilesection.overview.ProfileSectionsOverviewFragment;
import link.babysdays.R;
import link.general.ui.TextInputField;

import org.junit.Before;
import org.junit.Test;

public class ProfileSectionsTest extends ScreenTest {

    private ProfileSectionsOverviewFragment overview;

    @Before
    public void openSections() {
        JsonObject diet = new JsonObject();
        diet.addProperty("title", "Diet");
        diet.addProperty("type", "0");
        diet.addProperty("ordering", 2);
        // The row is added before signing in and opening the section, so the first load already
        // includes it. Tests refer to it as section "2".
        TestApp.backend.records.add("child_profiles", diet);
        signIn("manager", "sunny-days");
        overview = openSection(new ProfileSectionsOverviewFragment());
        // The list loads asynchronously. Waiting for both titles means the seeded "Allergies" and
        // the added "Diet" are on screen before any click.
        waitFor(() -> titles(overview).contains("Allergies") && titles(overview).contains("Diet"));
    }

    private static Profile section(String id) {
        return new Gson().fromJson(record("child_profiles", id), Profile.class);
    }

    @Test
    public void addSectionWithChoices() {
        overview.onFooterButtonClick();
        // The footer click only records a started Intent. nextStarted takes that Intent and launch
        // builds the form from it, because Robolectric does not start the next activity by itself.
        ProfileActivityAddEdit form = launch(ProfileActivityAddEdit.class, nextStarted(overview.requireActivity()));
        ((TextInputField) form.findViewById(R.id.profile_add_edit_title)).setText("Religion");
        ((TextInputField) form.findViewById(R.id.profile_add_edit_type)).getEditText().performClick();
        // Picking "Choice from options" is what makes the saved type "2", whereas the seeded Diet
        // section has type "0".
        choose("Choice from options");
        ((TextInputField) form.findViewById(R.id.profile_add_edit_content)).setText("None;Christian;Muslim");
        form.findViewById(R.id.profile_add_edit_save_button).performClick();
        waitFor(form::isFinishing);
        JsonObject saved = record("child_profiles", "3");
        assertEquals("Religion", saved.get("title").getAsString());
        assertEquals("2", saved.get("type").getAsString());
        assertEquals("None;Christian;Muslim", saved.get("content").getAsString());
        // The overview refreshes on its own after the form finishes, so the new title is waited
        // for rather than asserted at once.
        waitFor(() -> titles(overview).contains("Religion"));
    }

    @Test
    public void addRefusesAnEmptyOrTakenTitle() {
        overview.onFooterButtonClick();
        ProfileActivityAddEdit form = launch(ProfileActivityAddEdit.class, nextStarted(overview.requireActivity()));
        form.findViewById(R.id.profile_add_edit_save_button).performClick();
        assertTrue(dialogTexts().contains("Please enter the title of the section."));
        ((TextInputField) form.findViewById(R.id.profile_add_edit_title)).setText("diet");
        form.findViewById(R.id.profile_add_edit_save_button).performClick();
        assertTrue(dialogTexts().contains("This name already exists."));
    }

    @Test
    public void orderingAndDelete() {
        // Button 1 on section 1 opens a chooser in which "5" is picked. The stored ordering
        // becomes 5 asynchronously, hence the wait.
        overview.onLACButton1Clicked(section("1"), null, 0);
        choose("5");
        waitFor(() -> record("child_profiles", "1").get("ordering").getAsInt() == 5);
        overview.onSwipeBtnDelClicked(section("2"), null, 0);
        // The delete needs a confirmation first. Only then does Diet leave the list and record "2"
        // disappear.
        confirm();
        waitFor(() -> !titles(overview).contains("Diet"));
        assertNull(record("child_profiles", "2"));
    }
}
