/*
 * Talks to the server for the pending next steps screen. All three requests post to the same
 * index.php controller with different task values and the auth token appended to the URL:
 * getPendingNextSteps sends child_id as form parameters, while removePending and addPending send a
 * JSON array as the body. Each handler reads a boolean from the reply's "result" object in
 * parseResponse and, when it is true, calls the view state, which reaches the screen now or after
 * it reattaches. Only addPending reports a false flag to the view, as showError; the onFailure
 * overrides just log the reply after the base handler runs.
 */
package link.admin_side.progress.next_steps_new.pending;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtilsHC4;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NextStepParentPendingPresenter extends MvpPresenter<NextStepParentPendingContract> {
    /**
     * Obtained once from NetworkUtils and shared by all three requests.
     */
    private final AsyncHttpClient asyncHttpClient;
    private final Context context;

    NextStepParentPendingPresenter(Context context) {
        // Only the application context is kept, so the presenter holds no reference to the
        // activity it was built with.
        this.context = context.getApplicationContext();
        asyncHttpClient = NetworkUtils.getAsyncHttp(context);
    }


    /**
     * Deletes the pending next steps with the given ids.
     */
    void removePending(JSONArray removeModelArrayJSON) {
        StringEntity requestParams = null;
        try {
            // The id array becomes the raw body text, for example [12,15].
            requestParams = new StringEntity(removeModelArrayJSON.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String result = "";
        try {
            // This copy of the body is read back only for the debug log.
            result = EntityUtilsHC4.toString(requestParams);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String endpoint = TotalApp.getBaseUrl() + "/index.php"
                + "?option=com_sted_mobile&controller=pending_next_steps&task=delete_pending_next_steps";
        String url = endpoint + TotalApp.getAuthToken();
        LogApp.debug("removePending()", endpoint + " requestParams: " + result);
        asyncHttpClient.post(context, url, requestParams, "application/json", new BaseResponseHandler<Boolean>() {
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("NextSteps", "removePending parseResponse " + rawJsonData);
                JSONObject jo = new JSONObject(rawJsonData);
                JSONObject result = jo.getJSONObject("result");
                // This task reports "complete", while the other two read "success".
                return result.getBoolean("complete");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);

                // Listeners are notified only for a true flag; a false one is silently ignored.
                if (complete) {
                    getViewState().onPendingRemoved();

                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean extra) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, extra);

                LogApp.debug("NextSteps", " rawJsonDataERROR " + rawJsonData);

            }
        });
    }


    /**
     * Loads the list of the next steps.
     */
    void getPendingNextSteps(long childId) {
        RequestParams requestParams = new RequestParams();
        // The child id is sent as a form field, not as JSON.
        requestParams.add("child_id", String.valueOf(childId));
        String endpoint = TotalApp.getBaseUrl() + "/index.php"
                + "?option=com_sted_mobile&controller=pending_next_steps&task=child_pending_next_steps";
        String url = endpoint + TotalApp.getAuthToken();
        LogApp.debug("NextSteps", " getPendingNextSteps() " + endpoint + "&" + requestParams);
        // This post sends form parameters with no explicit content type.
        asyncHttpClient.post(url, requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("NextSteps", " parseResponse " + rawJsonData);
                JSONObject jo = new JSONObject(rawJsonData);
                JSONObject result = jo.getJSONObject("result");
                return result.getBoolean("success");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean success) {
                super.onSuccess(statusCode, headers, rawJsonData, success);
                // A false flag means the screen is never filled.
                if (success) {
                    getViewState().onGotPendingNextSteps(rawJsonData);
                }

            }
        });
    }


    /**
     * Saves the pending next steps.
     */
    void addPending(JSONArray addModelArray) {
        StringEntity requestParams = null;
        try {
            // UTF-8 is set explicitly so non-ASCII step text keeps its characters in the body.
            requestParams = new StringEntity(addModelArray.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String result = "";
        try {
            result = EntityUtilsHC4.toString(requestParams);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String endpoint = TotalApp.getBaseUrl() + "/index.php"
                + "?option=com_sted_mobile&controller=pending_next_steps&task=save_pending_next_steps";
        String url = endpoint + TotalApp.getAuthToken();
        LogApp.debug("NextSteps", "addPending " + endpoint + "&" + result);
        asyncHttpClient.post(context, url, requestParams,"application/json", new BaseResponseHandler<Boolean>() {
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("NextSteps", "rawJsonDataRemove " + rawJsonData);
                JSONObject jo = new JSONObject(rawJsonData);
                JSONObject result = jo.getJSONObject("result");
                return result.getBoolean("success");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean success) {
                super.onSuccess(statusCode, headers, rawJsonData, success);

                if (success) {
                    getViewState().onPendingAdded();

                }else {
                    // The message comes from "result"."msg"; when it cannot be read, an empty
                    // string is passed to showError.
                    String error = "";
                    try {
                        JSONObject jo = new JSONObject(rawJsonData);
                        JSONObject result = jo.getJSONObject("result");
                        error = result.getString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    getViewState().showError(error);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean extra) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, extra);

                LogApp.debug("NextSteps", "rawJsonDataRemove " + throwable + " rawJsonData "+rawJsonData);

            }
        });

    }

}
