/*
 * Drives the nappy add and edit screen through Moxy. Each public call builds loopj RequestParams,
 * posts them to the nappies controller of either the parent or the staff server component, and
 * reports back through viewState. Every handler shows progress on start and hides it when the
 * request ends. It then calls either a result method on the view or showError. The …Parent methods
 * and their plain counterparts differ in URL component and in which JSON flag counts as success.
 * isParent is read only by configureNappyDate, which picks the calendar payload shape and extracts
 * one day for the view.
 */
package link.admin_side.daily.nappies.manage

import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams

import java.text.SimpleDateFormat
import java.util.Locale

import link.admin_side.daily.nappies.data.NappyCalendarItems
import link.admin_side.daily.nappies.data.NappyChildrenItems
import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONObject

/**
 * isParent must match the component the caller uses for calendar requests, because
 * configureNappyDate parses the body by this flag rather than by which calendar method ran.
 */
@InjectViewState
class NappiesChildrenAddPresenter(val isParent: Boolean, private val asyncHttpClient: AsyncHttpClient) : MvpPresenter<NappiesChildrenAddContract>() {

    /**
     * Posts a new nappy entry through the parent component; success means result.status is true,
     * and the view then receives the kind code and the child id.
     */
    fun addNappyParent(id: Long, type: String, date: String, time: String, note: String?) {
        val params = RequestParams()
        params.put("child_id", id)
        params.put("type", type)
        params.put("date", date)
        params.put("time", time)
        // loopj leaves a null note out of the params rather than sending an empty value.
        params.put("note", note)
        params.setContentEncoding("application/json")
        // Sends the params as a JSON body instead of form fields; the note-edit calls below do not
        // set this.
        params.setUseJsonStreamer(true)
        LogApp.debug("nappyChild", "addNappyParent Request ${TotalApp.baseUrl}/index.php?option=com_sted_parent_mobile&controller=nappies&task=ajax_add&$params")
        // The URL is the base, then the fixed query, then TotalApp.authToken, with no separator
        // added between the query and the token.
        asyncHttpClient.post(TotalApp.baseUrl + "/index.php?option=com_sted_parent_mobile&controller=nappies&task=ajax_add"
                + TotalApp.authToken, params, object : BaseResponseHandler<Boolean>() {


            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            // A null response counts as failure just like false, because the test is response !=
            // true.
            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                viewState.hideProgress()
                // Any type other than "wet" is reported to the view as 2.
                if (response != true) viewState.showError("ERROR") else viewState.onNappyAdded(if (type == "wet") 1 else 2, id)
            }

            // The error text prefers the throwable's localized message, then the raw body, then an
            // empty string; every handler in this class uses the same fallback.
            override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("departChild", "getGroups throwable $throwable rawJsonData $rawJsonData")
                viewState.hideProgress()
                viewState.showError(throwable?.localizedMessage ?: rawJsonData ?: "")
            }

            // org.json throws if result or result.status is missing or not a boolean; the value
            // returned here is the response that onSuccess tests.
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("nappyChild", "addNappyParent Response $rawJsonData")
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("status")

            }

        })
    }

    /**
     * Staff-side counterpart of addNappyParent with the same params, but success means
     * result.complete equals 1, so 0, 2 or null all lead to showError.
     */
    fun addNappy(id: Long, type: String, date: String, time: String, note: String?) {
        val params = RequestParams()
        params.put("child_id", id)
        params.put("type", type)
        params.put("date", date)
        params.put("time", time)
        params.put("note", note)
        params.setContentEncoding("application/json")
        params.setUseJsonStreamer(true)
        LogApp.debug("nappyChild", "addNappy Request ${TotalApp.baseUrl}/index.php?option=com_sted_mobile&controller=nappies&task=ajax_add&$params")
        asyncHttpClient.post(TotalApp.baseUrl + "/index.php?option=com_sted_mobile&controller=nappies&task=ajax_add"
                + TotalApp.authToken, params, object : BaseResponseHandler<Int>() {


            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, rawJsonResponse: String?, response: Int?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                viewState.hideProgress()
                // Uses the same kind mapping as the parent call: "wet" gives 1 and any other type
                // gives 2.
                if (response != 1) viewState.showError("ERROR") else viewState.onNappyAdded(if (type == "wet") 1 else 2, id)
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Int?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("departChild", "getGroups throwable $throwable rawJsonData $rawJsonData")
                viewState.hideProgress()
                viewState.showError(throwable?.localizedMessage ?: rawJsonData ?: "")
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Int {
                LogApp.debug("nappyChild", "addNappy Response $rawJsonData")
                // getInt also accepts a numeric string such as "1", so that value passes the == 1
                // check in onSuccess too.
                return JSONObject(rawJsonData).getJSONObject("result").getInt("complete")
            }

        })
    }

    /**
     * Updates the note on an existing nappy entry through the parent component; only nappyId and
     * note are sent, and success means result.success is true.
     */
    fun editParentNotes(nappyId: Long, note: String?) {
        // No JSON streamer is set here, so loopj sends these params as a form-encoded body.
        val params = RequestParams()
        params.put("nappyId", nappyId)
        params.put("note", note)

        LogApp.debug("nappyChild", "getSleepOverview Request ${TotalApp.baseUrl}/index.php?option=com_sted_parent_mobile&controller=nappies&task=update_note&$params")

        asyncHttpClient.post(TotalApp.baseUrl + "/index.php?option=com_sted_parent_mobile&controller=nappies&task=update_note" +
                TotalApp.authToken, params, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            // Only the "success" flag is read.
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean? {
                LogApp.debug("nappyChild", "getGroups Response $rawJsonData")
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")
            }

            // On success the view receives only onNoteEdited, without the new note text, so the
            // view must already hold that text.
            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                viewState.hideProgress()
                if (response != true) viewState.showError("ERROR") else viewState.onNoteEdited()
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("nappyChild", "getGroups throwable $throwable rawJsonData $rawJsonData statusCode $statusCode")
                viewState.hideProgress()
                viewState.showError(throwable?.localizedMessage ?: rawJsonData ?: "")
            }

        })
    }

    /**
     * Staff-side counterpart of editParentNotes; it differs only in the component named in the
     * URL.
     */
    fun editNotes(nappyId: Long, note: String?) {
        val params = RequestParams()
        params.put("nappyId", nappyId)
        params.put("note", note)

        LogApp.debug("nappyChild", "getSleepOverview Request ${TotalApp.baseUrl}/index.php?option=com_sted_mobile&controller=nappies&task=update_note&$params")

        asyncHttpClient.post(TotalApp.baseUrl + "/index.php?option=com_sted_mobile&controller=nappies&task=update_note" +
                TotalApp.authToken, params, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean? {
                LogApp.debug("nappyChild", "getGroups Response $rawJsonData")
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")
            }

            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                viewState.hideProgress()
                if (response != true) viewState.showError("ERROR") else viewState.onNoteEdited()
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("nappyChild", "getGroups throwable $throwable rawJsonData $rawJsonData statusCode $statusCode")
                viewState.hideProgress()
                viewState.showError(throwable?.localizedMessage ?: rawJsonData ?: "")
            }

        })
    }

    /**
     * Loads one month of nappy records for a child and shows the entries for pickedDay; month and
     * year go to the server, while pickedDay is used only locally.
     */
    fun getNappyCalendarParent(id: Long, month: Int, year: Int, pickedDay: Int) {
        val params = RequestParams()
        params.put("child_id", id)
        params.put("month", month)
        params.put("year", year)
        params.setContentEncoding("application/json")
        params.setUseJsonStreamer(true)
        LogApp.debug("nappyChild", "getNappyCalendarParent Request ${TotalApp.baseUrl}/index.php?option=com_sted_parent_mobile&controller=nappies&task=calendar" + "&$params")
        asyncHttpClient.post(TotalApp.baseUrl + "/index.php?option=com_sted_parent_mobile&controller=nappies&task=calendar"
                + TotalApp.authToken, params, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            // The parsed status is not checked here. The list is built by parsing rawJsonResponse
            // again, and a picked day with no wet or soiled entries reaches the view as null.
            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                viewState.hideProgress()
                viewState.showNappiesList(configureNappyDate(rawJsonResponse, pickedDay))
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("nappyChild", "getGroups throwable $throwable rawJsonData $rawJsonData")
                viewState.hideProgress()
                viewState.showError(throwable?.localizedMessage ?: rawJsonData ?: "")
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("nappyChild", "getNappyCalendarParent Response $rawJsonData")
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("status")
            }

        })
    }

    /**
     * Staff-side calendar load; configureNappyDate looks for the calendar at the top level of the
     * body only when the presenter was built with isParent false.
     */
    fun getNappyCalendar(id: Long, month: Int, year: Int, pickedDay: Int) {

        val params = RequestParams()
        params.put("child_id", id)
        params.put("month", month)
        params.put("year", year)
        params.setContentEncoding("application/json")
        params.setUseJsonStreamer(true)
        LogApp.debug("nappyChild", "getNappyCalendar Request ${TotalApp.baseUrl}/index.php?option=com_sted_mobile&controller=nappies&task=calendar&$params")
        asyncHttpClient.post(TotalApp.baseUrl + "/index.php?option=com_sted_mobile&controller=nappies&task=calendar"
                + TotalApp.authToken, params, object : BaseResponseHandler<Int>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, rawJsonResponse: String?, response: Int?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                viewState.hideProgress()
                // As in the parent version, result.complete is ignored here, and only the raw body
                // decides what is shown.
                viewState.showNappiesList(configureNappyDate(rawJsonResponse, pickedDay))
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Int?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("nappyChild", "getGroups throwable $throwable rawJsonData $rawJsonData")
                viewState.hideProgress()
                viewState.showError(throwable?.localizedMessage ?: rawJsonData ?: "")
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Int {
                LogApp.debug("nappyChild", "getNappyCalendar Response $rawJsonData")
                return JSONObject(rawJsonData).getJSONObject("result").getInt("complete")
            }

        })
    }

    /**
     * Deletes one entry. position is not sent to the server; on success it is handed back to the
     * view together with id.
     */
    fun removeNappy(childId: Long, id: Long, type: String, date: String?, time: String, position: Int) {
        val params = RequestParams()
        params.put("child_id", childId)
        params.put("id", id)
        params.put("type", type)
        params.put("date", date)
        // trim with it <= ' ' strips leading and trailing spaces and control characters, so "
        // 09:30\n" becomes "09:30".
        params.put("time", time.trim { it <= ' ' })
        params.setContentEncoding("application/json")
        params.setUseJsonStreamer(true)
        LogApp.debug("nappyChild", "removeNappy Request ${TotalApp.baseUrl}/index.php?option=com_sted_mobile&controller=nappies&task=ajax_delete&$params")
        asyncHttpClient.post(TotalApp.baseUrl + "/index.php?option=com_sted_mobile&controller=nappies&task=ajax_delete"
                + TotalApp.authToken, params, object : BaseResponseHandler<Int>() {


            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, rawJsonResponse: String?, response: Int?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                viewState.hideProgress()
                // Only complete == 1 counts as a deletion; any other value or null shows ERROR,
                // and onNappyRemoved is not called.
                if (response != 1) viewState.showError("ERROR") else viewState.onNappyRemoved(id, position)
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Int?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("departChild", "getGroups throwable $throwable rawJsonData $rawJsonData")
                viewState.hideProgress()
                viewState.showError(throwable?.localizedMessage ?: rawJsonData ?: "")
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Int {
                LogApp.debug("nappyChild", "removeNappy Response $rawJsonData")
                return JSONObject(rawJsonData).getJSONObject("result").getInt("complete")
            }

        })
    }

    /**
     * Returns a new list ordered by time of day and leaves the input unchanged; sortedBy is
     * stable, so entries with equal times keep their input order.
     */
    fun sortNappies(list: List<NappyChildrenItems.NappyChildrenItem.ToiletingItem>):
            List<NappyChildrenItems.NappyChildrenItem.ToiletingItem> {
        // HH:mm is a 24-hour pattern, so "09:05" sorts before "14:30". DateFormat.parse reads from
        // the start of the text and may ignore trailing text such as seconds. It throws
        // ParseException if no time can be read at the start.
        val sdf = SimpleDateFormat("HH:mm", Locale.UK)
        return list.sortedBy { sdf.parse(it.time) }
    }

    /**
     * Returns the first calendar day whose day number equals pickedDay and which has at least one
     * wet or soiled entry; otherwise it returns null.
     */
    private fun configureNappyDate(jsonResponse: String?, pickedDay: Int): NappyCalendarItems.NappyCalendar.NappyDayData? {
        // Parent responses wrap the calendar in a "data" object, while staff responses carry it at
        // the top level of the body.
        val nappyResponse: NappyCalendarItems = if (isParent) {
            val dataObject = JSONObject(jsonResponse).getJSONObject("data")
            Gson().fromJson(dataObject.toString(), NappyCalendarItems::class.java)
        } else {
            Gson().fromJson(jsonResponse, NappyCalendarItems::class.java)
        }
        nappyResponse.calendar.dates?.let {
            // The return inside let leaves configureNappyDate at once because let is inline. For
            // example, pickedDay 12 and a day "12" holding one soiled entry return that day.
            for (i in 0 until nappyResponse.calendar.dates!!.size) {
                if (nappyResponse.calendar.dates!![i].nappies != null) {
                    if (nappyResponse.calendar.dates!![i].day.toInt() == pickedDay) {
                        // A day that matches pickedDay but has both lists empty is skipped, and
                        // the loop keeps checking any later entries with the same day number.
                        if (nappyResponse.calendar.dates!![i].nappies.wet.size > 0 || nappyResponse.calendar.dates!![i].nappies.soiled.size > 0) {
                            return nappyResponse.calendar.dates!![i]
                        }
                    }
                }
            }
        }
        // Reached when dates is null or empty, or when no day qualifies.
        return null
    }

}
