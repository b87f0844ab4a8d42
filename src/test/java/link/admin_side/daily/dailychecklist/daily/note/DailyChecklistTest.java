/*
 * Drives the weekly risk checklist screens end to end against the test backend: the week list,
 * adding and viewing notes of one action, and listing, adding and renaming risk areas. Each test
 * opens its screen the way a user would, through openSectionScreen or through the intent the
 * previous screen started, handed to launch. It then calls the screen's click handlers or
 * presenter directly and checks the records the backend stored. gateCheck and monday build the
 * action and day card that the swipe callbacks receive, and their ids point at action 1 and day 1.
 */
package link.admin_side.daily.dailychecklist.daily.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import link.admin_side.daily.DailyScreenTest;
import link.admin_side.daily.dailychecklist.daily.DailyDataCheckList;
import link.admin_side.daily.dailychecklist.daily.DailyThisWeekActivity;
import link.admin_side.daily.dailychecklist.risks.RiskAreaList;
import link.admin_side.daily.dailychecklist.risks.SettingsAddEditRiskActivity;
import link.admin_side.daily.dailychecklist.risks.SettingsViewRiskActivity;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.ui.TextInputField;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The weekly risk checklist: checking actions, its notes, and the risk areas. */
public class DailyChecklistTest extends DailyScreenTest {

    /**
     * Builds action 1 of area 1 (Garden); the note test expects this action_id to be copied into
     * the saved note.
     */
    private static DailyDataCheckList.AssesmentObject gateCheck() {
        DailyDataCheckList.AssesmentObject action = new DailyDataCheckList.AssesmentObject();
        action.action_id = "1";
        action.area_id = "1";
        action.area_name = "Garden";
        action.action_name = "Check the gate is locked";
        action.notes = "1";
        return action;
    }

    /** The week's checklist, opened from the main screen. */
    private static DailyThisWeekActivity thisWeek() {
        DailyThisWeekActivity screen = openSectionScreen(R.string.dailyChecklist_thisWeek_toolbar, DailyThisWeekActivity.class);
        // Returns only once the action row is shown, so callers act on a loaded list.
        waitForText(screen, "Action: Check The Gate Is Locked");
        return screen;
    }

    /** The card of an action's Monday (the card's tag is its day). */
    private static CardInfo monday() {
        CardInfo card = new CardInfo("Monday", new ArrayList<>(), R.drawable.ic_checklist);
        // Tag 1 pairs with the label Monday, the same day number 1 that confirmed checks are
        // expected to store as dow.
        card.setTag(1);
        return card;
    }

    @Test
    public void weekListsEveryActionAndConfirmingADayChecksAllItsActions() {
        DailyThisWeekActivity screen = thisWeek();
        assertTrue(screenTexts(screen).contains("Monday"));

        // Confirming the shown day must write exactly two risk_checks records, one for each of the
        // day's actions, and each must hold dow 1 (Monday) and status 1.
        screen.findViewById(R.id.this_week_confirm_button).performClick();
        waitFor(() -> records("risk_checks").size() == 2);
        for (JsonObject check : records("risk_checks")) {
            assertEquals("1", check.get("dow").getAsString());
            assertEquals("1", check.get("status").getAsString());
        }
    }

    @Test
    public void addingANoteSavesItForThePickedDay() {
        DailyThisWeekActivity week = thisWeek();
        // Swipe button 2 on the gate action starts the note editor; nextStarted hands that intent
        // to launch, so the editor opens with whatever the swipe put in it.
        week.onSwipeBtn2Clicked(gateCheck(), monday(), 0);
        AddEditNoteActivity screen = launch(AddEditNoteActivity.class, nextStarted(week));

        // Saving before a day is chosen must show an alert naming both the note and the day, and
        // that alert is dismissed before the form is filled.
        screen.findViewById(R.id.settings_note_add_button).performClick();
        String alert = String.join(" ", dialogTexts());
        assertTrue(alert, alert.contains("Note") && alert.contains("Day"));
        ShadowDialog.getLatestDialog().dismiss();

        // Picks Wednesday at index 2; the saved day_added is expected to be 3, one above the
        // index.
        screen.onHelperSelected("Wednesday", 2, null);
        ((TextInputField) screen.findViewById(R.id.settings_note_add_descr_edt)).setText("Hinge needs oil");
        // The new note is found by index, so it must be appended at position before, after the
        // notes already stored.
        int before = records("risk_notes").size();
        screen.findViewById(R.id.settings_note_add_button).performClick();
        waitFor(() -> records("risk_notes").size() == before + 1);
        JsonObject note = records("risk_notes").get(before);
        assertEquals("3", note.get("day_added").getAsString());
        assertEquals("Hinge needs oil", note.get("notes").getAsString());
        assertEquals("1", note.get("action_id").getAsString());
    }

    @Test
    public void notesOfAnActionShowTheHiddenOnesTooAndCanBeHidden() {
        DailyThisWeekActivity week = thisWeek();
        // Swipe button 1 opens the gate action's notes, and both the shown note and Latch repaired
        // must appear, hidden notes included.
        week.onSwipeBtn1Clicked(gateCheck(), monday(), 0);
        ViewNotesActivity screen = launch(ViewNotesActivity.class, nextStarted(week));
        waitForText(screen, "Gate latch is loose");
        assertTrue(screenTexts(screen).contains("Latch repaired"));

        // Calls the presenter directly rather than through a swipe; hiding note 1 must set its
        // hidden field to 1 on the server.
        screen.presenter.doHiddenNotes("1", "hide");
        waitFor(() -> "1".equals(record("risk_notes", "1").get("hidden").getAsString()));
    }

    @Test
    public void riskAreasAreListedAndANewOneIsAddedButNotTwice() {
        SettingsViewRiskActivity list = openSectionScreen(R.string.dailyChecklist_viewRiskArea_toolbar, SettingsViewRiskActivity.class);
        waitForText(list, "Kitchen");
        assertTrue(screenTexts(list).contains("Garden"));

        // The footer button opens the add form for a new area.
        list.onFooterButtonClick();
        SettingsAddEditRiskActivity screen = launch(SettingsAddEditRiskActivity.class, nextStarted(list));
        TextInputField name = screen.findViewById(R.id.risk_area_manage_area_name);
        // settle runs pending work so the form is ready before the name is typed.
        settle();
        // Garden exactly matches an existing area, so the screen's own check refuses it with the
        // name-exists alert, asserted at once without waiting on the server.
        name.setText("Garden");
        screen.findViewById(R.id.risk_area_manage_save_btn).performClick();
        assertTrue(dialogTexts().contains(screen.getString(R.string.dailyChecklist_addRiskArea_alert_nameExist)));
        ShadowDialog.getLatestDialog().dismiss();

        // The screen compares names exactly; the server also refuses the same name in other letter case.
        name.setText("garden");
        screen.findViewById(R.id.risk_area_manage_save_btn).performClick();
        waitFor(() -> "A risk area with this name already exists".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        // A new name is saved and closes the form; two areas already exist, so the new one is the
        // third record.
        name.setText("Nappy room");
        screen.findViewById(R.id.risk_area_manage_save_btn).performClick();
        waitFor(screen::isFinishing);
        assertEquals("Nappy room", records("risk_areas").get(2).get("name").getAsString());
    }

    @Test
    public void anEditedRiskAreaKeepsItsImagePath() {
        // Puts an image path containing a space on area 1 before the list loads, so the edit form
        // receives it and must send it back unchanged with the new name.
        record("risk_areas", "1").addProperty("image", "/images/sted/daily_risk/my garden.jpg");
        SettingsViewRiskActivity list = openSectionScreen(R.string.dailyChecklist_viewRiskArea_toolbar, SettingsViewRiskActivity.class);
        waitForText(list, "Garden");
        // Tapping the row opens the edit form for area 1.
        tap(list.getWindow().getDecorView(), "Garden");
        SettingsAddEditRiskActivity screen = launch(SettingsAddEditRiskActivity.class, nextStarted(list));
        settle();
        ((TextInputField) screen.findViewById(R.id.risk_area_manage_area_name)).setText("Back garden");
        screen.findViewById(R.id.risk_area_manage_save_btn).performClick();
        waitFor(screen::isFinishing);
        assertEquals("Back garden", record("risk_areas", "1").get("name").getAsString());
        assertEquals("/images/sted/daily_risk/my garden.jpg", record("risk_areas", "1").get("image").getAsString());
    }
}
