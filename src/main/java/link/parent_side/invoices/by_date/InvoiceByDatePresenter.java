/*
 * Sends two parent-side bookkeeping requests and passes each outcome to an InvoiceByDateView
 * through Moxy's view state. getInvoiceByDateList asks for one child's invoices for a year, and
 * confirmInvoice confirms a payment for an invoice and week. Each builds the auth params from
 * TotalApp, adds its own fields, and posts to the base URL with its task name. Each handler shows
 * progress when the request starts, reads result.success to choose the success or error view call,
 * and hides progress at the end. Both requests share the one AsyncHttpClient built in the
 * constructor.
 */
package link.parent_side.invoices.by_date;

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

public class InvoiceByDatePresenter extends MvpPresenter<InvoiceByDateView> {

    /**
     * Built once from the constructor's Context and reused by every request this presenter sends.
     */
    private AsyncHttpClient asyncHttpClient;

    public InvoiceByDatePresenter(Context context) {
        asyncHttpClient = NetworkUtils.getAsyncHttp(context);
    }

    /**
     * The child id and year go into the form params next to the auth params, and the year is sent
     * as the given string.
     */
    public void getInvoiceByDateList(Long id_children, String year){
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("child_id",id_children);
        params.put("year",year);

        final String api_url =
                TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=bookkeeping&task=child_invoices";
        // auth params are left out of the log
        LogApp.debug("invoiceScreen", "getInvoiceByDateList " + api_url);
        // The handler is an anonymous inner class, so its getViewState calls reach this
        // presenter's view state.
        asyncHttpClient.post(api_url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            protected Boolean parseResponse(String response, boolean fromCache) throws Throwable {
                LogApp.debug("invoiceScreen", "getInvoiceByDateList Response " + response);
                // A body of {"result":{"success":false}} yields false, and that flag arrives in
                // onSuccess as the response argument, which leads to the error view call.
                return new JSONObject(response).getJSONObject("result").getBoolean("success");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawResponse, response);

                // Both branches hand the whole raw body to the view, so the view reads the invoice
                // data itself.
                if (response)
                    getViewState().showChildListSuccess(rawResponse);
                else
                    getViewState().showChildListError(rawResponse);

                // Progress is hidden only after the view has handled the result.
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawResponse, response);
                // On failure the view gets no error call: its progress is hidden and the details
                // go only to the debug log.
                LogApp.debug("invoiceScreen", "onFailure " + rawResponse + " / " + throwable.getMessage() + " / " + statusCode);
                getViewState().hideProgress();
            }
        });
    }

    /**
     * The invoice id and week number are sent as strings under id and week_number.
     */
    public void confirmInvoice(String id_invoice, String weekNumber){
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("week_number",weekNumber);
        params.put("id",id_invoice);

        final String api_url =
                TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=bookkeeping&task=confirm_payment";
        // auth params are left out of the log
        LogApp.debug("invoiceScreen", "confirmInvoice " + api_url);
        asyncHttpClient.post(api_url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            protected Boolean parseResponse(String response, boolean fromCache) throws Throwable {
                LogApp.debug("invoiceScreen", "confirmInvoice Response " + response);
                return new JSONObject(response).getJSONObject("result").getBoolean("success");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawResponse, response);

                if (response)
                    getViewState().confirmSuccess(rawResponse);
                else
                    getViewState().confirmError(rawResponse);

                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawResponse, response);
                LogApp.debug("invoiceScreen", "onFailure " + rawResponse + " / " + throwable.getMessage() + " / " + statusCode);
                getViewState().hideProgress();
            }
        });
    }
}
