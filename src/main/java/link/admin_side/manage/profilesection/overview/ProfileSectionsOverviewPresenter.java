/*
 * Sends the profile-section requests as authenticated POSTs to the server and reports the outcome
 * through the contract's view state. Each call starts from TotalApp's auth parameters, adds its
 * own fields and posts with a BaseResponseHandler whose parseResponse reads result.complete from
 * the body as the Boolean. onStart shows progress; success and failure both hide it and call the
 * matching view method. getProfiles passes the body on regardless of the flag, while changeOrder
 * and deleteProfileItem branch on it. Each call returns at once, and results arrive only through
 * these callbacks.
 */
package link.admin_side.manage.profilesection.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class ProfileSectionsOverviewPresenter extends MvpPresenter<ProfileSectionsOverviewContract> {

    public void getProfiles(AsyncHttpClient asyncHttpClient) {
        // Auth parameters are the base of every request here; further fields are added on top.
        RequestParams requestParams = TotalApp.getAuthRequestParams();
        // The query always starts at offset zero.
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=Child_Profile&$limitstart=0";
        LogApp.debug("Profiles", "getProfiles " + url);
        asyncHttpClient.post(url, requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result, Boolean complete) {
                super.onSuccess(statusCode, headers, result, complete);
                // The complete flag is not checked here; the raw body goes straight to the view,
                // which parses it with Gson. Progress is hidden only after the result has been
                // handed over.
                getViewState().showProfileListResult(result);
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, String errorResponse, Boolean complete) {
                super.onFailure(statusCode, headers, t, errorResponse, complete);
                getViewState().hideProgress();
                getViewState().showProfileListError(t.getLocalizedMessage());
            }

            @Override
            protected Boolean parseResponse(String raw, boolean b) throws Throwable {
                LogApp.debug("Profiles", "getProfiles rawJsonData " + raw);
                // Any of these calls throws a JSONException if the body is not JSON or lacks
                // result.complete; the exception propagates out of parseResponse to the handler.
                JSONObject json = new JSONObject(raw);
                JSONObject resultObj = json.getJSONObject("result");
                return resultObj.getBoolean("complete");
            }
        });
    }

    public void changeOrder(AsyncHttpClient asyncHttpClient, JSONObject jsonObject) {
        RequestParams requestParams = TotalApp.getAuthRequestParams();
        // With the JSON streamer on, the notes object is sent inside a JSON body rather than as
        // form fields, for example {"notes": {"note_0": {"id": …, "ordering": "3"}}} plus the auth
        // fields.
        requestParams.put("notes", jsonObject);
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=ordering_child_profile";
        LogApp.debug("Profiles", "changeOrder " + url);
        asyncHttpClient.post(url, requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result, Boolean complete) {
                super.onSuccess(statusCode, headers, result, complete);
                // true leads to showProfileChangedResult, which reloads the list. false sends the
                // raw response body to the view as the error message.
                if (complete) {
                    getViewState().showProfileChangedResult(result);
                } else {
                    getViewState().showProfileChangedError(result);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, String errorResponse, Boolean complete) {
                super.onFailure(statusCode, headers, t, errorResponse, complete);
                // On failure the spinner is cleared and the error is passed to the view.
                getViewState().hideProgress();
                getViewState().showProfileChangedError(t.getLocalizedMessage());
            }

            @Override
            protected Boolean parseResponse(String raw, boolean b) throws Throwable {
                LogApp.debug("Profiles", "changeOrder rawJsonData " + raw);
                JSONObject json = new JSONObject(raw);
                JSONObject resultObj = json.getJSONObject("result");
                return resultObj.getBoolean("complete");
            }
        });
    }

    /**
     * The id is final so the callbacks can pass it back to showRemoveProfileError.
     */
    public void deleteProfileItem(AsyncHttpClient asyncHttpClient, final String id) {
        RequestParams requestParams = TotalApp.getAuthRequestParams();
        // The profile id is sent as an ordinary form field named "id".
        requestParams.add("id", id);
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=deleteChild_Profile";
        LogApp.debug("Profiles", "deleteProfileItem " + url);
        asyncHttpClient.post(url, requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result, Boolean complete) {
                super.onSuccess(statusCode, headers, result, complete);
                // On success with complete true the fragment reloads the list. With false, the raw
                // body and the id go to the error callback.
                if (complete) {
                    getViewState().showRemoveProfileResult(result);
                } else {
                    getViewState().showRemoveProfileError(result, id);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, String errorResponse, Boolean complete) {
                super.onFailure(statusCode, headers, t, errorResponse, complete);
                getViewState().hideProgress();
                // Network or parse failures reach the view through the same error callback as a
                // false flag, carrying the exception's localized message.
                getViewState().showRemoveProfileError(t.getLocalizedMessage(), id);
            }

            @Override
            protected Boolean parseResponse(String raw, boolean b) throws Throwable {
                LogApp.debug("Profiles", "deleteProfileItem Response " + raw);
                JSONObject json = new JSONObject(raw);
                JSONObject resultObj = json.getJSONObject("result");
                return resultObj.getBoolean("complete");
            }
        });
    }
}
