/*
 * Loads the regular-visitor list and the admin list, and posts a visitor create or edit, each as
 * an asynchronous HTTP call to the base URL with the auth token appended, pushing results into the
 * view state. Each handler's parseResponse reduces the JSON reply to result.complete; only a true
 * value takes the success path, where the raw body is mapped separately with Gson onto the model
 * type. The two loads share an AtomicInteger from the caller, decrementing it once on success or
 * on failure, so the caller can tell when both have finished; a reply with complete false
 * decrements nothing.
 */
package link.admin_side.setting.visitors.visitor.manage

import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams

import java.util.concurrent.atomic.AtomicInteger

import link.admin_side.setting.visitors.regular.data.RegularVisitors
import link.admin_side.setting.visitors.visitor.data.Visitors
import link.admin_side.staff.administartors.Admins
import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONObject

@InjectViewState
class VisitorsManagePresenter
constructor(val gson: Gson, private val asyncHttpClient: AsyncHttpClient) : MvpPresenter<VisitorsManageContract>() {

    fun getRegularVisitors(countDown: AtomicInteger) {
        val path = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=visitors&task=regulars"
        // The token is concatenated straight after task=regulars with no separator added here, and
        // only the token-free path is logged.
        val uri = path + TotalApp.getAuthToken()
        LogApp.debug("visitors", " getRegularVisitors $path")

        asyncHttpClient.get(uri, object : BaseResponseHandler<Boolean>() {

            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)

                // Only an explicit true counts; null and false both show the generic error and
                // leave countDown unchanged.
                if (response == true) {
                    countDown.getAndDecrement()
                    // The whole raw reply is mapped onto RegularVisitors; a null raw string yields
                    // null from Gson, which onGotVisitors accepts.
                    val mResponse = gson.fromJson(rawJsonResponse, RegularVisitors::class.java)
                    viewState.onGotVisitors(mResponse)
                } else {
                    viewState.showError("ERROR")
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                countDown.getAndDecrement()
                // Falls back to the literal ERROR when there is no throwable or it has no
                // localized message.
                viewState.showError(throwable?.localizedMessage ?: "ERROR")
            }

            @Throws(Throwable::class)
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("visitors", " Response rawJsonData $rawJsonData")
                // JSONObject getters throw if result is absent or complete is missing or not a
                // boolean.
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete")
            }
        })
    }

    fun getAdmins(countDown: AtomicInteger) {
        val uri = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=admin&task=listSted" + TotalApp.getAuthToken()

        asyncHttpClient.get(uri, object : BaseResponseHandler<Boolean>() {

            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)

                if (response == true) {

                    countDown.getAndDecrement()
                    // Gson may return null here, in which case filtering is skipped and null is
                    // passed to the view.
                    val admins = gson.fromJson(rawJsonResponse, Admins::class.java)

                    // Drop admins with acl 5, rescanning from the start after each removal
                    if (admins != null) {
                        var i = 0
                        // size is read on every pass, so the bound shrinks as entries are removed.
                        while (i < admins.adminList.size) {
                            if (admins.adminList[i].acl == 5) {
                                admins.adminList.removeAt(i)
                                // Setting i to -1 makes the i++ below restart the scan at 0; for
                                // acls [5,3,5] the first removal gives [3,5], the rescan removes
                                // index 1 giving [3], and the loop ends at size 1.
                                i = -1
                            }
                            i++
                        }
                    }

                    viewState.onGotAdmins(admins)
                } else {
                    viewState.showError("ERROR")
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                countDown.getAndDecrement()
                viewState.showError(throwable?.localizedMessage ?: "ERROR")
                // The raw body is logged only after the error has been pushed to the view.
                LogApp.debug("adminedit", " error $rawJsonData")
            }

            @Throws(Throwable::class)
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete")
            }
        })
    }

    // visitor selects edit versus create, visitorReg only supplies a photo path, and basePath and
    // basePath2 fill the two ctlSignature canvas fields.
    fun addVisitors(visitor: Visitors.Visitor?,
                    visitorReg: RegularVisitors.Visitor?,
                    basePath: String?,
                    basePath2: String?,
                    firstName: String, lastName: String, company: String,
                    car: String, reason: String, who: String,
                    date: String, timeArrived: String, timeDeparted: String?,
                    checker: String, extraInfo: String) {

        val params = RequestParams()

        // A non-null visitor turns the post into an edit of that visitor's id; otherwise task
        // create makes a new record.
        if (visitor != null) {
            params.add("form[id]", visitor.id)
            params.add("task", "edit_visitor")
        } else {
            params.add("task", "create")
        }
        // A missing canvas value is still sent, as an empty string plus sig_clear=1, rather than
        // being left out.
        if (basePath != null) {
            params.add("ctlSignature_data_canvas", basePath)
        } else {
            params.add("ctlSignature_data_canvas", "")
            params.add("sig_clear", "1")
        }
        // Same pattern for the second canvas, flagged by sig_out_clear=1 instead.
        if (basePath2 != null) {
            params.add("ctlSignature_data2_canvas", basePath2)
        } else {
            params.add("ctlSignature_data2_canvas", "")
            params.add("sig_out_clear", "1")
        }
        params.add("form[first_name]", firstName)
        params.add("form[last_name]", lastName)
        params.add("form[company]", company)
        params.add("form[car_reg]", car)
        params.add("form[reason]", reason)
        params.add("form[visiting]", who)
        params.add("form[id_checked_by]", checker)
        params.add("form[date]", date)
        params.add("form[time_in]", timeArrived)
        // Unlike the other fields, time_out is omitted entirely when null.
        if (timeDeparted != null) params.add("form[time_out]", timeDeparted)
        params.add("form[additional_info]", extraInfo)
        // The regular visitor's photo path wins over the edited visitor's; with both null no
        // photo_path field is sent.
        if (visitorReg != null) {
            params.add("form[photo_path]", visitorReg.photo_path)
        } else if (visitor != null) {
            params.add("form[photo_path]", visitor.photo_path)
        }

        val path = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=visitors"
        val url = path + TotalApp.getAuthToken()
        // Logs the path and the form parameters but not the token-bearing URL.
        LogApp.debug("visitors", " uri $path&$params")

        // This post does not take a countDown, so its outcome is reported to the view only.
        asyncHttpClient.post(url, params, object : BaseResponseHandler<Boolean>() {

            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)

                if (response == true) {
                    // Progress is hidden before onVisitorsAdded, and only on this success path.
                    viewState.hideProgress()
                    viewState.onVisitorsAdded()
                } else {
                    viewState.showError("ERROR")
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("visitors", " error $rawJsonData")
                viewState.showError(throwable?.localizedMessage ?: "ERROR")
            }

            @Throws(Throwable::class)
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("visitors", " rawJsonData $rawJsonData")
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete")
            }
        })
    }

}
