/*
 * Sends the weekly daily-checklist requests to the server and reports their outcome to a Moxy view
 * through getViewState(). Two methods fetch the week view from the same risk_weekly_view endpoint
 * and differ only in which view callback receives the raw JSON. Two checkUncheck overloads post a
 * status change, one for a whole day and one for a single area action. Each request builds
 * RequestParams, appends TotalApp's auth token to the base URL, and uses an anonymous
 * BaseResponseHandler whose parseResponse turns the body into the Boolean result.complete. Every
 * handler shows progress on start and hides it on success or failure, and only a true complete
 * value reaches the view.
 */
package link.admin_side.daily.dailychecklist.daily;

import android.view.View;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.admin_side.daily.dailychecklist.DailyThisWeekContract;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The client is supplied by the caller and is shared by every request this presenter sends.
 */
class DailyThisWeekPresenter extends MvpPresenter<DailyThisWeekContract> {
    private final AsyncHttpClient asyncHttpClient;

    DailyThisWeekPresenter(AsyncHttpClient asyncHttpClient) {
        this.asyncHttpClient = asyncHttpClient;
    }

    /**
     * Loads the checklist for one week; the raw JSON goes to onGotDailyCheckList only when
     * parseResponse found result.complete true, so a false flag ends with just the progress
     * hidden.
     */
    void getDailyCheckList(String week, String year) {
        RequestParams params = new RequestParams();
        // Week and year are sent as a pair: if either is null, neither parameter is added and the
        // request carries only the URL's own query.
        if (week != null && year != null) {
            params.add("week", week);
            params.add("year", year);
        }
        // Logs the URL with the parameters joined after "&", without the auth token that the real
        // request appends.
        LogApp.debug("dail", "Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=risk_weekly_view" + "&" + params);
        // The auth token string is concatenated directly after the task parameter, and the client
        // adds the week and year parameters to the query.
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=risk_weekly_view" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);
                getViewState().hideProgress();
                if (complete) {
                    getViewState().onGotDailyCheckList(rawJsonData);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                getViewState().hideProgress();
                LogApp.debug("dail", "throwable " + throwable + " rawJsonData " + rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("dail", "" + rawJsonData);
                // Reads the nested result object's complete flag; if result or complete is
                // missing, the JSONObject calls throw JSONException instead of returning a value.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Issues the same GET with the same week and year rule as getDailyCheckList, but hands the
     * JSON to onGotChangedList instead, so the caller picks the view callback by which method it
     * calls.
     */
    public void getChangedList(String week, String year) {
        RequestParams params = new RequestParams();
        if (week != null && year != null) {
            params.add("week", week);
            params.add("year", year);
        }
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=risk_weekly_view" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);
                getViewState().hideProgress();
                if (complete) {
                    getViewState().onGotChangedList(rawJsonData);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                getViewState().hideProgress();
                LogApp.debug("dail", "throwable " + throwable + " rawJsonData " + rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("dail", "" + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Posts a status for a whole day to save_day_status; for example, day 3 with status "1" sends
     * dow=3 and status=1 along with year and week.
     */
    public void checkUncheck(final int day, String status, String year, String week) {
        final RequestParams params = new RequestParams();
        params.add("dow", String.valueOf(day));
        params.add("status", status);
        params.add("year", year);
        params.add("week", week);
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=save_day_status" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);
                getViewState().hideProgress();
                if (complete) {
                    // The day and status captured at call time are echoed back, so the view learns
                    // which day the confirmed change belongs to.
                    getViewState().setCompletedAllActions(day, status);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
                getViewState().hideProgress();
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                LogApp.debug("dail", "throwable " + throwable + " rawJsonData " + rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("dail", "" + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Posts one area action's status for a day to save_action_status, taking action_id and area_id
     * from the item; on a true result the same item, day and status are passed back through
     * setCompleted.
     */
    public void checkUncheck(final DailyDataCheckList.AssesmentObject dailyItem, final int day, String status, String year, String week, View view) {
        final RequestParams params = new RequestParams();
        params.add("dow", String.valueOf(day));
        params.add("action", dailyItem.action_id);
        params.add("status", status);
        params.add("area", dailyItem.area_id);
        params.add("year", year);
        params.add("week", week);
        LogApp.debug("daily", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=save_action_status" + "&" + params.toString());
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=save_action_status" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);
                getViewState().hideProgress();
                if (complete) {
                    getViewState().setCompleted(dailyItem, day, status);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                getViewState().hideProgress();
                LogApp.debug("daily", "throwable " + throwable + " rawJsonData " + rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("daily", "" + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }
}
