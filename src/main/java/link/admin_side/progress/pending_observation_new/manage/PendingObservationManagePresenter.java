/*
 * Sends admin requests about one user's pending observations and their photos to the server, and
 * reports each outcome to a Moxy view state. Each method builds a request body, either as
 * RequestParams or as a JSON StringEntity, and posts it to the base URL plus a fixed query plus
 * the auth token. It passes an anonymous BaseResponseHandler whose parseResponse reduces the reply
 * to the Boolean at result.success, and onSuccess uses that flag to choose between a success
 * callback and an error callback, both given the raw reply. Only getItem shows a progress
 * indicator. The other failure handlers tell the view only about connection timeouts.
 */
package link.admin_side.progress.pending_observation_new.manage;

import android.content.Context;
import android.util.Log;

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
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtilsHC4;
import org.json.JSONArray;
import org.json.JSONObject;

public class PendingObservationManagePresenter extends MvpPresenter<PendingObservationManageContract> {
    /**
     * Shared by every request the presenter sends; each call registers its own handler, so several
     * requests can be in flight at once.
     */
    private final AsyncHttpClient asyncHttpClient;
    /**
     * Holds the application context rather than the caller's; it is passed to the post overloads
     * that send a raw entity with an explicit content type.
     */
    private final Context context;

    /**
     * The client is built from the caller's context, but only the application context is kept, so
     * the presenter does not hold a reference to a shorter-lived context.
     */
    PendingObservationManagePresenter(Context context) {
        asyncHttpClient = NetworkUtils.getAsyncHttp(context);
        this.context = context.getApplicationContext();
    }


    /**
     * Loads one user's pending observations: the result is delivered to onGotUserData, and
     * showProgress and hideProgress bracket the request.
     */
    public void getItem(long userId) {
        final RequestParams params = new RequestParams();
        params.put("user_id", userId);
        params.setContentEncoding("application/json");

        // With the JSON streamer on, the params go out as a JSON object body, e.g. user_id 42
        // becomes {"user_id":42}, rather than as a form.
        params.setUseJsonStreamer(true);
        LogApp.debug("PendingObs", TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=pending_observations&task=user_pending_observations" + "&" + params);
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=pending_observations&task=user_pending_observations" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean parsedData) {
                super.onSuccess(statusCode, headers, rawJsonData, parsedData);
                // parsedData comes from parseResponse below; for {"result":{"success":true}} it is
                // true and the raw JSON goes to onGotUserData, otherwise the same raw text goes to
                // showError.
                if (parsedData) {
                    getViewState().onGotUserData(rawJsonData);
                } else {
                    getViewState().showError(rawJsonData);
                }
                // Runs after either branch, closing the progress shown in onStart.
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, String rawJsonResponse, Boolean parsedResponse) {
                super.onFailure(statusCode, headers, t, rawJsonResponse, parsedResponse);
                LogApp.debug("PendingObs", "onFailure " + rawJsonResponse + " / " + statusCode);
                // Failure only clears the progress indicator; the view gets no error message, only
                // the debug log records the body and status.
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String jsonStr, boolean isFailure) throws Throwable {
                LogApp.debug("PendingObs", "getitem parseResponse " + jsonStr);
                JSONObject json = new JSONObject(jsonStr);
                // Throws JSONException when result or success is missing or when success cannot be
                // read as a boolean.
                return json.getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * Deletes the observations listed in the array, sending the array's JSON text as the request
     * body.
     */
    public void deleteItem(JSONArray id) {
        StringEntity entity = null;
        String string_content = "";
        try {
            // Without a charset argument, StringEntity encodes the text with its own default
            // charset, unlike saveObservations, which asks for UTF-8.
            entity = new StringEntity(id.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            // Reads the body back into a string only so the log line below can show what is sent.
            string_content = EntityUtilsHC4.toString(entity);
        } catch (IOException e) {
            e.printStackTrace();
        }

        LogApp.debug("PendingObs", TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=pending_observations&task=delete_observations" + "&" + string_content);
        // Posts the entity with content type application/json; the view hears back through
        // itemsDeleted or showErrorDeleteObservation.
        asyncHttpClient.post(context, TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=pending_observations&task=delete_observations" + TotalApp.getAuthToken(), entity, "application/json", new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean parsedData) {
                super.onSuccess(statusCode, headers, rawJsonData, parsedData);
                if (parsedData) {
                    getViewState().itemsDeleted(rawJsonData);
                } else getViewState().showErrorDeleteObservation(rawJsonData);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, String rawJsonData, Boolean parsedData) {
                super.onFailure(statusCode, headers, t, rawJsonData, parsedData);
                // Failure always hides progress, but only a ConnectTimeoutException wrapped as the
                // cause of t reaches the view; other failures are silent.
                getViewState().hideProgress();
                if (t.getCause() instanceof ConnectTimeoutException) {
                    getViewState().showTimeoutException(rawJsonData);
                }
            }

            @Override
            protected Boolean parseResponse(String jsonStr, boolean isFailure) throws Throwable {
                LogApp.debug("PendingObs", "deleteItem parseResponse " + jsonStr);
                JSONObject json = new JSONObject(jsonStr);
                // Compares text, so both a JSON true and the string "true" count as success;
                // "True" or a missing result does not.
                return json.getJSONObject("result").getString("success").equals("true");
            }
        });
    }

    /**
     * Saves the edited observations in the array as a UTF-8 JSON body; package-private, unlike
     * getItem and deleteItem.
     */
    void saveObservations(JSONArray set) {
        StringEntity entity = null;
        String string_content = "";
        try {
            entity = new StringEntity(set.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            string_content = EntityUtilsHC4.toString(entity);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Logs the whole outgoing array under a separate tag, in addition to the LogApp line
        // below.
        Log.d("PendingObsPresenter", "PendingObsArray_" + set.toString());

        LogApp.debug("PendingObs", TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=pending_observations&task=save_observations" + "&" + string_content);
        asyncHttpClient.post(context, TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=pending_observations&task=save_observations" + TotalApp.getAuthToken(), entity, "application/json", new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean parsedData) {
                super.onSuccess(statusCode, headers, rawJsonData, parsedData);
                if (parsedData) {
                    // showChanged gets the server's raw reply on success.
                    getViewState().showChanged(rawJsonData);
                } else
                    getViewState().showObservationError(rawJsonData, set.toString());

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, String rawJsonData, Boolean parsedData) {
                super.onFailure(statusCode, headers, t, rawJsonData, parsedData);
                // As in deleteItem, only a timeout cause is reported; this handler does not touch
                // the progress indicator.
                if (t.getCause() instanceof ConnectTimeoutException) {
                    getViewState().showTimeoutException(rawJsonData);
                }
            }


            @Override
            protected Boolean parseResponse(String jsonStr, boolean isFailure) throws Throwable {
                LogApp.debug("PendingObs", "saveObservations parseResponse " + jsonStr);
                JSONObject json = new JSONObject(jsonStr);
                return json.getJSONObject("result").getString("success").equals("true");
            }
        });
    }

    /**
     * Deletes one photo by id; galleryType "obs" and id go as ordinary form params, since the JSON
     * streamer is not enabled here.
     */
    public void removePhoto(String id) {
        RequestParams params = new RequestParams();
        params.put("galleryType", "obs");

        params.put("id", id);
        // Uses the /index.php path and the gallery_ajax controller rather than
        // pending_observations.
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_photographs_delete" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean parsedData) {
                super.onSuccess(statusCode, headers, rawJsonData, parsedData);
                // On true the raw reply goes to photoDeleted, on false to showErrorPhotoRemove.
                if (parsedData)
                    getViewState().photoDeleted(rawJsonData);
                else
                    getViewState().showErrorPhotoRemove(rawJsonData);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, String rawJsonData, Boolean parsedData) {
                super.onFailure(statusCode, headers, t, rawJsonData, parsedData);
                if (t.getCause() instanceof ConnectTimeoutException) {
                    getViewState().showTimeoutException(rawJsonData);
                }

            }

            @Override
            protected Boolean parseResponse(String rawJsonResponse, boolean isFailure) throws Throwable {
                LogApp.debug("PendingObs", "removePhoto " + rawJsonResponse);
                JSONObject json = new JSONObject(rawJsonResponse);
                return json.getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * Updates a photo's title, description and date; galleryType is fixed in the query string here
     * instead of being sent as a param.
     */
    void updatePhoto(String id, String title, String description, String date) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("description", description);
        params.put("title", title);
        params.put("date", date);
        LogApp.debug("comm", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_photographs_update&galleryType=obs" + params);

        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_photographs_update&galleryType=obs" + TotalApp.getAuthToken(), params,
                new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean parsedData) {
                        super.onSuccess(statusCode, headers, rawJsonData, parsedData);
                        // Success and error are decided solely by the result.success boolean
                        // parsed below.
                        if (parsedData)
                            getViewState().photoUpdated(rawJsonData);
                        else getViewState().showErrorPhotoUpdate(rawJsonData);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, String rawJsonData, Boolean parsedData) {
                        super.onFailure(statusCode, headers, t, rawJsonData, parsedData);
                        // Only a connection timeout is surfaced to the view; other failures are
                        // not shown.
                        if (t.getCause() instanceof ConnectTimeoutException) {
                            getViewState().showTimeoutException(rawJsonData);
                        }
                    }

                    @Override
                    protected Boolean parseResponse(String jsonStr, boolean isFailure) throws Throwable {
                        LogApp.debug("PendingObs", " updatePhoto " + jsonStr);
                        JSONObject json = new JSONObject(jsonStr);
                        return json.getJSONObject("result").getBoolean("success");

                    }
                });
    }
}
