/*
 * Drives the bottle calendar screen by sending form-encoded POST requests through the injected
 * AsyncHttpClient. It loads month data, loads one day's bottles, adds a record, edits a note and
 * deletes a record. Each request gets its own BaseResponseHandler: onStart shows progress,
 * parseResponse reduces the JSON to a Boolean, and onSuccess or onFailure reports to viewState and
 * hides progress. isParentMode picks the parent endpoints, which carry no auth token, or the
 * com_sted_mobile endpoints, which append TotalApp.getAuthToken(). Day data is read with Gson, and
 * parent data is converted to the same model before the picked day's bottles are found and sorted
 * by time.
 */
package link.admin_side.daily.bottles.calendar

import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Locale
import link.admin_side.daily.bottles.data.BottlesCalendarObject
import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler
import link.parent_side.children.bottles.data.BottlesParentCalendarData
import moxy.InjectViewState
import moxy.MvpPresenter
import org.apache.http.Header
import org.json.JSONObject

@InjectViewState
class BottlesCalendarPresenter(private val isParentMode:Boolean, private val gson: Gson, private val asyncHttpClient: AsyncHttpClient): MvpPresenter<BottlesCalendarContract>()  {

    /**
     * Picks the endpoint from the isParent argument, not from the isParentMode field. The month is
     * sent as given, so the caller must already use the server's numbering. On success the raw
     * JSON is handed back with the year and month for the view to parse.
     */
    fun getMonthData(childId: Long?, month: Int, year: Int, isParent: Boolean) {
        val url: String
        val params = RequestParams()
        params.put("child_id", childId)
        params.put("year", year)
        params.put("month", month)
        url = if (isParent)
            TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=bottles&task=get_calendar_data"
        else
            TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=bottles&task=get_calendar" + TotalApp.getAuthToken()
        asyncHttpClient.post(url, params, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("BottlesOverviewPresenter", "parseResponse $rawJsonData")
                // Both endpoint variants are judged by the same result.success flag.
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")
            }

            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                // response is nullable, so comparing with true treats a null parse result as a
                // failure.
                if (response == true) {
                    viewState.onGotMonthData(year, month, rawJsonResponse ?: "")
                } else {
                    // Unlike the other calls, a false success flag shows the raw response body as
                    // the error text.
                    viewState.showError(rawJsonResponse ?: "ERROR")
                }
                // Runs after either branch, so the progress indicator is cleared whether the data
                // was delivered or rejected.
                viewState.hideProgress()
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("BottlesOverviewPresenter", "onFailure throwable $throwable rawJsonData $rawJsonData statusCode $statusCode")
                viewState.hideProgress()
                viewState.showError(throwable?.localizedMessage ?: "ERROR")
            }
        })
    }

    /**
     * The note may be null and is put into the params as it is. The drunk value is sent under a
     * key that depends on the mode.
     */
    fun addRecord(childId: Long, drunk: String, date: String, time: String, note: String?) {

            val params = RequestParams()
            params.put("child_id", childId)
            params.put("time", time)
        // Parent endpoints expect the amount as size, the staff endpoint as drunk.
        params.put(if (isParentMode) "size" else "drunk", drunk)
            params.put("date", date)
            params.put("note", note)
            // The if expression takes the whole else operand, so the auth token is appended only
            // to the staff URL and the parent URL gets none.
            asyncHttpClient.post(TotalApp.getBaseUrl() + if (isParentMode) "/index.php?option=com_sted_parent_mobile&controller=bottles&task=add_bottle" else "/index.php?option=com_sted_mobile&controller=bottles&task=bottles_add" + TotalApp.getAuthToken(), params, object : BaseResponseHandler<Boolean>() {
                override fun onStart() {
                    super.onStart()
                    viewState.showProgress()
                }

                override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                    LogApp.debug("BottlesOverviewPresenter", "getGroups Response $rawJsonData")
                    // Parent add responses report the outcome in result.status, while staff
                    // responses use result.success.
                    return if (isParentMode) {
                        JSONObject(rawJsonData).getJSONObject("result").getBoolean("status")
                    } else {
                        JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")
                    }
                }

                override fun onSuccess(statusCode: Int, headers: Array<out Header>?, rawJsonResponse: String?, response: Boolean?) {
                    super.onSuccess(statusCode, headers, rawJsonResponse, response)
                    if (response == true) {
                        // The raw response is passed to the view so it can read whatever the
                        // server returned for the new record.
                        viewState.onRecordAdded(rawJsonResponse ?: "")
                    } else {
                        viewState.showError("ERROR")
                    }
                    viewState.hideProgress()
                }

                override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                    super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                    LogApp.debug("BottlesOverviewPresenter", "getGroups throwable $throwable rawJsonData $rawJsonData statusCode $statusCode")
                    viewState.hideProgress()
                    viewState.showError(throwable?.localizedMessage ?: "ERROR")
                }
            })

    }

    /**
     * position is not sent to the server. It is handed back to the view unchanged so the edited
     * row can be updated in place.
     */
    fun editNotes(bottleId: Long, note: String?, position:Int) {
        var url: String
        val params = RequestParams()
        params.put("bottleId", bottleId)
        params.put("note", note)
        url = if (isParentMode)
            TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=bottles&task=update_note"
        else
            TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=bottles&task=update_note" + TotalApp.getAuthToken()
        asyncHttpClient.post(url, params, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("BottlesOverviewPresenter", "getGroups Response $rawJsonData")
                // Both modes read the same result.success flag.
                return if (isParentMode) {
                    JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")
                } else {
                    JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")
                }
            }

            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                if (response == true) {
                    // A null note is reported to the view as an empty string.
                    viewState.onNoteEdited(bottleId, note ?: "", position)
                } else {
                    viewState.showError( "ERROR")
                }
                viewState.hideProgress()
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("BottlesOverviewPresenter", "getGroups throwable $throwable rawJsonData $rawJsonData statusCode $statusCode")
                viewState.hideProgress()
                viewState.showError(throwable?.localizedMessage ?: "ERROR")
            }
        })
    }

    /**
     * Posts to the com_sted_mobile delete task with the auth token whatever isParentMode is, and
     * the amount always goes under the drunk key.
     */
    fun deleteRecord(childId:Long, time: String, drunk: String?, date: String?, layoutPosition: Int) {
        val params = RequestParams()
        params.put("child_id", childId)
        // Removes every whitespace run from the time, e.g. "08 : 30" becomes "08:30".
        params.put("time", time.replace("\\s+".toRegex(), ""))
        params.put("drunk", drunk)
        params.put("date", date)
        // Logs the URL without the auth token, followed by the params.
        LogApp.debug("BottlesOverviewPresenter", "deleteRecord " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=bottles&task=delete  " + params)
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=bottles&task=delete" + TotalApp.getAuthToken(), params, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("BottlesOverviewPresenter", "getGroups Response $rawJsonData")
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")
            }

            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                if (response == true) {
                    // layoutPosition is echoed back so the view can drop that row once the server
                    // confirms.
                    viewState.onRecordRemoved(layoutPosition)
                } else {
                    viewState.showError("ERROR")
                }
                viewState.hideProgress()
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("BottlesOverviewPresenter", "getGroups throwable $throwable rawJsonData $rawJsonData statusCode $statusCode")
                viewState.hideProgress()
                viewState.showError(throwable?.localizedMessage ?: "ERROR")
            }
        })
    }

    /**
     * Requests the whole month that contains dayCalendar, then filters out the one day locally in
     * configureBottleObjectFromResponse.
     */
    fun getDayData(childId:Long, dayCalendar: Calendar) {
        val url: String
        val params = RequestParams()
        params.put("child_id", childId)
        params.put("year", dayCalendar.get(Calendar.YEAR))
        // Calendar.MONTH counts from 0, so March (2) is sent as 3. The same +1 is applied when
        // filtering, so the request and the filter agree.
        params.put("month", dayCalendar.get(Calendar.MONTH) + 1)
        url = if (isParentMode) {
            TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=bottles&task=get_calendar_data"
        } else {
            TotalApp.getBaseUrl() +"/index.php?option=com_sted_mobile&controller=bottles&task=get_calendar" + TotalApp.getAuthToken()
        }
        asyncHttpClient.post(url, params, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("PushBaby", "parseResponse $rawJsonData")
                return if (isParentMode) {
                    // In parent mode the request counts as successful when a non-null data key is
                    // present. Staff mode checks result.success.
                    !JSONObject(rawJsonData).isNull("data")
                } else {
                    JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")
                }
            }


            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                // Progress is hidden before the result is delivered, unlike the other success
                // handlers.
                viewState.hideProgress()
                if (response == true) {
                    // A null from the lookup, meaning no matching date or no bottles, becomes an
                    // empty list, so the view always gets a list.
                    viewState.onGotDayData(configureBottleObjectFromResponse(rawJsonResponse, dayCalendar.get(Calendar.DAY_OF_MONTH), dayCalendar.get(Calendar.MONTH) + 1) ?: emptyList())
                } else {
                    viewState.showError("ERROR")
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                viewState.hideProgress()
                viewState.showError(throwable?.localizedMessage ?: "ERROR")
            }
        })
    }

    /**
     * Sorts the list held by bottleDate in place and returns that same list. It returns null when
     * bottleDate or its bottles are null, and returns an empty list unchanged.
     */
    fun configureBottleValueList(bottleDate: BottlesCalendarObject.BottlesCalendar.BottlesDate?): List<BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue>? {
        // A 24-hour pattern with a fixed locale, so "18:00" sorts after "09:15" whatever the
        // device settings are.
        val simpleDateFormat = SimpleDateFormat("HH:mm", Locale.UK)
        val completedBottleDailyList = bottleDate?.bottles
        if (completedBottleDailyList != null && !completedBottleDailyList.isEmpty()) {
            // Sort the day's bottles by their "HH:mm" time
            Collections.sort(completedBottleDailyList) { bottlesValue, t1 ->
                try {
                    // Returns a negative value when the first time is earlier, e.g. "09:15"
                    // against "18:00", which puts 09:15 first.
                    if (bottlesValue.time != null && t1.time != null) {
                        return@sort simpleDateFormat.parse(bottlesValue.time).compareTo(simpleDateFormat.parse(t1.time))
                    }
                } catch (e: ParseException) {
                    // A parse error is only printed, and control falls through to return 0.
                    e.printStackTrace()
                }
                // A pair with a missing or unparseable time is treated as equal.
                0
            }
        }
        return completedBottleDailyList
    }

    /**
     * Returns the sorted bottles for pickedDay of pickedMonth (1-12), or null if no date matches
     * or the matching date has no bottles.
     */
    private fun configureBottleObjectFromResponse(rawResponse: String?, pickedDay: Int, pickedMonth: Int): List<BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue>? {
        // Assigned exactly once in each branch, so both modes reach the date lookup with the same
        // model.
        val monthJsonResponse: BottlesCalendarObject
        if (isParentMode) {
            // Parent responses use their own model; convert it to BottlesCalendarObject
            val parentCalendar = gson.fromJson(rawResponse, BottlesParentCalendarData::class.java)
            // Every parent date is copied, including ones without bottles, so the list keeps the
            // parent response's size and order.
            val dateSize = parentCalendar.calendar.dates.size
            monthJsonResponse = BottlesCalendarObject()
            val bottlesCalendar = BottlesCalendarObject.BottlesCalendar()
            val bottlesDateList = ArrayList<BottlesCalendarObject.BottlesCalendar.BottlesDate>()
            for (i in 0 until dateSize) {
                val bottlesDate = BottlesCalendarObject.BottlesCalendar.BottlesDate()
                bottlesDate.year = parentCalendar.calendar.dates[i].year
                bottlesDate.day = parentCalendar.calendar.dates[i].day
                bottlesDate.month = parentCalendar.calendar.dates[i].month
                bottlesDate.monthType = parentCalendar.calendar.dates[i].monthType
                if (parentCalendar.calendar.dates[i].bottles != null) {
                    // The parent model keeps its entries under bottles.sizes. Dates whose parent
                    // bottles are null keep the BottlesDate default.
                    bottlesDate.bottles = parentCalendar.calendar.dates[i].bottles.sizes
                }
                bottlesDateList.add(bottlesDate)
            }
            bottlesCalendar.dates = bottlesDateList
            monthJsonResponse.calendar = bottlesCalendar
        } else {
            monthJsonResponse = gson.fromJson(rawResponse, BottlesCalendarObject::class.java)
        }
        // If calendar is null here, this dereference fails. Only a null dates list is handled by
        // the check below.
        val dates = monthJsonResponse.calendar.dates
        var obtainedDate: BottlesCalendarObject.BottlesCalendar.BottlesDate? = null
        if (dates != null) {
            // Loops over every date with no early exit. Filler days of another month in the grid
            // share day numbers with this month, so the month must match too.
            for (bottles in dates) {
                // Dates with null bottles are never chosen, so a day with no bottle list yields
                // null.
                if (bottles.bottles != null) {
                    val day = bottles.day
                    // For pickedDay 5 and pickedMonth 3, a filler date with day 5 and month 2 is
                    // skipped. If two dates both match, the last one wins.
                    if (day.toInt() == pickedDay && bottles.month.toInt() == pickedMonth) {
                        obtainedDate = bottles
                    }
                }
            }
        }
        // Sorting happens only for the chosen date, and null passes straight through as null.
        return configureBottleValueList(obtainedDate)
    }

}
