/*
 * Sends two POST requests for daily notes through a caller-supplied AsyncHttpClient and passes
 * their progress and outcome to the view state. showList asks for the per-child overview, and
 * deleteItem sends a note id for pending deletion. Both build the URL from TotalApp's base URL, a
 * fixed task query and the auth token. Each request gets its own anonymous handler: parseResponse
 * reduces the body to the result.success flag, while onStart, onSuccess and onFailure call
 * showProgress, then the result or error, then hideProgress.
 */
package link.admin_side.daily.daily_notes.overview

import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams

import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONObject

/**
 * InjectViewState lets Moxy supply viewState. It queues view calls made while no view is attached
 * and replays them when one attaches, so these handlers can call it even after the screen has
 * gone.
 */
@InjectViewState
class DailyNotesOverviewPresenter : MvpPresenter<DailyNotesOverviewContract>() {

    /**
     * Posts without form parameters, so everything the server receives is carried in the URL.
     */
    fun showList(asyncHttpClient: AsyncHttpClient) {
        LogApp.debug(
            "BottlesOverviewPresenter", "getSleepOverview Request " +
                    TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=note_daily&task=list_child_overview"
        )
        // The token from TotalApp is joined directly onto the task value; no separator is added
        // here.
        val url =
            TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=note_daily&task=list_child_overview" + TotalApp.getAuthToken()
        asyncHttpClient.post(
            url, object : BaseResponseHandler<Boolean>() {
                override fun onStart() {
                    super.onStart()
                    // Progress is shown before any response arrives, and both onSuccess and
                    // onFailure call hideProgress to clear it.
                    viewState.showProgress()
                }

                override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                    LogApp.debug("BottlesOverviewPresenter", "getGroups Response $rawJsonData")
                    // org.json throws JSONException when the body is not an object or
                    // result.success is missing or not a boolean; for example,
                    // {"result":{"success":true}} yields true.
                    val response = JSONObject(rawJsonData)
                    val result = response.getJSONObject("result")
                    return result.getBoolean("success")
                }

                override fun onSuccess(
                    statusCode: Int,
                    headers: Array<Header>,
                    rawJsonResponse: String?,
                    response: Boolean?
                ) {
                    super.onSuccess(statusCode, headers, rawJsonResponse, response)
                    // The raw body reaches the view whatever the success flag says, so a body with
                    // success false is shown as a result and not as an error; progress is hidden
                    // only afterwards.
                    viewState.showResult(rawJsonResponse)
                    viewState.hideProgress()
                }

                override fun onFailure(
                    statusCode: Int,
                    headers: Array<Header>?,
                    throwable: Throwable?,
                    rawJsonData: String?,
                    errorResponse: Boolean?
                ) {
                    super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                    LogApp.debug(
                        "BottlesOverviewPresenter",
                        "getGroups throwable $throwable rawJsonData $rawJsonData statusCode $statusCode"
                    )
                    viewState.hideProgress()
                    // Progress is hidden before the error is shown; with no throwable or no
                    // message, the view gets the literal text ERROR.
                    viewState.showError(throwable?.localizedMessage ?: "ERROR")
                }
            })
    }

    /**
     * Sends the nullable note id as the form parameter id for pending deletion.
     */
    fun deleteItem(asyncHttpClient: AsyncHttpClient, idNote : String?) {
        val urlParams = RequestParams()
        urlParams.put("id", idNote)
        // The logged text puts the parameters after an ampersand, but the real request sends them
        // in the POST body, not in the URL.
        LogApp.debug(
            "BottlesOverviewPresenter", "getSleepOverview Request " +
                    TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=note_daily&task=pending_delete" + "&" + urlParams
        )
        val url =
            TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=note_daily&task=pending_delete" + TotalApp.getAuthToken()
        asyncHttpClient.post(
            url, urlParams, object : BaseResponseHandler<Boolean>() {
                override fun onStart() {
                    super.onStart()
                    viewState.showProgress()
                }

                override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                    LogApp.debug("BottlesOverviewPresenter", "getGroups Response $rawJsonData")
                    val response = JSONObject(rawJsonData)
                    val result = response.getJSONObject("result")
                    return result.getBoolean("success")
                }

                override fun onSuccess(
                    statusCode: Int,
                    headers: Array<Header>,
                    rawJsonResponse: String,
                    response: Boolean?
                ) {
                    super.onSuccess(statusCode, headers, rawJsonResponse, response)
                    // Comparing with true treats a null parsed value like false, so only an
                    // explicit success of true reaches deleteItem; otherwise the raw body itself
                    // becomes the error text.
                    if (response == true) {
                        viewState.deleteItem(rawJsonResponse)
                    } else {
                        viewState.showError(rawJsonResponse)
                    }
                    viewState.hideProgress()
                }

                override fun onFailure(
                    statusCode: Int,
                    headers: Array<Header>?,
                    throwable: Throwable?,
                    rawJsonData: String?,
                    errorResponse: Boolean?
                ) {
                    super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                    LogApp.debug(
                        "BottlesOverviewPresenter",
                        "getGroups throwable $throwable rawJsonData $rawJsonData statusCode $statusCode"
                    )
                    viewState.hideProgress()
                    viewState.showError(throwable?.localizedMessage ?: "ERROR")
                }
            })
    }
}
