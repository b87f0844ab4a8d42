/*
 * Exercises two shared card views with a themed context built once per test instance. For
 * LeftAvatarCard it checks that each setter writes one labelled table row and that calling a
 * setter again rewrites its row instead of adding one. It also checks that resetTable empties the
 * table, so the next setter starts at row 0. For RightCheckboxSpoiler it checks that a tap toggles
 * the box, that a disabled box ignores taps, that enable() makes it respond again, and that the
 * listener receives the checkbox itself.
 */
package link.general.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.widget.CheckBox;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import link.ScreenTest;
import link.babysdays.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules of the shared card views that the screens fill again on every load. */
public class CardViewsTest extends ScreenTest {

    /**
     * The application is wrapped with the app theme so theme attributes resolve when the cards
     * build their layouts.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    /**
     * Reads one table row as "label: value" from its first two TextViews, for example "Room:
     * Bees".
     */
    private static String row(LeftAvatarCard card, int index) {
        TableRow row = (TableRow) card.getTableView().getChildAt(index);
        return ((TextView) row.getChildAt(0)).getText() + ": " + ((TextView) row.getChildAt(1)).getText();
    }

    @Test
    public void childRowsAreFilledOnceAndUpdatedInPlace() {
        LeftAvatarCard card = new LeftAvatarCard(context);
        // The setters return the card, so they chain. An age of 5 is shown as "5 months".
        card.setChildName("Ada", "Lovelace").setChildDOB("01/02/2022").setChildAge(5).setChildRoom("Bees");
        // Setting the date of birth a second time must replace row 0, leaving three rows rather
        // than four.
        card.setChildDOB("03/04/2022");

        assertEquals("Ada Lovelace", card.getTitle());
        assertEquals(3, card.getTableView().getChildCount());
        assertEquals("Date of birth: 03/04/2022", row(card, 0));
        assertEquals("Age: 5 months", row(card, 1));
        assertEquals("Room: Bees", row(card, 2));

        // After resetTable the room row becomes the only row, at index 0.
        card.resetTable();
        card.setChildRoom("Owls");
        assertEquals(1, card.getTableView().getChildCount());
        assertEquals("Room: Owls", row(card, 0));
    }

    @Test
    public void aCheckboxRowTogglesOnATapAndHandsTheBoxToItsListener() {
        RightCheckboxSpoiler spoiler = new RightCheckboxSpoiler(context);
        spoiler.getCheckboxView().setTag("filter-a");
        List<String> clicks = new ArrayList<>();
        // The listener casts its view to CheckBox, so the view it gets is the checkbox, and the
        // "filter-a" tag is read back from it.
        spoiler.setOnClickListener(v -> clicks.add(v.getTag() + " " + ((CheckBox) v).isChecked()));

        spoiler.performClick();
        assertTrue(spoiler.isChecked());
        // With the box disabled, the tap neither toggles it nor reaches the listener, which is why
        // only two clicks are recorded.
        spoiler.getCheckboxView().setEnabled(false);
        spoiler.performClick();
        assertTrue(spoiler.isChecked());
        spoiler.enable();
        spoiler.performClick();
        assertFalse(spoiler.isChecked());
        assertEquals(List.of("filter-a true", "filter-a false"), clicks);
    }
}
