/*
 * Sends one request per call and reports through the view state: showProgress when the request
 * starts, then hideProgress followed by either the raw response or an error. parseResponse turns
 * the body into the value of result.success. On success, that Boolean decides which view method
 * receives the raw text.
 */
package link.admin_side.progress.outcomes_new.ui;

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

/** Loads a child's progress (progress/child_progress), whose "data" the AOL choice builds on. */
public class AOLSelectPresenter extends MvpPresenter<AOLSelectContract> {
    private final AsyncHttpClient asyncHttpClient;

    public AOLSelectPresenter(Context context) {
        asyncHttpClient = NetworkUtils.getAsyncHttp(context);
    }

    public void getChildProgressData(long childId) {
        // Starts from the app's authorised parameters, then adds the child and the "notes"
        // relation.
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("child_id", childId);
        params.put("with[]", "notes");
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=progress&task=child_progress", params,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);
                        getViewState().hideProgress();
                        // A reply that parses to success false still arrives here, and its raw
                        // body goes to the error method instead.
                        if (response) getViewState().onGotChildProgressData(rawJsonResponse);
                        else getViewState().onGetChildProgressDataError(rawJsonResponse);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                        getViewState().hideProgress();
                        // The raw body is passed as the error, whatever its content.
                        getViewState().onGetChildProgressDataError(rawJsonData);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("AOLSelectPresenter", "rawJsonData " + rawJsonData);
                        // Expects JSON shaped like {"result":{"success":...}}; a body that is not
                        // JSON, or has no result.success, throws here.
                        return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success");
                    }
                });
    }
}
