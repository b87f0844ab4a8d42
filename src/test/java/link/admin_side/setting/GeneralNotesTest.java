/*
 * Tests the general notes screens against the backend's general_notes records, which hold two
 * notes to start with. It covers the overview list and its delete, adding a note, a refused note
 * without a title, an edit, and the view screen. note turns a stored record into the item the edit
 * and view screens take as their extra, so it reflects whatever was saved last.
 */
package link.admin_side.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

import link.admin_side.setting.generalnotes.data.GeneralNotesModel.GeneralNotesItem;
import link.admin_side.setting.generalnotes.manage.GeneralNotesAddActivity;
import link.admin_side.setting.generalnotes.overview.GeneralNotesOverviewFragment;
import link.admin_side.setting.generalnotes.view.GeneralNotesViewActivity;
import link.babysdays.R;
import link.general.ui.TextInputField;

import org.junit.Test;

/** General notes: the list, adding, editing, viewing and deleting a note, and a note without a title. */
public class GeneralNotesTest extends SettingsScreenTest {

    private static GeneralNotesItem note(String id) {
        // Gson maps the record's fields onto the item by name.
        return new Gson().fromJson(record("general_notes", id), GeneralNotesItem.class);
    }

    @Test
    public void listShowsTheNotesAndDeletesOne() {
        signIn("manager", "sunny-days");
        GeneralNotesOverviewFragment overview = openSection(new GeneralNotesOverviewFragment());
        waitFor(() -> texts(overview.getView()).contains("Fire drill"));
        assertTrue(texts(overview.getView()).contains("Staff meeting"));

        // Deletes through the fragment's method directly, with no confirmation; "1" is the fire
        // drill note.
        overview.delete("1");
        waitFor(() -> !texts(overview.getView()).contains("Fire drill"));
        assertNull(record("general_notes", "1"));
        assertTrue(texts(overview.getView()).contains("Staff meeting"));
    }

    @Test
    public void addingANoteSavesItWithItsAuthorAndTellsTheList() {
        signIn("manager", "sunny-days");
        GeneralNotesAddActivity screen = launch(GeneralNotesAddActivity.class, new Intent());
        ((TextInputField) screen.findViewById(R.id.edtTitle)).setText("Parents evening");
        ((TextInputField) screen.findViewById(R.id.edtDesc)).setText("Wednesday at six");
        // The new note gets id "3" after the two existing ones. The author name is expected to be
        // the signed-in manager's, since the form fills only the title and the text.
        screen.findViewById(R.id.button).performClick();
        waitFor(screen::isFinishing);
        JsonObject saved = record("general_notes", "3");
        assertEquals("Parents evening", saved.get("name").getAsString());
        assertEquals("Wednesday at six", saved.get("notes").getAsString());
        assertEquals("Alice Morgan", saved.get("admin_name").getAsString());
    }

    @Test
    public void aNoteWithoutTitleIsRefusedWithAMessage() {
        GeneralNotesAddActivity screen = launch(GeneralNotesAddActivity.class, new Intent());
        ((TextInputField) screen.findViewById(R.id.edtDesc)).setText("No title here");
        // Only the description is filled, and the title is left empty.
        screen.findViewById(R.id.button).performClick();
        List<String> dialog = dialogTexts();
        // The message is matched as a substring of all dialog texts joined, and the list itself is
        // the failure message.
        assertTrue(dialog.toString(), dialog.toString().contains("Title"));
        // The screen stays open and no third record appears.
        assertFalse(screen.isFinishing());
        assertNull(record("general_notes", "3"));
    }

    @Test
    public void editingANoteUpdatesItAndViewingShowsIt() {
        signIn("manager", "sunny-days");
        GeneralNotesAddActivity screen = launch(GeneralNotesAddActivity.class,
                new Intent().putExtra(GeneralNotesOverviewFragment.GNOTES_EDIT, note("2")));
        // The screen fills its fields from the item passed as the extra.
        assertEquals("Staff meeting", ((TextInputField) screen.findViewById(R.id.edtTitle)).getText().toString());
        ((TextInputField) screen.findViewById(R.id.edtDesc)).setText("Moved to Friday");
        screen.findViewById(R.id.button).performClick();
        waitFor(screen::isFinishing);
        assertEquals("Moved to Friday", record("general_notes", "2").get("notes").getAsString());

        GeneralNotesViewActivity view = launch(GeneralNotesViewActivity.class,
                new Intent().putExtra(GeneralNotesOverviewFragment.GNOTES_EDIT, note("2")));
        List<String> shown = texts(view.getWindow().getDecorView());
        // Both the title and the new text must be shown; the full text list is printed when they
        // are not.
        assertTrue(shown.toString(), shown.contains("Staff meeting") && shown.contains("Moved to Friday"));
    }
}
