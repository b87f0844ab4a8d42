/*
 * Sends the three pending_observations tasks and turns each successful reply into one view
 * callback. getObservations posts the child id as a form field. deletePending and savePending both
 * go through post, which sends a JSONArray as a UTF-8 JSON body. Every URL is the base URL, then
 * the controller path, then the task name, then the auth token, in that order.
 */
package link.admin_side.progress.progress_new.parents_pending;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import link.admin_side.progress.progress_new.parents_pending.models.PendingParentsObservationsExpandable;
import link.general.TotalApp;
import link.general.remote.ResultHandler;
import link.general.utils.NetworkUtils;

import moxy.MvpPresenter;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;

/**
 * Loads the observations that parents sent for a child, deletes one, and approves the reviewed
 * ones (controller pending_observations). A reply counts when result.success holds; otherwise its
 * body is shown as the error.
 */
public class PendingParentsObservationsPresenter extends MvpPresenter<PendingParentsObservationsContract> {
    /**
     * Ends in "task=", so the task name is joined straight on and the auth token follows it
     * directly, e.g. base + this + "parent_observations" + token.
     */
    private static final String URL = "/?option=com_sted_mobile&controller=pending_observations&task=";
    private final AsyncHttpClient asyncHttpClient;
    private final Context context;

    public PendingParentsObservationsPresenter(Context context) {
        this.context = context;
        // Built once from the given context and reused for every request this presenter sends.
        asyncHttpClient = NetworkUtils.getAsyncHttp(context);
    }

    public void getObservations(Long childId) {
        RequestParams params = new RequestParams();
        // Sent as a string form field; a null childId becomes the text "null" through
        // String.valueOf(Object).
        params.put("child_id", String.valueOf(childId));
        asyncHttpClient.post(TotalApp.getBaseUrl() + URL + "parent_observations" + TotalApp.getAuthToken(), params,
                new ResultHandler(getViewState(), "success") {
                    @Override
                    protected void onDone(String body) {
                        getViewState().onGotObservations(body);
                    }
                });
    }

    public void deletePending(JSONArray ids, PendingParentsObservationsExpandable expandable) {
        post("delete_parent_observations", ids, new ResultHandler(getViewState(), "success") {
            @Override
            protected void onDone(String body) {
                // The reply body is ignored. The card passed in is handed back so the view knows
                // which one to drop.
                getViewState().onPendingDeleted(expandable);
            }
        });
    }

    public void savePending(JSONArray observations) {
        post("approve_parent_observations", observations, new ResultHandler(getViewState(), "success") {
            @Override
            protected void onDone(String body) {
                getViewState().onPendingSaved();
            }
        });
    }

    /**
     * Shared path for delete and approve. The array is serialised with toString() and sent through
     * the context-taking post overload with an application/json content type.
     */
    private void post(String task, JSONArray body, ResultHandler handler) {
        try {
            asyncHttpClient.post(context, TotalApp.getBaseUrl() + URL + task + TotalApp.getAuthToken(),
                    new StringEntity(body.toString(), "UTF-8"), "application/json", handler);
        } catch (UnsupportedEncodingException e) {
            getViewState().showError(e.getMessage());
        }
    }
}
