/*
 * Sends the two visitor requests behind the overview screen, a month listing and a delete by id,
 * and reports progress and outcome through Moxy's view state. Both post the authenticated
 * parameters from TotalApp to the same index.php endpoint and differ only in task and extra
 * parameters. Each response is parsed by reading result.complete as a Boolean. The listing ignores
 * that value and forwards the raw JSON, while delete picks its success or error callback from it.
 */
package link.admin_side.setting.visitors.visitor.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class VisitorsOverviewPresenter extends MvpPresenter<VisitorsOverviewContract> {
    /**
     * month and year are posted exactly as received; progress is shown when the request starts and
     * hidden after the result or error is delivered.
     */
    public void getVisitors(AsyncHttpClient client, String month, String year) {
        RequestParams params = TotalApp.getAuthRequestParams();

        params.put("month", month);
        params.put("year", year);

        String url = TotalApp.getBaseUrl() + "/index.php?" +
                "option=com_sted_mobile" +
                "&controller=visitors" +
                "&task=main" +
                "&limitstart=0";

        // auth params are not logged
        LogApp.debug("Visitors", "getVisitors " + url);

        client.post(url, params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean object) {
                super.onSuccess(statusCode, headers, rawJsonResponse, object);

                // The raw JSON reaches the view even when result.complete is false, and it is
                // delivered before progress is hidden.
                getViewState().showVisitorsResult(rawJsonResponse);

                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, Boolean object) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, object);

                getViewState().hideProgress();
                getViewState().showVisitorsError(throwable.getLocalizedMessage());
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("Visitors", "rawJsonData " + rawJsonData);
                // Expects an object whose "result" object holds a boolean "complete"; any other
                // shape makes the org.json calls throw a JSONException.
                JSONObject jsonResponse = new JSONObject(rawJsonData);
                jsonResponse = jsonResponse.getJSONObject("result");
                return jsonResponse.getBoolean("complete");
            }
        });
    }

    /**
     * Posts only the visitor id alongside the auth params; no month or year is needed.
     */
    public void deleteVisitor(AsyncHttpClient client, String visitor_id) {
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("id", visitor_id);

        String url = TotalApp.getBaseUrl() + "/index.php?" +
                "option=com_sted_mobile" +
                "&controller=visitors" +
                "&task=delete_visitor";

        // auth params are not logged
        LogApp.debug("Visitors", "deleteVisitor " + url);

        client.post(url, params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean object) {
                super.onSuccess(statusCode, headers, rawJsonData, object);

                // When complete is false, the raw JSON body rather than a readable message becomes
                // the error text.
                if (object)
                    getViewState().showDeleteResult(rawJsonData);
                else
                    getViewState().showDeleteError(rawJsonData);

                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean object) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, object);

                // A transport failure on delete hides progress and passes the error message to the
                // view.
                getViewState().hideProgress();
                getViewState().showDeleteError(throwable.getLocalizedMessage());
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                // The base parse result is discarded; the return value comes only from
                // result.complete.
                super.parseResponse(rawJsonData, isFromCache);
                LogApp.debug("Visitors", "deleteVisitor Response " + rawJsonData);

                JSONObject jsonResponse = new JSONObject(rawJsonData);
                jsonResponse = jsonResponse.getJSONObject("result");
                return jsonResponse.getBoolean("complete");
            }
        });
    }
}
