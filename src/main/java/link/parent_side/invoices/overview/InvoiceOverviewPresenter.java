/*
 * Fetches the children list for the parent bookkeeping screen and passes the outcome to an
 * InvoiceOverviewContract view through Moxy's view state. getInvoicesList posts only the auth
 * params from TotalApp to the children task and shows progress when the request starts. It then
 * chooses the success or error view call from result.success and hides progress when the request
 * ends. The AsyncHttpClient built in the constructor is reused for each call.
 */
package link.parent_side.invoices.overview;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class InvoiceOverviewPresenter extends MvpPresenter<InvoiceOverviewContract> {

    private AsyncHttpClient asyncHttpClient;

    public InvoiceOverviewPresenter(Context context) {
        asyncHttpClient = NetworkUtils.getAsyncHttp(context);
    }

    public void getInvoicesList(){
        // Only the auth params are sent, so the request carries no child or date filter.
        RequestParams params = TotalApp.getAuthRequestParams();

        final String api_url =
                TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=bookkeeping&task=children";
        // auth params are left out of the log
        LogApp.debug("invoiceScreen", "getInvoicesList " + api_url);
        asyncHttpClient.post(api_url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            protected Boolean parseResponse(String response, boolean fromCache) throws Throwable {
                LogApp.debug("invoiceScreen", "getInvoicesList Response " + response);
                               // For {"result":{"success":true}} this returns true, and the view's
                               // success call then receives the whole unparsed body.
                               return new JSONObject(response).getJSONObject("result").getBoolean("success");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawResponse, response);

                if (response)
                    getViewState().showChildListSuccess(rawResponse);
                else
                    getViewState().showChildListError(rawResponse);

                // This runs after either view call, so progress is hidden whether or not the
                // server reported success.
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawResponse, response);
                // A failed request only hides progress, and the view is not told of the error.
                LogApp.debug("invoiceScreen", "onFailure " + rawResponse + " / " + throwable.getMessage() + " / " + statusCode);
                getViewState().hideProgress();
            }
        });
    }
}
