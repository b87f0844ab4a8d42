/*
 * getProgressTrackers posts the auth params, shows the spinner when the request starts and hides
 * it on every answer. A failed call or a false result.success goes to showError. Otherwise both
 * arrays under "data" are turned into child lists and handed to showResult together. All output
 * goes through getViewState, so it stays queued for a view that attaches later.
 */
package link.parent_side.progress_trackers.overview;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import link.general.TotalApp;
import link.general.models.BaseChild;
import link.general.remote.BaseResponseHandler;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;
import link.parent_side.progress_trackers.overview.data.Relationships;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Loads the parent's progress trackers (progress_trackers/overview, auth params, flag
 * result.success): "children" (each child's current tracker) and "childrenHistorical" (saved ones).
 */
@InjectViewState
public class ProgressTrackersOverviewPresenter extends MvpPresenter<ProgressTrackersOverviewContract> {

    public void getProgressTrackers() {
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=progress_trackers&task=overview";
        NetworkUtils.getAsyncHttp(null).post(url, TotalApp.getAuthRequestParams(), new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            protected Boolean parseResponse(String raw, boolean isFailure) throws Throwable {
                // The Boolean parsed here is what onSuccess and onFailure receive as their last
                // argument.
                return new JSONObject(raw).getJSONObject("result").getBoolean("success");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String raw, Boolean success) {
                super.onSuccess(statusCode, headers, raw, success);
                getViewState().hideProgress();
                if (!success) {
                    getViewState().showError(JsonUtils.getResultFullMessage(raw));
                    return;
                }
                // A missing "data", "children" or "childrenHistorical" key throws inside this try
                // and becomes an error message, so showResult runs only when both lists have
                // parsed.
                try {
                    JSONObject data = new JSONObject(raw).getJSONObject("data");
                    Gson gson = new Gson();
                    // The TypeToken keeps the full generic type; without it Gson would build plain
                    // maps instead of BaseChild objects with Relationships.
                    java.lang.reflect.Type type = new TypeToken<ArrayList<BaseChild<Relationships>>>() {}.getType();
                    ArrayList<BaseChild<Relationships>> current = gson.fromJson(data.getJSONArray("children").toString(), type);
                    ArrayList<BaseChild<Relationships>> historical = gson.fromJson(data.getJSONArray("childrenHistorical").toString(), type);
                    getViewState().showResult(current, historical);
                } catch (Exception e) {
                    getViewState().showError(String.valueOf(e.getMessage()));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String raw, Boolean response) {
                super.onFailure(statusCode, headers, throwable, raw, response);
                getViewState().hideProgress();
                // A failure with no throwable still calls showError, with an empty message.
                getViewState().showError(throwable != null ? String.valueOf(throwable.getMessage()) : "");
            }
        });
    }
}
