/*
 * Shows and edits one child's nappy entries for a single day. The day and child come either from a
 * push payload, which triggers a network reload, or from intent extras that already carry the
 * day's data. Adding, editing and deleting go through the presenter, which calls back into the
 * onNappyAdded, onNoteEdited and onNappyRemoved methods. Additions and note edits start from a
 * bottom sheet whose result comes back through a local broadcast. Each change sends
 * "nappyChildChanged" so other local receivers can refresh.
 */
package link.admin_side.daily.nappies.manage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils

import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import link.admin_side.daily.common.AdditionalElement
import link.admin_side.daily.common.BottomSheetInputEvent
import link.admin_side.daily.nappies.data.NappyCalendarItems.NappyCalendar
import link.admin_side.daily.nappies.data.NappyChildrenItems.NappyChildrenItem.ToiletingItem
import link.admin_side.daily.nappies.manage.model.NappiesChildrenAddHeader
import link.admin_side.daily.nappies.manage.model.NappiesChildrenAddItem
import link.babysdays.R
import link.general.LogApp
import link.general.TotalApp
import link.general.models.BaseChild
import link.general.models.NappyType
import link.general.push.PushModel
import link.general.ui.activity.AlertType
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomSheetInputDialog
import link.general.ui.interfaces.FooterButtonActionable
import link.general.utils.DateFormat
import link.general.utils.NetworkUtils

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class NappiesChildrenAddActivity : BaseOverviewActivity(),
    NappiesChildrenAddContract, FooterButtonActionable {

    @InjectPresenter
    lateinit var presenter: NappiesChildrenAddPresenter

    /**
     * Set in onCreate on both paths and used by every presenter call that needs a child id.
     */
    private lateinit var child: BaseChild<out Any?>

    private var nappyDayData: NappyCalendar.NappyDayData? = null

    lateinit var additionalElement: AdditionalElement

    var year = 0
    var month = 0
    var day = 0
    /**
     * Always holds a zero-padded year-month-day string; add and delete requests send it as their
     * date.
     */
    private var currDate: String = "1970-01-01"

    /**
     * Opens the bottom sheet in edit mode for the item's id and note; its result returns through
     * broadcastNotes.
     */
    private var onBtnEditClick = { item: ToiletingItem ->
        BottomSheetInputDialog.newInstance(child, item.id, item.note).show(supportFragmentManager, "BottomDialogFragment")
    }

    /**
     * The type is lowercased to match the form that showNappiesList stamps on items. The adapter
     * position is passed along so onNappyRemoved can drop that row.
     */
    private var onBtnDeleteClick = { item: ToiletingItem, position: Int ->
        showDialogDelete(item.id, item.type.lowercase(Locale.getDefault()),
            currDate, item.time, position)
    }

    @ProvidePresenter
    fun providePresenter(): NappiesChildrenAddPresenter {
        // A missing "parent" extra defaults to false, which selects the non-parent presenter calls
        // throughout.
        val isParent = intent.getBooleanExtra("parent", false)
        return NappiesChildrenAddPresenter(isParent, NetworkUtils.getAsyncHttp(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is assigned before the isFinishing early return because onDestroy dereferences it
        // with !!.
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        if (isFinishing) return
        initUI()
        localBroadcastManager.registerReceiver(broadcastNotes,
            IntentFilter("BottomSheetInputDialogAction"))
        val pushObject = intent.getSerializableExtra("babysPushOption")
        pushModel = if (pushObject is PushModel) {
            pushObject
        } else {
            null
        }
        if (pushModel != null) {
            if(pushModel != null) {
                day = pushModel!!.option.day.toInt()
                month = pushModel!!.option.month.toInt()
                year = pushModel!!.option.year.toInt()
                // Zero-pads the parts, so month 3 and day 7 become 03 and 07, matching the layout
                // the intent path parses.
                currDate = String.format(Locale.UK, "%04d-%02d-%02d", year, month, day)
                val childId = pushModel!!.option?.childId?.toLong() ?: 0L
                // The child built from a push has only its id set.
                val child = BaseChild<Any>()
                child.setId(childId)
                this.child = child
                LogApp.debug("PushBaby", "day $day month $month year $year currDate $currDate")
            }
            // The push path has no day data, so it fetches it from the network.
            reloadDay()
        } else {
            currDate = intent.getStringExtra("date") ?: ""
            if (TextUtils.isEmpty(currDate)) {
                currDate = "1970-01-01"
                FirebaseCrashlytics.getInstance().log("Empty currDate in " + this.javaClass.simpleName + " " + TotalApp.getCalledFrom())
            }
            // The fixed offsets 0–4, 5–7 and 8–10 assume the year-month-day layout. An empty extra
            // falls back to the default above and parses to year 1970, month 1, day 1.
            year = currDate.substring(0, 4).toInt()
            month = currDate.substring(5, 7).toInt()
            day = currDate.substring(8, 10).toInt()
            child = intent.getSerializableExtra("child") as BaseChild<out Any?>
            val intentList = intent.getSerializableExtra("nappyCalendar")
            nappyDayData = if (intentList is NappyCalendar.NappyDayData) {
                intentList
            } else {
                null
            }
            // The intent path shows the passed day data directly, without a network request.
            showNappiesList(nappyDayData)
        }

        // This must run before the footer button can be used, because onFooterButtonClick reads
        // additionalElement.
        initPickerList()
        val calendar = extractDate()
        val formattedDate = DateFormat(calendar).currentDateFormat
        setTextToActionBar(getString(R.string.child_manage_toilet_cal_title, formattedDate))
    }

    fun initUI() {
        setListHeader(NappiesChildrenAddHeader(presenter.isParent))
        initAdapter()
    }

    override fun onDestroy() {
        super.onDestroy()
        localBroadcastManager!!.unregisterReceiver(broadcastNotes)
    }

    override fun isFloatingButtonVisible() = true

    /**
     * Merges the wet, soiled and dry lists into one list and stamps each item's type with the
     * lowercased enum name. Each list may be null and is then skipped. A null calendar gives an
     * empty list, so the adapter is cleared. The progress state is reset either way.
     */
    override fun showNappiesList(nappyCalendar: NappyCalendar.NappyDayData?) {
        val listWet = ArrayList<ToiletingItem>()

        if (nappyCalendar != null && nappyCalendar.nappies != null) {
            if (nappyCalendar.nappies.wet != null) {
                for (toiletItem in nappyCalendar.nappies.wet) {
                    toiletItem.type = NappyType.Wet.name.lowercase(Locale.getDefault())
                    listWet.add(toiletItem)
                }
            }

            if (nappyCalendar.nappies.soiled != null) {
                for (toiletItem in nappyCalendar.nappies.soiled) {
                    toiletItem.type = NappyType.Soiled.name.lowercase(Locale.getDefault())
                    listWet.add(toiletItem)
                }
            }

            if (nappyCalendar.nappies.dry != null) {
                for (toiletItem in nappyCalendar.nappies.dry) {
                    toiletItem.type = NappyType.Dry.name.lowercase(Locale.getDefault())
                    listWet.add(toiletItem)
                }
            }

            // The same list object is mapped into adapter items below, so the order it has after
            // this call is the order shown.
            presenter.sortNappies(listWet)
        }

        setRequestInProgress(false)

        val itemList = listWet.map { toiletItem -> NappiesChildrenAddItem(toiletItem.id.toString(),
            presenter.isParent, onBtnEditClick, onBtnDeleteClick, toiletItem) }
        updateAdapter(itemList)
    }

    private fun extractDate(): Calendar {
        val cal = Calendar.getInstance(Locale.UK)
        LogApp.debug("dateFormat", "currDate $currDate")
        LogApp.debug("dateFormat", "DateFormat $day.$month.$year")
        cal[Calendar.YEAR] = year
        // Calendar months are zero-based, so month 3 is stored as 2.
        cal[Calendar.MONTH] = month - 1
        cal[Calendar.DAY_OF_MONTH] = day
        return cal
    }

    private fun initPickerList() {
        val list = NappyType.getStringValues()
        // The first type value is the preselected choice in the add dialog.
        additionalElement = AdditionalElement("Type", list[0], list)
    }

    /**
     * The dialog can only be closed with its buttons. The position goes to the presenter and
     * returns in onNappyRemoved.
     */
    private fun showDialogDelete(id: Long, type: String, date: String, time: String, position: Int) {
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
            .setPositiveButton(getString(R.string.application_alert_action_delete)) { _, _ -> presenter.removeNappy(child.id, id, type, date, time, position) }
            .setNegativeButton(getString(R.string.application_alert_action_cancel)) { dialog, id -> dialog.dismiss() }
        val alert = builder.create()
        alert.setTitle(getString(R.string.application_alert_warning))
        alert.setMessage(getString(R.string.application_alert_deleting))
        alert.setCanceledOnTouchOutside(false)
        alert.show()
    }

    /**
     * Reloads the whole day so the new entry appears in the presenter's fetched order.
     */
    override fun onNappyAdded(type: Int, id: Long) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("nappyChildChanged"))
        reloadDay()
    }

    override fun onNoteEdited() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("nappyChildChanged"))
        reloadDay()
    }

    /**
     * Removes the row locally instead of reloading the day, then refreshes the empty view with the
     * remaining count.
     */
    override fun onNappyRemoved(id: Long, position: Int) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("nappyChildChanged"))
        flexibleAdapter.removeItem(position)
        onUpdateEmptyView(flexibleAdapter.mainItemCount)
    }

    override fun onAlertDialogBtnPositiveClick(alertType: AlertType) {
        super.onAlertDialogBtnPositiveClick(alertType)
        // Only a network-connection alert retries the reload.
        if (alertType == AlertType.NETWORK_CONNECTION) reloadDay()
    }

    /**
     * Both branches use the same child, month, year and day; only the endpoint differs by the
     * parent flag.
     */
    private fun reloadDay() {
        if(presenter.isParent) {
            presenter.getNappyCalendarParent(child.id, month, year, day)
        } else {
            presenter.getNappyCalendar(child.id, month, year, day)
        }
    }

    /**
     * Handles the bottom sheet's result. In edit mode it updates the note of editId. Otherwise it
     * adds a nappy using the first selected value as the type, the screen's date and the picked
     * time formatted as hours and minutes. Broadcasts without the event extra are ignored.
     */
    private val broadcastNotes: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getSerializableExtra("BottomSheetInputDialogAction") != null) {
                val inputEvent = intent.getSerializableExtra("BottomSheetInputDialogAction") as BottomSheetInputEvent
                if (inputEvent.isEditMode) {
                    if(presenter.isParent) {
                        presenter.editParentNotes(inputEvent.editId, inputEvent.note)
                    } else {
                        presenter.editNotes(inputEvent.editId, inputEvent.note)
                    }
                } else {
                    val simpleDateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
                    if(presenter.isParent) {
                        presenter.addNappyParent(child.id, inputEvent.values[0].lowercase(Locale.getDefault()), currDate,
                            simpleDateFormat.format(inputEvent.date), inputEvent.note)
                    } else {
                        presenter.addNappy(child.id, inputEvent.values[0].lowercase(Locale.getDefault()), currDate,
                            simpleDateFormat.format(inputEvent.date), inputEvent.note)
                    }
                }
            }
        }
    }

    override fun onFooterButtonClick() {
        BottomSheetInputDialog.newInstance(child, additionalElement).show(supportFragmentManager, "BottomDialogFragment")
    }
}
