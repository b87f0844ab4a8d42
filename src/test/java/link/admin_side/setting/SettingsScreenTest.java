package link.admin_side.setting;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;

import link.ScreenTest;
import link.TestApp;

import org.junit.Before;

/**
 * The settings, accounts, contracts and fingerprint tests: each starts with no local broadcast
 * receivers left over from screens of earlier tests (the manager outlives the test's application).
 */
public abstract class SettingsScreenTest extends ScreenTest {

    @Before
    public void forgetEarlierReceivers() throws ReflectiveOperationException {
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static JsonObject record(String kind, String id) {
        return TestApp.backend.records.find(kind, "id", id);
    }
}
