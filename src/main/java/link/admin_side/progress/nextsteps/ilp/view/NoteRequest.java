/*
 * Each request starts as soon as an anonymous subclass is created, and the object is its own
 * response handler. parseResponse reads result.complete from the reply. onSuccess then hides
 * progress and either passes the parsed reply to onComplete or shows the reply's result.message. A
 * transport failure hides progress and shows a fixed failure text instead.
 */
package link.admin_side.progress.nextsteps.ilp.view;

import com.loopj.android.http.RequestParams;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.CroutonUtils;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A new_individual request of the note screens: shows progress, hands on a result.complete reply
 * and shows the server's message, or that the request failed, otherwise.
 */
abstract class NoteRequest extends BaseResponseHandler<Boolean> {

    private final ActivityNavigateMoxy activity;

    NoteRequest(ActivityNavigateMoxy activity, String task, RequestParams params) {
        // The activity must be stored before the post below, because every callback reaches the
        // screen through it.
        this.activity = activity;
        NetworkUtils.getAsyncHttp(activity).post(TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=new_individual&task=" + task + TotalApp.getAuthToken(), params, this);
    }

    /** The note of the reply of new_individual/view whose id is noteId, or null. */
    static JSONObject findNote(JSONObject view, String noteId) throws JSONException {
        // Expects viewList.data to be an object of notes under any keys. A missing viewList or
        // data throws, and the caller's handler catches that.
        JSONObject data = view.getJSONObject("viewList").getJSONObject("data");
        // names() is null for an empty data object, so the loop is skipped and null is returned.
        // Ids are compared as strings, and the first match wins.
        for (int i = 0; data.names() != null && i < data.names().length(); i++) {
            JSONObject note = data.getJSONObject(data.names().getString(i));
            if (noteId.equals(note.optString("id"))) return note;
        }
        return null;
    }

    abstract void onComplete(JSONObject response) throws JSONException;

    @Override
    public void onStart() {
        super.onStart();
        activity.showProgressDialog();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
        super.onSuccess(statusCode, headers, rawJsonResponse, response);
        activity.disProgressDialog();
        try {
            JSONObject json = new JSONObject(rawJsonResponse);
            // The Boolean comes from parseResponse, so it is result.complete of the same reply.
            if (response) onComplete(json);
            else CroutonUtils.showMsgFailure(activity, json.getJSONObject("result").optString("message"));
        } catch (JSONException e) {
            // JSON errors here, including any thrown by onComplete, are only printed. The progress
            // dialog has already been dismissed.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
        super.onFailure(statusCode, headers, throwable, rawJsonData, response);
        activity.disProgressDialog();
        CroutonUtils.showMsgFailure(activity, activity.getString(R.string.ns_request_failed));
    }

    @Override
    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        LogApp.debug("stepnote", rawJsonData);
        return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
    }
}
