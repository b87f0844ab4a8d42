/*
 * Loads regular visitors and administrators for the regular-visitors management screen and posts
 * new or edited visitor records, passing each outcome to the Moxy view state. Every call builds a
 * URL from TotalApp's base URL and auth token, sends it through the shared AsyncHttpClient, and
 * handles the reply in an anonymous BaseResponseHandler. parseResponse reads only the boolean
 * result.complete from the JSON, and onSuccess goes on only when its response value is true, then
 * maps the whole body with Gson. The two fetches share an AtomicInteger from the caller, and each
 * fetch decrements it on failure or on a true result; addVisitors takes no counter.
 */
package link.admin_side.setting.visitors.regular.manage

import android.text.TextUtils

import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams

import java.util.concurrent.atomic.AtomicInteger

import link.admin_side.setting.visitors.regular.data.RegularVisitors
import link.admin_side.staff.administartors.Admins
import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONObject

/**
 * The Gson and AsyncHttpClient are passed in rather than created here, so one client instance
 * serves all three requests of this presenter.
 */
@InjectViewState
class RegularVisitorsManagePresenter constructor(val gson: Gson,
                                                 private val asyncHttpClient: AsyncHttpClient) : MvpPresenter<RegularVisitorsManageContract>() {

    /**
     * Fetches the regular visitor list with a GET; on success the body becomes a RegularVisitors
     * object handed to onGotVisitors.
     */
    fun getRegularVisitors(countDown: AtomicInteger) {
        val path = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=visitors&task=regulars"
        val uri = path + TotalApp.getAuthToken()
        // the auth token is left out of the log
        LogApp.debug("visitors", " getRegularVisitors $path")
        // asyncHttpClient[uri, handler] is Kotlin's indexed-access operator, that is a call to
        // get(uri, handler), so this is an HTTP GET.
        asyncHttpClient[uri, object : BaseResponseHandler<Boolean>() {
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("visitors", " Response rawJsonData $rawJsonData")
                // getJSONObject and getBoolean throw JSONException when result or complete is
                // absent or of the wrong type.
                val jsonObj = JSONObject(rawJsonData)
                val result = jsonObj.getJSONObject("result")
                return result.getBoolean("complete")
            }

            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?,
                                   rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                // The value returned by getAndDecrement is ignored; only the change to the shared
                // counter matters.
                countDown.andDecrement
                // A null throwable, or one whose localizedMessage is null, falls back to the
                // literal ERROR.
                viewState.showError(throwable?.localizedMessage ?: ("ERROR"))
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                // response is a nullable Boolean, so comparing it to true sends both null and
                // false to the else branch.
                if (response == true) {
                    countDown.andDecrement
                    // The same raw body is parsed a second time, now in full, into the
                    // RegularVisitors model.
                    val result = gson.fromJson(rawJsonResponse, RegularVisitors::class.java)
                    viewState.onGotVisitors(result)
                } else {
                    viewState.showError("ERROR")
                }
            }
        }]
    }

    /**
     * Fetches the administrator list the same way, but filters it before it reaches onGotAdmins.
     */
    fun getAdmins(countDown: AtomicInteger) {
        val uri = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=admin&task=listSted" +
                TotalApp.getAuthToken()
        asyncHttpClient[uri, object : BaseResponseHandler<Boolean>() {
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                val jsonObj = JSONObject(rawJsonData)
                val result = jsonObj.getJSONObject("result")
                return result.getBoolean("complete")
            }

            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?,
                                   rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                countDown.andDecrement
                viewState.showError(throwable?.localizedMessage ?: ("ERROR"))
                LogApp.debug("adminedit", " error " + rawJsonData)
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                if (response == true) {
                    countDown.andDecrement
                    val administrators = gson.fromJson(rawJsonResponse, Admins::class.java)
                    // Gson returns null for an empty body; the filter is then skipped and
                    // onGotAdmins receives null.
                    if (administrators != null) {
                        // drop administrators with acl 5, restarting the scan after each removal
                        var i = 0
                        while (i < administrators.adminList.size) {
                            if (administrators.adminList[i].acl == 5) {
                                administrators.adminList.removeAt(i)
                                // Setting i to -1 makes the i++ below restart the scan at 0; for
                                // acl values [1,5,3,5], index 1 is removed, the scan restarts,
                                // then index 2 (the second 5) is removed, leaving [1,3].
                                i = -1
                            }
                            i++
                        }
                    }
                    viewState.onGotAdmins(administrators)
                } else {
                    viewState.showError("ERROR")
                }
            }
        }]
    }

    /**
     * Sends a visitor form as a POST; a non-null regVisitor turns the request into an edit of that
     * visitor's id, otherwise a new visitor is added.
     */
    fun addVisitors(
            regVisitor: RegularVisitors.Visitor?,
            imageBase64: String?,
            firstName: String,
            lastName: String,
            company: String,
            car: String,
            reason: String,
            who: String,
            checker: String,
            extraInfo: String,
    ) {
        val params = RequestParams()
        if (regVisitor != null) {
            params.add("form[id]", regVisitor.id)
            params.add("task", "edit_regular")
        } else {
            params.add("task", "add")
        }
        // The image is sent only when given, so a request without a new picture omits
        // form[tempFile].
        if (imageBase64 != null) {
            params.add("form[tempFile]", imageBase64)
        }
        params.add("form[first_name]", firstName)
        params.add("form[last_name]", lastName)
        params.add("form[company]", company)
        params.add("form[car_reg]", car)
        params.add("form[reason]", reason)
        params.add("form[visiting]", who)
        params.add("form[id_checked_by]", checker)
        // TextUtils.isEmpty is true for an empty string, so blank extra info leaves the field out
        // of the form.
        if (!TextUtils.isEmpty(extraInfo)) {
            params.add("form[additional_info]", extraInfo)
        }

        val path = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=visitors"
        val url = (path + TotalApp.getAuthToken())
        // the auth token is left out of the log
        LogApp.debug("visitors", " uri $path&$params")
        // The task parameter travels in the POST body rather than in the URL, which names only the
        // controller.
        asyncHttpClient.post(url, params, object : BaseResponseHandler<Boolean>() {
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("visitors", " rawJsonData $rawJsonData")
                val jsonObj = JSONObject(rawJsonData)
                val result = jsonObj.getJSONObject("result")
                return result.getBoolean("complete")
            }

            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?,
                                   rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("visitors", " error " + rawJsonData)
                viewState.showError(throwable?.localizedMessage ?: ("ERROR"))
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                if (response == true) {
                    // On success the progress indicator is hidden before onVisitorsAdded is
                    // called.
                    viewState.hideProgress()
                    viewState.onVisitorsAdded()
                } else {
                    viewState.showError("ERROR")
                }
            }
        })
    }
}
