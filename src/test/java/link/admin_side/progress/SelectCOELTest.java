/*
 * Checks the COEL picker screen. It is launched with the app's COEL list and a selector number,
 * and it shows the group headings. Tapping an entry finishes it with RESULT_OK and returns the
 * combined text and id. It also sends a local broadcast that carries the text and the selector
 * number. The file also holds find, the depth-first label search that the other tests in this
 * package use to locate views.
 */
package link.admin_side.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import link.ScreenTest;
import link.admin_side.progress.outcomes_new.ui.SelectCOELActivity;
import link.general.TotalApp;
import link.general.ui.view.COELSelectorViewNew;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The single COEL picker that COELSelectorViewNew opens. */
public class SelectCOELTest extends ScreenTest {

    @Test
    public void tappingAnEntryReturnsAndBroadcastsGroupAndEntry() {
        // Collects every broadcast the picker sends so that the first one can be checked.
        List<Intent> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        heard.add(intent);
                    }
                }, new IntentFilter(COELSelectorViewNew.SELECTOR_NOTIFY_COEL));
        // The selector number is an arbitrary label, and the broadcast must carry it back
        // unchanged.
        SelectCOELActivity screen = launch(SelectCOELActivity.class, new Intent()
                .putExtra("coel", (Serializable) TotalApp.getAolModel().getCoels())
                .putExtra("COELSelectorView_Number", "selector-7"));
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.contains("Playing and exploring"));
        assertTrue(shown.contains("Active learning"));

        // The search is limited to the fragment container, so a view with the same label elsewhere
        // is not matched.
        TextView entry = find(screen.findViewById(link.babysdays.R.id.forFragment), "Keeping trying");
        entry.performClick();

        ShadowActivity shadow = shadowOf(screen);
        // The result is checked straight after the click with no wait, so the picker must set it
        // and finish within the click.
        assertTrue(screen.isFinishing());
        assertEquals(SelectCOELActivity.RESULT_OK, shadow.getResultCode());
        // The returned text joins the group title and the entry with a spaced hyphen.
        assertEquals("Active learning - Keeping trying", shadow.getResultIntent().getStringExtra(SelectCOELActivity.COEL_TEXT));
        assertEquals("1-1", shadow.getResultIntent().getStringExtra(SelectCOELActivity.COEL_ID));
        // LocalBroadcastManager delivers through a handler after the send, so the test waits for
        // the receiver.
        waitFor(() -> !heard.isEmpty());
        assertEquals("Active learning - Keeping trying", heard.get(0).getStringExtra(SelectCOELActivity.COEL_TEXT));
        assertEquals("selector-7", heard.get(0).getStringExtra("COELSelectorView_Number"));
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text equals the
     * string exactly, or null if none does. Buttons and check boxes are TextViews, so they are
     * found by their label too. A view that is neither a TextView nor a ViewGroup ends its branch.
     */
    static TextView find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
