/*
 * Posts form data to the authorised_persons controller and reports the answer through an
 * AuthChildImpl. viewAuthChild sends only the collector id. addAuthChild and editAuthChild share
 * the params builder, and edit adds the id. request builds the task URL, announces the start, then
 * passes the raw answer to onComplete when result.complete is true. A false result or a failed
 * request goes to showError instead.
 */
package link.admin_side.parent.auth;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/** Reads, adds and edits a person authorised to collect a child (controller authorised_persons). */
public class AuthModel {

    private final Context context;
    /**
     * Receives the results of every request this model makes.
     */
    private final AuthChildImpl callback;

    public AuthModel(Context context, AuthChildImpl callback) {
        this.context = context;
        this.callback = callback;
    }

    public void viewAuthChild(String collectorId) {
        // A fresh RequestParams with no app-wide auth params; the token travels on the URL instead
        // (see request).
        RequestParams params = new RequestParams();
        params.put("id", collectorId);
        request("view", params);
    }

    public void addAuthChild(String firstName, String lastName, String relationship, String signature, String signatureStatus,
                             String password, String photographType, String authType, String details, String notes, long childId,
                             String photo, String signatureImage) {
        // Add differs from edit only in its task name and the missing id.
        request("add", params(firstName, lastName, relationship, signature, signatureStatus, password, photographType, authType,
                details, notes, childId, photo, signatureImage));
    }

    public void editAuthChild(String firstName, String lastName, String relationship, String signature, String signatureStatus,
                              String password, String photographType, String authType, String details, String notes, long childId,
                              String photo, String collectorId, String signatureImage) {
        RequestParams params = params(firstName, lastName, relationship, signature, signatureStatus, password, photographType,
                authType, details, notes, childId, photo, signatureImage);
        // The id is added after the shared fields and picks the person to edit.
        params.put("id", collectorId);
        request("edit", params);
    }

    /** A null photo or signature image (none picked, or left untouched) is not sent. */
    private static RequestParams params(String firstName, String lastName, String relationship, String signature, String signatureStatus,
                                        String password, String photographType, String authType, String details, String notes,
                                        long childId, String photo, String signatureImage) {
        RequestParams params = new RequestParams();
        params.put("first_name", firstName);
        params.put("last_name", lastName);
        params.put("relationship", relationship);
        params.put("signature", signature);
        // Form keys differ from the argument names: signatureStatus is sent as parent_to_sign, and
        // authType as authorisation.
        params.put("parent_to_sign", signatureStatus);
        params.put("password", password);
        params.put("photograpth_type", photographType);
        params.put("authorisation", authType);
        params.put("details", details);
        params.put("notes", notes);
        params.put("child_id", childId);
        params.put("photograph", photo);
        params.put("signature_image", signatureImage);
        return params;
    }

    private void request(String task, RequestParams params) {
        // The token string is appended right after the task value with no separator added here, so
        // any separator has to come from the token itself.
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=authorised_persons&task=" + task + TotalApp.getAuthToken();
        NetworkUtils.getAsyncHttp(context).post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                // Fires before the post goes out, so the screen can show progress.
                callback.onStartRequest();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                // A false complete passes the whole raw answer to showError, not only a message.
                if (!complete) {
                    callback.showError(rawJsonResponse);
                } else {
                    callback.onComplete(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                // Prefers the server's raw body; without one, the throwable's text is used, which
                // is "null" when both are missing.
                callback.showError(rawJsonData == null ? String.valueOf(throwable) : rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Logs every raw answer, success or failure, tagged with its task.
                LogApp.debug("authChild", task + " Response " + rawJsonData);
                // A missing result or complete key, or an answer that is not JSON, throws here.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }
}
