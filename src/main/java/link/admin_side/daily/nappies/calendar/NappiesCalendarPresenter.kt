/*
 * Sends nappy-calendar requests for one child to the server and reports the outcome to the Moxy
 * view. Each request method builds RequestParams, chooses a parent-side or staff-side path,
 * appends the auth token and posts through the shared AsyncHttpClient. Each anonymous handler's
 * parseResponse reduces the JSON body to a status value that reaches onSuccess as response.
 * onSuccess or onFailure then hides the progress shown in onStart and calls either a view callback
 * or showError. Day requests also map the body with Gson through configureNappyDate to pick out
 * one day's records.
 */
package link.admin_side.daily.nappies.calendar

import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams

import java.text.SimpleDateFormat
import java.util.Calendar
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
 * viewState is the Moxy proxy to NappiesCalendarContract, so callbacks reach whatever view is
 * attached. isParent selects the endpoint and the JSON shape in every request method except
 * getMonthData and deleteRecord.
 */
@InjectViewState
class NappiesCalendarPresenter(private val asyncHttpClient: AsyncHttpClient, private val isParent: Boolean) : MvpPresenter<NappiesCalendarContract>() {

    /**
     * month and year are sent exactly as given, and the same values are echoed to onGotMonthData.
     * The view parses the month from the raw body it receives. parentSchedule, not isParent, picks
     * both the path and where parseResponse looks for the completion flag.
     */
    fun getMonthData(idChildSelected: Long?, month: Int, year: Int, parentSchedule: Boolean) {
        val params = RequestParams()
        params.put("child_id", idChildSelected)
        params.put("month", month)
        params.put("year", year)
        // These two settings make loopj stream the params as a JSON object instead of form fields.
        params.setContentEncoding("application/json")
        params.setUseJsonStreamer(true)
        asyncHttpClient.post(TotalApp.getBaseUrl() + (if (parentSchedule) "/index.php?option=com_sted_parent_mobile&controller=nappies&task=calendar" else "/index.php?option=com_sted_mobile&controller=nappies&task=calendar") + TotalApp.getAuthToken(), params, object : BaseResponseHandler<Int>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Int?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                viewState.hideProgress()
                // Any value other than 1 counts as failure, including a null response. For
                // example, a body whose complete field is 0 leads to showError("ERROR").
                if (response == null || response != 1) {
                    viewState.showError("ERROR")
                } else {
                    // A null body is passed on as an empty string, so the view always receives a
                    // non-null String.
                    viewState.onGotMonthData(year, month, rawJsonResponse ?: "")
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Int?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("nappyChild", "getGroups throwable $throwable rawJsonData $rawJsonData")
                viewState.hideProgress()
                viewState.showError(throwable?.localizedMessage ?: "ERROR")
            }

            // The parent body nests the flag one level deeper, under data.result.complete, while
            // the staff body has it at result.complete. org.json getJSONObject and getInt throw
            // JSONException when a key is missing or has the wrong type.
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Int {
                LogApp.debug("nappyChild", "getNappyCalendar Response $rawJsonData")
                return if (parentSchedule) {
                    JSONObject(rawJsonData).getJSONObject("data").getJSONObject("result").getInt("complete")
                } else {
                    JSONObject(rawJsonData).getJSONObject("result").getInt("complete")
                }
            }

        })
    }


    /**
     * note may be null and is put as is. On success the view receives a numeric kind together with
     * the child id instead of the record itself.
     */
    fun addRecord(id: Long, type: String, date: String, time: String, note: String?) {
        val params = RequestParams()
        params.put("child_id", id)
        params.put("type", type)
        params.put("date", date)
        params.put("time", time)
        params.put("note", note)
        params.setContentEncoding("application/json")
        params.setUseJsonStreamer(true)
        asyncHttpClient.post(TotalApp.getBaseUrl() + (if (isParent) "/index.php?option=com_sted_parent_mobile&controller=nappies&task=ajax_add" else "/index.php?option=com_sted_mobile&controller=nappies&task=ajax_add") + TotalApp.getAuthToken(), params, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                viewState.hideProgress()
                // Only an exact "wet" maps to 1, and every other type maps to 2. For example,
                // "soiled" gives onRecordAdded(2, id).
                if (response != true) viewState.showError("ERROR")
                else if (type == "wet") viewState.onRecordAdded(1, id) else viewState.onRecordAdded(2, id)
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("departChild", "getGroups throwable $throwable rawJsonData $rawJsonData")
                viewState.hideProgress()
                // The message falls back from the exception text to the raw body, then to an empty
                // string.
                viewState.showError(throwable?.localizedMessage ?: rawJsonData ?: "")
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("nappyChild", "addNappy Response $rawJsonData")
                // Both branches yield a Boolean. The parent flag is read directly as
                // result.status, while the staff integer result.complete becomes true only when it
                // equals 1.
                return if (isParent) {
                    JSONObject(rawJsonData).getJSONObject("result").getBoolean("status")
                } else {
                    JSONObject(rawJsonData).getJSONObject("result").getInt("complete") == 1
                }
            }
        })
    }


    /**
     * position is not sent to the server. It is only handed back to onNoteEdited so the view can
     * update that row. A null note is reported to the view as "".
     */
    fun editNotes(nappyId: Long, note: String?, position: Int) {
        // No JSON encoding is set here, so these params go in loopj's default request body format.
        val params = RequestParams()
        params.put("nappyId", nappyId)
        params.put("note", note)
        asyncHttpClient.post(TotalApp.getBaseUrl() + (if (isParent) "/index.php?option=com_sted_parent_mobile&controller=nappies&task=update_note" else "/index.php?option=com_sted_mobile&controller=nappies&task=update_note") + TotalApp.getAuthToken(), params, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                viewState.hideProgress()
                // The view gets the note as submitted, not a value read back from the server.
                if (response != true) viewState.showError("ERROR") else viewState.onNoteEdited(nappyId,note ?: "",position)
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                viewState.hideProgress()
                viewState.showError(throwable?.localizedMessage ?: rawJsonData ?: "")
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("nappyChild", "getGroups Response $rawJsonData")

                // Both roles read the same key, result.success.
                return if (isParent) {
                    JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")
                } else {
                    JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")
                }
            }
        })
    }


    /**
     * This posts to the same calendar endpoint as a month request, then narrows the answer to a
     * single day on the client.
     */
    fun getDayData(idChildSelected: Long, dayCalendar: Calendar) {
        val params = RequestParams()
        params.put("child_id", idChildSelected)
        // Calendar.MONTH is zero-based, so March (2) is sent as 3.
        params.put("month", dayCalendar.get(Calendar.MONTH) + 1)
        params.put("year", dayCalendar.get(Calendar.YEAR))
        params.setContentEncoding("application/json")
        params.setUseJsonStreamer(true)
        asyncHttpClient.post(TotalApp.getBaseUrl() + (if (isParent) "/index.php?option=com_sted_parent_mobile&controller=nappies&task=calendar" else "/index.php?option=com_sted_mobile&controller=nappies&task=calendar") + TotalApp.getAuthToken(), params, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                viewState.hideProgress()
                // The Boolean from parseResponse is not consulted here. The body is decoded again
                // by configureNappyDate, and the result can be null when the picked day has no
                // records.
                viewState.onGotDayData(configureNappyDate(rawJsonResponse, dayCalendar.get(Calendar.DAY_OF_MONTH)))
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("nappyChild", "getGroups throwable $throwable rawJsonData $rawJsonData")
                viewState.hideProgress()
                viewState.showError(throwable?.localizedMessage ?: rawJsonData ?: "")
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("nappyChild", "getNappyCalendarParent Response $rawJsonData")

                return if (isParent) {
                    JSONObject(rawJsonData).getJSONObject("result").getBoolean("status")
                } else {
                    JSONObject(rawJsonData).getJSONObject("result").getInt("complete") == 1
                }
            }
        })
    }


    /**
     * Only this method uses a single path for both roles.
     */
    fun deleteRecord(idChildSelected: Long, id: Long, type: String, date: String?, time: String, position: Int) {
        val params = RequestParams()
        params.put("child_id", idChildSelected)
        params.put("id", id)
        params.put("type", type)
        params.put("date", date)
        // The trim removes leading and trailing characters at or below a space, such as spaces,
        // tabs and newlines. For example, " 09:30\n" is sent as "09:30".
        params.put("time", time.trim { it <= ' ' })

        params.setContentEncoding("application/json")
        params.setUseJsonStreamer(true)

        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=nappies&task=ajax_delete" + TotalApp.getAuthToken(), params, object : BaseResponseHandler<Int>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Int?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                viewState.hideProgress()
                // A completion flag of 1 tells the view to drop the record by its id and list
                // position. Any other value, or null, shows "ERROR".
                if (response != 1) viewState.showError("ERROR") else viewState.onRecordRemoved(id, position)
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Int?) {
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
     * Sorts the items by time of day parsed as HH:mm, so "09:05" comes before "14:30". sortedBy is
     * stable, so equal times keep their input order. SimpleDateFormat.parse throws ParseException
     * on text it cannot read.
     */
    fun sortNappies(list: List<NappyChildrenItems.NappyChildrenItem.ToiletingItem>): List<NappyChildrenItems.NappyChildrenItem.ToiletingItem> {
        val sample = SimpleDateFormat("HH:mm", Locale.UK)
        return list.sortedBy { sample.parse(it.time) }
    }


    /**
     * Parent responses wrap the calendar in a data object, which is re-serialised and handed to
     * Gson. Staff bodies are mapped directly. Returns the first date entry matching pickedDay that
     * has at least one wet or soiled item, and null otherwise.
     */
    private fun configureNappyDate(it: String?, pickedDay: Int): NappyCalendarItems.NappyCalendar.NappyDayData? {
        val data = if (isParent) {
            val jsonObject = JSONObject(it).getJSONObject("data")
            Gson().fromJson<NappyCalendarItems>(jsonObject.toString(), NappyCalendarItems::class.java)
        } else {
            Gson().fromJson<NappyCalendarItems>(it, NappyCalendarItems::class.java)
        }

        // Find the picked day if it has any nappy records
        if (data.calendar.dates != null) {
            // Entries whose nappies field is null are skipped before their lists are touched.
            for (i in 0 until data.calendar.dates.size) {
                if (data.calendar.dates[i].nappies != null) {
                    // pickedDay is a day of the month. For example, 7 matches an entry whose day
                    // converts to 7 only if its wet or soiled list is non-empty.
                    if (data.calendar.dates[i].day.toInt() == pickedDay && (data.calendar.dates[i].nappies.wet.size > 0 || data.calendar.dates[i].nappies.soiled.size > 0)) {
                        return data.calendar.dates[i]
                    }
                }
            }
        }
        // Null is returned when dates is absent or no entry matches, and it is passed unchanged to
        // onGotDayData.
        return null
    }
}
