package link.admin_side.daily.daily_notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.TestApp;
import link.admin_side.daily.DailyScreenTest;
import link.admin_side.daily.daily_notes.add.DailyNotesAddActivity;
import link.admin_side.daily.daily_notes.data.DailyNotesItemsModel;
import link.admin_side.daily.daily_notes.data.DailyNotesViewItemsModel;
import link.admin_side.daily.daily_notes.manage.DailyNotesManageActivity;
import link.admin_side.daily.daily_notes.overview.DailyNotesOverviewFragment;
import link.admin_side.daily.daily_notes.view.DailyNotesViewActivity;
import link.babysdays.R;
import link.general.ui.TextInputField;
import link.general.ui.view.ChildSelectorView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Daily notes: the overview (rooms, children, pending notes), adding notes, a child's notes by month, editing one. */
public class DailyNotesTest extends DailyScreenTest {

    private static DailyNotesItemsModel.DailyNotesChild lily() {
        DailyNotesItemsModel.DailyNotesChild child = new DailyNotesItemsModel.DailyNotesChild();
        child.chid = "1";
        child.first_name = "Lily";
        child.last_name = "Clarke";
        child.birth = "2022-03-14";
        return child;
    }

    @Test
    public void overviewListsRoomsChildrenAndPendingNotesAndDeletesAPendingOne() {
        signIn("manager", "sunny-days");
        DailyNotesOverviewFragment overview = openSection(new DailyNotesOverviewFragment());
        waitFor(() -> texts(overview.getView()).contains("Story time"));
        List<String> shown = texts(overview.getView());
        assertTrue(shown.toString(), shown.contains("Ladybirds") && shown.contains("Caterpillars"));

        overview.delete("3");
        waitFor(() -> record("daily_notes", "3") == null);
        waitFor(() -> !texts(overview.getView()).contains("Story time"));
    }

    @Test
    public void addingNotesSavesEachRowForItsChildren() {
        DailyNotesManageActivity screen = launch(DailyNotesManageActivity.class, new Intent());
        LinearLayout rows = screen.findViewById(R.id.content);
        ((TextInputField) rows.getChildAt(0).findViewById(R.id.etTitle)).setText("Nap");
        ((TextInputField) rows.getChildAt(0).findViewById(R.id.etNote)).setText("Slept well after lunch");
        Intent picked = new Intent();
        picked.putStringArrayListExtra("selectedChildren", new ArrayList<>(List.of("1", "2")));
        picked.putStringArrayListExtra("selectedChildrenNames", new ArrayList<>(List.of("Lily Clarke", "Noah Patel")));
        ((ChildSelectorView) rows.getChildAt(0).findViewById(R.id.childSelector)).onReceive(screen, picked);
        int before = records("daily_notes").size();

        screen.findViewById(R.id.button).performClick();
        waitFor(screen::isFinishing);
        JsonObject saved = records("daily_notes").get(before);
        assertEquals("Nap", saved.get("title").getAsString());
        assertEquals("[\"1\",\"2\"]", saved.get("children").toString());
        assertEquals("0", saved.get("pending").getAsString());
    }

    @Test
    public void aRowWithoutTitleAndChildrenIsNotSaved() {
        DailyNotesManageActivity screen = launch(DailyNotesManageActivity.class, new Intent());
        LinearLayout rows = screen.findViewById(R.id.content);
        ((TextInputField) rows.getChildAt(0).findViewById(R.id.etTitle)).setText("");
        int before = records("daily_notes").size();
        screen.findViewById(R.id.button).performClick();
        String alert = String.join(" ", dialogTexts());
        assertTrue(alert, alert.contains("Note 1: title") && alert.contains("Note 1: note") && alert.contains("Note 1: children"));
        assertEquals(before, records("daily_notes").size());
    }

    @Test
    public void childNotesOfTheMonthAreListedAndDeleted() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(new Date());
        for (String title : new String[]{"Painting", "Singing"}) {
            JsonObject note = new JsonObject();
            note.addProperty("title", title);
            note.addProperty("note", title + " in the morning");
            note.addProperty("date", today);
            note.addProperty("date_added", today + " 09:00:00");
            note.addProperty("pending", "0");
            JsonArray children = new JsonArray();
            children.add("1");
            note.add("children", children);
            TestApp.backend.records.add("daily_notes", note);
        }
        Intent intent = new Intent();
        intent.putExtra("dailyNotes", lily());
        intent.putExtra("roomTitle", "Ladybirds");
        DailyNotesViewActivity screen = launch(DailyNotesViewActivity.class, intent);
        waitForText(screen, "Painting");
        assertFalse(screenTexts(screen).contains("Lunch"));

        String id = TestApp.backend.records.find("daily_notes", "title", "Painting").get("id").getAsString();
        screen.showDialogRemove("Painting", id);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> record("daily_notes", id) == null);
        waitFor(() -> !screenTexts(screen).contains("Painting"));
    }

    @Test
    public void editingANoteSavesTheNewTitleAndTextAndAnEmptyTitleIsRefused() {
        DailyNotesViewItemsModel.DailyNotesModel note = new DailyNotesViewItemsModel.DailyNotesModel();
        note.id = "1";
        note.title = "Lunch";
        note.note = "Ate all the pasta";
        Intent intent = new Intent();
        intent.putExtra("notesModel", note);
        intent.putExtra("notesChild", lily());
        intent.putExtra("titleRoom", "Ladybirds");
        DailyNotesAddActivity screen = launch(DailyNotesAddActivity.class, intent);
        TextInputField title = screen.findViewById(R.id.activity_daily_notes_add_title);
        TextInputField text = screen.findViewById(R.id.activity_daily_notes_add_description);

        title.setText("");
        screen.findViewById(R.id.button).performClick();
        assertTrue(dialogTexts().contains(screen.getString(R.string.dailyNotes_edit_alert_title)));
        ShadowDialog.getLatestDialog().dismiss();

        title.setText("Lunch and pudding");
        text.setText("Ate the pasta and an apple");
        screen.findViewById(R.id.button).performClick();
        waitFor(screen::isFinishing);
        assertEquals("Lunch and pudding", record("daily_notes", "1").get("title").getAsString());
        assertEquals("Ate the pasta and an apple", record("daily_notes", "1").get("note").getAsString());
    }
}
