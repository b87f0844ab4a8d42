/*
 * Exercises the children overview: the deleted, active and archived sections, the add, edit and
 * copy form, the view screen, the state changes and the card menu's contracts. Before the fragment
 * loads, every test signs in and marks child 2 as deleted in the backend, then waits for Lily
 * Clarke's row. Swipe buttons, the footer and the menu are invoked directly on the fragment.
 * Screens they start are launched from the next started intent, with form() also checking that the
 * target is the add/edit screen. Saved changes are awaited through saveAndWait and read back with
 * record(), find() or status().
 */
package link.admin_side.children.overview;

import static link.admin_side.children.ChildrenScreens.confirm;
import static link.admin_side.children.ChildrenScreens.record;
import static link.admin_side.children.ChildrenScreens.row;
import static link.admin_side.children.ChildrenScreens.rows;
import static link.admin_side.children.ChildrenScreens.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;



import link.ScreenTest;
import link.TestApp;
import link.admin_side.children.ChildrenAddEditActivity;
import link.admin_side.children.ChildrenViewActivity;
import link.admin_side.children.overview.models.ChildrenOverviewItem;
import link.admin_side.contracts.manage.ContractManageActivity;
import link.admin_side.contracts.overview.ContractsDetailsActivity;
import link.admin_side.contracts.overview.model.ContractItem;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.ui.TextInputField;

import org.junit.Before;
import org.junit.Test;

public class ChildrenOverviewTest extends ScreenTest {

    private ChildrenOverviewFragment overview;

    @Before
    public void openOverview() {
        signIn("manager", "sunny-days");
        // Marking child 2 deleted before the list loads places Noah Patel in the deleted section.
        // The state test relies on this when it restores him to active.
        record("children", "2").addProperty("status", "deleted");
        overview = openSection(new ChildrenOverviewFragment());
        waitFor(() -> titles(overview).contains("Lily Clarke"));
    }

    /**
     * Fetches the overview's row item for the given display name, typed as ChildrenOverviewItem,
     * so tests can hand its child to the swipe callbacks.
     */
    private ChildrenOverviewItem child(String name) {
        return row(overview, ChildrenOverviewItem.class, name);
    }

    /** Opens the screen that the overview started, as Android would, for a result. */
    private ChildrenAddEditActivity form() {
        Intent next = nextStarted(overview.getActivity());
        // Asserting the target class first makes a wrong screen fail here with a clear message
        // rather than inside launch.
        assertEquals(ChildrenAddEditActivity.class.getName(), next.getComponent().getClassName());
        return launch(ChildrenAddEditActivity.class, next);
    }

    private static void type(Activity screen, int field, String text) {
        ((TextInputField) screen.findViewById(field)).setText(text);
    }

    /**
     * Clicks save, then waits for the form to finish and requires RESULT_OK. A form that stays
     * open, for example after a validation dialog, fails through waitFor's timeout.
     */
    private static void saveAndWait(ChildrenAddEditActivity form) {
        form.findViewById(R.id.children_add_edit_save).performClick();
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    @Test
    public void listsDeletedActiveAndArchivedChildrenInTheirSections() {
        assertTrue(titles(overview).containsAll(java.util.List.of("Deleted children", "Active children", "Archived children",
                "Ladybirds", "Noah Patel", "Mia Clarke")));
        assertTrue(child("Lily Clarke").getChild().isActive());
        assertTrue(child("Mia Clarke").getChild().isArchived());
        // Noah, marked deleted in setup, must be neither active nor archived.
        assertTrue(!child("Noah Patel").getChild().isActive() && !child("Noah Patel").getChild().isArchived());
    }

    @Test
    public void addChildSavesTheFormAsANewChild() {
        overview.onFooterButtonClick();
        ChildrenAddEditActivity form = form();
        type(form, R.id.children_add_edit_first_name, "Ava");
        type(form, R.id.children_add_edit_last_name, "Jones");
        // These two calls to the form's list callback fill the remaining required choices; the
        // saved gender "1" is checked below.
        form.onListItemClicked(1, 0);
        form.onListItemClicked(1, 1);
        ((TextInputField) form.findViewById(R.id.children_add_edit_dob)).getEditText().setTag("05.06.2023");
        saveAndWait(form);
        com.google.gson.JsonObject saved = TestApp.backend.records.find("children", "first_name", "Ava");
        assertEquals("Jones", saved.get("last_name").getAsString());
        assertEquals("2023-06-05", saved.get("birth").getAsString());
        assertEquals("1", saved.get("gender").getAsString());
    }

    @Test
    public void addChildWithEmptyFieldsNamesThem() {
        overview.onFooterButtonClick();
        ChildrenAddEditActivity form = form();
        form.findViewById(R.id.children_add_edit_save).performClick();
        // The alert names every empty required field in form order, each followed by a newline.
        assertTrue(dialogTexts().contains("Please complete these fields:\nFirst name\nLast name\nBoy or girl\nRoom\nDate of birth\n"));
    }

    @Test
    public void noAddBeyondTheChildrenLimit() {
        // With the licence limit lowered to 2, the footer button must refuse before any form
        // opens.
        record("licence", "1").addProperty("children_limit", "2");
        overview.onFooterButtonClick();
        assertTrue(dialogTexts().contains("Your licence allows 2 children; no more can be added."));
    }

    @Test
    public void editChildChangesItsRecord() {
        overview.onSwipeBtn2Clicked(child("Lily Clarke").getChild(), null, 0);
        ChildrenAddEditActivity form = form();
        TextInputField last = form.findViewById(R.id.children_add_edit_last_name);
        // Waiting for the loaded last name ensures the edit replaces Lily's real data; the
        // unchanged birth below shows the other fields are kept.
        waitFor(() -> last.getText().toString().equals("Clarke"));
        last.setText("Clarke-Hall");
        saveAndWait(form);
        assertEquals("Clarke-Hall", record("children", "1").get("last_name").getAsString());
        assertEquals("2022-03-14", record("children", "1").get("birth").getAsString());
    }

    @Test
    public void copyChildMakesANewChildFromIt() {
        // Swipe button 3 copies. The copy keeps Lily's last name and room, and the original record
        // must keep its first name.
        overview.onSwipeBtn3Clicked(child("Lily Clarke").getChild(), null, 0);
        ChildrenAddEditActivity form = form();
        TextInputField first = form.findViewById(R.id.children_add_edit_first_name);
        waitFor(() -> first.getText().toString().equals("Lily"));
        first.setText("Rose");
        saveAndWait(form);
        com.google.gson.JsonObject copy = TestApp.backend.records.find("children", "first_name", "Rose");
        assertEquals("Clarke", copy.get("last_name").getAsString());
        assertEquals("1", copy.get("room_id").getAsString());
        assertEquals("Lily", record("children", "1").get("first_name").getAsString());
    }

    @Test
    public void viewChildShowsItsProfileAndParents() {
        // Swipe button 1 means view for an active child but restore for a deleted one, as the
        // state test shows.
        overview.onSwipeBtn1Clicked(child("Lily Clarke").getChild(), null, 0);
        Intent next = nextStarted(overview.getActivity());
        assertEquals(ChildrenViewActivity.class.getName(), next.getComponent().getClassName());
        ChildrenViewActivity view = launch(ChildrenViewActivity.class, next);
        assertTrue(texts(view.getWindow().getDecorView()).contains("Parent: Ben Clarke ben.clarke@example.org"));
    }

    @Test
    public void archiveDeleteAndRestoreChangeTheChildsState() {
        // Swipe 4 archives Lily. The wait requires both the backend status and the refreshed row
        // to agree.
        overview.onSwipeBtn4Clicked(child("Lily Clarke").getChild(), null, 0);
        confirm();
        waitFor(() -> "archived".equals(status("1")) && child("Lily Clarke").getChild().isArchived());

        // Swipe 1 on deleted Noah restores him to active.
        overview.onSwipeBtn1Clicked(child("Noah Patel").getChild(), null, 0);
        confirm();
        waitFor(() -> "active".equals(status("2")) && child("Noah Patel").getChild().isActive());

        overview.onSwipeBtnDelClicked(child("Noah Patel").getChild(), null, 0);
        confirm();
        waitFor(() -> "deleted".equals(status("2")));
    }

    @Test
    public void contractsInTheMenuListTheChildsContractsAndMakeOneFromATemplate() {
        // Opens the card's menu and picks "Contracts" from its bottom sheet.
        overview.onLACMenuClicked(child("Lily Clarke").getChild(), new CardInfo("Lily Clarke", ""), 0);
        tapSheet(overview.getChildFragmentManager(), "BottomDialogFragment", "Contracts");
        ContractsDetailsActivity contracts = launch(ContractsDetailsActivity.class, nextStarted(overview.getActivity()));
        // Exactly two ContractItem rows are expected among the rows, whatever other rows the list
        // holds.
        waitFor(() -> rows(contracts).stream().filter(r -> r instanceof ContractItem).count() == 2);
        assertTrue(texts(contracts.getWindow().getDecorView()).contains("Ben Clarke"));

        contracts.onFooterButtonClick();
        // Funded hours is template 2, so the new contract 5 must record template_id 2 and Lily's
        // child id 1.
        tapSheet(contracts.getSupportFragmentManager(), "BottomListFragment", "Funded hours");
        ContractManageActivity manage = launch(ContractManageActivity.class, nextStarted(contracts));
        waitFor(() -> ((TextInputField) manage.findViewById(R.id.contract_manage_name)).getText().toString().equals("Funded hours"));
        manage.findViewById(R.id.contract_manage_save).performClick();
        waitFor(manage::isFinishing);
        assertEquals("1", record("contracts", "5").get("child_id").getAsString());
        assertEquals("2", record("contracts", "5").get("template_id").getAsString());
    }

    /** The state the backend holds for a child. */
    private static String status(String id) {
        // A child record without a status field counts as active.
        return record("children", id).has("status") ? record("children", id).get("status").getAsString() : "active";
    }
}
