/*
 * Shows one child's bottles by month and by picked day. reload asks the presenter for the month's
 * counts and for the day's bottles. onGotMonthData turns the month reply into badges on the
 * calendar, and onGotDayData lists the day's bottles. The day field is shared state: picks and
 * month navigation move it, and every add, delete or note edit calls reload so the badges and the
 * list follow. Bottom-sheet answers arrive by local broadcast, only while the screen is resumed.
 */
package link.admin_side.daily.bottles.calendar

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import link.admin_side.daily.BaseDailyCalendarEvent
import link.admin_side.daily.bottles.data.BottlesCalendarObject
import link.admin_side.daily.bottles.data.BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue
import link.admin_side.daily.bottles.overview.BottlesOverviewActivity
import link.admin_side.daily.common.AdditionalElement
import link.admin_side.daily.common.BottomSheetInputEvent
import link.babysdays.R
import link.general.TotalApp
import link.general.models.BaseChild
import link.general.robotocalendar.CalendarEventsCount
import link.general.robotocalendar.CalendarWidget
import link.general.robotocalendar.CalendarWidgetListener
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.activity.BottomSheetInputDialog
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.utils.CroutonUtils
import link.general.utils.NetworkUtils
import link.parent_side.children.bottles.data.BottlesParentCalendarData

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import org.json.JSONObject

/**
 * One child's bottles by month (extras "child" and "parent"): each day shows its number of bottles;
 * the picked day's bottles are listed under the calendar, where a bottle is added, its note edited
 * or it is deleted.
 */
class BottlesCalendarActivity : ActivityNavigateMoxy(), BottlesCalendarContract, CalendarWidgetListener {

    @InjectPresenter
    lateinit var presenter: BottlesCalendarPresenter

    private lateinit var child: BaseChild<*>
    private lateinit var calendarWidget: CalendarWidget
    /**
     * The picked day, which starts at the current time. date() and reload both read it, so set it
     * before asking the presenter for a new day.
     */
    private val day: Calendar = Calendar.getInstance(Locale.UK)
    private val adapter = BaseFlexibleAdapter<AbstractFlexibleItem<*>>(ArrayList())
    /**
     * Falls back to TotalApp.isParent() when the "parent" extra is absent. It is lazy so the
     * intent is read on first use rather than at construction. It decides both the presenter's
     * mode and which reply shape onGotMonthData parses.
     */
    private val isParent by lazy { intent.getBooleanExtra("parent", TotalApp.isParent()) }

    /**
     * Moxy calls this through the binder, so the presenter gets the parent flag, a Gson and the
     * async HTTP client.
     */
    @ProvidePresenter
    fun providePresenter() = BottlesCalendarPresenter(isParent, Gson(), NetworkUtils.getAsyncHttp(this))

    private val inputReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val event = intent.getSerializableExtra("BottomSheetInputDialogAction") as BottomSheetInputEvent
            // In edit mode, only the note of editId changes. Otherwise a bottle is added on the
            // picked day at the sheet's time (formatted as HH:mm, e.g. 14:05), with values[0] as
            // the amount.
            if (event.isEditMode) {
                presenter.editNotes(event.editId, event.note, event.editItemPosition)
            } else {
                presenter.addRecord(child.id, event.values[0], date(), SimpleDateFormat("HH:mm", Locale.UK).format(event.date), event.note)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returns early when the activity is already finishing, before the layout or extras are
        // touched.
        if (isFinishing) return
        setContentView(R.layout.activity_bottles_calendar)
        // child must be set before reload and before onResume registers the receiver, because both
        // read it.
        child = intent.getSerializableExtra("child") as BaseChild<*>
        setTextToActionBar(getString(R.string.bottles_calendar_toolbar, child.fullName))
        calendarWidget = findViewById(R.id.bottles_calendar_widget)
        calendarWidget.setDoShowEventsCountBadges(true)
        calendarWidget.setCalendarWidgetListener(this)
        val list = findViewById<RecyclerView>(R.id.rvList)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        findViewById<View>(R.id.bottles_calendar_add).setOnClickListener {
            // The add sheet offers AMOUNTS with AMOUNTS[3], "120", preselected.
            BottomSheetInputDialog.newInstance(child, AdditionalElement(getString(R.string.bottles_overview_amount),
                    BottlesOverviewActivity.AMOUNTS[3], BottlesOverviewActivity.AMOUNTS)).show(supportFragmentManager, "BottomDialogFragment")
        }
        reload()
    }

    override fun onResume() {
        super.onResume()
        // This is paired with the unregister in onPause, so sheet answers are handled only while
        // this screen is in front.
        LocalBroadcastManager.getInstance(this).registerReceiver(inputReceiver, IntentFilter("BottomSheetInputDialogAction"))
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(inputReceiver)
    }

    /**
     * Locale.UK keeps the digits Western in the yyyy-MM-dd string used for adds and deletes.
     */
    private fun date() = SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(day.time)

    private fun reload() {
        // Calendar.MONTH is zero-based, so March is 2 and is sent as 3.
        presenter.getMonthData(child.id, day.get(Calendar.MONTH) + 1, day.get(Calendar.YEAR), isParent)
        presenter.getDayData(child.id, day)
    }

    override fun onGotMonthData(year: Int, month: Int, result: String) {
        // The parent and staff replies differ in shape. The count per day comes from bottles.sizes
        // or from bottles, and a missing list counts as 0. Days whose month differs from the
        // requested one are dropped.
        val dates = if (isParent) {
            Gson().fromJson(result, BottlesParentCalendarData::class.java).calendar.dates.filter { it.month.toInt() == month }.map { it.day to (it.bottles?.sizes?.size ?: 0) }
        } else {
            Gson().fromJson(result, BottlesCalendarObject::class.java).calendar.dates.orEmpty().filter { it.month.toInt() == month }.map { it.day to (it.bottles?.size ?: 0) }
        }
        calendarWidget.setDailyEvents(dates.map { (dayOfMonth, count) ->
            val event = BaseDailyCalendarEvent()
            val date = Calendar.getInstance(Locale.UK)
            // month is 1-based here, so month - 1 goes back to Calendar's zero-based month. A day
            // string such as "7" becomes 7.
            date.set(year, month - 1, dayOfMonth.toInt())
            event.date = date.time
            event.count = count
            event
        })
    }

    override fun onGotDayData(data: List<BottlesValue>) {
        // Replaces the whole list with the picked day's bottles.
        adapter.updateDataSet(data.map { BottleItem(it) })
    }

    /**
     * All three changes reload both the month badges and the day list.
     */
    override fun onRecordAdded(result: String) = reload()

    override fun onRecordRemoved(position: Int) = reload()

    override fun onNoteEdited(id: Long, note: String, position: Int) = reload()

    /**
     * Picking a day only reloads its list; the month's badges stay as they are.
     */
    override fun onCalendarDateSelected(widget: CalendarWidget, date: Date) {
        day.time = date
        presenter.getDayData(child.id, day)
    }

    /**
     * Moving to another month reloads both badges and list for the new date.
     */
    override fun onCalendarNavToDate(widget: CalendarWidget, date: Date) {
        day.time = date
        reload()
    }

    /**
     * The badges come from setDailyEvents, so this per-date hook returns a zero count.
     */
    override fun getCalendarEvents(widget: CalendarWidget, date: Date) = CalendarEventsCount(0)

    override fun showProgress() = showProgressDialog()

    override fun hideProgress() = disProgressDialog()

    override fun showError(error: String) = CroutonUtils.showMsgFailure(this, error)

    /** A bottle of the day: time and amount, its note; the note can be edited and the bottle deleted. */
    inner class BottleItem(private val bottle: BottlesValue) : BaseLeftAvatarCardListItem("BottleItem" + bottle.id) {

        override fun bindViewHolder(adapter: FlexibleAdapter<*>?, holder: BaseCardViewHolder, position: Int, payloads: MutableList<Any?>?) {
            holder.card.setLeftImageIcon(R.drawable.ic_diary)
            holder.card.setTitle(getString(R.string.bottles_calendar_item, bottle.time, bottle.drunk))
            holder.card.setSubTitle(bottle.note ?: "")
            holder.btnMenu.visibility = View.GONE
            holder.setListener(holder.swipeBtn1, R.drawable.ic_edit) {
                // Opens the sheet with this bottle's id and note. Its answer comes back through
                // inputReceiver.
                BottomSheetInputDialog.newInstance(child, bottle.id, bottle.note).show(supportFragmentManager, "BottomDialogFragment")
            }
            holder.setListener(holder.swipeBtnDel, R.drawable.ic_delete) {
                // Deletes by child, time, amount and picked day. onRecordRemoved reloads anyway,
                // so a stale position does no harm to the list.
                presenter.deleteRecord(child.id, bottle.time, bottle.drunk, date(), position)
            }
        }
    }
}
