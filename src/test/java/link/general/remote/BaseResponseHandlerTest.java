/*
 * Checks how BaseResponseHandler treats a body its parser cannot read. A real request goes through
 * the app's async HTTP client to a listing task on the test backend, and the subclass's
 * parseResponse reads a field that answer lacks, so parsing throws. The test records which
 * callback runs and passes only when onFailure gets the raw body and onSuccess never runs.
 */
package link.general.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import link.ScreenTest;
import link.general.TotalApp;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A body that the screen's parser cannot read ends in onFailure with the raw body, not in onSuccess. */
public class BaseResponseHandlerTest extends ScreenTest {

    @Test
    public void unreadableBodyIsHandledAsFailure() {
        // Callbacks may run on another thread, so results pass through AtomicReference.
        AtomicReference<String> failedWith = new AtomicReference<>();
        AtomicReference<Boolean> succeeded = new AtomicReference<>(false);
        // This task's answer carries "adminList" and no "data" object.
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=admin&task=listSted";
        NetworkUtils.getAsyncHttp(RuntimeEnvironment.getApplication()).get(url, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                // Calling super keeps the base class's own handling; the override only adds a
                // flag.
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                succeeded.set(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                failedWith.set(rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // this answer has no "data" object, so reading it throws
                return new JSONObject(rawJsonData).getJSONObject("data").getBoolean("complete");
            }
        });
        // Waits for onFailure to store the body, then checks it is the server's answer and that
        // onSuccess never ran.
        waitFor(() -> failedWith.get() != null);
        assertTrue(failedWith.get().contains("adminList"));
        assertEquals(false, succeeded.get());
    }
}
