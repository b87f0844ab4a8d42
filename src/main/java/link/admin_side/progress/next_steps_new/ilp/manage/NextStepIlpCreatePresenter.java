/*
 * Requests for the next-steps list screen, sent with loopj's AsyncHttpClient and reported through
 * getViewState to the NextStepIlpManage view. Both calls share Handler, which shows progress on
 * start and hides it on any outcome. Handler also turns the reply into a success flag before the
 * caller's onResult picks the view method.
 */
package link.admin_side.progress.next_steps_new.ilp.manage;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/** Loads a child's next steps and deletes one (controller next_steps, flag result.success). */
public class NextStepIlpCreatePresenter extends MvpPresenter<NextStepIlpManage> {
    private final AsyncHttpClient asyncHttpClient;
    private final Context context;

    public NextStepIlpCreatePresenter(Context context) {
        // Keeps the application context, not the activity, since a Moxy presenter can outlive the
        // activity that created it.
        this.context = context.getApplicationContext();
        asyncHttpClient = NetworkUtils.getAsyncHttp(context);
    }

    private static String url(String task) {
        // The auth token string is appended straight after the task value; nothing is added
        // between them here.
        return TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=next_steps&task=" + task + TotalApp.getAuthToken();
    }

    void getNSData(long childId) {
        RequestParams params = new RequestParams();
        params.add("child_id", String.valueOf(childId));
        // Sent as form fields, unlike deleteNS, which sends a JSON body.
        asyncHttpClient.post(url("child_next_steps"), params, new Handler() {
            @Override
            void onResult(boolean success, String raw) {
                if (success) getViewState().showNSDataResult(raw);
                else getViewState().showNSDataError(JsonUtils.getErrorMessage(raw));
            }
        });
    }

    void deleteNS(long id) {
        try {
            // The body is a JSON array holding the one id, so id 42 is sent as [42].
            asyncHttpClient.post(context, url("delete_next_steps"), new StringEntity(new JSONArray().put(id).toString()),
                    "application/json", new Handler() {
                        @Override
                        void onResult(boolean success, String raw) {
                            if (success) getViewState().showDeleteNSResult(raw);
                            else getViewState().showDeleteNSError(JsonUtils.getErrorMessage(raw));
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            // If the entity cannot be built, no request is sent and the view is told nothing.
            e.printStackTrace();
        }
    }

    private abstract class Handler extends BaseResponseHandler<Boolean> {
        abstract void onResult(boolean success, String raw);

        @Override
        public void onStart() {
            super.onStart();
            getViewState().showProgress();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            getViewState().hideProgress();
            // The flag parsed from result.success decides whether the view gets the result or the
            // error.
            onResult(response, rawJsonResponse);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
            super.onFailure(statusCode, headers, throwable, rawJsonData, response);
            getViewState().hideProgress();
            // Any failed request is reported as an error, with the message taken from the raw
            // body.
            onResult(false, rawJsonData);
        }

        @Override
        protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            LogApp.debug("NextStepIlp", rawJsonData);
            // A reply such as {"result":{"success":true}} yields true; a missing result or success
            // key makes JSONObject throw.
            return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success");
        }
    }
}
