/*
 * Requests the parent's contracts overview by POST with the auth parameters and drives the view
 * state through the request. Progress is shown at the start and hidden at the end, followed by
 * either the parsed data or an error message.
 */
package link.parent_side.contracts.overview;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;
import link.parent_side.contracts.overview.data.ContractsResponse;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Loads the signed-in parent's children, their rooms and their contracts (contracts/children,
 * flag result.success, the lists under "data").
 */
@InjectViewState
public class ContractOverviewPresenter extends MvpPresenter<ContractOverviewView> {

    public void showContractsList() {
        RequestParams params = TotalApp.getAuthRequestParams();
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=contracts&task=children";
        LogApp.debug("contracts", "showContractsList " + url);
        NetworkUtils.getAsyncHttp(null).post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            protected Boolean parseResponse(String response, boolean fromCache) throws Throwable {
                // Only the result.success flag is parsed here; a body without "result" or
                // "success" makes org.json throw.
                return new JSONObject(response).getJSONObject("result").getBoolean("success");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawResponse, response);
                getViewState().hideProgress();
                // Only the "data" object is re-serialised and mapped by Gson onto
                // ContractsResponse. A missing "data" or a mismatched shape lands in the catch,
                // and its exception message is shown.
                if (response) {
                    try {
                        String data = new JSONObject(rawResponse).getJSONObject("data").toString();
                        getViewState().showResult(new Gson().fromJson(data, ContractsResponse.class));
                    } catch (Exception e) {
                        getViewState().showError(e.getMessage());
                    }
                } else {
                    // A false flag shows the message that JsonUtils takes from the body.
                    getViewState().showError(JsonUtils.getResultFullMessage(rawResponse));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawResponse, response);
                getViewState().hideProgress();
                // With no throwable, the raw body itself is shown as the error text.
                getViewState().showError(throwable != null ? throwable.getMessage() : rawResponse);
            }
        });
    }
}
