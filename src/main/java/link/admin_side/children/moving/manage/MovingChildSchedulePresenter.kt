/*
 * Sends a child's room-move record to the server, either as a new record or as an edit of an
 * existing one, and reports the outcome to the view state. Each method builds JSON request
 * parameters, posts them with the injected AsyncHttpClient, and reacts through a handler object.
 * The handler shows progress on start and hides it on success or failure. On success it forwards
 * the raw body and parsed message; on failure it forwards an error text. parseResponse pulls the
 * message out of the body's result object.
 */
package link.admin_side.children.moving.manage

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
class MovingChildSchedulePresenter(private val asyncHttpClient: AsyncHttpClient): MvpPresenter<MovingChildScheduleContract>() {

    /**
     * Creates a new move record for the given child, room and date; the outcome goes to
     * onRecordAdded or showError.
     */
    fun addRecord(childId:Long,newRoom:String,date:String) {
        val params = RequestParams()
        params.put("child", childId)
        params.put("new_room", newRoom)
        params.put("date",date)

        params.setContentEncoding("application/json")
        // With the JSON streamer on, the child, new_room and date parameters are sent as a JSON
        // body rather than as form fields.
        params.setUseJsonStreamer(true)

        // The task name in the query string is what selects a save of a new movement as opposed to
        // an edit.
        val url = TotalApp.getBaseUrl()+"/index.php?option=com_sted_mobile&controller=waiting&task=save_movement"+ TotalApp.getAuthToken()
        // the auth token is left out of the log
        LogApp.debug("departChild", "getDepartedOverview Request ${TotalApp.getBaseUrl()}/index.php?option=com_sted_mobile&controller=waiting&task=save_movement&$params")

        asyncHttpClient.post(url,params, object : BaseResponseHandler<String>() {

            // Called before the request runs; every path that ends the call hides the progress
            // again.
            override fun onStart() {
                viewState.showProgress()
            }

            // Progress is hidden before the result is passed on, so the view gets hideProgress and
            // then onRecordAdded.
            override fun onSuccess(statusCode: Int, headers: Array<out Header>, rawJsonResponse: String?, response: String?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                viewState.hideProgress()
                viewState.onRecordAdded(rawJsonResponse, response)
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: String?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("departChild", "getGroups throwable $throwable rawJsonData $rawJsonData")
                viewState.hideProgress()
                // If throwable is null, the view receives the literal text ERROR instead of a
                // localized message.
                viewState.showError(throwable?.localizedMessage ?: "ERROR")
            }

            // Reads result.msg from the body: for {"result":{"msg":"saved"}} this returns "saved".
            // JSONObject throws if the body is not JSON or has no result object or msg string.
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): String {
                LogApp.debug("departChild", "getGroups Response $rawJsonData")
                val res = JSONObject(rawJsonData)
                return res.getJSONObject("result").getString("msg")
            }

        })
    }

    /**
     * Edits an existing record identified by recordId, sending the same fields as addRecord plus
     * id; the outcome goes to onRecordUpdated or showError.
     */
    fun editRecord(recordId:String,childId:Long,newRoom:String,date:String) {
        val params = RequestParams()
        params.put("id",recordId)
        params.put("child", childId)
        params.put("new_room", newRoom)
        params.put("date",date)


        params.setContentEncoding("application/json")
        params.setUseJsonStreamer(true)

        // Differs from the add request only in the task name and the extra id parameter.
        val url = TotalApp.getBaseUrl()+"/index.php?option=com_sted_mobile&controller=waiting&task=edit_movement"+TotalApp.getAuthToken()
        // the auth token is left out of the log
        LogApp.debug("departChild", "editDepartedRecord Request ${TotalApp.getBaseUrl()}/index.php?option=com_sted_mobile&controller=waiting&task=edit_movement&$params")

        asyncHttpClient.post(url,params, object : BaseResponseHandler<String>() {

            override fun onStart() {
                viewState.showProgress()
            }

            // The same order as in addRecord applies: progress is hidden first, then the update
            // result is delivered.
            override fun onSuccess(statusCode: Int, headers: Array<out Header>, rawJsonResponse: String?, response: String?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                viewState.hideProgress()
                viewState.onRecordUpdated(rawJsonResponse, response)
            }


            // Failure handling matches addRecord, with an ERROR fallback when throwable is null.
            override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: String?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("editDepartChild", "getGroups throwable $throwable rawJsonData $rawJsonData")
                viewState.hideProgress()
                viewState.showError(throwable?.localizedMessage ?: "ERROR")
            }

            // Uses the same result.msg extraction as addRecord, so both calls expect the same
            // response shape.
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): String {
                LogApp.debug("editDepartChild", "getGroups Response $rawJsonData")
                val res = JSONObject(rawJsonData)
                return res.getJSONObject("result").getString("msg")
            }

        })



    }

}
