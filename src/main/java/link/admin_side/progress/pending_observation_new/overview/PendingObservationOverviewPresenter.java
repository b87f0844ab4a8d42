/*
 * Fetches the pending-observation users list for the admin overview and passes the raw JSON to a
 * Moxy view state. getList posts an empty request to the pending_observations users task with the
 * auth token appended. A BaseResponseHandler shows progress on start, reduces the reply to
 * result.success, and routes the raw text to onGotData or showError. Progress is hidden on success
 * and on failure, but a failure produces no message for the view.
 */
package link.admin_side.progress.pending_observation_new.overview;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class PendingObservationOverviewPresenter extends MvpPresenter<PendingObservationOverviewContract> {
    /**
     * Built from the caller's context in the constructor and used for the single list request.
     */
    private final AsyncHttpClient asyncHttpClient;
    private final Context context;

    public PendingObservationOverviewPresenter(Context context) {
        this.context = context.getApplicationContext();
        asyncHttpClient = NetworkUtils.getAsyncHttp(context);
    }

    public void getList() {
        // No params are added, so the logged URL ends in a bare "&" and the post carries an empty
        // body.
        final RequestParams params = new RequestParams();
        LogApp.debug("PendingObs", TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=pending_observations&task=users" + "&" + params);


        asyncHttpClient.post(TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=pending_observations&task=users" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                // Pairs with hideProgress in both onSuccess and onFailure, so the indicator closes
                // whichever path the request takes.
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean parsedData) {
                super.onSuccess(statusCode, headers, rawJsonData, parsedData);
                if (parsedData) {
                    // The view receives the unparsed JSON and does its own parsing; only the
                    // success flag is read here.
                    getViewState().onGotData(rawJsonData);
                } else {
                    getViewState().showError(rawJsonData);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, String rawJsonResponse, Boolean parsedResponse) {
                super.onFailure(statusCode, headers, t, rawJsonResponse, parsedResponse);
                LogApp.debug("PendingObs", "onFailure " + rawJsonResponse + " / " + statusCode);
                // Failure only hides progress and logs the body and status code; the view is not
                // told why the list did not load.
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String jsonStr, boolean isFailure) throws Throwable {
                LogApp.debug("PendingObs", "rawJsonData " + jsonStr);
                JSONObject json = new JSONObject(jsonStr);
                // Throws JSONException if result or success is missing, so only replies shaped
                // like {"result":{"success":...}} produce a flag.
                return json.getJSONObject("result").getBoolean("success");
            }
        });

    }


}
