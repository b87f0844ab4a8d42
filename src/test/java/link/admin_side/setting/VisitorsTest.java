/*
 * Tests the visitor log screens against the test backend. Visits dated today are written straight
 * into the backend's "visitors" records before sign-in, so the overview, which is expected to list
 * only this month's visits, shows them beside the seeded data. Tests then drive the overview's
 * delete and filter menu, the manage activity in add mode and in edit mode (a visit passed as the
 * "visitor" extra), and the view activity. Each test checks the screen texts and the stored
 * record.
 */
package link.admin_side.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;

import link.TestApp;
import link.admin_side.setting.visitors.visitor.data.Visitors;
import link.admin_side.setting.visitors.visitor.manage.VisitorsManageActivity;
import link.admin_side.setting.visitors.visitor.overview.VisitorsOverviewFragment;
import link.admin_side.setting.visitors.visitor.view.VisitorViewActivity;
import link.babysdays.R;
import link.general.ui.TextInputField;

import org.junit.Test;

/** The visitor log: this month's visits, signing a visitor in, editing, viewing and deleting a visit. */
public class VisitorsTest extends SettingsScreenTest {

    /**
     * Stores a visit for today in the backend and returns the JsonObject, so a caller can add more
     * properties such as time_out.
     */
    private static JsonObject visitToday(String first, String last) {
        JsonObject visit = new JsonObject();
        visit.addProperty("first_name", first);
        visit.addProperty("last_name", last);
        visit.addProperty("company", "Fresh Foods");
        visit.addProperty("idVisited", "2");
        // ISO form of today's date keeps the visit inside the current month whenever the test
        // runs.
        visit.addProperty("date", LocalDate.now().toString());
        // No time_out is set here, so the visit counts as not signed out unless the caller adds
        // one.
        visit.addProperty("time_in", "10:00");
        TestApp.backend.records.add("visitors", visit);
        return visit;
    }

    @Test
    public void logShowsThisMonthsVisitsAndDeletesOne() {
        // On top of the two seeded visits these are expected to get ids 3 and 4 in order, which is
        // why "3" is deleted below.
        visitToday("Dan", "Fox");
        visitToday("Eve", "Long");
        signIn("manager", "sunny-days");
        VisitorsOverviewFragment overview = openSection(new VisitorsOverviewFragment());
        waitFor(() -> texts(overview.getView()).contains("Dan Fox"));
        List<String> shown = texts(overview.getView());
        // A seeded visit outside the current month must not be listed.
        assertTrue(shown.toString(), shown.contains("Eve Long") && !shown.contains("Paul Baker"));

        overview.delete("3");
        waitFor(() -> !texts(overview.getView()).contains("Dan Fox"));
        assertNull(record("visitors", "3"));
    }

    @Test
    public void filtersListTheVisitorsSignedOutOrNot() {
        // One visit signed out, one not, so each filter choice leaves exactly one of the two rows.
        visitToday("Dan", "Fox").addProperty("time_out", "11:00");
        visitToday("Eve", "Long");
        signIn("manager", "sunny-days");
        VisitorsOverviewFragment overview = openSection(new VisitorsOverviewFragment());
        waitFor(() -> texts(overview.getView()).contains("Dan Fox"));

        // chooseFilter takes the label the filter control shows now and the option to pick; the
        // label becomes the chosen option, so each later call names the previous choice.
        chooseFilter(overview, "Filter", "Not signed out");
        waitFor(() -> !texts(overview.getView()).contains("Dan Fox"));
        assertTrue(texts(overview.getView()).contains("Eve Long"));
        chooseFilter(overview, "Not signed out", "Signed out");
        waitFor(() -> !texts(overview.getView()).contains("Eve Long"));
        assertTrue(texts(overview.getView()).contains("Dan Fox"));
        chooseFilter(overview, "Signed out", "No filter");
        // Clearing the filter brings both rows back.
        waitFor(() -> texts(overview.getView()).containsAll(List.of("Dan Fox", "Eve Long")));
    }

    @Test
    public void signingInAVisitorSavesTheVisit() {
        signIn("manager", "sunny-days");
        VisitorsManageActivity screen = launch(VisitorsManageActivity.class, new Intent());
        // The add form fills the time-in field on its own; the test waits for that before typing.
        waitFor(() -> ((TextInputField) screen.findViewById(R.id.visitors_manage_time_in)).getText().length() > 0);
        ((TextInputField) screen.findViewById(R.id.visitors_manage_first_name)).setText("Gina");
        ((TextInputField) screen.findViewById(R.id.visitors_manage_last_name)).setText("Moss");
        ((TextInputField) screen.findViewById(R.id.visitors_manage_reason)).setText("Inspection");
        // Company and time out stay empty, and the save still succeeds.
        screen.findViewById(R.id.visitors_manage_save).performClick();
        waitFor(screen::isFinishing);
        JsonObject saved = record("visitors", "3");
        assertEquals("Gina", saved.get("first_name").getAsString());
        assertEquals("Inspection", saved.get("reason").getAsString());
        // A new visit is dated today.
        assertEquals(LocalDate.now().toString(), saved.get("date").getAsString());
    }

    @Test
    public void aVisitorWithoutNameIsRefusedWithAMessage() {
        VisitorsManageActivity screen = launch(VisitorsManageActivity.class, new Intent());
        // Nothing is awaited, so the refusal dialog is raised on the click itself; the screen
        // stays open and no record 3 is written.
        screen.findViewById(R.id.visitors_manage_save).performClick();
        assertTrue(dialogTexts().toString().contains("First name"));
        assertFalse(screen.isFinishing());
        assertNull(record("visitors", "3"));
    }

    @Test
    public void editingAVisitSignsTheVisitorOutAndViewingShowsIt() {
        signIn("manager", "sunny-days");
        // Seeded visit 2 becomes the "visitor" extra, so the form opens in edit mode with its
        // fields filled.
        Visitors.Visitor visit = new Gson().fromJson(record("visitors", "2"), Visitors.Visitor.class);
        VisitorsManageActivity screen = launch(VisitorsManageActivity.class, new Intent().putExtra("visitor", visit));
        assertEquals("Sam", ((TextInputField) screen.findViewById(R.id.visitors_manage_first_name)).getText().toString());
        ((TextInputField) screen.findViewById(R.id.visitors_manage_time_out)).setText("15:30");
        screen.findViewById(R.id.visitors_manage_save).performClick();
        waitFor(screen::isFinishing);
        JsonObject saved = record("visitors", "2");
        assertEquals("15:30", saved.get("time_out").getAsString());
        // Editing keeps the visit's stored date rather than replacing it with today's.
        assertEquals("2024-03-12", saved.get("date").getAsString());

        // The view receives the visit as it was before the edit and shows its stored reason.
        VisitorViewActivity view = launch(VisitorViewActivity.class, new Intent().putExtra("visitor", visit));
        assertTrue(texts(view.getWindow().getDecorView()).toString().contains("Boiler service"));
    }
}
