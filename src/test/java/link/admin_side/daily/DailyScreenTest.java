package link.admin_side.daily;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import link.ScreenTest;
import link.TestApp;
import link.admin_side.daily.common.BottomSheetInputEvent;
import link.babysdays.R;
import link.general.MainActivity;
import link.general.models.BaseChild;

/** What the daily screens' tests share: the screen's texts, the backend's records, the bottom input sheet's answer. */
public abstract class DailyScreenTest extends ScreenTest {

    /** LocalBroadcastManager is a process-wide singleton: screens of earlier tests would hear this test's broadcasts. */
    @org.junit.Before
    public void freshBroadcasts() throws Exception {
        java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Signs in as the manager, taps the main screen's section button, and opens the screen that it starts. */
    protected static <T extends Activity> T openSectionScreen(int titleRes, Class<T> screen) {
        signIn("manager", "sunny-days");
        MainActivity main = launch(MainActivity.class, new Intent());
        ViewGroup sections = main.findViewById(R.id.llSections);
        for (int i = 0; i < sections.getChildCount(); i++) {
            Button section = (Button) sections.getChildAt(i);
            if (section.getText().toString().equals(main.getString(titleRes))) section.performClick();
        }
        Intent started = nextStarted(main);
        org.junit.Assert.assertEquals(screen.getName(), started.getComponent().getClassName());
        return launch(screen, started);
    }

    /** Opens the screen that the given one started, pausing the starter as a device does (its pause-time receivers stop). */
    protected static <T extends Activity> T openNext(Activity from, Class<T> screen) {
        Intent next = nextStarted(from);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(from);
        return launch(screen, next);
    }

    /** The screen's texts after a layout pass (which the paused main looper may not have run yet). */
    protected static List<String> screenTexts(Activity screen) {
        android.view.View decor = screen.getWindow().getDecorView();
        decor.measure(android.view.View.MeasureSpec.makeMeasureSpec(decor.getWidth(), android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(decor.getHeight(), android.view.View.MeasureSpec.EXACTLY));
        decor.layout(decor.getLeft(), decor.getTop(), decor.getRight(), decor.getBottom());
        return texts(decor);
    }

    /** Waits until the screen shows the text. */
    protected static void waitForText(Activity screen, String text) {
        try {
            waitFor(() -> screenTexts(screen).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("\"" + text + "\" not in " + screenTexts(screen));
        }
    }

    /** Lets the screen's pending requests finish (half a second). */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    protected static List<JsonObject> records(String kind) {
        return TestApp.backend.records.all(kind);
    }

    protected static JsonObject record(String kind, String id) {
        return TestApp.backend.records.find(kind, "id", id);
    }

    /** What the bottom input sheet broadcasts when the user saves it (a new record, or an edited note). */
    protected static void answerInputSheet(Activity screen, BaseChild<?> child, ArrayList<String> childrenIds, long editId,
                                           String note, Date date, String value) {
        BottomSheetInputEvent event = child != null || childrenIds == null
                ? new BottomSheetInputEvent(child, editId != 0, editId, 0, note, date, new String[]{value})
                : new BottomSheetInputEvent(childrenIds, false, 0, 0, note, date, new String[]{value});
        Intent intent = new Intent("BottomSheetInputDialogAction");
        intent.putExtra("BottomSheetInputDialogAction", event);
        LocalBroadcastManager.getInstance(screen).sendBroadcast(intent);
    }
}
