/*
 * Exercises the daily notes screens. The overview is opened as a section of the main screen, and
 * the other screens are launched from the intents it starts. Helpers chain overview() into
 * addNotes() and lilysNotes(), and lilysNotes() first seeds two of Lily's notes dated today.
 * note() maps a backend record to the view model the screens' callbacks take. Confirmation dialogs
 * are answered through ShadowDialog, and every result is checked in the backend's daily_notes
 * records.
 */
package link.admin_side.daily.daily_notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.TestApp;
import link.admin_side.daily.DailyScreenTest;
import link.admin_side.daily.daily_notes.add.DailyNotesAddActivity;
import link.admin_side.daily.daily_notes.comment.DailyNotesViewCommentActivity;
import link.admin_side.daily.daily_notes.data.DailyNotesItemsModel;
import link.admin_side.daily.daily_notes.data.DailyNotesViewItemsModel;
import link.admin_side.daily.daily_notes.manage.DailyNotesManageActivity;
import link.admin_side.daily.daily_notes.overview.DailyNotesOverviewFragment;
import link.admin_side.daily.daily_notes.view.DailyNotesViewActivity;
import link.babysdays.R;
import link.general.ui.TextInputField;
import link.general.ui.view.ChildSelectorView;
import link.general.ui.view.RightCheckboxSpoiler;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Daily notes: the overview (rooms, children, pending notes), adding notes, a child's notes by month, editing one. */
public class DailyNotesTest extends DailyScreenTest {

    /**
     * Builds Lily's overview row (chid "1") for swipe button 1, which opens her notes.
     */
    private static DailyNotesItemsModel.DailyNotesChild lily() {
        DailyNotesItemsModel.DailyNotesChild child = new DailyNotesItemsModel.DailyNotesChild();
        child.chid = "1";
        child.first_name = "Lily";
        child.last_name = "Clarke";
        child.birth = "2022-03-14";
        child.roomTitle = "Ladybirds";
        return child;
    }

    @Test
    public void overviewListsRoomsChildrenAndPendingNotesAndDeletesAPendingOne() {
        DailyNotesOverviewFragment overview = overview();
        // Story time is pending note 3, so its appearance shows the overview's data has loaded.
        waitFor(() -> texts(overview.getView()).contains("Story time"));
        // The rooms follow the two spoilers, below the section's fold: the user scrolls down to them.
        RecyclerView list = overview.getView().findViewById(R.id.rvList);
        // Scrolls to the last row so the rooms are bound and their titles become readable.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> texts(overview.getView()).contains("Caterpillars"));
        assertTrue(texts(overview.getView()).toString(), texts(overview.getView()).contains("Ladybirds"));

        // Only the id matters here; position 1 is passed with it.
        DailyNotesItemsModel.DailyNotesModelPending pending = new DailyNotesItemsModel.DailyNotesModelPending();
        pending.id = "3";
        overview.onSwipeBtnDelClicked(pending, null, 1);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> record("daily_notes", "3") == null);
        // Scrolls back to the top, where the pending note would be shown, before checking it is
        // gone.
        list.scrollToPosition(0);
        waitFor(() -> texts(overview.getView()).contains("Daily notes") && !texts(overview.getView()).contains("Story time"));
    }

    /** The daily notes section of the main screen, once its list has come. */
    private static DailyNotesOverviewFragment overview() {
        // Waiting for the "Daily notes" text ensures the list has arrived before any callback is
        // used.
        signIn("manager", "sunny-days");
        DailyNotesOverviewFragment overview = openSection(new DailyNotesOverviewFragment());
        waitFor(() -> texts(overview.getView()).contains("Daily notes"));
        return overview;
    }

    /** The add-notes screen, opened from the overview's footer button. */
    private static DailyNotesManageActivity addNotes() {
        DailyNotesOverviewFragment overview = overview();
        overview.onFooterButtonClick();
        return launch(DailyNotesManageActivity.class, nextStarted(overview.requireActivity()));
    }

    /** Lily's notes of this month (Painting and Singing, saved today), opened from her row of the overview. */
    private static DailyNotesViewActivity lilysNotes() {
        // Notes dated today fall in the current month, which the notes screen shows by default.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(new Date());
        for (String title : new String[]{"Painting", "Singing"}) {
            JsonObject note = new JsonObject();
            note.addProperty("title", title);
            note.addProperty("note", title + " in the morning");
            note.addProperty("date", today);
            note.addProperty("date_added", today + " 09:00:00");
            // Both notes are non-pending and belong to child 1 only.
            note.addProperty("pending", "0");
            JsonArray children = new JsonArray();
            children.add("1");
            note.add("children", children);
            TestApp.backend.records.add("daily_notes", note);
        }
        DailyNotesOverviewFragment overview = overview();
        overview.onSwipeBtn1Clicked(lily(), null, 0);
        DailyNotesViewActivity screen = launch(DailyNotesViewActivity.class, nextStarted(overview.requireActivity()));
        waitForText(screen, "Painting");
        return screen;
    }

    private static DailyNotesViewItemsModel.DailyNotesModel note(String title) {
        // Looks the note up by title and maps it with Gson, which gives tests its id and an object
        // for the screen's callbacks.
        return new com.google.gson.Gson().fromJson(TestApp.backend.records.find("daily_notes", "title", title),
                DailyNotesViewItemsModel.DailyNotesModel.class);
    }

    @Test
    public void addingNotesSavesEachRowForItsChildren() {
        DailyNotesManageActivity screen = addNotes();
        // Each child of this container is one note row; the form starts with a single row.
        LinearLayout rows = screen.findViewById(R.id.content);
        ((TextInputField) rows.getChildAt(0).findViewById(R.id.etTitle)).setText("Nap");
        ((TextInputField) rows.getChildAt(0).findViewById(R.id.etNote)).setText("Slept well after lunch");
        Intent picked = new Intent();
        picked.putStringArrayListExtra("selectedChildren", new ArrayList<>(List.of("1", "2")));
        picked.putStringArrayListExtra("selectedChildrenNames", new ArrayList<>(List.of("Lily Clarke", "Noah Patel")));
        ((ChildSelectorView) rows.getChildAt(0).findViewById(R.id.childSelector)).onReceive(screen, picked);
        ((TextInputField) rows.getChildAt(0).findViewById(R.id.etDate)).getEditText().performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, Calendar.MARCH, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the date picker's callback reaches the field before saving.
        shadowOf(Looper.getMainLooper()).idle();
        int before = records("daily_notes").size();

        screen.findViewById(R.id.button).performClick();
        waitFor(screen::isFinishing);
        JsonObject saved = records("daily_notes").get(before);
        assertEquals("Nap", saved.get("title").getAsString());
        // The children are stored as an array in the order picked.
        assertEquals("[\"1\",\"2\"]", saved.get("children").toString());
        assertEquals("0", saved.get("pending").getAsString());
        assertEquals("2024-03-05", saved.get("date").getAsString());
    }

    @Test
    public void aPendingNoteEditedFromTheOverviewIsSavedAsADailyNote() {
        DailyNotesOverviewFragment overview = overview();
        DailyNotesItemsModel.DailyNotesModelPending pending = new DailyNotesItemsModel.DailyNotesModelPending();
        pending.id = "3";
        // Swipe button 2 opens the pending note for editing in the add-notes form.
        overview.onSwipeBtn2Clicked(pending, null, 1);
        DailyNotesManageActivity screen = launch(DailyNotesManageActivity.class, nextStarted(overview.requireActivity()));
        LinearLayout rows = screen.findViewById(R.id.content);
        // Waits for exactly one loaded row holding Story time, so the edit applies to that note.
        waitFor(() -> rows.getChildCount() == 1
                && "Story time".equals(((TextInputField) rows.getChildAt(0).findViewById(R.id.etTitle)).getText().toString()));
        ((RightCheckboxSpoiler) rows.getChildAt(0).findViewById(R.id.cbPending)).setChecked(false);

        screen.findViewById(R.id.button).performClick();
        waitFor(screen::isFinishing);
        assertEquals("0", record("daily_notes", "3").get("pending").getAsString());
        // The date stays the seeded 2024-03-08; only the pending flag changes.
        assertEquals("2024-03-08", record("daily_notes", "3").get("date").getAsString());
    }

    @Test
    public void aRowWithoutTitleAndChildrenIsNotSaved() {
        DailyNotesManageActivity screen = addNotes();
        LinearLayout rows = screen.findViewById(R.id.content);
        ((TextInputField) rows.getChildAt(0).findViewById(R.id.etTitle)).setText("");
        int before = records("daily_notes").size();
        screen.findViewById(R.id.button).performClick();
        String alert = String.join(" ", dialogTexts());
        // Each missing part is reported with its row number, here row 1, and nothing is sent to
        // the backend.
        assertTrue(alert, alert.contains("Note 1: title") && alert.contains("Note 1: note") && alert.contains("Note 1: children"));
        assertEquals(before, records("daily_notes").size());
    }

    @Test
    public void childNotesOfTheMonthAreListedViewedAndDeleted() {
        DailyNotesViewActivity screen = lilysNotes();
        // Lunch must not be among Lily's notes for this month.
        assertFalse(screenTexts(screen).contains("Lunch"));
        RecyclerView list = screen.findViewById(R.id.rvList);
        // Scrolls to the last row so Singing, the second seeded note, gets bound.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitForText(screen, "Singing");

        // Opening a note launches the comment screen, which shows the note's full text.
        screen.onViewClicked(note("Singing"));
        DailyNotesViewCommentActivity view = launch(DailyNotesViewCommentActivity.class, nextStarted(screen));
        assertTrue(screenTexts(view).contains("Singing in the morning"));

        String id = note("Painting").id;
        screen.showDialogRemove("Painting", id);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> record("daily_notes", id) == null);
        list.scrollToPosition(0);
        // After the deletion the test scrolls back and waits for the list to keep Singing and drop
        // Painting.
        waitFor(() -> screenTexts(screen).contains("Singing") && !screenTexts(screen).contains("Painting"));
    }

    @Test
    public void editingANoteSavesTheNewTitleAndTextAndAnEmptyTitleIsRefused() {
        DailyNotesViewActivity notes = lilysNotes();
        String id = note("Painting").id;
        notes.onEditClicked(note("Painting"));
        DailyNotesAddActivity screen = launch(DailyNotesAddActivity.class, nextStarted(notes));
        TextInputField title = screen.findViewById(R.id.activity_daily_notes_add_title);
        TextInputField text = screen.findViewById(R.id.activity_daily_notes_add_description);

        title.setText("");
        screen.findViewById(R.id.button).performClick();
        // An empty title is refused with the edit alert before any save.
        assertTrue(dialogTexts().contains(screen.getString(R.string.dailyNotes_edit_alert_title)));
        // The alert is dismissed so the later save is not checked against a stale dialog.
        ShadowDialog.getLatestDialog().dismiss();

        title.setText("Painting and drawing");
        text.setText("Painted a house and drew a cat");
        screen.findViewById(R.id.button).performClick();
        waitFor(screen::isFinishing);
        assertEquals("Painting and drawing", record("daily_notes", id).get("title").getAsString());
        assertEquals("Painted a house and drew a cat", record("daily_notes", id).get("note").getAsString());
        // Once the edit screen finishes, the notes list shows the new title.
        waitForText(notes, "Painting and drawing");
    }
}
