/*
 * Asks the presenter for one month of a child's toileting data and parses the answer into
 * NappyCalendarItems. Each listed day becomes a count badge on the calendar widget. Tapping a date
 * opens the day screen, passing the matching day's data along with it. The parsed month is kept in
 * a field and is reread by day selection and by onResume. Adding, removing or editing a record,
 * and navigating to another month, all lead to a month reload.
 */
package link.admin_side.daily.nappies.calendar

import android.content.Intent
import android.os.Bundle

import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import link.admin_side.daily.BaseDailyCalendarEvent
import link.admin_side.daily.nappies.data.NappyCalendarItems
import link.admin_side.daily.nappies.data.NappyChildrenItems.NappyChildrenItem.NappyChild
import link.admin_side.daily.nappies.manage.NappiesChildrenAddActivity
import link.babysdays.R
import link.general.TotalApp
import link.general.robotocalendar.CalendarEventsCount
import link.general.robotocalendar.CalendarWidget
import link.general.robotocalendar.CalendarWidgetListener
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.utils.CroutonUtils
import link.general.utils.NetworkUtils

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import org.json.JSONObject

/**
 * One child's toileting by month (extra "child"): each day shows its number of entries, and
 * picking a day opens that day's entries (NappiesChildrenAddActivity).
 */
class NappiesCalendarActivity : ActivityNavigateMoxy(), NappiesCalendarContract, CalendarWidgetListener {

    @InjectPresenter
    lateinit var presenter: NappiesCalendarPresenter

    private lateinit var child: NappyChild
    private lateinit var calendarWidget: CalendarWidget
    /**
     * Holds the last parsed month and stays null until the first response arrives. onResume uses
     * this to avoid a second load right after onCreate.
     */
    private var month: NappyCalendarItems? = null

    @ProvidePresenter
    fun providePresenter() = NappiesCalendarPresenter(NetworkUtils.getAsyncHttp(this), TotalApp.isParent())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.activity_nappies_calendar)
        // The "child" extra must be a NappyChild. It is set before loadMonth because the request
        // needs child.id.
        child = intent.getSerializableExtra("child") as NappyChild
        setTextToActionBar(child.firstName + " " + child.lastName)
        calendarWidget = findViewById(R.id.nappies_calendar_widget)
        calendarWidget.setDoShowEventsCountBadges(true)
        calendarWidget.setCalendarWidgetListener(this)
        loadMonth(calendarWidget.navCalendar)
    }

    override fun onResume() {
        super.onResume()
        // The first resume comes straight after onCreate's own load, when month is still null, so
        // nothing is repeated. Later resumes, such as returning from the day screen, refresh the
        // shown month.
        if (month != null) loadMonth(calendarWidget.navCalendar)
    }

    private fun loadMonth(calendar: Calendar) {
        // Calendar.MONTH counts from 0, so March (2) is sent as 3.
        presenter.getMonthData(child.id, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR), TotalApp.isParent())
    }

    override fun onGotMonthData(year: Int, month: Int, result: String) {
        // Parent responses wrap the month under "data"; other responses are parsed exactly as they
        // arrive.
        val json = if (TotalApp.isParent()) JSONObject(result).getJSONObject("data").toString() else result
        this.month = Gson().fromJson(json, NappyCalendarItems::class.java)
        val events = ArrayList<BaseDailyCalendarEvent>()
        this.month?.calendar?.dates?.forEach { day ->
            val event = BaseDailyCalendarEvent()
            // A missing list counts as zero, so 2 wet, 1 soiled and no dry list give a badge of 3.
            event.count = (day.nappies?.wet?.size ?: 0) + (day.nappies?.soiled?.size ?: 0) + (day.nappies?.dry?.size ?: 0)
            val date = Calendar.getInstance(Locale.UK)
            // The month is turned back to 0-based, and the day string is parsed as an int, so "07"
            // gives 7.
            date.set(year, month - 1, day.day.toInt())
            event.date = date.time
            events.add(event)
        }
        calendarWidget.setDailyEvents(events)
    }

    override fun onCalendarDateSelected(widget: CalendarWidget, date: Date) {
        val picked = Calendar.getInstance(Locale.UK)
        picked.time = date
        val intent = Intent(this, NappiesChildrenAddActivity::class.java)
        intent.putExtra("parent", TotalApp.isParent())
        intent.putExtra("date", SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(date))
        intent.putExtra("child", child)
        // The match uses only the day of month within the loaded month. A day without entries adds
        // no "nappyCalendar" extra.
        month?.calendar?.dates?.firstOrNull { it.day.toInt() == picked.get(Calendar.DAY_OF_MONTH) }?.let {
            intent.putExtra("nappyCalendar", it)
        }
        startActivity(intent)
    }

    override fun onCalendarNavToDate(widget: CalendarWidget, date: Date) {
        val calendar = Calendar.getInstance(Locale.UK)
        calendar.time = date
        loadMonth(calendar)
    }

    /**
     * Always returns zero; the real badges come from setDailyEvents in onGotMonthData.
     */
    override fun getCalendarEvents(widget: CalendarWidget, date: Date) = CalendarEventsCount(0)

    override fun onGotDayData(data: NappyCalendarItems.NappyCalendar.NappyDayData?) {}

    /**
     * Any change to a record reloads the month shown, so the badge counts stay current.
     */
    override fun onRecordAdded(type: Int, id: Long) = loadMonth(calendarWidget.navCalendar)

    override fun onRecordRemoved(id: Long, position: Int) = loadMonth(calendarWidget.navCalendar)

    override fun onNoteEdited(id: Long, note: String, position: Int) = loadMonth(calendarWidget.navCalendar)

    override fun showProgress() = showProgressDialog()

    override fun hideProgress() = disProgressDialog()

    override fun showError(error: String) = CroutonUtils.showMsgFailure(this, error)
}
