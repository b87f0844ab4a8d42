/*
 * Static helpers shared by the children screens' tests. rows reads the FlexibleAdapter from an
 * overview activity or fragment by reflection and flattens it, with collect walking expandable
 * items down into their sub-items. titles and row search that flat list. record, picked and
 * confirm reach the test backend's records and the dialog on screen.
 */
package link.admin_side.children;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import link.TestApp;
import link.admin_side.children.data.Child;
import link.admin_side.galleries.models.AbstractItem;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.activity.BaseOverviewFragment;

import org.robolectric.shadows.ShadowDialog;

/** What the children screens' tests share: the rows of a list, confirming a dialog, the records. */
public final class ChildrenScreens {

    private ChildrenScreens() {
    }

    /** Every row of the list, sub-items of sections and rooms included (expanded or not). */
    public static List<IFlexible<?>> rows(Object screen) {
        List<IFlexible<?>> rows = new ArrayList<>();
        FlexibleAdapter<?> adapter = adapter(screen);
        // If the adapter is not set yet the list is empty rather than failing, so waitFor loops
        // can poll it before loading ends.
        if (adapter != null) for (Object item : adapter.getCurrentItems()) collect((IFlexible<?>) item, rows);
        return rows;
    }

    /** The titles of the rows. */
    public static List<String> titles(Object screen) {
        List<String> titles = new ArrayList<>();
        // Only AbstractItem rows have a title; other row types are left out.
        for (IFlexible<?> row : rows(screen)) if (row instanceof AbstractItem) titles.add(((AbstractItem<?>) row).getTitle());
        return titles;
    }

    /** The row of that type with that title. */
    public static <T> T row(Object screen, Class<T> type, String title) {
        for (IFlexible<?> row : rows(screen)) {
            // The requested type must be an AbstractItem subtype, or the cast for the title fails
            // once a row of that type is found.
            if (type.isInstance(row) && title.equals(((AbstractItem<?>) row).getTitle())) return type.cast(row);
        }
        // The failure lists the titles present, for example: no row Noah Patel in [Ladybirds, Lily
        // Clarke].
        throw new AssertionError("no row " + title + " in " + titles(screen));
    }

    /** Presses the positive button of the dialog on screen. */
    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    public static JsonObject record(String kind, String id) {
        // Returns the stored record itself; tests change it to set up data and read it to check
        // what a save wrote.
        return TestApp.backend.records.find(kind, "id", id);
    }

    /** A child as the children selector gives it back, from its record. */
    public static Intent picked(String childId) {
        JsonObject record = record("children", childId);
        // Copied so that adding room leaves the stored record unchanged.
        JsonObject json = record.deepCopy();
        // The Child model reads room, but the record holds room_id; for example, a room_id of 2 is
        // added as room "2".
        json.addProperty("room", record.get("room_id").getAsString());
        return new Intent().putExtra("child", new Gson().fromJson(json, Child.class));
    }

    public static boolean finished(Activity activity) {
        return activity.isFinishing();
    }

    private static void collect(IFlexible<?> item, List<IFlexible<?>> rows) {
        // An identity check stops an item reached twice, once from the adapter's current items and
        // again as an expanded sub-item, from being added twice.
        for (IFlexible<?> row : rows) if (row == item) return;
        rows.add(item);
        if (item instanceof IExpandable) {
            List<?> subItems = ((IExpandable<?, ?>) item).getSubItems();
            if (subItems != null) for (Object sub : subItems) collect((IFlexible<?>) sub, rows);
        }
    }

    private static FlexibleAdapter<?> adapter(Object screen) {
        try {
            // getDeclaredField only sees fields declared on the named class itself, so the base
            // class that declares flexibleAdapter is named, not the screen's own class.
            Class<?> owner = screen instanceof BaseOverviewFragment ? BaseOverviewFragment.class : BaseOverviewActivity.class;
            Field field = owner.getDeclaredField("flexibleAdapter");
            field.setAccessible(true);
            return (FlexibleAdapter<?>) field.get(screen);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field shows up as a test failure.
            throw new AssertionError(e);
        }
    }
}
