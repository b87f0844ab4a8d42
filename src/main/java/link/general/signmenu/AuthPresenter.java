/*
 * Sends the sign-in and PIN-reset posts and turns each answer into view-state calls.
 * loginWithPassword and resetPin only build form parameters; post sends them and reports through
 * getViewState(). parseResponse runs before onSuccess. It stores the token, region and admin
 * options on TotalApp and passes a server refusal to onSuccess through the error field. A reply
 * whose JSON does not parse, or that lacks keys read with get, makes loopj call onFailure instead.
 */
package link.general.signmenu;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.signmenu.data.UserLoginModel;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

/** Signs in with a password and resets the PIN. */
@InjectViewState
public class AuthPresenter extends MvpPresenter<AuthContract> {

    /**
     * One client shared by both calls of this presenter.
     */
    private final AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Written by parseResponse and read by the onSuccess of the same call. It holds the server's
     * message when complete is false, or null when that message is absent.
     */
    private String error;

    public void loginWithPassword(String user, String password, String fcmToken, String language) {
        RequestParams params = new RequestParams();
        params.put("user", user);
        params.put("password", password);
        params.put("fcm", fcmToken);
        params.put("lang", language);
        // true means the reply's token is stored and onLoggedIn is called.
        post("login", params, true);
    }

    public void resetPin(String aid, String password, String fcmToken, String language) {
        RequestParams params = new RequestParams();
        params.put("aid", aid);
        params.put("password", password);
        params.put("fcm", fcmToken);
        params.put("lang", language);
        // false means no token is stored and a successful answer becomes onPinResetSuccess.
        post("reset_pin", params, false);
    }

    private void post(String task, RequestParams params, boolean login) {
        // The task goes in the query string, and the parameters are sent as the form body.
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=login&task=" + task;
        LogApp.debug("Auth", task + " " + url);
        client.post(url, params, new BaseResponseHandler<UserLoginModel>() {
            @Override
            public void onStart() {
                super.onStart();
                // Goes through the view state, so a screen that attaches mid-request still sees
                // the progress.
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, UserLoginModel user) {
                super.onSuccess(statusCode, headers, rawJsonResponse, user);
                getViewState().hideProgress();
                // A null user comes only from complete false in parseResponse; a null error then
                // falls back to the view's no-connection text.
                if (user == null) {
                    getViewState().showError(error);
                } else if (login) {
                    getViewState().onLoggedIn(user);
                } else {
                    getViewState().onPinResetSuccess();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, UserLoginModel errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                getViewState().hideProgress();
                // A null throwable gives null, which BaseAuthActivity shows as its no-connection
                // message.
                getViewState().showError(throwable == null ? null : throwable.getLocalizedMessage());
            }

            /**
             * "result.complete" false gives null and keeps the server's message as the error; a
             * sign-in keeps the nursery's region and options.
             */
            @Override
            protected UserLoginModel parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Throws on a body that is not JSON or has no result, which loopj reports as a
                // failure.
                JSONObject json = new JSONObject(rawJsonData);
                JSONObject result = json.getJSONObject("result");
                if (!result.getBoolean("complete")) {
                    error = result.optString("message", null);
                    return null;
                }
                // Only a sign-in reads token, and a missing token throws; a PIN reset keeps the
                // current token.
                if (login) TotalApp.token = json.getString("token");
                // Keeps the previous region when the reply has none.
                TotalApp.region = json.optString("region", TotalApp.region);
                JSONObject options = json.optJSONObject("options");
                // A reply without options clears any options kept from an earlier sign-in.
                TotalApp.optionsAdmin = options == null ? null : new Gson().fromJson(options.toString(), TotalApp.OptionsAdmin.class);
                // A missing user object throws, and the call ends in onFailure even after the
                // token and region above were stored.
                return new Gson().fromJson(json.getJSONObject("user").toString(), UserLoginModel.class);
            }
        });
    }
}
