/*
 * changeIncluded posts the caller's JSON as a UTF-8 body to the change_included task. It calls the
 * contract with the raw answer and the row number only when the parsed result.success is true.
 * Failed requests reach no contract method, since no failure handler is overridden.
 */
package link.admin_side.children.included;

import com.loopj.android.http.AsyncHttpClient;

import java.nio.charset.StandardCharsets;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

/**
 * Saves which sections (bottles, toileting, sleeps, food, register, progress, suncream, daily
 * notes) children are included in: the body is {"<chid>":{"bottle":"1","in_nappies":"0",...}},
 * with all eight flags or only the one changed.
 */
public class IncludedManagerApi {

    private final IncludedContract contract;

    public IncludedManagerApi(IncludedContract contract) {
        this.contract = contract;
    }

    public void changeIncluded(AsyncHttpClient client, JSONObject body, int num) {
        // The auth token text is appended directly after the task, with no separator added here.
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=exclude&task=change_included" + TotalApp.getAuthToken();
        LogApp.debug("Included", "changeIncluded " + body);
        // The body is sent as a raw JSON entity, not as form parameters, so the server receives
        // the nested per-child object unchanged.
        client.post(null, url, new ByteArrayEntity(body.toString().getBytes(StandardCharsets.UTF_8)), "application/json", new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean success) {
                super.onSuccess(statusCode, headers, rawJsonResponse, success);
                // num passes through unchanged, which lets the contract tell which row this save
                // belongs to.
                if (success) contract.showResultChanged(rawJsonResponse, num);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success");
            }
        });
    }
}
