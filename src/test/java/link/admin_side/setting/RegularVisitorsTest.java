/*
 * Exercises the regular-visitor screens against the test backend: the overview list with its
 * delete action, the manage activity in add mode (empty intent) and in edit mode (a visitor passed
 * as the "regvisitor" extra), and the read-only view activity. Each test acts on a screen and then
 * reads the stored "regular_visitors" record back through record() from the settings base class,
 * which also drops leftover local broadcast receivers before every test.
 */
package link.admin_side.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

import link.admin_side.setting.visitors.regular.data.RegularVisitors;
import link.admin_side.setting.visitors.regular.manage.RegularVisitorsManageActivity;
import link.admin_side.setting.visitors.regular.overview.RegularVisitorOverviewFragment;
import link.admin_side.setting.visitors.regular.view.RegularVisitorViewActivity;
import link.babysdays.R;
import link.general.ui.TextInputField;

import org.junit.Test;

/** Regular visitors: the list, adding, editing, viewing and deleting one. */
public class RegularVisitorsTest extends SettingsScreenTest {

    /**
     * Builds a visitor object from seeded record id with the id-checker's first and last name
     * added, so the view screen has a checker name to show; the properties go onto a deep copy,
     * not onto the object find returned.
     */
    private static RegularVisitors.Visitor regular(String id) {
        JsonObject json = record("regular_visitors", id).deepCopy();
        json.addProperty("idCheckedByFirstName", "Chloe");
        json.addProperty("idCheckedByLastName", "Evans");
        // Gson maps the JSON properties onto the Visitor fields, so the object carries the
        // record's values plus the two checker names.
        return new Gson().fromJson(json, RegularVisitors.Visitor.class);
    }

    @Test
    public void listShowsTheRegularVisitorsAndDeletesOne() {
        signIn("manager", "sunny-days");
        RegularVisitorOverviewFragment overview = openSection(new RegularVisitorOverviewFragment());
        // The list fills asynchronously, so the test waits for one seeded visitor's row before
        // asserting on the other.
        waitFor(() -> texts(overview.getView()).contains("Paul Baker"));
        assertTrue(texts(overview.getView()).contains("Ruth Allen"));

        // Deletes by record id directly; both the row and the backend record must then be gone.
        overview.delete("2");
        waitFor(() -> !texts(overview.getView()).contains("Ruth Allen"));
        assertNull(record("regular_visitors", "2"));
    }

    @Test
    public void addingAndEditingARegularVisitorSavesThem() {
        signIn("manager", "sunny-days");
        RegularVisitorsManageActivity add = launch(RegularVisitorsManageActivity.class, new Intent());
        ((TextInputField) add.findViewById(R.id.visitors_manage_first_name)).setText("Ian");
        ((TextInputField) add.findViewById(R.id.visitors_manage_last_name)).setText("Cole");
        ((TextInputField) add.findViewById(R.id.visitors_manage_company)).setText("Window Cleaners");
        // The activity finishes only once the save is done, and the new visitor is expected as
        // record 3, the next id after the two seeded ones.
        add.findViewById(R.id.visitors_manage_save).performClick();
        waitFor(add::isFinishing);
        assertEquals("Window Cleaners", record("regular_visitors", "3").get("company").getAsString());

        // Passing the seeded visitor as "regvisitor" opens the form on record 1 for editing.
        RegularVisitorsManageActivity edit = launch(RegularVisitorsManageActivity.class, new Intent().putExtra("regvisitor", regular("1")));
        ((TextInputField) edit.findViewById(R.id.visitors_manage_car_reg)).setText("XY99 ZZZ");
        edit.findViewById(R.id.visitors_manage_save).performClick();
        waitFor(edit::isFinishing);
        JsonObject saved = record("regular_visitors", "1");
        assertEquals("XY99 ZZZ", saved.get("car_reg").getAsString());
        // Fields the form did not touch keep their stored values, so the edit changes only the car
        // registration.
        assertEquals("Paul", saved.get("first_name").getAsString());
    }

    @Test
    public void viewingShowsWhoWasVisitedAndWhoCheckedTheId() {
        // No sign-in here; the screen must show the checker name added in regular() and a field of
        // the seeded record.
        RegularVisitorViewActivity view = launch(RegularVisitorViewActivity.class, new Intent().putExtra("regvisitor", regular("1")));
        List<String> shown = texts(view.getWindow().getDecorView());
        // The whole text list is the failure message, so a mismatch shows everything on screen.
        assertTrue(shown.toString(), shown.contains("Chloe Evans") && shown.contains("Garden upkeep"));
    }
}
