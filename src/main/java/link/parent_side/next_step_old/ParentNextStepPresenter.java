/*
 * Three public requests share one post method. Each passes a task name, its params and a Done
 * callback that names the view method for the success case. post shows and hides progress and
 * parses data.complete. It then either calls the callback with the raw reply or reports an error
 * through showError, using messageOf.
 */
package link.parent_side.next_step_old;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The parent's next steps: the children list (new_individual/individual), one child's steps
 * (new_individual/view) and one child's steps that wait for staff (new_individual/pending).
 * Token in the URL, flag data.complete; the raw reply goes to the view.
 */
@InjectViewState
public class ParentNextStepPresenter extends MvpPresenter<ParentNextStepContract> {

    /**
     * The task name and then the auth token are appended to this to form the full request URL.
     */
    private static final String URL = "/index.php?option=com_sted_parent_mobile&controller=new_individual&task=";

    /**
     * Passed in once through the constructor and used for every request of this presenter.
     */
    private final AsyncHttpClient client;

    public ParentNextStepPresenter(AsyncHttpClient client) {
        this.client = client;
    }

    public void getNextSteps() {
        // Sends no params of its own; only the URL's task and token identify the request.
        post("individual", new RequestParams(), raw -> getViewState().onGotNextSteps(raw));
    }

    public void getData(NextStepsOverviewModel.NextStepsItem item) {
        RequestParams params = new RequestParams();
        params.put("child_id", item.getId());
        post("view", params, raw -> getViewState().onGotData(raw, item));
    }

    public void getItemNS(NextStepsOverviewModel.NextStepsItem item) {
        RequestParams params = new RequestParams();
        params.put("child_id", item.getId());
        post("pending", params, raw -> getViewState().onGotItemNS(raw, item));
    }

    /**
     * Lets each request choose its success target while post keeps the shared progress and error
     * handling.
     */
    private interface Done {
        void on(String raw);
    }

    private void post(String task, RequestParams params, Done done) {
        LogApp.debug("nextsteps", "parent " + task);
        client.post(TotalApp.getBaseUrl() + URL + task + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            protected Boolean parseResponse(String raw, boolean isFailure) throws Throwable {
                return new JSONObject(raw).getJSONObject("data").getBoolean("complete");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String raw, Boolean complete) {
                super.onSuccess(statusCode, headers, raw, complete);
                getViewState().hideProgress();
                // A false flag skips the callback, so only showError reaches the view.
                if (complete) done.on(raw);
                else getViewState().showError(messageOf(raw));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String raw, Boolean response) {
                super.onFailure(statusCode, headers, throwable, raw, response);
                getViewState().hideProgress();
                // With a reply body, the error text comes from messageOf and may be empty. With
                // none, it is the throwable's message, or "null" when that message is null.
                getViewState().showError(raw != null ? messageOf(raw) : String.valueOf(throwable.getMessage()));
            }
        });
    }

    /** data.message, or result.message, of a refused request. */
    private static String messageOf(String raw) {
        try {
            JSONObject json = new JSONObject(raw);
            // data wins whenever it is present: {"data":{},"result":{"message":"x"}} yields ""
            // rather than "x", while {"result":{"message":"x"}} yields "x".
            JSONObject part = json.has("data") ? json.getJSONObject("data") : json.getJSONObject("result");
            return part.optString("message", "");
        } catch (Exception e) {
            return "";
        }
    }
}
