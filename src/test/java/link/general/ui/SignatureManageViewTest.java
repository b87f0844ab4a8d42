/*
 * Draws a stroke on a SignatureManageView with synthetic touch events, saves it, and checks that
 * the saved image comes back as the same Base64 string after loadSignature on a second view.
 * Clearing then removes the image. The edit-mode listener records, for each added and removed
 * callback, whether an image existed at that moment.
 */
package link.general.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import link.ScreenTest;
import link.babysdays.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The signature pad that the leaving and authorised-person screens send as Base64. */
public class SignatureManageViewTest extends ScreenTest {

    @Test
    public void aSavedSignatureComesBackAsBase64AndClearingRemovesIt() {
        // The view is built with the app theme wrapped around the application context.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        List<String> heard = new ArrayList<>();
        SignatureManageView signature = new SignatureManageView(context);
        signature.setEditMode(new SignatureManageView.ISignatureManageView() {
            @Override
            public void onSignatureAdded(SignatureManageView view) {
                heard.add("added " + (view.getImageBase64() != null));
            }

            @Override
            public void onSignatureRemoved(SignatureManageView view) {
                heard.add("removed " + (view.getImageBase64() != null));
            }
        });
        assertFalse(signature.hasSignature());

        // The drawing surface is the view's second child.
        View pad = signature.getChildAt(1);
        // Down, move and up at rising times of 0, 10 and 20 ms make one continuous stroke from
        // (10,10) to (200,90).
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 120, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200, 90, 0));
        signature.findViewById(R.id.signature_manage_save).performClick();
        String base64 = signature.getImageBase64();
        assertNotNull(base64);

        SignatureManageView stored = new SignatureManageView(context);
        stored.loadSignature(base64);
        assertTrue(stored.hasSignature());
        // Loading a string and reading it back return the identical string.
        assertEquals(base64, stored.getImageBase64());

        signature.findViewById(R.id.signature_manage_clear).performClick();
        assertFalse(signature.hasSignature());
        assertNull(signature.getImageBase64());
        // "added true" shows the image exists when the added callback fires, and "removed false"
        // shows it is already gone when the removed callback fires. The second view has no
        // listener, so loading into it adds nothing.
        assertEquals(List.of("added true", "removed false"), heard);
    }
}
