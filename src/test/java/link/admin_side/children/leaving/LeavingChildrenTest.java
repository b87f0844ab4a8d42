/*
 * Covers the leaving-children screens: the overview, the add and edit form, and the sign screen,
 * all checked against the backend's "departed" records. Before each test the manager signs in, and
 * the overview is opened and polled until the seeded Noah Patel record appears. Each test then
 * calls a footer or swipe handler directly, launches the intent that handler started, and checks
 * the stored record.
 */
package link.admin_side.children.leaving;

import static link.admin_side.children.ChildrenScreens.confirm;
import static link.admin_side.children.ChildrenScreens.picked;
import static link.admin_side.children.ChildrenScreens.record;
import static link.admin_side.children.ChildrenScreens.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import link.ScreenTest;
import link.admin_side.children.leaving.overview.LeavingChildrenActivity;
import link.admin_side.children.leaving.overview.LeavingChildrenFragment;
import link.admin_side.children.leaving.overview.models.LeavingChildrenItems.DepartedChildItem.DepartedChild;
import link.babysdays.R;
import link.general.ui.SignatureManageView;
import link.general.ui.TextInputField;

import org.junit.Before;
import org.junit.Test;

public class LeavingChildrenTest extends ScreenTest {

    /**
     * Set anew by openOverview before each test; intents started from the overview are read from
     * this host.
     */
    private LeavingChildrenActivity host;
    private LeavingChildrenFragment overview;

    @Before
    public void openOverview() {
        signIn("manager", "sunny-days");
        host = launch(LeavingChildrenActivity.class, new Intent());
        overview = (LeavingChildrenFragment) host.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        waitFor(() -> titles(overview).contains("Noah Patel"));
    }

    /**
     * Builds the swipe handlers' argument from stored departed record 1, which belongs to child 2,
     * Noah Patel.
     */
    private DepartedChild noah() {
        return new com.google.gson.Gson().fromJson(record("departed", "1"), DepartedChild.class);
    }

    /**
     * Sets both the shown text and the edit text's tag, in day.month.year form, as the date picker
     * would.
     */
    private static void setDate(LeavingChildAddEditActivity form, String dots) {
        TextInputField date = form.findViewById(R.id.activity_leaving_child_date_picker);
        date.setText(dots);
        date.getEditText().setTag(dots);
    }

    @Test
    public void addLeavingRecordForAPickedChild() {
        overview.onFooterButtonClick();
        LeavingChildAddEditActivity form = launch(LeavingChildAddEditActivity.class, nextStarted(host));
        form.findViewById(R.id.activity_leaving_child_manage_child_selector).performClick();
        // Answers the child selector's started intent with child 1, in the form the selector
        // returns.
        shadowOf(form).receiveResult(nextStarted(form), Activity.RESULT_OK, picked("1"));
        setDate(form, "29.08.2025");
        form.findViewById(R.id.button).performClick();
        waitFor(form::isFinishing);
        // The dotted 29.08.2025 is stored as 2025-08-29, and the new record gets id 2 after the
        // seeded one.
        assertEquals("2025-08-29", record("departed", "2").get("date_leaving").getAsString());
        assertEquals("1", record("departed", "2").get("child_id").getAsString());
        // The overview reloads and shows the newly added child.
        waitFor(() -> titles(overview).contains("Lily Clarke"));
    }

    @Test
    public void deleteRemovesTheRecord() {
        // Delete asks first; confirm presses the dialog's positive button.
        overview.onSwipeBtnDelClicked(noah(), null, 0);
        confirm();
        // Waits until the record is gone and the list has also dropped the row.
        waitFor(() -> record("departed", "1") == null && !titles(overview).contains("Noah Patel"));
        assertNull(record("departed", "1"));
    }

    @Test
    public void addWithoutAChildSaysSo() {
        overview.onFooterButtonClick();
        LeavingChildAddEditActivity form = launch(LeavingChildAddEditActivity.class, nextStarted(host));
        form.findViewById(R.id.button).performClick();
        // Saving with no child picked shows this message in a dialog.
        assertTrue(dialogTexts().contains("Please choose a child."));
    }

    @Test
    public void editChangesTheLeavingDate() {
        overview.onSwipeBtn2Clicked(noah(), null, 0);
        LeavingChildAddEditActivity form = launch(LeavingChildAddEditActivity.class, nextStarted(host));
        setDate(form, "01.09.2025");
        form.findViewById(R.id.button).performClick();
        waitFor(form::isFinishing);
        assertEquals("2025-09-01", record("departed", "1").get("date_leaving").getAsString());
        // Editing only the date keeps the record's child, 2.
        assertEquals("2", record("departed", "1").get("child_id").getAsString());
    }

    @Test
    public void viewShowsTheChildAndItsSignatures() {
        overview.onSwipeBtn1Clicked(noah(), null, 0);
        Intent next = nextStarted(host);
        // The sign screen receives the departed record's id as a string extra.
        assertEquals("1", next.getStringExtra(LeavingChildSignActivity.BD_EXTRAS_DEPARTED_CHILD));
        LeavingChildSignActivity sign = launch(LeavingChildSignActivity.class, next);
        waitFor(() -> texts(sign.getWindow().getDecorView()).contains("Noah Patel"));
        assertTrue(texts(sign.getWindow().getDecorView()).contains("Caterpillars"));
    }

    @Test
    public void theNurseryClearsItsSavedSignature() {
        overview.onSwipeBtn1Clicked(noah(), null, 0);
        LeavingChildSignActivity sign = launch(LeavingChildSignActivity.class, nextStarted(host));
        waitFor(() -> texts(sign.getWindow().getDecorView()).contains("Noah Patel"));
        // The admin signature view; the child at index 1 is the drawing pad that receives touches.
        SignatureManageView admin = sign.findViewById(R.id.photo3_dub);
        View pad = admin.getChildAt(1);
        // A down, move and up sequence, at 0, 10 and 20 ms, draws one stroke so there is a
        // signature to save.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 120, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200, 90, 0));
        admin.findViewById(R.id.signature_manage_save).performClick();
        // Saving adds admin_image to the record; clearing removes the field again.
        waitFor(() -> record("departed", "1").has("admin_image"));
        admin.findViewById(R.id.signature_manage_clear).performClick();
        waitFor(() -> !record("departed", "1").has("admin_image"));
    }

}
