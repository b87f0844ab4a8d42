/*
 * Loads the nappy overview from the server and posts new nappy records, reporting every result to
 * the view through viewState. getOverviewData chooses the admin or the parent endpoint from
 * isParentMode. Each endpoint has its own handler that reads a "complete" value out of the JSON in
 * its own way. addRecord builds a JSON body from the children ids and form fields and posts it to
 * the add endpoint. Its handler maps the parsed flag to onRecordAdded or onRecordAddError.
 */
package link.admin_side.daily.nappies.overview

import android.content.Context
import android.util.Log
import com.loopj.android.http.AsyncHttpClient
import java.io.IOException
import java.io.UnsupportedEncodingException
import link.general.TotalApp
import link.general.remote.BaseResponseHandler
import moxy.InjectViewState
import moxy.MvpPresenter
import org.apache.http.Header
import org.apache.http.entity.StringEntity
import org.apache.http.util.EntityUtilsHC4
import org.json.JSONArray
import org.json.JSONObject

@InjectViewState
class NappiesChildrenOverviewPresenter (
        private val context: Context,
        private val asyncHttpClient : AsyncHttpClient,
        private val isParentMode: Boolean) : MvpPresenter<NappiesChildrenOverviewView>() {

    /**
     * Each branch sends its own POST. Each branch also shows progress in onStart and hides it on
     * both success and failure.
     */
    fun getOverviewData() {
        if (isParentMode)
            getOverviewDataParent()
         else
            getOverviewDataAdmin()

    }

    private fun getOverviewDataAdmin() {
        // The auth token is appended directly after the query string, with no separator added
        // here.
        val url = TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=nappies&task=main" +
                TotalApp.getAuthToken()
        asyncHttpClient.post(url, object : BaseResponseHandler<Int>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }
            override fun onSuccess(
                    statusCode: Int,
                    headers: Array<Header>,
                    rawJsonResponse: String,
                    response: Int
            ) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                // On this path the parsed complete value is never checked. Any successful response
                // passes the raw JSON to the view, and progress is hidden after that.
                viewState.onGotOverviewData(rawJsonResponse)
                viewState.hideProgress()
            }
            override fun onFailure(
                    statusCode: Int,
                    headers: Array<Header>?,
                    throwable: Throwable?,
                    rawJsonData: String?,
                    errorResponse: Int?
            ) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                viewState.hideProgress()
                // Falls back to the text ERROR when there is no throwable or no message. Admin
                // failures go to showNappiesError, while parent failures go to showError.
                viewState.showNappiesError(throwable?.localizedMessage?:"ERROR")
            }
            override fun parseResponse(
                    rawJsonData: String,
                    isFailure: Boolean
            ): Int {
                // Reads the integer at result.complete in the top-level object. For example,
                // {"result":{"complete":1}} yields 1.
                val responseJsonObject = JSONObject(rawJsonData)
                return responseJsonObject.getJSONObject("result").getInt("complete")
            }
        })
    }

    private fun getOverviewDataParent() {
        val url = TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_parent_mobile&controller=nappies&task=main" +
                TotalApp.getAuthToken()
        asyncHttpClient.post(url, object : BaseResponseHandler<String>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }
            override fun onSuccess(
                    statusCode: Int,
                    headers: Array<Header>,
                    rawJsonResponse: String,
                    response: String
            ) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                // Progress is hidden before the branch, so it is cleared whether the view then
                // gets the data or an error.
                viewState.hideProgress()
                // The parent endpoint reports success as the string "1"
                if (response=="1") {
                    viewState.onGotOverviewData(rawJsonResponse)
                } else {
                    viewState.showError("ERROR")
                }
            }
            override fun onFailure(
                    statusCode: Int,
                    headers: Array<Header>?,
                    throwable: Throwable?,
                    rawJsonData: String?,
                    errorResponse: String?
            ) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                viewState.hideProgress()
                viewState.showError(throwable?.localizedMessage?:"ERROR")
            }
            override fun parseResponse(
                    rawJsonData: String,
                    isFailure: Boolean
            ): String {
                // On the parent endpoint the value sits one level deeper and is read as a String.
                // For example, {"data":{"result":{"complete":"1"}}} yields "1", which leads to
                // onGotOverviewData.
                val responseJsonObject = JSONObject(rawJsonData)
                return responseJsonObject
                        .getJSONObject("data")
                        .getJSONObject("result")
                        .getString("complete")
            }
        })
    }

    /**
     * The asyncHttpClient parameter shadows the constructor field and is the client that sends
     * this POST, while context still comes from the constructor. No onStart is overridden here, so
     * no progress is shown when the request starts, though both outcomes call hideProgress.
     */
    fun addRecord(
            asyncHttpClient: AsyncHttpClient,
            childrenIds: List<Long>,
            nappyType:String?,
            date:String?,
            time:String?,
            note: String
    ) {
        val formList = JSONObject()
        val childrenIdsArray = JSONArray()
        // Copies the ids in order. For example, [4, 7] becomes "childrenIds":[4,7], and an empty
        // list sends an empty array.
        for (childId in childrenIds) {
            childrenIdsArray.put(childId)
        }
        formList.put("childrenIds", childrenIdsArray)
        // With org.json, putting a null value removes the key, so a null type, date or time leaves
        // that field out of the body.
        formList.put("type", nappyType)
        formList.put("date", date)
        formList.put("time", time)
        // The note key appears only for a non-empty note. An empty string sends no note at all.
        if (note.length>0) {
            formList.put("note", note)
        }
        // If the UTF-8 encoding fails, entity stays null and that null is what gets posted.
        var entity: StringEntity? = null
        try {
            entity = StringEntity(formList.toString(), "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        // data only holds the body read back for the debug log. It stays empty if reading fails.
        var data = ""
        try {
            data = EntityUtilsHC4.toString(entity)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        Log.d("NappiesOverv", "Nappies overview addAdminRecord $data")
        val url = TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=nappies&task=ajax_add" +
                TotalApp.getAuthToken()
        asyncHttpClient.post(
                context,
                url,
                entity,
                "application/json",
                object : BaseResponseHandler<Boolean>() {
                    override fun onSuccess(
                            statusCode: Int,
                            headers: Array<Header>,
                            rawJsonResponse: String,
                            response: Boolean
                    ) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response)
                        // The raw JSON goes to onRecordAdded when the flag is true and to
                        // onRecordAddError when it is false. Progress is hidden afterwards in both
                        // cases.
                        if (response) {
                            viewState.onRecordAdded(rawJsonResponse)
                        } else {
                            viewState.onRecordAddError(rawJsonResponse)
                        }
                        viewState.hideProgress()
                    }
                    override fun parseResponse(
                            rawJsonData: String?,
                            isFailure: Boolean
                    ): Boolean {
                        // The result is true only for a non-null body whose result.complete equals
                        // 1. A value of 0 or any other number gives false.
                        return rawJsonData!= null && JSONObject(rawJsonData).getJSONObject("result").getInt("complete")==1
                    }
                    override fun onFailure(
                            statusCode: Int,
                            headers: Array<out Header>?,
                            throwable: Throwable?,
                            rawJsonData: String?,
                            errorResponse: Boolean?
                    ) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                        viewState.hideProgress()
                        // The throwable's toString is passed as the error text, or null when there
                        // is no throwable.
                        viewState.onRecordAddError(throwable?.toString())
                    }
                })

    }
}
