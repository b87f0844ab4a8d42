/*
 * Sends three POST requests to the diary_helpers controller (list, ordering and delete), each with
 * the app's auth params. Every report goes through getViewState, so it reaches the attached view
 * or waits for one. The inner Handler shows progress at start, reads result.complete from the body
 * and hides progress on failure. Each call's own onSuccess hides progress and chooses the result
 * or the error command. The list call passes the body on without checking complete.
 */
package link.admin_side.manage.diaryhelpers.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

/** Lists, orders and removes the diary helpers (controller diary_helpers). */
public class HelpersOverviewPresenter extends MvpPresenter<HelpersOverviewView> {

    public void getHelpers(AsyncHttpClient asyncHttpClient) {
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=diary_helpers&task=list";
        // The raw body goes to the view for parsing; complete is not checked, so a body with
        // complete false still counts as a list result.
        asyncHttpClient.post(url, TotalApp.getAuthRequestParams(), new Handler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result, Boolean complete) {
                super.onSuccess(statusCode, headers, result, complete);
                getViewState().hideProgress();
                getViewState().showHelperListResult(result);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, String errorResponse, Boolean complete) {
                super.onFailure(statusCode, headers, t, errorResponse, complete);
                // Progress is already hidden by Handler.onFailure through the super call, before
                // the error is shown.
                getViewState().showHelperListError(t != null ? t.getLocalizedMessage() : errorResponse);
            }
        });
    }

    /** notes: {"note_0": {"id": .., "ordering": ".."}}, sent as a JSON body. */
    public void changeOrder(AsyncHttpClient asyncHttpClient, JSONObject notes) {
        RequestParams requestParams = TotalApp.getAuthRequestParams();
        // The JSONObject travels as a single param. With the JSON streamer on, loopj writes all
        // params, the auth ones included, as one JSON body instead of form fields.
        requestParams.put("notes", notes);
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=diary_helpers&task=ordering";
        asyncHttpClient.post(url, requestParams, new Handler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result, Boolean complete) {
                super.onSuccess(statusCode, headers, result, complete);
                getViewState().hideProgress();
                // A false complete means the server refused; its result.message, or else the whole
                // body, goes to the error command.
                if (complete) {
                    getViewState().showHelperChangedResult(result);
                } else {
                    getViewState().showHelperChangedError(message(result));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, String errorResponse, Boolean complete) {
                super.onFailure(statusCode, headers, t, errorResponse, complete);
                getViewState().showHelperChangedError(t != null ? t.getLocalizedMessage() : errorResponse);
            }
        });
    }

    public void deleteHelpersItem(AsyncHttpClient asyncHttpClient, String id) {
        RequestParams requestParams = TotalApp.getAuthRequestParams();
        // add, unlike put, appends a further value when an id is already present in the params.
        requestParams.add("id", id);
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=diary_helpers&task=delete";
        asyncHttpClient.post(url, requestParams, new Handler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result, Boolean complete) {
                super.onSuccess(statusCode, headers, result, complete);
                getViewState().hideProgress();
                if (complete) {
                    getViewState().showRemoveHelperResult(result);
                } else {
                    getViewState().showRemoveHelperError(message(result));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, String errorResponse, Boolean complete) {
                super.onFailure(statusCode, headers, t, errorResponse, complete);
                getViewState().showRemoveHelperError(t != null ? t.getLocalizedMessage() : errorResponse);
            }
        });
    }

    /** The result.message of an answer, or the answer itself. */
    private static String message(String raw) {
        // Any parse failure, a null body included, returns the body unchanged, whereas
        // ActivityAddHelpers.message turns a null into "null".
        try {
            return new JSONObject(raw).getJSONObject("result").optString("message", raw);
        } catch (Exception e) {
            return raw;
        }
    }

    /** Shows progress while a request runs, reads result.complete and hides progress on failure. */
    private class Handler extends BaseResponseHandler<Boolean> {
        @Override
        public void onStart() {
            super.onStart();
            getViewState().showProgress();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable t, String errorResponse, Boolean complete) {
            super.onFailure(statusCode, headers, t, errorResponse, complete);
            getViewState().hideProgress();
        }

        @Override
        protected Boolean parseResponse(String raw, boolean isFailure) throws Throwable {
            // The whole body is logged at debug level before parsing; a body lacking
            // result.complete throws here.
            LogApp.debug("Helpers", "rawJsonData " + raw);
            return new JSONObject(raw).getJSONObject("result").getBoolean("complete");
        }
    }
}
