package link.admin_side.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

import java.util.List;

import link.ScreenTest;
import link.TestApp;
import link.admin_side.progress.pending_observation_new.manage.PendingObservationManageActivity;
import link.admin_side.progress.pending_observation_new.overview.PendingObservationOverviewFragment;
import link.babysdays.R;
import link.general.ui.TextInputField;
import link.general.ui.view.LeftAvatarCard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** J3 and J4: the staff with pending observations, and one staff member's observation cards. */
@Config(qualifiers = "w480dp-h2400dp")
public class PendingObservationsTest extends ScreenTest {

    @Test
    public void overviewListsStaffWithObservationsAndOpensTheirCards() {
        signIn("manager", "sunny-days");
        PendingObservationOverviewFragment list = openSection(new PendingObservationOverviewFragment());
        waitFor(() -> texts(list.getView()).contains("Chloe Evans"));
        List<String> shown = texts(list.getView());
        assertTrue(shown.contains("Alice Morgan"));
        assertTrue(shown.contains("2"));
        assertTrue(shown.contains("1"));

        cardOf(list.getView(), "Alice Morgan").performClick();
        Intent manage = nextStarted(list.requireActivity());
        assertEquals(PendingObservationManageActivity.class.getName(), manage.getComponent().getClassName());
        assertEquals(1L, manage.getLongExtra("progress_childId", 0));
        assertTrue(manage.getBooleanExtra("isView", false));
    }

    @Test
    public void editedCardsAreSavedAndFiledUnderTheChildsProgress() {
        signIn("manager", "sunny-days");
        PendingObservationManageActivity screen = openCards(1L);
        TextInputField text = textFieldShowing(screen, "Lily built a tower of six bricks.");
        text.setText("Lily built a tower of eight bricks.");

        screen.onFooterButtonClick();
        waitFor(screen::isFinishing);
        JsonObject saved = TestApp.backend.records.find("pending_observations", "id", "1");
        assertEquals("Lily built a tower of eight bricks.", saved.get("text").getAsString());
        assertEquals("observation", saved.get("type").getAsString());
        assertEquals("Noah counted to ten at snack time.", TestApp.backend.records.find("pending_observations", "id", "2").get("text").getAsString());
        JsonObject note = TestApp.backend.records.find("progress_notes", "text", "Lily built a tower of eight bricks.");
        assertEquals("1", note.get("child_id").getAsString());
        assertEquals("cl-tab1-cl11", note.get("item_key").getAsString());
    }

    @Test
    public void aCardWithoutTextIsNotSaved() {
        signIn("manager", "sunny-days");
        PendingObservationManageActivity screen = openCards(1L);
        textFieldShowing(screen, "Noah counted to ten at snack time.").setText("");

        screen.onFooterButtonClick();
        String alert = String.join("\n", dialogTexts());
        assertTrue(alert, alert.contains("Observation 2: the text is empty"));
        assertFalse(screen.isFinishing());
        assertEquals("Noah counted to ten at snack time.", TestApp.backend.records.find("pending_observations", "id", "2").get("text").getAsString());
    }

    private static PendingObservationManageActivity openCards(long userId) {
        PendingObservationManageActivity screen = Robolectric.buildActivity(PendingObservationManageActivity.class, new Intent()
                .putExtra("progress_childId", userId).putExtra("userName", "Alice Morgan").putExtra("isView", true)).setup().get();
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("Noah counted to ten at snack time."));
        return screen;
    }

    static TextInputField textFieldShowing(android.app.Activity screen, String text) {
        return (TextInputField) ancestor(SelectCOELTest.find(screen.getWindow().getDecorView(), text), TextInputField.class);
    }

    private static View cardOf(View root, String title) {
        return ancestor(SelectCOELTest.find(root, title), LeftAvatarCard.class);
    }

    static View ancestor(View view, Class<?> type) {
        while (view != null && !type.isInstance(view)) view = (View) view.getParent();
        return view;
    }
}
