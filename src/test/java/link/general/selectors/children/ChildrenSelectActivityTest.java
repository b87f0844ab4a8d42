/*
 * Opens the child picker with the intent extras its callers send, then checks which rows it lists,
 * which rows start checked and what it returns. open() waits until rows exist, and row() finds a
 * row by its label. The staff test uses multi-select with one child already chosen and finishes
 * with the done button. The parent test uses single select, where tapping a row returns that child
 * along with the card id it was given.
 */
package link.general.selectors.children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import link.ScreenTest;
import link.babysdays.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class ChildrenSelectActivityTest extends ScreenTest {

    private static ChildrenSelectActivity open(Intent intent) {
        ChildrenSelectActivity screen = launch(ChildrenSelectActivity.class, intent);
        // The list starts empty and fills later; without this wait, row() would fail with "no
        // row".
        waitFor(() -> ((LinearLayout) screen.findViewById(R.id.children_select_list)).getChildCount() > 0);
        return screen;
    }

    /**
     * Expects each direct child of the list to be a CheckBox; an unknown name fails the test with
     * an AssertionError that names it.
     */
    private static CheckBox row(Activity screen, String name) {
        LinearLayout list = screen.findViewById(R.id.children_select_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox row = (CheckBox) list.getChildAt(i);
            if (row.getText().toString().equals(name)) return row;
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void staffChoosesSeveralChildrenStartingFromTheChosenOnes() {
        // Staff session: the list here includes the archived child, who is hidden in the parent
        // test.
        signIn("manager", "sunny-days");
        // as the bottom input sheet opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChildrenSelectActivity.class)
                .putStringArrayListExtra("chosenChildren", new ArrayList<>(List.of("1")))
                .putExtra("isMultiSelect", true);
        ChildrenSelectActivity screen = open(intent);

        // the active children, then the archived ones
        assertTrue(texts(screen.findViewById(R.id.children_select_list)).containsAll(List.of("Lily Clarke", "Noah Patel", "Mia Clarke")));
        // Id "1" from chosenChildren belongs to Lily Clarke, so her row is already checked when
        // the screen opens.
        assertTrue(row(screen, "Lily Clarke").isChecked());
        row(screen, "Noah Patel").performClick();
        screen.findViewById(R.id.children_select_done).performClick();

        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The preselected "1" comes before Noah's "2", and the names come back as a parallel list
        // in the same order.
        assertEquals(Arrays.asList("1", "2"), shadow.getResultIntent().getStringArrayListExtra("selectedChildren"));
        assertEquals(Arrays.asList("Lily Clarke", "Noah Patel"), shadow.getResultIntent().getStringArrayListExtra("selectedChildrenNames"));
        // Done both sets RESULT_OK and finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void parentSeesOnlyTheirActiveChildrenAndATapReturnsTheChild() {
        signIn("parent", "little-steps");
        // as the list header's child picker opens it, with the card id a child selector row passes
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChildrenSelectActivity.class)
                .putExtra("isMultiSelect", false)
                .putExtra("isOnlyActive", true)
                .putExtra("isParent", true)
                .putExtra("ChildSelectorView_Number", "card-2");
        ChildrenSelectActivity screen = open(intent);

        List<String> shown = texts(screen.findViewById(R.id.children_select_list));
        assertTrue(shown.contains("Lily Clarke"));
        // With isOnlyActive and a parent session, neither the other active child nor the archived
        // one is listed.
        assertFalse(shown.contains("Noah Patel") || shown.contains("Mia Clarke"));
        // In single-select mode the done button is hidden because the row tap itself returns the
        // result.
        assertEquals(View.GONE, screen.findViewById(R.id.children_select_done).getVisibility());
        row(screen, "Lily Clarke").performClick();

        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(List.of("1"), result.getStringArrayListExtra("selectedChildren"));
        assertEquals(List.of("Lily Clarke"), result.getStringArrayListExtra("selectedChildrenNames"));
        // The card id passed in comes back unchanged, so the caller can tell which selector row to
        // fill.
        assertEquals("card-2", result.getStringExtra("ChildSelectorView_Number"));
    }
}
