/*
 * Shared static helpers for the manage and staff screen tests: reading the rows of an overview
 * list, pressing dialog buttons, tapping bottom sheet rows and looking up stored records. rows
 * reads the overview's private adapter through reflection, and titles and row build on it. confirm
 * and choose idle the main looper so the work a click posts runs before the caller asserts.
 */
package link.admin_side.manage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import link.TestApp;
import link.admin_side.galleries.models.AbstractItem;
import link.general.ui.activity.BaseOverviewFragment;

import org.robolectric.shadows.ShadowDialog;

/** What the manage and staff tests share: the rows of a list, dialogs and bottom sheets, the records. */
public final class ManageScreens {

    private ManageScreens() {
    }

    /** The rows of an overview's list (header and footer left out). */
    public static List<AbstractItem<?>> rows(BaseOverviewFragment overview) {
        // Reads the private flexibleAdapter field of BaseOverviewFragment; a reflection error is
        // turned into an AssertionError that fails the calling test.
        List<AbstractItem<?>> rows = new ArrayList<>();
        try {
            Field field = BaseOverviewFragment.class.getDeclaredField("flexibleAdapter");
            field.setAccessible(true);
            FlexibleAdapter<?> adapter = (FlexibleAdapter<?>) field.get(overview);
            for (Object item : adapter.getCurrentItems()) {
                // Items without a title are skipped, so an item with a null title never appears in
                // rows or titles.
                if (item instanceof AbstractItem && ((AbstractItem<?>) item).getTitle() != null) rows.add((AbstractItem<?>) item);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return rows;
    }

    public static List<String> titles(BaseOverviewFragment overview) {
        List<String> titles = new ArrayList<>();
        for (AbstractItem<?> row : rows(overview)) titles.add(row.getTitle());
        return titles;
    }

    /** The row whose title starts with the text. */
    public static <T> T row(BaseOverviewFragment overview, Class<T> type, String title) {
        for (AbstractItem<?> row : rows(overview)) {
            // Returns the first row of that type whose title starts with the text, so "Slept"
            // would match "Slept well; Restless"; the error lists every title to show what was
            // there.
            if (type.isInstance(row) && row.getTitle().startsWith(title)) return type.cast(row);
        }
        throw new AssertionError("no row " + title + " in " + titles(overview));
    }

    /** Presses the positive button of the dialog on screen. */
    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the click posted to the main thread before the caller checks records or
        // screens.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row with that text in the bottom sheet on screen. */
    public static void choose(String text) {
        // Idles first so a sheet opened just before is showing when the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        View row = find(sheet.getWindow().getDecorView(), text);
        if (row == null) throw new AssertionError("no row " + text);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static JsonObject record(String kind, String id) {
        return TestApp.backend.records.find(kind, "id", id);
    }

    private static View find(View view, String text) {
        // contentEquals compares the shown CharSequence, styled or not, with the text; the search
        // is depth-first, stops at the first exact match, and returns null if there is none.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
