/*
 * Loads one child's daily notes for a given year and month and deletes single notes, posting form
 * parameters with a caller-supplied AsyncHttpClient. Both methods build the URL from TotalApp's
 * base URL, a task value and the auth token, and pass an anonymous handler that reduces the JSON
 * body to result.success. The handlers call viewState in the order showProgress, then result or
 * error, then hideProgress, so progress is cleared on both success and failure. deleteNote's
 * handler keeps idNote so the view learns which note was removed.
 */
package link.admin_side.daily.daily_notes.view

import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams

import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONObject

@InjectViewState
class DailyNotesViewPresenter : MvpPresenter<DailyNotesViewContract>() {

    /**
     * All three arguments are nullable and go straight into the form body as child_id, year and
     * month; this method does not check their format.
     */
    fun showList(asyncHttpClient: AsyncHttpClient, year: String?, month: String?, id: String?) {
        val urlParams = RequestParams()
        urlParams.put("child_id", id)
        urlParams.put("year", year)
        urlParams.put("month", month)
        // The log line shows the parameters after an ampersand, although they are sent in the
        // request body.
        LogApp.debug(
            "BottlesOverviewPresenter", "getSleepOverview Request " +
                    TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=note_daily&task=get_notes_by_date" + "&" + urlParams
        )
        val url =
            TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=note_daily&task=get_notes_by_date" + TotalApp.getAuthToken()
        asyncHttpClient.post(
            url,
            urlParams,
            object : BaseResponseHandler<Boolean>() {
                override fun onStart() {
                    super.onStart()
                    viewState.showProgress()
                }

                // Example: {"result":{"success":false}} returns false; a body with no result
                // object or no boolean success makes org.json throw JSONException.
                override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                    LogApp.debug("BottlesOverviewPresenter", "getGroups Response $rawJsonData")
                    val response = JSONObject(rawJsonData)
                    val result = response.getJSONObject("result")
                    return result.getBoolean("success")
                }

                override fun onSuccess(
                    statusCode: Int,
                    headers: Array<Header>?,
                    rawJsonResponse: String?,
                    response: Boolean?
                ) {
                    super.onSuccess(statusCode, headers, rawJsonResponse, response)
                    // The raw body is passed on whatever the success flag holds, which leaves
                    // parsing it to the view.
                    viewState.showResult(rawJsonResponse)
                    viewState.hideProgress()
                }

                override fun onFailure(
                    statusCode: Int,
                    headers: Array<Header>?,
                    throwable: Throwable,
                    rawJsonData: String?,
                    errorResponse: Boolean?
                ) {
                    super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                    LogApp.debug(
                        "BottlesOverviewPresenter",
                        "getGroups throwable $throwable rawJsonData $rawJsonData statusCode $statusCode"
                    )
                    viewState.hideProgress()
                    // Here throwable is non-null, unlike in the overview presenter's handler; a
                    // missing message still falls back to the literal text ERROR.
                    viewState.showError(throwable.localizedMessage ?: "ERROR")
                }
            })
    }

    /**
     * idNote is non-null and captured by the handler below, so the success callback reports the
     * same id that was sent.
     */
    fun deleteNote(asyncHttpClient: AsyncHttpClient, idNote: String) {
        val urlParams = RequestParams()
        urlParams.put("id", idNote)
        LogApp.debug(
            "BottlesOverviewPresenter", "getSleepOverview Request " +
                    TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=note_daily&task=note_delete" + "&" + urlParams
        )
        val url =
            TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=note_daily&task=note_delete" + TotalApp.getAuthToken()
        asyncHttpClient.post(
            url,
            urlParams,
            object : BaseResponseHandler<Boolean>() {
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
                    // A null or false flag counts as failure, and the raw body becomes the error
                    // text; only true tells the view which note to drop, together with the body.
                    if (response == true) {
                        viewState.deleteItem(rawJsonResponse, idNote)
                    } else {
                        viewState.showError(rawJsonResponse)
                    }
                    viewState.hideProgress()
                }

                override fun onFailure(
                    statusCode: Int,
                    headers: Array<Header>?,
                    throwable: Throwable,
                    rawJsonData: String?,
                    errorResponse: Boolean?
                ) {
                    super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                    LogApp.debug(
                        "BottlesOverviewPresenter",
                        "getGroups throwable $throwable rawJsonData $rawJsonData statusCode $statusCode"
                    )
                    // hideProgress runs before showError, so a view that attaches late gets the
                    // error after progress has been cleared.
                    viewState.hideProgress()
                    viewState.showError(throwable.localizedMessage ?: "ERROR")
                }
            })
    }
}
