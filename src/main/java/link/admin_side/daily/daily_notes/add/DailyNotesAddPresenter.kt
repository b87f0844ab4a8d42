/*
 * Sends an edited daily note to the server as a form POST and turns the async callbacks into
 * view-state commands. editNote builds the id, note and title parameters and posts them. onStart
 * shows progress, and parseResponse reduces the JSON body to result.success. onSuccess then either
 * reports the edit or shows the raw body as an error. Both onSuccess and onFailure hide progress
 * at the end, so the dialog never stays open after a reply. viewState is Moxy's, so commands are
 * kept for a view that attaches later.
 */
package link.admin_side.daily.daily_notes.add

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
class DailyNotesAddPresenter(private val asyncHttpClient: AsyncHttpClient) : MvpPresenter<DailyNotesAddContract>() {

    fun editNote(note: String, title: String, id: String) {
        var params = RequestParams()
        params.put("id", id)
        params.put("note", note)
        params.put("title", title)
        // The logged URL includes the parameters but not the auth token. The posted URL instead
        // appends the token and sends the parameters in the body.
        LogApp.debug("BottlesOverviewPresenter", "getSleepOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=note_daily&task=note_edit" + "&" + params)
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=note_daily&task=note_edit" + TotalApp.getAuthToken(), params, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            // Expects a body such as {"result":{"success":true}}. A missing "result" object or
            // "success" key throws JSONException.
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("BottlesOverviewPresenter", "getGroups Response $rawJsonData")
                val jobj = JSONObject(rawJsonData)
                val resultObject = jobj.getJSONObject("result")
                return resultObject.getBoolean("success")
            }

            // Passes the raw body, which may be null, as the error. The activity ignores null or
            // empty messages.
            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("BottlesOverviewPresenter", "getGroups throwable $throwable rawJsonData $rawJsonData statusCode $statusCode")
                viewState.showError(rawJsonData)
                viewState.hideProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, rawJsonResponse: String, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                // response is a nullable Boolean. Null is treated as failure, the same as false.
                if (response == true) {
                    viewState.addNote(rawJsonResponse)
                } else {
                    viewState.showError(rawJsonResponse)
                }
                viewState.hideProgress()
            }

        })
    }
}
