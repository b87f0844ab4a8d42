/*
 * Sends every food-menu request as a POST to the meal_planing controller through one helper, post,
 * so requests differ only by task name, parameters and success action. Every outcome goes to
 * viewState, so Moxy keeps it for a view that attaches later. Each request shows progress when it
 * starts, then runs either the success callback or showError.
 */
package link.admin_side.daily.foodmenus.overview

import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams

import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONObject

/** Loads the food-menu plans of a month, deletes a plan and saves (or copies) one. */
@InjectViewState
class DailyFoodOverviewPresenter : MvpPresenter<DailyFoodOverviewView>() {

    fun getList(asyncHttpClient: AsyncHttpClient, year: String?, month: String?) {
        val params = RequestParams()
        params.put("year", year)
        params.put("month", month)
        post(asyncHttpClient, "main", params) { viewState.showResult(it) }
    }

    fun deleteItem(asyncHttpClient: AsyncHttpClient, id: String) {
        val params = RequestParams()
        params.put("id", id)
        // The response body is not used; the view is only told which id to remove.
        post(asyncHttpClient, "delete", params) { viewState.deleteItem(id) }
    }

    /** With copy, a new plan is made from plan id (with no children yet); otherwise plan id changes. */
    fun save(asyncHttpClient: AsyncHttpClient, id: String, title: String, menu: String, copy: Boolean) {
        val params = RequestParams()
        params.put("id", id)
        params.put("title", title)
        params.put("menu", menu)
        // copy is sent only when true, as "1"; an edit sends no copy parameter at all.
        if (copy) params.put("copy", "1")
        post(asyncHttpClient, "save", params) { viewState.onSaved() }
    }

    private fun post(asyncHttpClient: AsyncHttpClient, task: String, params: RequestParams, onDone: (String) -> Unit) {
        // The URL joins the base URL, the fixed controller, the task and the auth token in that
        // order; e.g. task "save" targets task=save.
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=meal_planing&task=" + task + TotalApp.getAuthToken(),
                params, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("DailyFood", "$task Response $rawJsonData")
                // Success is decided by result.complete in the body, not by the HTTP status alone.
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete")
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                viewState.hideProgress()
                // A reply of {"result":{"complete":false,"message":"m"}} shows "m". A null body
                // shows "ERROR", and a missing message gives optString's empty string.
                if (response == true && rawJsonResponse != null) onDone(rawJsonResponse)
                else viewState.showError(rawJsonResponse?.let { JSONObject(it).getJSONObject("result").optString("message") } ?: "ERROR")
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                viewState.hideProgress()
                // A transport failure without a throwable message shows "ERROR".
                viewState.showError(throwable?.localizedMessage ?: "ERROR")
            }
        })
    }
}
