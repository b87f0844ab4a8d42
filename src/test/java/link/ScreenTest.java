package link;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import link.babysdays.R;
import link.general.MainActivity;
import link.general.signmenu.LoginActivity;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.TextInputField;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the screen tests share: launching screens, waiting for the server, reading the screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    /** Stops this test's backend a little later, so requests still in flight get their answer. */
    @After
    public void stopBackend() {
        link.backend.BackendServer backend = TestApp.backend;
        Thread stopper = new Thread(() -> {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException ignored) {
                // stop now
            }
            backend.stop();
        });
        stopper.setDaemon(true);
        stopper.start();
    }

    /** Signs in through the sign-in screen, as a user does. */
    protected static void signIn(String user, String password) {
        LoginActivity login = launch(LoginActivity.class, new Intent(Intent.ACTION_MAIN));
        ((TextInputField) login.findViewById(R.id.edtUsername)).setText(user);
        ((TextInputField) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        nextStarted(login);
    }

    /** Opens a section's fragment in the main screen, as the main screen does. */
    protected static <F extends Fragment> F openSection(F fragment) {
        MainActivity main = launch(MainActivity.class, new Intent());
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (the server answers on another thread). */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The activity that the given one started last, waiting for it. */
    protected static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The texts of the latest dialog, waiting for one to show. */
    protected static List<String> dialogTexts() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        return texts(dialog.getWindow().getDecorView());
    }

    /** Picks an entry of a section's options menu. */
    protected static void chooseOption(Fragment section, String entry) {
        ((ActivityNavigateMoxy) section.requireActivity()).toolbar.getMoreButton().performClick();
        tapSheet(section.getChildFragmentManager(), "BottomMenuFragment", entry);
    }

    /** Picks a filter in a section's options menu: its filter entry (named "Filter" or after the last filter), then the filter. */
    protected static void chooseFilter(Fragment section, String entry, String filter) {
        chooseOption(section, entry);
        tapSheet(section.getChildFragmentManager(), "BottomListFragment", filter);
    }

    /** Taps the row of the sheet that shows the text, and waits for the sheet to close. */
    protected static void tapSheet(FragmentManager manager, String tag, String text) {
        waitFor(() -> manager.findFragmentByTag(tag) != null);
        tap(manager.findFragmentByTag(tag).getView(), text);
        waitFor(() -> manager.findFragmentByTag(tag) == null);
    }

    /** Taps the text shown below the view (the nearest clickable view around it). */
    protected static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.stream().filter(v -> ((TextView) v).getText().toString().equals(text)).findFirst().get();
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    /** Every shown text below the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
