/*
 * Sends the two profile requests for ProfileManageActivity and reports back through the Moxy view
 * state. getMyProfile posts to the get_myprofile task and passes the raw body to
 * showGetAdminResult or showGetAdminError. requestSave copies the form map into POST parameters
 * for update_myprofile and routes the body to showSaveAdminResult or showSaveAdminError. Both
 * build their URL from TotalApp's base URL plus its auth token, and both judge success only by the
 * boolean at result.success in the response.
 */
package link.admin_side.staff.profile;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class ProfileManagePresenter extends MvpPresenter<ProfileManageContract> {

    public void getMyProfile(AsyncHttpClient http) {
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=administrators&task=get_myprofile" + TotalApp.getAuthToken();

        BaseResponseHandler handler = new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content, Boolean object) {
                super.onSuccess(statusCode, headers, content, object);
                // Progress is hidden before dispatch, although this request does not show progress
                // itself in onStart.
                getViewState().hideProgress();
                if (object) {
                    LogApp.debug("responseAdmin", content);
                    getViewState().showGetAdminResult(content);
                } else {
                    getViewState().showGetAdminError(content);
                }
            }

            @Override
            protected Boolean parseResponse(String response, boolean isFailure) throws Throwable {
                LogApp.debug("UserPicTag", " Raw " + response);
                JSONObject json = new JSONObject(response);
                JSONObject jsonResult = json.getJSONObject("result");
                return jsonResult.getBoolean("success");
            }

        };
        http.post(url, handler);

    }


    public void requestSave(AsyncHttpClient http, Map<String, String> params) {
        RequestParams param = new RequestParams();

        // Names and email are always copied; the activity puts these keys on every save.
        param.add("username", params.get("username"));

        param.add("first_name", params.get("first_name"));
        param.add("last_name", params.get("last_name"));

        param.add("email", params.get("email"));


        // Logs every entry in the map, including image when present.
        for (Map.Entry entry : params.entrySet()) {
            // password values are masked in the log
            boolean isSecret = "password".equals(entry.getKey()) || "password2".equals(entry.getKey());
            LogApp.debug("map", entry.getKey() + " " + (isSecret ? "***" : entry.getValue()));
        }

        // Both password keys are sent only if the activity put password in the map, which it does
        // only for a non-empty password.
        if (params.containsKey("password")) {
            param.add("password", params.get("password"));
            param.add("password2", params.get("password2"));
        }

        String url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=administrators&task=update_myprofile" + TotalApp.getAuthToken();

        // The image parameter is added only when the activity supplied a base64 picture.
        if (params.containsKey("image")) {
            param.add("image", params.get("image"));
        }

        BaseResponseHandler handler = new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                // Progress starts when the request is sent and is hidden on both success and
                // failure below.
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content, Boolean object) {
                super.onSuccess(statusCode, headers, content, object);

                if (object) {
                    // object is true on this branch, so the activity receives true as its isRemove
                    // flag.
                    getViewState().showSaveAdminResult(content, object);
                } else {
                    getViewState().showSaveAdminError(content);
                }

                getViewState().hideProgress();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String content, Boolean object) {
                super.onFailure(statusCode, headers, error, content, object);
                getViewState().hideProgress();
                getViewState().showSaveAdminError(content);
            }

            @Override
            protected Boolean parseResponse(String response, boolean isFailure) throws Throwable {
                JSONObject json = new JSONObject(response);
                JSONObject jsonResult = json.getJSONObject("result");
                return jsonResult.getBoolean("success");
            }
        };
        http.post(url, param, handler);

    }
}
