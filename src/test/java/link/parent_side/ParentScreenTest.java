package link.parent_side;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import link.ScreenTest;
import link.TestApp;

/** What the parent side's tests share: the signed-in parent, finding a shown text's view, the records. */
public abstract class ParentScreenTest extends ScreenTest {

    protected static void signInParent() {
        signIn("parent", "little-steps");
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
