/*
 * Drives the app through its first screens by hand. start builds the launcher's activity and
 * passes it to show, and when a user is given it uses type to fill fields before each click.
 * follow waits for whatever the click leads to and hands the new Activity back, and start picks
 * its next step from that screen's class. A dialog ends the walk, because follow then returns the
 * same screen. The screens counter is the only state kept across calls, and it numbers the images
 * in the order they are shown.
 */
package link;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import link.babysdays.R;
import link.general.signmenu.LoginActivity;
import link.general.signmenu.PinActivity;
import link.general.ui.TextInputField;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start under Robolectric (not a test): the backend replacement starts on 127.0.0.1
 * (TestApp), the launcher activity is launched as Android launches it, and each screen's texts are
 * printed and drawn to target/screens/N.png. With -Dstart.user and -Dstart.password it signs in,
 * chooses the PIN -Dstart.pin (default 1234) and goes on to the main screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ScreenTest {

    /**
     * Count of screens drawn so far; show increments it before naming each file, so the first
     * image is 1-<Activity>.png.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        // The intent a home-screen launcher would send, taken from the package manager, so the
        // activity starts with the MAIN action and LAUNCHER category it gets on a device.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() runs create, start, resume and visible, so the views are attached and laid out
        // before show draws them.
        Activity screen = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        show(screen);
        String user = System.getProperty("start.user");
        // Without -Dstart.user the run stops at the first screen.
        if (user == null) return;
        type(screen, R.id.edtUsername, user);
        // An unset password is typed as an empty string rather than null.
        type(screen, R.id.edtPassword, System.getProperty("start.password", ""));
        screen.findViewById(R.id.btnLogin).performClick();
        screen = follow(screen);
        // Only a PinActivity gets a PIN; a dialog, or any other screen that follow returns, ends
        // the run there.
        if (screen instanceof PinActivity) {
            type(screen, R.id.edtPin, System.getProperty("start.pin", "1234"));
            screen.findViewById(R.id.btnSubmit).performClick();
            screen = follow(screen);
        }
    }

    /** The screen that this one opens next; without one, what this one shows now (a dialog, say). */
    private Activity follow(Activity from) throws Exception {
        // Waits at most 10 seconds of wall time, so background work such as server calls can
        // answer while the loop sleeps.
        long deadline = System.currentTimeMillis() + 10_000;
        Intent next;
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen is seen once.
        while ((next = shadowOf(from).getNextStartedActivity()) == null && System.currentTimeMillis() < deadline) {
            // Idling the main looper runs posted callbacks, so a response delivered to the main
            // thread can start the next activity or show a dialog.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // A ProgressDialog only marks waiting and keeps the loop polling; any other showing
            // dialog is printed and the caller stays on the same screen.
            if (dialog != null && dialog.isShowing() && !(dialog instanceof android.app.ProgressDialog)) {
                System.out.println("== dialog: " + texts(dialog.getWindow().getDecorView()));
                return from;
            }
            Thread.sleep(20);
        }
        // The started intent names its target class, which is loaded by name so it can be built
        // and set up like the first screen.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, next).setup().get();
        show(screen);
        return screen;
    }

    /**
     * The view with that id must be a TextInputField; any other view type throws
     * ClassCastException.
     */
    private static void type(Activity screen, int field, String text) {
        ((TextInputField) screen.findViewById(field)).setText(text);
    }

    private void show(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        List<String> shown = new ArrayList<>();
        for (String text : texts(root)) shown.add(text);
        // Hints are added after the visible texts, in brackets, so empty fields still show what
        // they ask for.
        collectHints(root, shown);
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + shown);
        File dir = new File("target/screens");
        dir.mkdirs();
        // Pre-increment numbers files from 1; for example, the third screen shown, a PinActivity,
        // becomes 3-PinActivity.png.
        File png = new File(dir, (++screens) + "-" + screen.getClass().getSimpleName() + ".png");
        try {
            // A view that has not been measured reports 0 by 0, and createBitmap rejects zero
            // sizes, so each side is at least 1 pixel.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   drawn to " + png);
        } catch (Throwable cannotDraw) {
            System.out.println("   (this machine cannot draw the screen: " + cannotDraw + ")");
        }
    }

    /**
     * Walks the view tree depth first and adds, in tree order, the hint of every EditText that is
     * empty and has a hint.
     */
    private static void collectHints(View view, List<String> into) {
        if (view instanceof EditText && ((EditText) view).getText().length() == 0 && ((EditText) view).getHint() != null) {
            into.add("[" + ((EditText) view).getHint() + "]");
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collectHints(((android.view.ViewGroup) view).getChildAt(i), into);
        }
    }
}
