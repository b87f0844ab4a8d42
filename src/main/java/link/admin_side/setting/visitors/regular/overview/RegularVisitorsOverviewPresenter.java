/*
 * Sends the two requests behind the regular visitors overview, a month's list and a delete. Each
 * is a POST whose parameters start from TotalApp.getAuthRequestParams(). Both handlers read
 * result.complete from the body, show progress on start and hide it when done, then hand the
 * outcome to the view state.
 */
package link.admin_side.setting.visitors.regular.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class RegularVisitorsOverviewPresenter extends MvpPresenter<RegularVisitorsOverviewContract> {

    /**
     * month and year are sent as given, for example the fragment's zero-padded "03" and the year
     * string.
     */
    public void getVisitors(AsyncHttpClient client, String month, String year) {
        final RequestParams params = TotalApp.getAuthRequestParams();
        params.put("month", month);
        params.put("year", year);
        final String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=visitors&task=regulars";
        LogApp.debug("Visitors", "getVisitors " + url);
        client.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("Visitors", "rawJsonData " + rawJsonData);
                final JSONObject json = new JSONObject(rawJsonData);
                JSONObject obj = json.getJSONObject("result");
                return obj.getBoolean("complete");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean complete) {
                super.onSuccess(statusCode, headers, response, complete);
                getViewState().showVisitorsResult(response);
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, errorResponse, complete);
                getViewState().hideProgress();
                // Only the throwable's localized message is passed on as error text; errorResponse
                // is not shown.
                getViewState().showVisitorsError(throwable.getLocalizedMessage());

            }
        });

    }

    public void deleteVisitor(AsyncHttpClient client, String id) {
        final RequestParams params = TotalApp.getAuthRequestParams();
        params.put("id", id);
        final String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=visitors&task=delete_regular";
        LogApp.debug("Visitors", "deleteVisitor " + url);
        client.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("Visitors", "deleteVisitor Response " + rawJsonData);
                final JSONObject json = new JSONObject(rawJsonData);
                JSONObject obj = json.getJSONObject("result");
                return obj.getBoolean("complete");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean complete) {
                super.onSuccess(statusCode, headers, response, complete);
                // A true flag lets the view reload the list. A false flag sends the raw body
                // itself to showDeleteError as its message.
                if (complete) {
                    getViewState().showDeleteResult(response);
                } else {
                    getViewState().showDeleteError(response);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, errorResponse, complete);
                getViewState().hideProgress();
                getViewState().showDeleteError(throwable.getLocalizedMessage());
            }
        });
    }
}
