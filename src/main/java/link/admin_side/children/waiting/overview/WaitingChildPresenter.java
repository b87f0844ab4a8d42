/*
 * Sends the waiting-list requests and reports each outcome through getViewState(), which queues it
 * for the view. Each request posts to the waiting controller with a task name. Every request uses
 * the inner Handler, which shows progress on start, hides it on finish, and parses result.complete
 * into the Integer given to onSuccess and onFailure. The list request sends the auth parameters as
 * its body, while move and delete append the auth token to the URL and send the entry id.
 */
package link.admin_side.children.waiting.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Requests of the waiting list, on the same controller as the scheduled moves (waiting): the list,
 * moving a waiting child into the nursery's children, and deleting an entry.
 */
@InjectViewState
public class WaitingChildPresenter extends MvpPresenter<WaitingChildContract> {

    /**
     * The task name is appended after "task=". For move and delete, TotalApp.getAuthToken()
     * follows the task name directly, with no separator added here.
     */
    private static final String URL = "/index.php?option=com_sted_mobile&controller=waiting&task=";

    public void getWaitingOverview(AsyncHttpClient client) {
        client.post(TotalApp.getBaseUrl() + URL + "main", TotalApp.getAuthRequestParams(), new Handler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // The raw body is passed on without checking complete, so any answer that reaches
                // onSuccess counts as a loaded list.
                getViewState().showWaitingChildrenListSuccess(rawJsonResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                getViewState().showWaitingChildrenListError(rawJsonData);
            }
        });
    }

    /** Makes the waiting child of the entry one of the nursery's children. */
    public void moveChildren(AsyncHttpClient client, String entryId) {
        RequestParams params = new RequestParams();
        params.put("id", entryId);
        // The id goes as an ordinary form parameter here, whereas deleteItem sends it as a JSON
        // body.
        client.post(TotalApp.getBaseUrl() + URL + "moved_to_active" + TotalApp.getAuthToken(), params, new Handler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // Only complete == 1 counts as moved. For example,
                // {"result":{"complete":0,"message":"X"}} reaches the view as
                // showMoveChildError("X").
                if (response == 1) {
                    getViewState().showMoveChildSuccess(rawJsonResponse);
                } else {
                    getViewState().showMoveChildError(message(rawJsonResponse));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                getViewState().showMoveChildError(rawJsonData);
            }
        });
    }

    public void deleteItem(AsyncHttpClient client, String entryId) {
        RequestParams params = new RequestParams();
        params.put("id", entryId);
        // setUseJsonStreamer makes loopj send the params as a JSON object, {"id": entryId},
        // instead of form fields.
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        client.post(TotalApp.getBaseUrl() + URL + "delete" + TotalApp.getAuthToken(), params, new Handler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response == 1) {
                    // On success the view gets the entry id rather than the body, so it knows
                    // which entry to drop.
                    getViewState().showDeleteChildSuccess(entryId);
                } else {
                    // Unlike a failed move, the whole raw body is passed, not just result.message.
                    getViewState().showDeleteChildError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                getViewState().showDeleteChildError(rawJsonData);
            }
        });
    }

    /**
     * Returns result.message when present. A body that isn't JSON, or lacks that path, is returned
     * unchanged, so the view always gets some text.
     */
    private static String message(String rawJson) {
        try {
            return new JSONObject(rawJson).getJSONObject("result").getString("message");
        } catch (Exception e) {
            return rawJson;
        }
    }

    /** Shows progress while a request runs and reads result.complete (an int) from the answer. */
    private abstract class Handler extends BaseResponseHandler<Integer> {
        /**
         * Progress is tied to the request's lifetime, so every request shows it on start and hides
         * it in onFinish, whether it succeeds or fails.
         */
        @Override
        public void onStart() {
            super.onStart();
            getViewState().showProgress();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            getViewState().hideProgress();
        }

        @Override
        protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            LogApp.debug("waitingChild", "Response " + rawJsonData);
            return new JSONObject(rawJsonData).getJSONObject("result").getInt("complete");
        }
    }
}
