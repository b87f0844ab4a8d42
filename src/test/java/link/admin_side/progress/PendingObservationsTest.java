/*
 * Tests the pending-observations area. The overview fragment lists staff with pending observations
 * and their counts, it has a filter, and PendingObservationManageActivity shows one staff member's
 * observation cards for editing and saving. Cards are reached either by clicking a staff member's
 * LeftAvatarCard (openCards) or through the overview's add button. Sub-screens started for a
 * result (child selector, AOL and COEL pickers, photo upload) are answered with Robolectric's
 * receiveResult, since started activities are only recorded, not run. The view helpers work
 * together. withId gathers views by id in tree order, ancestor climbs to an enclosing view of a
 * given class, and lastRow turns a label into the clickable row of the last card. Assertions read
 * the in-memory backend's pending_observations, progress_notes and photos records.
 */
package link.admin_side.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import link.ScreenTest;
import link.TestApp;
import link.admin_side.galleries.imagegallery.multichoice.CustomGalleryActivity;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity;
import link.admin_side.progress.outcomes_new.ui.COELSelectActivity;
import link.admin_side.progress.pending_observation_new.manage.PendingObservationManageActivity;
import link.admin_side.progress.pending_observation_new.overview.PendingObservationOverviewFragment;
import link.babysdays.R;
import link.general.managers.photomanager.ui.PhotoUploadActivity;
import link.general.ui.TextInputField;
import link.general.ui.view.LeftAvatarCard;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The staff with pending observations, and one staff member's observation cards. */
@Config(qualifiers = "w480dp-h2400dp")
public class PendingObservationsTest extends ScreenTest {

    @Test
    public void overviewListsStaffWithObservationsAndOpensTheirCards() {
        signIn("manager", "sunny-days");
        PendingObservationOverviewFragment list = openSection(new PendingObservationOverviewFragment());
        // The list loads asynchronously, so everything is read only after Chloe Evans is shown.
        waitFor(() -> texts(list.getView()).contains("Chloe Evans"));
        List<String> shown = texts(list.getView());
        assertTrue(shown.contains("Alice Morgan"));
        // The counts "2" and "1" appear among the list's texts. After a card is added for Alice
        // Morgan, a later test waits for "3".
        assertTrue(shown.contains("2"));
        assertTrue(shown.contains("1"));

        // cardOf climbs from the name to its LeftAvatarCard, so the click lands on the whole card
        // and not only the text.
        cardOf(list.getView(), "Alice Morgan").performClick();
        Intent manage = nextStarted(list.requireActivity());
        assertEquals(PendingObservationManageActivity.class.getName(), manage.getComponent().getClassName());
        // Alice Morgan's card opens the manage screen with progress_childId 1 and isView set to
        // true.
        assertEquals(1L, manage.getLongExtra("progress_childId", 0));
        assertTrue(manage.getBooleanExtra("isView", false));
    }

    @Test
    public void approvalRequiredFilterListsOnlyStaffWithObservationsToApprove() {
        signIn("manager", "sunny-days");
        PendingObservationOverviewFragment list = openSection(new PendingObservationOverviewFragment());
        waitFor(() -> texts(list.getView()).contains("Alice Morgan"));
        // Picking "Approval required" from the "Filter" control removes Alice Morgan from the list
        // and keeps Chloe Evans.
        chooseFilter(list, "Filter", "Approval required");
        waitFor(() -> !texts(list.getView()).contains("Alice Morgan"));
        assertTrue(texts(list.getView()).contains("Chloe Evans"));
    }

    @Test
    public void editedCardsAreSavedAndFiledUnderTheChildsProgress() {
        PendingObservationManageActivity screen = openCards("Alice Morgan");
        // The card's text box is found by the text it shows, then its enclosing TextInputField is
        // edited.
        TextInputField text = textFieldShowing(screen, "Lily built a tower of six bricks.");
        text.setText("Lily built a tower of eight bricks.");

        // Saving writes every card. Card 1 takes the new text, card 2 keeps its old text, and card
        // 1 is also filed as a progress note for child "1" under item cl-tab1-CLT11.
        screen.onFooterButtonClick();
        waitFor(screen::isFinishing);
        JsonObject saved = TestApp.backend.records.find("pending_observations", "id", "1");
        assertEquals("Lily built a tower of eight bricks.", saved.get("text").getAsString());
        assertEquals("observation", saved.get("type").getAsString());
        assertEquals("Noah counted to ten at snack time.", TestApp.backend.records.find("pending_observations", "id", "2").get("text").getAsString());
        JsonObject note = TestApp.backend.records.find("progress_notes", "text", "Lily built a tower of eight bricks.");
        assertEquals("1", note.get("child_id").getAsString());
        assertEquals("cl-tab1-CLT11", note.get("item_key").getAsString());
    }

    @Test
    public void aCardWithoutTextIsNotSaved() {
        PendingObservationManageActivity screen = openCards("Alice Morgan");
        textFieldShowing(screen, "Noah counted to ten at snack time.").setText("");

        screen.onFooterButtonClick();
        // All dialog texts are joined into one string, which also serves as the assert message.
        // Cards are counted from 1, so the second card is named "Observation 2".
        String alert = String.join("\n", dialogTexts());
        assertTrue(alert, alert.contains("Observation 2: the text is empty"));
        // The screen stays open after the refusal, and card 2's stored text is unchanged.
        assertFalse(screen.isFinishing());
        assertEquals("Noah counted to ten at snack time.", TestApp.backend.records.find("pending_observations", "id", "2").get("text").getAsString());
    }

    @Test
    public void aNewCardWithChildrenItemAndCoelIsSaved() {
        signIn("manager", "sunny-days");
        PendingObservationOverviewFragment list = openSection(new PendingObservationOverviewFragment());
        waitFor(() -> texts(list.getView()).contains("Alice Morgan"));
        // The overview's base_fab starts the manage screen. The heading checked below shows it
        // opens on Alice Morgan's observations.
        list.getView().findViewById(R.id.base_fab).performClick();
        PendingObservationManageActivity screen = launch(PendingObservationManageActivity.class, nextStarted(list.requireActivity()));
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("Noah counted to ten at snack time."));
        assertTrue(texts(screen.getWindow().getDecorView()).contains("Observations of Alice Morgan for the Progress"));
        // base_fab on the manage screen adds a card. The test waits until "Observation 3" appears
        // before looking for its fields.
        screen.findViewById(R.id.base_fab).performClick();
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("Observation 3"));
        List<View> textFields = new ArrayList<>();
        // withId collects in tree order, so index 2 is the text field of the third, new card.
        withId(screen.getWindow().getDecorView(), R.id.pending_manage_text, textFields);
        ((TextInputField) textFields.get(2)).setText("Lily and Noah shared the blocks.");

        // The result names the card it is for through ChildSelectorView_Number. "/2" matches the
        // new card's position 2, counting from 0.
        String cardId = "PendingObservationsManageExpandable/2";
        // withId appends to the same list without clearing it, so the children fields come after
        // the three text fields and the last entry is the new card's children field.
        withId(screen.getWindow().getDecorView(), R.id.pending_manage_children, textFields);
        ((TextInputField) textFields.get(textFields.size() - 1)).getEditField().performClick();
        // The child selector is not launched. Its recorded request is answered directly with
        // children 1 and 2 and their names.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("ChildSelectorView_Number", cardId)
                .putStringArrayListExtra("selectedChildren", new ArrayList<>(List.of("1", "2")))
                .putStringArrayListExtra("selectedChildrenNames", new ArrayList<>(List.of("Lily Clarke", "Noah Patel"))));
        // Every card has a row with this label, so lastRow takes the new, last card's row.
        lastRow(screen, "Choose progress items").performClick();
        Intent aolPick = shadowOf(screen).getNextStartedActivityForResult().intent;
        AOLSelectActivity aol = launch(AOLSelectActivity.class, aolPick);
        ((View) SelectCOELTest.find(aol.getWindow().getDecorView(), "Understanding: step 1").getParent()).performClick();
        shadowOf(screen).receiveResult(aolPick, shadowOf(aol).getResultCode(), shadowOf(aol).getResultIntent());
        lastRow(screen, "Characteristics of effective learning").performClick();
        Intent coelPick = shadowOf(screen).getNextStartedActivityForResult().intent;
        COELSelectActivity coel = launch(COELSelectActivity.class, coelPick);
        SelectCOELTest.find(coel.getWindow().getDecorView(), "Active learning - Keeping trying").performClick();
        // The COEL picker keeps its choice until its save button is pressed. Only then is its
        // result passed back to the manage screen.
        coel.findViewById(R.id.coel_select_save).performClick();
        shadowOf(screen).receiveResult(coelPick, shadowOf(coel).getResultCode(), shadowOf(coel).getResultIntent());

        SelectCOELTest.find(screen.getWindow().getDecorView(), "Save").performClick();
        waitFor(screen::isFinishing);
        JsonObject saved = TestApp.backend.records.find("pending_observations", "text", "Lily and Noah shared the blocks.");
        // The new card is stored with JSON arrays: child ids [1,2], one progress item path and one
        // COEL label. Alice Morgan's count on the overview then changes to "3".
        assertEquals("[1,2]", saved.get("childrenIds").toString());
        assertEquals("[\"cl-tab2-CLT21\"]", saved.get("progressItemsPaths").toString());
        assertEquals("[\"Active learning - Keeping trying\"]", saved.get("coels").toString());
        waitFor(() -> texts(list.getView()).contains("3"));
    }

    @Test
    public void photosPickedInTheGalleryAreUploadedWithTheCard() throws IOException {
        PendingObservationManageActivity screen = openCards("Alice Morgan");
        // The last card's photo row is opened, and its photos are stored under record "2" below.
        lastRow(screen, "Photos: 0").performClick();
        Intent photos = shadowOf(screen).getNextStartedActivityForResult().intent;
        PhotoUploadActivity upload = launch(PhotoUploadActivity.class, photos);
        // Camera and storage permissions are granted before the add click. The click then starts
        // CustomGalleryActivity, as asserted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        upload.findViewById(R.id.photo_upload_add).performClick();
        Intent gallery = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(CustomGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery's result Intent carries no data. The picked paths are set on the static
        // CustomGalleryActivity.allPath before the result arrives, as two real JPEG files.
        CustomGalleryActivity.allPath = new String[]{picture("a.jpg"), picture("b.jpg")};
        shadowOf(upload).receiveResult(gallery, Activity.RESULT_OK, new Intent());
        // Going back finishes the upload screen. Its result is handed to the manage screen, whose
        // row then reads "Photos: 2".
        upload.onBackPressed();
        shadowOf(screen).receiveResult(photos, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("Photos: 2"));

        SelectCOELTest.find(screen.getWindow().getDecorView(), "Save").performClick();
        waitFor(screen::isFinishing);
        JsonObject saved = TestApp.backend.records.find("pending_observations", "id", "2");
        // Both photos are uploaded and their ids stored on the card. Each photo record carries
        // user_id "1".
        assertEquals(2, saved.getAsJsonArray("imagesIds").size());
        for (com.google.gson.JsonElement id : saved.getAsJsonArray("imagesIds")) {
            assertEquals("1", TestApp.backend.records.find("photos", "id", id.getAsString()).get("user_id").getAsString());
        }
    }

    /** The main screen's pending observations section, then the staff member's card. */
    private static PendingObservationManageActivity openCards(String staff) {
        signIn("manager", "sunny-days");
        PendingObservationOverviewFragment list = openSection(new PendingObservationOverviewFragment());
        waitFor(() -> texts(list.getView()).contains(staff));
        cardOf(list.getView(), staff).performClick();
        PendingObservationManageActivity screen = launch(PendingObservationManageActivity.class, nextStarted(list.requireActivity()));
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("Noah counted to ten at snack time."));
        return screen;
    }

    /**
     * SelectCOELTest.find gives the inner view showing the text. ancestor climbs from it to the
     * TextInputField that owns it, so callers can call setText on the field as a whole.
     */
    static TextInputField textFieldShowing(android.app.Activity screen, String text) {
        return (TextInputField) ancestor(SelectCOELTest.find(screen.getWindow().getDecorView(), text), TextInputField.class);
    }

    private static View cardOf(View root, String title) {
        return ancestor(SelectCOELTest.find(root, title), LeftAvatarCard.class);
    }

    /** The list row of the last text that reads so. */
    private static View lastRow(android.app.Activity screen, String text) {
        // Collects every row text view by id, then keeps only those whose text equals the label
        // exactly. contentEquals compares with the view's CharSequence as it stands.
        List<View> rows = new ArrayList<>();
        withId(screen.getWindow().getDecorView(), R.id.pending_manage_row_text, rows);
        rows.removeIf(row -> !text.contentEquals(((android.widget.TextView) row).getText()));
        // With no match, rows.get(-1) throws and the test fails. Otherwise the climb stops at the
        // direct child of the RecyclerView, which is the row that takes the click.
        View row = rows.get(rows.size() - 1);
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        return row;
    }

    /**
     * Depth-first walk that adds a view before its children and appends to the list it is given.
     * Two calls with one list therefore give their results one after the other.
     */
    private static void withId(View view, int id, List<View> found) {
        if (view.getId() == id) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) withId(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    /** A small real JPEG, as a camera or the gallery gives one. */
    private static String picture(String name) throws IOException {
        // Writes an 8 by 8 RGB image, all black as a new BufferedImage starts, as a JPEG file in
        // the app's cache folder. The file's path is returned for the gallery result.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file.getPath();
    }

    /**
     * Starts from the view itself, so a view that already has the type is returned as is.
     * Otherwise it walks up through the parents until one has the type.
     */
    static View ancestor(View view, Class<?> type) {
        while (view != null && !type.isInstance(view)) view = (View) view.getParent();
        return view;
    }
}
