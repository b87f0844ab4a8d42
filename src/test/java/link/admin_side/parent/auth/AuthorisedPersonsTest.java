/*
 * Tests a child's authorised persons, stored as collectors. Setup launches the overview activity,
 * takes its fragment from fragment_container and waits for the children to load. It then opens
 * Lily Clarke's details by passing a hand-built AuthChild to button 1 and launching the recorded
 * Intent. Each test works on that details list: viewing a person, adding one through
 * AuthPersonAddActivity, checking empty fields, editing and deleting. Results are checked in the
 * backend's collectors table. person() turns a stored collector into the AuthChildInner the row
 * callbacks take, and choose() stands in for a pick in the form's popups.
 */
package link.admin_side.parent.auth;

import static link.admin_side.children.ChildrenScreens.confirm;
import static link.admin_side.children.ChildrenScreens.record;
import static link.admin_side.children.ChildrenScreens.row;
import static link.admin_side.children.ChildrenScreens.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;

import link.ScreenTest;
import link.TestApp;
import link.admin_side.parent.auth.data.AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner;
import link.admin_side.parent.auth.manage.AuthPersonAddActivity;
import link.admin_side.parent.auth.overview.AuthChildrenDetailsActivity;
import link.admin_side.parent.auth.overview.AuthChildrenOverviewActivity;
import link.admin_side.parent.auth.overview.AuthChildrenOverviewFragment;
import link.admin_side.parent.auth.overview.models.AuthChildrenOverviewMainItem;
import link.admin_side.parent.auth.view.AuthChildViewActivity;
import link.babysdays.R;
import link.general.ui.TextInputField;

import org.junit.Before;
import org.junit.Test;

public class AuthorisedPersonsTest extends ScreenTest {

    private AuthChildrenDetailsActivity details;

    /** From the overview, Lily's card opens her authorised persons. */
    @Before
    public void openLilysPersons() {
        signIn("manager", "sunny-days");
        // The overview activity hosts the fragment, so it is launched directly and the fragment is
        // looked up by container id.
        AuthChildrenOverviewActivity host = launch(AuthChildrenOverviewActivity.class, new Intent());
        AuthChildrenOverviewFragment overview = (AuthChildrenOverviewFragment)
                host.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        waitFor(() -> titles(overview).contains("Lily Clarke"));
        assertTrue(titles(overview).contains("Noah Patel"));
        row(overview, AuthChildrenOverviewMainItem.class, "Lily Clarke");
        // The AuthChild is parsed from JSON carrying child id 1 and one collector "1", not taken
        // from the list row. Its id is what reaches the details screen.
        overview.onLACButton1Clicked(new Gson().fromJson("{\"id\":1,\"collectors\":[{\"id\":\"1\"}]}",
                link.admin_side.parent.auth.data.AuthChildrenItems.AuthChildrenItem.AuthChild.class), null, 0);
        Intent next = nextStarted(host);
        // The details screen is opened with the child's id as a long extra "id".
        assertEquals(1L, next.getLongExtra("id", 0));
        details = launch(AuthChildrenDetailsActivity.class, next);
        // Tom Reed is one of Lily's persons. Waiting for him means the details list has loaded
        // before a test starts.
        waitFor(() -> titles(details).contains("Tom Reed"));
    }

    private static AuthChildInner person(String id) {
        return new Gson().fromJson(record("collectors", id), AuthChildInner.class);
    }

    /**
     * Calls the form's popup listener directly, with a null view, the chosen position, and a
     * Bundle whose "popupType" tells the form which popup the pick belongs to.
     */
    private static void choose(AuthPersonAddActivity form, int popupType, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("popupType", popupType);
        form.onHelperSelected(null, position, bundle);
    }

    /**
     * Finds the TextInputField by id on the form and sets its text, the way the other fields are
     * filled in these tests.
     */
    private static void type(AuthPersonAddActivity form, int field, String text) {
        ((TextInputField) form.findViewById(field)).setText(text);
    }

    @Test
    public void detailsListTheChildsPersonsAndViewOne() {
        assertTrue(titles(details).contains("Grace Clarke"));
        details.onSwipeBtn1Clicked(person("1"), null, 0);
        AuthChildViewActivity view = launch(AuthChildViewActivity.class, nextStarted(details));
        // The view screen's texts are collected from the whole window. Lily may be shown by her
        // full name or by first name only, so either is accepted.
        java.util.List<String> shown = texts(view.getWindow().getDecorView());
        assertTrue(shown.contains("Relationship: Grandmother"));
        assertTrue(shown.toString(), shown.contains("Authorisation: Call parent"));
        assertTrue(shown.contains("Lily Clarke") || shown.contains("Lily"));
    }

    @Test
    public void addAPersonWhoIsIdentifiedByCallingTheParent() {
        details.onFooterButtonClick();
        AuthPersonAddActivity form = launch(AuthPersonAddActivity.class, nextStarted(details));
        type(form, R.id.activity_auth_person_add_first_name, "Jack");
        type(form, R.id.activity_auth_person_add_last_name, "Brown");
        type(form, R.id.activity_auth_person_add_relations, "Neighbour");
        // These two popup picks are what give the saved record an authorisation of "call" and a
        // signature of "0", as checked below.
        choose(form, 3, 0);
        choose(form, 0, 1);
        form.findViewById(R.id.activity_auth_person_add_save).performClick();
        waitFor(form::isFinishing);
        // The new collector's id comes from the backend, so the record is looked up by first name.
        com.google.gson.JsonObject saved = TestApp.backend.records.find("collectors", "first_name", "Jack");
        assertEquals("call", saved.get("authorisation").getAsString());
        assertEquals("0", saved.get("signature").getAsString());
        // The person is saved against child "1", the child whose details are open.
        assertEquals("1", saved.get("child_id").getAsString());
        waitFor(() -> titles(details).contains("Jack Brown"));
    }

    @Test
    public void addWithEmptyFieldsNamesThem() {
        details.onFooterButtonClick();
        AuthPersonAddActivity form = launch(AuthPersonAddActivity.class, nextStarted(details));
        form.findViewById(R.id.activity_auth_person_add_save).performClick();
        java.util.List<String> shown = dialogTexts();
        // A single alert lists the empty required fields by name, including both "First name" and
        // "Relationship". The list is passed as the assert message so a failure shows it.
        assertTrue(String.valueOf(shown), shown.stream().anyMatch(t -> t.contains("First name") && t.contains("Relationship")));
        // Nothing is stored under id "3" after the refused save.
        assertNull(TestApp.backend.records.find("collectors", "id", "3"));
    }

    @Test
    public void editKeepsTheAnswersAndSavesTheChange() {
        details.onSwipeBtn2Clicked(person("2"), null, 0);
        AuthPersonAddActivity form = launch(AuthPersonAddActivity.class, nextStarted(details));
        TextInputField first = form.findViewById(R.id.activity_auth_person_add_first_name);
        // The edit form fills its fields asynchronously, so typing waits until Tom's first name is
        // shown. Otherwise the load could overwrite the new note.
        waitFor(() -> first.getText().toString().equals("Tom"));
        type(form, R.id.activity_auth_person_add_notes, "Wears glasses");
        form.findViewById(R.id.activity_auth_person_add_save).performClick();
        waitFor(form::isFinishing);
        assertEquals("Wears glasses", record("collectors", "2").get("notes").getAsString());
        // The authorisation "password" and signature "1" come through the save unchanged, so only
        // the notes changed.
        assertEquals("password", record("collectors", "2").get("authorisation").getAsString());
        assertEquals("1", record("collectors", "2").get("signature").getAsString());
    }

    @Test
    public void deleteRemovesThePerson() {
        details.onSwipeBtnDelClicked(person("1"), null, 0);
        confirm();
        // The delete callback needs a confirmation first. After it, Grace Clarke leaves the list
        // and collector "1" is removed.
        waitFor(() -> !titles(details).contains("Grace Clarke"));
        assertNull(record("collectors", "1"));
    }
}
