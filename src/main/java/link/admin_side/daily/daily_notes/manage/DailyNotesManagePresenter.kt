/*
 * Each public call hands a task name and its form parameters to post, which sends them to the
 * note_daily controller and routes the raw JSON reply to one view method. Helpers go to
 * showHelpers, the pending note to showNotes, and saved rows to showResult. Progress is shown when
 * a request starts and hidden on success or failure. Every view call goes through viewState, so a
 * detached view receives them when it returns.
 */
package link.admin_side.daily.daily_notes.manage

import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams

import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONArray
import org.json.JSONObject

/**
 * Presenter for adding daily notes and editing a pending one: loads the note helpers and the note
 * being edited, and saves the rows.
 */
@InjectViewState
class DailyNotesManagePresenter : MvpPresenter<DailyNotesManageContract>() {

    fun getHelpers(asyncHttpClient: AsyncHttpClient) {
        post(asyncHttpClient, "helpers", RequestParams()) { viewState.showHelpers(it) }
    }

    fun getNoteById(asyncHttpClient: AsyncHttpClient, id: String) {
        val params = RequestParams()
        params.put("id", id)
        post(asyncHttpClient, "get_pending_note", params) { viewState.showNotes(it) }
    }

    /** Each element of notes is one row: title, note, pending, date, children and (when edited) id. */
    fun addDailyNote(asyncHttpClient: AsyncHttpClient, notes: JSONArray) {
        val params = RequestParams()
        // The whole array goes as one form field holding its JSON text, not as separate
        // parameters.
        params.put("notes", notes.toString())
        post(asyncHttpClient, "add_notes", params) { viewState.showResult(it) }
    }

    private fun post(asyncHttpClient: AsyncHttpClient, task: String, params: RequestParams, onDone: (String) -> Unit) {
        // The token string is appended straight after the task value, with no separator added
        // here.
        val url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=note_daily&task=" + task + TotalApp.getAuthToken()
        asyncHttpClient.post(url, params, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("DailyNotesManage", "$task Response $rawJsonData")
                // The parsed success flag becomes the response that onSuccess receives.
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                viewState.hideProgress()
                // Only a true flag with a body calls onDone, and onDone receives the raw JSON, not
                // the parsed flag.
                if (response == true && rawJsonResponse != null) {
                    onDone(rawJsonResponse)
                } else {
                    // A false flag shows the server's result.msg. A missing body shows "ERROR".
                    viewState.showError(rawJsonResponse?.let { JSONObject(it).getJSONObject("result").optString("msg") } ?: "ERROR")
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                viewState.hideProgress()
                viewState.showError(throwable?.localizedMessage ?: "ERROR")
            }
        })
    }
}
