/*
 * Loads today's sleeps through the presenter and turns each child into a DailyChildItem row.
 * Adding opens BottomSheetInputDialog, either for one child (card or swipe button 2) or, from the
 * footer, without a child. The dialog's answer comes back as a local broadcast, which is handled
 * only while the screen is resumed. That answer is passed to presenter.addRecord, and a successful
 * save calls onRecordAdded, which reloads the whole overview.
 */
package link.admin_side.daily.sleeping.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.Locale

import link.admin_side.daily.DailyChildItem
import link.admin_side.daily.common.AdditionalElement
import link.admin_side.daily.common.BottomSheetInputEvent
import link.admin_side.daily.sleeping.data.SleepingModels
import link.babysdays.R
import link.general.TotalApp
import link.general.models.BaseChild
import link.general.models.CardInfo
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomSheetInputDialog
import link.general.ui.adapter.BaseOverviewFooter
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.ui.view.BaseFlexibleHeader
import link.general.utils.NetworkUtils

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import org.json.JSONObject

/** Today's sleeps of each child; staff add a sleep for one child or (footer) for several. */
class SleepingOverviewActivity : BaseOverviewActivity(), SleepingOverviewContract,
        SwipeCardButtonsListener<SleepingModels.SleepChild> {

    @InjectPresenter
    lateinit var presenter: SleepingOverviewPresenter

    @ProvidePresenter
    fun providePresenter() = SleepingOverviewPresenter(NetworkUtils.getAsyncHttp(this), TotalApp.isParent())

    /**
     * A set event.child saves for that child alone; otherwise the event's childrenIds are
     * converted to Long, and a null list becomes empty. Date and time are both taken from
     * event.date, so a moment at 9:05 gives time "09:05".
     */
    private val inputReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val event = intent.getSerializableExtra("BottomSheetInputDialogAction") as BottomSheetInputEvent
            val ids = event.child?.let { listOf(it.id) } ?: event.childrenIds.orEmpty().map { it.toLong() }
            presenter.addRecord(ids, SLEEP, SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(event.date),
                    SimpleDateFormat("HH:mm", Locale.UK).format(event.date), event.note)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setTextToActionBar(getString(R.string.sleeping_overview_toolbar))
        listHeader = BaseFlexibleHeader()
        // Only admins get the footer, and onSwipeBtn2Clicked checks the same role, so other users
        // cannot open the input sheet here.
        if (TotalApp.isAdmin()) listFooter = BaseOverviewFooter(getString(R.string.sleeping_overview_add), this)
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
        // Undoes the registration made in onResume, so a broadcast arriving in the background is
        // not handled.
        localBroadcastManager?.unregisterReceiver(inputReceiver)
    }

    override fun onGotOverviewData(result: String) {
        hideProgress()
        // The children sit under "data" in the response.
        val data = JSONObject(result).getJSONObject("data").toString()
        // A missing children list shows an empty overview instead of failing.
        val children = Gson().fromJson(data, SleepingModels::class.java).children.orEmpty()
        // Sleep times are joined in order, so sleeps at "10:00" and "13:30" give "10:00, 13:30"
        // with a count of 2.
        updateAdapter(children.map { child ->
            val times = child.sleeps.orEmpty().joinToString(", ") { it.time }
            // The sleeps are part of the id: the adapter keeps a row whose id has not changed.
            DailyChildItem("SleepingOverviewItem" + child.id + "_" + times, child,
                    getString(R.string.sleeping_overview_today, child.sleeps.orEmpty().size, times), false, this)
        })
    }

    override fun onRecordAdded(type: String) {
        presenter.getOverviewData()
    }

    /**
     * Progress is hidden before the base error is shown, so a failed load or save does not leave
     * it open.
     */
    override fun showError(error: String) {
        hideProgress()
        super.showError(error)
    }

    override fun onFooterButtonClick() {
        // No child is passed here, so the receiver relies on the event's childrenIds.
        BottomSheetInputDialog.newInstance(null as BaseChild<*>?, null as AdditionalElement?, true)
                .show(supportFragmentManager, "BottomDialogFragment")
    }

    /**
     * Tapping the card does the same as swipe button 2: it opens the input sheet for that child.
     */
    override fun onLACButton1Clicked(item: SleepingModels.SleepChild, card: CardInfo?, position: Int) = onSwipeBtn2Clicked(item, card, position)

    override fun onLACMenuClicked(item: SleepingModels.SleepChild, card: CardInfo?, position: Int) {}

    override fun onSwipeBtn1Clicked(item: SleepingModels.SleepChild, card: CardInfo?, position: Int) {}

    override fun onSwipeBtn2Clicked(item: SleepingModels.SleepChild, card: CardInfo?, position: Int) {
        if (TotalApp.isAdmin()) BottomSheetInputDialog.newInstance(item, null as AdditionalElement?).show(supportFragmentManager, "BottomDialogFragment")
    }

    override fun isSearchEnabled() = false

    companion object {
        /**
         * The type sent with each save and returned unchanged in onRecordAdded.
         */
        const val SLEEP = "sleep"
    }
}
