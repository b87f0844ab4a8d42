package link.admin_side.progress.nextsteps;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

import link.TestApp;
import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel;

import org.robolectric.shadows.ShadowDialog;

/** What the next-step screens' tests share: finding views by text, dialogs, the records. */
public final class NextStepsScreens {

    private NextStepsScreens() {
    }

    /** The first shown view under root whose text is (or, with contains, holds) the text. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The ancestor of the view (or the view) that is of that type. */
    public static <T extends View> T ancestor(View view, Class<T> type) {
        View v = view;
        while (v != null && !type.isInstance(v)) v = (View) v.getParent();
        assertTrue("no " + type.getSimpleName() + " above", v != null);
        return type.cast(v);
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Presses a button of the latest alert on screen (a progress dialog of another screen may come later). */
    public static void press(int button) {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            android.app.Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                ((AlertDialog) dialog).getButton(button).performClick();
                return;
            }
        }
        throw new AssertionError("no alert on screen");
    }

    /** Whether a dialog on screen shows the text. */
    public static boolean showing(String text) {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && link.ScreenTest.texts(dialog.getWindow().getDecorView()).contains(text)) return true;
        }
        return false;
    }

    public static void confirm() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    public static JsonObject record(String kind, String id) {
        return TestApp.backend.records.find(kind, "id", id);
    }

    /** A child as the next-steps overview hands it on, from its record. */
    public static NextStepsOverviewModel.NextStepsItem child(String id) {
        JsonObject record = record("children", id);
        NextStepsOverviewModel.NextStepsItem item = new NextStepsOverviewModel.NextStepsItem();
        item.id = id;
        item.first_name = record.get("first_name").getAsString();
        item.last_name = record.get("last_name").getAsString();
        item.birth = record.get("birth").getAsString();
        item.roomTitle = record("rooms", record.get("room_id").getAsString()).get("title").getAsString();
        return item;
    }

    /** A week plan of a child, with next steps on Monday, for the week that holds the day. */
    public static String addPlan(String childId, LocalDate day, String... stepIds) {
        JsonObject plan = new JsonObject();
        plan.addProperty("child_id", childId);
        plan.addProperty("week_start", day.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).toString());
        JsonObject days = new JsonObject();
        com.google.gson.JsonArray monday = new com.google.gson.JsonArray();
        for (String id : stepIds) monday.add(id);
        days.add("1", monday);
        plan.add("days", days);
        return TestApp.backend.records.add("ilp_plans", plan);
    }

    public static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }
}
