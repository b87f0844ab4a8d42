/*
 * Sends three POST requests through the injected AsyncHttpClient, each with the app's auth
 * parameters, and reports to the view through viewState. Each handler's parseResponse reads a
 * boolean from the answer's result object, and onSuccess forwards the raw JSON to the view only
 * when that flag is true. Loading and deleting administrators show and hide progress and turn a
 * false flag or a failure into an error message. Loading rooms reports nothing unless complete is
 * true.
 */
package link.admin_side.staff.administartors.overview

import com.loopj.android.http.AsyncHttpClient

import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONObject

/**
 * Loads the rooms and the administrators for the overview and removes an administrator. The
 * administrators' tasks report a "success" flag, the rooms list a "complete" flag.
 */
@InjectViewState
class AdminOverviewPresenter(private val asyncHttpClient: AsyncHttpClient) :
        MvpPresenter<AdminOverviewContract>() {

    fun getRooms() {
        val url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=predefined_room&task=room"

        asyncHttpClient.post(url, TotalApp.getAuthRequestParams(), object : BaseResponseHandler<Boolean>() {

            @Throws(Throwable::class)
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                // A missing result or complete key makes getJSONObject or getBoolean throw
                // JSONException, which parseResponse lets pass to the base handler.
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete")
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                // response is nullable, so == true rules out both null and false. Neither of
                // those, nor a failure, reaches the view.
                if (response == true) viewState.showRoomsResult(rawJsonResponse)
            }
        })
    }

    fun getListAdmins() {
        val url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=administrators&task=list_administrators"

        asyncHttpClient.post(url, TotalApp.getAuthRequestParams(), object : BaseResponseHandler<Boolean>() {

            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            @Throws(Throwable::class)
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                // Logs the whole raw answer under the tag Admins.
                LogApp.debug("Admins", "getListAdmins rawJsonData $rawJsonData")
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                viewState.hideProgress()
                // On a false flag, message() shows result.message:
                // {"result":{"success":false,"message":"Denied"}} gives Denied. parseResponse has
                // already read result here, so it exists, and an answer with no message is shown
                // raw.
                if (response == true) viewState.showResult(rawJsonResponse)
                else viewState.showError(message(rawJsonResponse))
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                viewState.hideProgress()
                // Without a throwable message, the view gets the literal text ERROR.
                viewState.showError(throwable?.localizedMessage ?: "ERROR")
            }
        })
    }

    fun deleteAdmin(id: String) {
        val params = TotalApp.getAuthRequestParams()
        // The id goes in the POST body alongside the auth parameters.
        params.put("id", id)
        val url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=administrators&task=delete_administrators"

        asyncHttpClient.post(url, params, object : BaseResponseHandler<Boolean>() {

            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            @Throws(Throwable::class)
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                viewState.hideProgress()
                // The id is passed back with the raw answer, so the view learns which
                // administrator was removed.
                if (response == true) viewState.deleteAdmin(rawJsonResponse, id)
                else viewState.showError(message(rawJsonResponse))
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                viewState.hideProgress()
                viewState.showError(throwable?.localizedMessage ?: "ERROR")
            }
        })
    }

    /** The server's result.message, or the raw answer when it has none. */
    private fun message(raw: String?): String =
            raw?.let { JSONObject(it).getJSONObject("result").optString("message", it) } ?: "ERROR"
}
