/*
 * Sends the two authorised-persons requests: loading the overview and deleting one collector. Both
 * use the inner Handler, which shows progress while a request runs and reduces the answer to its
 * result.complete flag. When that flag is true, the raw body goes to the view as a result. When it
 * is false, or the request fails, the body goes to the view as an error. The view receives the
 * JSON text as it arrived.
 */
package link.admin_side.parent.auth.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

/** The children with the persons authorised to collect them, and deleting one such person. */
public class AuthChildrenOverviewPresenter extends MvpPresenter<AuthChildrenOverviewView> {

    /**
     * Path and query prefix; each request appends its task name, then the auth token text, to the
     * base URL.
     */
    private static final String URL = "/index.php?option=com_sted_mobile&controller=authorised_persons&task=";

    public void getAuthOverview(AsyncHttpClient client) {
        client.get(TotalApp.getBaseUrl() + URL + "overview" + TotalApp.getAuthToken(), new Handler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                // complete is the Boolean that parseResponse read, so
                // {"result":{"complete":false}} arrives as a list error carrying the whole body.
                if (complete) {
                    getViewState().showAuthListResult(rawJsonResponse);
                } else {
                    getViewState().showAuthListError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                // With no body, the throwable's text is sent instead; String.valueOf turns even a
                // null throwable into "null".
                getViewState().showAuthListError(rawJsonData == null ? String.valueOf(throwable) : rawJsonData);
            }
        });
    }

    public void deleteAuthItem(AsyncHttpClient client, String collectorId) {
        RequestParams params = new RequestParams();
        // The collector's string id is sent as the form field "id" in the POST body.
        params.put("id", collectorId);
        client.post(TotalApp.getBaseUrl() + URL + "delete" + TotalApp.getAuthToken(), params, new Handler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                // Same true/false split as the overview, but routed to the remove result and
                // remove error methods.
                if (complete) {
                    getViewState().showRemoveAuthResult(rawJsonResponse);
                } else {
                    getViewState().showRemoveAuthError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                getViewState().showRemoveAuthError(rawJsonData == null ? String.valueOf(throwable) : rawJsonData);
            }
        });
    }

    /** Shows progress while a request runs and reads result.complete from the answer. */
    private abstract class Handler extends BaseResponseHandler<Boolean> {
        @Override
        public void onStart() {
            super.onStart();
            // onStart and onFinish bracket each request, so progress shows once and hides once
            // whether the call succeeds or fails.
            getViewState().showProgress();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            getViewState().hideProgress();
        }

        @Override
        protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            LogApp.debug("authChild", "Response " + rawJsonData);
            // isFailure is ignored, so error bodies are parsed the same way; a body that is not
            // JSON, or that lacks result.complete, throws here.
            return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
        }
    }
}
