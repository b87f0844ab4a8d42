/*
 * Sends two bookkeeping requests through one private post method. post adds id and week_number to
 * the auth params, shows progress on start and hides it on both success and failure. The reply is
 * parsed down to result.success, and the confirm flag decides which pair of view methods receives
 * the outcome: the invoice pair or the confirmation pair. Callers supply the AsyncHttpClient on
 * each call.
 */
package link.parent_side.invoices.view;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.JsonUtils;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Loads one invoice (bookkeeping/invoice; week "0" = the whole monthly or termly invoice) and
 * records the parent's confirmation that it is paid (bookkeeping/confirm_payment). Both use the
 * auth params and the result.success flag.
 */
@InjectViewState
public class InvoiceViewPresenter extends MvpPresenter<InvoiceViewContract> {

    public void getInvoice(AsyncHttpClient client, String id, String week) {
        // confirm is false, so the outcome reaches showInvoiceSuccess or showInvoiceError.
        post(client, "invoice", id, week, false);
    }

    public void confirmInvoice(AsyncHttpClient client, String id, String week) {
        post(client, "confirm_payment", id, week, true);
    }

    private void post(AsyncHttpClient client, String task, String id, String week, boolean confirm) {
        // Starts from the auth params, so id and week_number travel in the same post body as them.
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("id", id);
        params.put("week_number", week);
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=bookkeeping&task=" + task;
        LogApp.debug("invoiceScreen", task + " " + url);
        client.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            protected Boolean parseResponse(String response, boolean fromCache) throws Throwable {
                // Returns only the flag; the view methods receive rawResponse, not a parsed
                // object.
                return new JSONObject(response).getJSONObject("result").getBoolean("success");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawResponse, response);
                getViewState().hideProgress();
                if (confirm) {
                    if (response) getViewState().confirmSuccess(rawResponse);
                    else getViewState().confirmError(rawResponse);
                } else {
                    // On a refused load the view gets the message extracted by JsonUtils, whereas
                    // a refused confirmation passes the whole raw reply to confirmError.
                    if (response) getViewState().showInvoiceSuccess(rawResponse);
                    else getViewState().showInvoiceError(JsonUtils.getResultFullMessage(rawResponse));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawResponse, response);
                getViewState().hideProgress();
                // No throwable gives an empty message. A throwable without a message gives the
                // text "null", because String.valueOf turns a null String into "null".
                String message = throwable != null ? String.valueOf(throwable.getMessage()) : "";
                // A failed confirmation with no reply body goes to showInvoiceError rather than
                // confirmError.
                if (confirm && rawResponse != null) getViewState().confirmError(rawResponse);
                else getViewState().showInvoiceError(message);
            }
        });
    }
}
