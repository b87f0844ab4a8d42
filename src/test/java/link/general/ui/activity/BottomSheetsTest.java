/*
 * Shows the two bottom sheets directly on a MainActivity and checks what they draw and what they
 * hand back. The actions sheet passes the chosen row's icon id, the item, the card and the
 * position to a DialogItemClickListener, whose values are kept in the fields. The input sheet
 * sends a BottomSheetInputEvent by local broadcast under "BottomSheetInputDialogAction", and
 * listenForInput() stores it in `received`. A third test checks that the multi-select sheet
 * refuses to submit when no children are chosen.
 */
package link.general.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import link.ScreenTest;
import link.admin_side.daily.common.AdditionalElement;
import link.admin_side.daily.common.BottomSheetInputEvent;
import link.babysdays.R;
import link.general.MainActivity;
import link.general.models.BaseChild;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.TitleValuePair;
import link.general.ui.TextInputField;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The bottom sheets that list screens open over a card: the actions sheet and the note input sheet. */
public class BottomSheetsTest extends ScreenTest {

    private int clickedId;
    private String clickedItem;
    private CardInfo clickedCard;
    private int clickedPosition;
    /**
     * Stays null unless a broadcast arrives; the last test relies on that.
     */
    private BottomSheetInputEvent received;

    @Test
    public void actionChosenInTheSheetReachesTheScreenWithItsItemCardAndPosition() {
        MainActivity screen = launch(MainActivity.class, new Intent());
        ArrayList<BottomSheetDialogItem> items = new ArrayList<>(Arrays.asList(
                BottomSheetDialogItem.Companion.getView(), BottomSheetDialogItem.Companion.getEdit(),
                BottomSheetDialogItem.Companion.getDelete()));
        CardInfo card = new CardInfo("Ada Lovelace", Collections.singletonList(
                new TitleValuePair(R.string.general_sheets_note, "Sunflowers")), R.drawable.ic_children);
        DialogItemClickListener<String> listener = (id, item, cardInfo, position) -> {
            clickedId = id;
            clickedItem = item;
            clickedCard = cardInfo;
            clickedPosition = position;
        };
        BottomSheetFragment<String> sheet = BottomSheetFragment.newInstance(items, listener, "child-7", card);
        // The position is not a newInstance argument; it is set before showing and handed back
        // unchanged.
        sheet.setItemPosition(4);
        sheet.show(screen.getSupportFragmentManager(), "BottomDialogFragment");

        // Drawn order: card title, then each title/value pair, then the item labels.
        assertEquals(Arrays.asList("Ada Lovelace", "Note", "Sunflowers", "View", "Edit", "Delete"), dialogTexts());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicks the label itself, then idles so the click's posted work runs.
        rowWithText(dialog.getWindow().getDecorView(), "Delete").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The chosen row is identified by its icon drawable id.
        assertEquals(R.drawable.ic_delete, clickedId);
        assertEquals("child-7", clickedItem);
        assertEquals("Ada Lovelace", clickedCard.getTitle());
        assertEquals(4, clickedPosition);
        // Choosing a row also dismisses the sheet.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void savedNoteIsBroadcastWithTheChildTheNoteAndThePickedValue() {
        MainActivity screen = launch(MainActivity.class, new Intent());
        listenForInput(screen);
        BaseChild<Object> child = new BaseChild<>();
        child.setFirstName("Ada");
        child.setLastName("Lovelace");
        // The element has the title "Type", the current value "Dry" and three choices; "Dry" is
        // the value expected in the event.
        BottomSheetInputDialog.newInstance(child, new AdditionalElement("Type", "Dry", Arrays.asList("Wet", "Dry", "Soiled")))
                .show(screen.getSupportFragmentManager(), "BottomSheetInputDialog");

        assertTrue(dialogTexts().contains("Ada Lovelace"));
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextInputField) sheet.findViewById(R.id.fragment_bottom_dialog_input_time_notes_note)).setText("Slept well");
        sheet.findViewById(R.id.fragment_bottom_dialog_input_time_notes_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The event carries the child's own class, not a subclass or copy of another type.
        assertSame(BaseChild.class, received.getChild().getClass());
        assertEquals("Ada", received.getChild().getFirstName());
        // A sheet for a single child sends no list of child ids.
        assertNull(received.getChildrenIds());
        assertEquals("Slept well", received.getNote());
        // The values array holds the element's picked value.
        assertArrayEquals(new String[]{"Dry"}, received.getValues());
        assertFalse(received.isEditMode());
        // A new entry is not in edit mode and has edit position -1.
        assertEquals(-1, received.getEditItemPosition());
    }

    @Test
    public void multiselectSheetWithoutChosenChildrenShowsAnErrorAndSendsNothing() {
        MainActivity screen = launch(MainActivity.class, new Intent());
        listenForInput(screen);
        // No child and no element, with multi-select on, so children must be picked in the sheet.
        BottomSheetInputDialog.newInstance(null, null, true)
                .show(screen.getSupportFragmentManager(), "BottomSheetInputDialog");

        assertTrue(dialogTexts().contains("Select children"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.fragment_bottom_dialog_input_time_notes_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Please select at least one child", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // The submit tap shows a toast, keeps the sheet open and broadcasts nothing.
        assertNull(received);
    }

    private void listenForInput(Context context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Keeps only the latest event; each broadcast overwrites the previous one.
                received = (BottomSheetInputEvent) intent.getSerializableExtra("BottomSheetInputDialogAction");
            }
        }, new IntentFilter("BottomSheetInputDialogAction"));
    }

    /**
     * Depth-first search that returns the first TextView whose text equals `text`, or null when
     * none does; contentEquals compares any CharSequence, including styled text.
     */
    private static View rowWithText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = rowWithText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
