/*
 * Lists each child's bottles of today and adds new ones. onCreate sets the header and footer and
 * asks the presenter for the overview. onGotOverviewData turns each child into a DailyChildItem
 * summing count and amount. A bottom sheet is opened for one child by the card's plus button or
 * for several by the footer. Its answer reaches inputReceiver, which calls addRecord, and
 * onRecordAdded then reloads the overview.
 */
package link.admin_side.daily.bottles.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import java.text.SimpleDateFormat
import java.util.Locale

import link.admin_side.daily.DailyChildItem
import link.admin_side.daily.bottles.calendar.BottlesCalendarActivity
import link.admin_side.daily.bottles.data.BottleItems
import link.admin_side.daily.common.AdditionalElement
import link.admin_side.daily.common.BottomSheetInputEvent
import link.babysdays.R
import link.general.models.BaseChild
import link.general.models.CardInfo
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomSheetInputDialog
import link.general.ui.adapter.BaseOverviewFooter
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.ui.view.BaseFlexibleHeader

import moxy.presenter.InjectPresenter

/**
 * Today's bottles of each child. A bottle is added for one child (its card) or for several (the
 * footer); a card opens the child's bottle calendar.
 */
class BottlesOverviewActivity : BaseOverviewActivity(), BottlesOverviewContract,
        SwipeCardButtonsListener<BottleItems.BottleGeneral> {

    @InjectPresenter
    lateinit var presenter: BottlesOverviewPresenter

    /**
     * It is lazy because getString needs the activity's resources. Both sheets offer AMOUNTS with
     * "120" preselected.
     */
    private val amount by lazy {
        AdditionalElement(getString(R.string.bottles_overview_amount), AMOUNTS[3], AMOUNTS)
    }

    private val inputReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val event = intent.getSerializableExtra("BottomSheetInputDialogAction") as BottomSheetInputEvent
            // If the answer carries a child, that one id is sent. Otherwise childrenIds is sent,
            // and a null becomes an empty list.
            val ids = event.child?.let { listOf(it.id.toString()) } ?: event.childrenIds.orEmpty()
            // Date and time are both split from the sheet's single Date, as yyyy-MM-dd and HH:mm.
            presenter.addRecord(ids, event.values[0], SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(event.date),
                    SimpleDateFormat("HH:mm", Locale.UK).format(event.date), event.note)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setTextToActionBar(getString(R.string.bottles_overview_toolbar))
        listHeader = BaseFlexibleHeader()
        listFooter = BaseOverviewFooter(getString(R.string.bottles_overview_add), this)
        initAdapter()
        presenter.getOverviewData()
    }

    // The input sheet's answer is taken only while this screen is in front (like the toileting overview).
    override fun onResume() {
        super.onResume()
        localBroadcastManager.registerReceiver(inputReceiver, IntentFilter("BottomSheetInputDialogAction"))
    }

    override fun onPause() {
        super.onPause()
        localBroadcastManager?.unregisterReceiver(inputReceiver)
    }

    override fun onGotOverviewData(result: List<BottleItems.BottleGeneral>?) {
        updateAdapter(result.orEmpty().map {
            // The counts are part of the id: the adapter keeps a row whose id has not changed.
            DailyChildItem("BottlesOverviewItem" + it.id + "_" + it.count + "_" + it.drunk, it,
                    getString(R.string.bottles_overview_today, it.count, it.drunk), true, this)
        })
    }

    override fun onRecordAdded() {
        presenter.getOverviewData()
    }

    /**
     * Hides the progress dialog before the base class shows the error.
     */
    override fun showError(error: String) {
        hideProgress()
        super.showError(error)
    }

    override fun onFooterButtonClick() {
        // The cast to a nullable BaseChild picks which newInstance overload takes the missing
        // child.
        BottomSheetInputDialog.newInstance(null as BaseChild<*>?, amount, true).show(supportFragmentManager, "BottomDialogFragment")
    }

    /**
     * A card tap does the same as the magnifier: it opens the child's calendar.
     */
    override fun onLACButton1Clicked(item: BottleItems.BottleGeneral, card: CardInfo?, position: Int) = onSwipeBtn1Clicked(item, card, position)

    override fun onLACMenuClicked(item: BottleItems.BottleGeneral, card: CardInfo?, position: Int) {}

    override fun onSwipeBtn1Clicked(item: BottleItems.BottleGeneral, card: CardInfo?, position: Int) {
        val intent = Intent(this, BottlesCalendarActivity::class.java)
        // The calendar casts this extra back to BaseChild. No "parent" extra is set, so the
        // calendar falls back to TotalApp.isParent().
        intent.putExtra("child", item)
        startActivity(intent)
    }

    override fun onSwipeBtn2Clicked(item: BottleItems.BottleGeneral, card: CardInfo?, position: Int) {
        BottomSheetInputDialog.newInstance(item, amount).show(supportFragmentManager, "BottomDialogFragment")
    }

    override fun isSearchEnabled() = false

    companion object {
        /**
         * Amounts in ml, as strings. Index 3, "120", is the default here and in the calendar.
         */
        val AMOUNTS = listOf("30", "60", "90", "120", "150", "180", "210", "240")
    }
}
