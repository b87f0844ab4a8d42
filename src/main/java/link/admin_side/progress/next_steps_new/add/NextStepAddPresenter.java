/*
 * Sends the next steps built by the add screen to the server's create_next_steps endpoint as a
 * JSON body and reports back through the view state. addNextStep shows progress when the request
 * starts. The success flag is parsed from the response, and either addNSResult or addNSError is
 * called before progress is hidden.
 */
package link.admin_side.progress.next_steps_new.add;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtilsHC4;
import org.json.JSONArray;
import org.json.JSONObject;

public class NextStepAddPresenter extends MvpPresenter<NextStepAddView> {



    /**
     * The payload string is also passed to addNSError so the view can attach it to its error
     * report.
     */
    public void addNextStep(Context context, AsyncHttpClient client, final JSONArray  jsonArray) {

        StringEntity entity = null;
        Log.d("NextStepPresenter", "NextStepArray_" + jsonArray.toString());
        try {
            // On an encoding failure entity stays null.
            entity = new StringEntity(jsonArray.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Used only for the debug log line below.
        String entityAsString = "";
        try {
            entityAsString = EntityUtilsHC4.toString(entity);
        } catch (IOException e) {
            e.printStackTrace();
        }

        LogApp.debug("progressCreate", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=next_steps&task=create_next_steps" + "&" + entityAsString);

        // The auth token is appended to the URL, and the body is sent as application/json.
        client.post(context, TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=next_steps&task=create_next_steps" + TotalApp.getAuthToken(), entity, "application/json", new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean isSuccess) {
                super.onSuccess(statusCode, headers, rawJsonResponse, isSuccess);
                if(isSuccess) {
                    getViewState().addNSResult(true);
                }
                else {
                    getViewState().addNSError(rawJsonResponse, jsonArray.toString());
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String content, Boolean isSuccess) {
                super.onFailure(statusCode, headers, error, content, isSuccess);
                // The server's answer, when there is one, gives the message; without one nothing
                // is shown.
                getViewState().addNSError(content, jsonArray.toString());
                getViewState().hideProgress();
            }

            // Expects a body like {"result":{"success":true}}; missing keys or non-JSON text throw
            // from here.
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("progressCreate", " rawJsonData " + rawJsonData);

                JSONObject jObject = new JSONObject(rawJsonData);

                JSONObject result = jObject.getJSONObject("result");

                return result.getBoolean("success");
            }
        });
    }

}
