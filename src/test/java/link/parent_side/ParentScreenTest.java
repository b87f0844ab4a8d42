package link.parent_side;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import link.ScreenTest;
import link.TestApp;
import link.babysdays.R;
import link.general.MainActivity;

/** What the parent side's tests share: the signed-in parent, finding a shown text's view, the records. */
public abstract class ParentScreenTest extends ScreenTest {

    /** LocalBroadcastManager is a process-wide singleton: screens of earlier tests would hear this test's broadcasts. */
    @org.junit.Before
    public void freshBroadcasts() throws Exception {
        java.lang.reflect.Field instance = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    protected static void signInParent() {
        signIn("parent", "little-steps");
    }

    /** Opens the main screen and taps the section button with that title, as the parent does. */
    private static MainActivity tapSection(int titleRes) {
        MainActivity main = launch(MainActivity.class, new Intent());
        withText(screen(main), main.getString(titleRes)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The overview fragment that the main screen shows for that section. */
    @SuppressWarnings("unchecked")
    protected static <F extends Fragment> F section(int titleRes) {
        return (F) tapSection(titleRes).getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** The overview screen that the main screen starts for that section. */
    protected static <A extends Activity> A sectionScreen(int titleRes, Class<A> screen) {
        Intent next = nextStarted(tapSection(titleRes));
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return launch(screen, next);
    }

    protected static JsonObject record(String kind, String id) {
        return TestApp.backend.records.find(kind, "id", id);
    }

    /** The innermost shown view whose text is exactly that, or null. */
    protected static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The nearest clickable view that holds that text (a card, a row). */
    protected static View clickableWith(View root, String text) {
        View view = withText(root, text);
        while (view != null && !view.isClickable()) view = (View) view.getParent();
        return view;
    }

    /** Waits until some shown text below root contains that text; on a timeout tells what is shown. */
    protected static void waitForText(View root, String text) {
        try {
            waitFor(() -> texts(root).toString().contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
    }

    protected static View screen(android.app.Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
