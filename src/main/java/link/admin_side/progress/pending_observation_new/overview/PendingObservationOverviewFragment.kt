/*
 * Shows the list of users with pending observations, fetched through the presenter and rebuilt in
 * onGotData from the response's data.users array. The list is reloaded on a local
 * "pending_changed" broadcast and after the network-connection alert's positive button. Card taps,
 * swipe button 1 and the sheet's view option all go through onViewClicked to open the manage
 * screen in view mode, while the footer button opens that screen for the signed-in user. Sorting
 * reorders only the overview items the adapter currently holds and feeds them back through
 * updateAdapter.
 */
package link.admin_side.progress.pending_observation_new.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import link.admin_side.progress.pending_observation_new.data.PendingUserModel
import link.admin_side.progress.pending_observation_new.manage.PendingObservationManageActivity
import link.admin_side.progress.pending_observation_new.overview.models.PendingObservationOverviewHead
import link.admin_side.progress.pending_observation_new.overview.models.PendingObservationOverviewItem
import link.babysdays.R
import link.general.LogApp
import link.general.TotalApp
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.FilterType
import link.general.models.MenuOption
import link.general.models.SortingType
import link.general.ui.activity.AlertType
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.interfaces.ISorted
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.OtherUtils

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import org.json.JSONObject

class PendingObservationOverviewFragment : BaseOverviewFragment(), PendingObservationOverviewContract,
        SwipeCardButtonsListener<PendingUserModel>, DialogItemClickListener<PendingUserModel> {
    @InjectPresenter
    lateinit var presenter: PendingObservationOverviewPresenter
    @ProvidePresenter
    fun providePresenter() = PendingObservationOverviewPresenter(activity as Context)

    override fun getHeader(): PendingObservationOverviewHead {
        return PendingObservationOverviewHead(this)
    }

    /**
     * Every "pending_changed" local broadcast re-requests the whole list through initData; the
     * receiver is assigned just before registering, so the non-null assertion holds.
     */
    override fun initBroadcastReceiver() {
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                LogApp.debug("PendingObs", "onReceive $intent")
                initData()
            }
        }
        localBroadcastManager.registerReceiver(broadcastReceiver!!, IntentFilter("pending_changed"))
    }

    override fun getToolbarTitleRes(): Int {
        return R.string.progress_pending_overview_title
    }

    override fun initData() {
        presenter.getList()
    }

    override fun isFloatingButtonVisible(): Boolean = true

    override fun onFooterButtonClick() {
        val intent = Intent(activity as Context, PendingObservationManageActivity::class.java)
        // Opens the manage screen without "id" or "isView", unlike onViewClicked, carrying
        // TotalApp.AID (as a number, the type the screen reads) as the user id and the user's name.
        intent.putExtra("progress_childId", TotalApp.AID.toLong())
        intent.putExtra("userName", TotalApp.FirstName + " " + TotalApp.LastName)
        startActivity(intent)
    }

    /**
     * Expects a body shaped like {"data":{"users":[...]}}; a malformed body or missing key lands
     * in the catch and empties the list rather than keeping the previous rows.
     */
    override fun onGotData(result: String) {
        OtherUtils.showLog("PendingObs", "showResult $result")
        try {
            // The element type is built at runtime because Gson cannot see a generic list's
            // element type from the class alone.
            val type: Type = TypeToken.getParameterized(MutableList::class.java, PendingUserModel::class.java ).type

            val model = gson.fromJson<List<PendingUserModel>>(
                    JSONObject(result).getJSONObject("data").getJSONArray("users").toString(), type)

            updateAdapter(createFlexibleList(model))
        } catch (e: Exception) {
            LogApp.debug("PendingObs", "e " + e.message)
            updateAdapter(emptyList())
        }

    }
    /**
     * The id suffix is the position in the response, counted before filtering, so if user 1 of
     * three is dropped the ids are ...Item0 and ...Item2.
     */
    private fun createFlexibleList(model: List<PendingUserModel>?): List<PendingObservationOverviewItem> {
        val list = mutableListOf<PendingObservationOverviewItem>()
        model?.forEachIndexed { index, it ->
            LogApp.debug("PendingObs", "createFlexibleList ${it.id}")
            val item = PendingObservationOverviewItem("PendingObservationOverviewItem$index", it, this)
            // This is a plain string comparison: only exactly "0" is dropped, so a null or "00"
            // amount is still listed.
            if (it.relationships.observationsMetaData.amount != "0") list.add(item)
        }
        return list
    }

    override fun onAlertDialogBtnPositiveClick(alertType: AlertType) {
        super.onAlertDialogBtnPositiveClick(alertType)
        // Only the network-connection alert triggers a reload; other alert types get just the base
        // handling.
        if (alertType == AlertType.NETWORK_CONNECTION) presenter.getList()
    }



    override fun onItemClicked(id: Int, item: PendingUserModel?, cardInfo: CardInfo?, position: Int) {
        // A click with no bound model does nothing.
        if (item != null) onViewClicked(item)
    }

    override fun onLACButton1Clicked(item: PendingUserModel, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        onViewClicked(item)
    }

    override fun onLACMenuClicked(item: PendingUserModel, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        val list = ArrayList<BottomSheetDialogItem>()

        val amount=item.relationships.observationsMetaData.amount
        // The view entry needs a non-empty amount that parses to more than zero; for "0" the sheet
        // opens with no entries.
        if ((amount?.length?:0)>0&& amount!!.toInt() > 0) list.add(BottomSheetDialogItem.view)

        BottomSheetFragment.newInstance(list, this, item, cardInfo).show(childFragmentManager, "BottomDialogFragment")
    }

    override fun onSwipeBtnDelClicked(item: PendingUserModel, cardInfo: CardInfo?, itemPosition: Int) {
    }

    override fun onSwipeBtn1Clicked(item: PendingUserModel, cardInfo: CardInfo?, itemPosition: Int) {
        onViewClicked(item)
    }

    override fun onSwipeBtn2Clicked(item: PendingUserModel, cardInfo: CardInfo?, itemPosition: Int) {
    }

    /**
     * A null userId in the metadata puts a null Long under "progress_childId"; "isView" true and
     * "id" distinguish this launch from the footer button's.
     */
    fun onViewClicked(item: PendingUserModel) {
        val intent = Intent(activity as Context, PendingObservationManageActivity::class.java)
        intent.putExtra("id", item.id)
        intent.putExtra("progress_childId", item.relationships.observationsMetaData.userId?.toLong())
        intent.putExtra("userName", item.fullName)
        intent.putExtra("isView", true)
        startActivity(intent)
    }

    // ---------------------------filters---------------------------------------------------------------

    override fun getOptions(): ArrayList<MenuOption> {
        // Keeps the base menu options and appends the filter and sort entries.
        val model = super.getOptions()
        model.add(MenuOption.showFilters)
        model.add(getMenuOptionForSorting())
        return model
    }

    /**
     * Ids are string resources, and sort() matches on exactly these four.
     */
    override fun getSortingOptions(spoiler: ISorted): ArrayList<SortingType> {
        val model = ArrayList<SortingType>()
        model.add(SortingType(R.string.helper_firstNameAsc))
        model.add(SortingType(R.string.helper_firstNameDesc))
        model.add(SortingType(R.string.helper_lastNameAsc))
        model.add(SortingType(R.string.helper_lastNameDesc))
        return model
    }

    override fun getFilters(): ArrayList<FilterType> {
        val model = ArrayList<FilterType>()
        model.add(FilterType(R.string.filter_defaultNoFilter))
        model.add(FilterType(R.string.filter_withPendingObservations))
        model.add(FilterType(R.string.filter_approvalRequired))
        return model
    }

    /**
     * Header or other non-overview items in the adapter are left out of the list handed back to
     * updateAdapter.
     */
    override fun sort(selectedSortingType: SortingType, spoiler: ISorted?) {
        val currentItems = ArrayList<PendingObservationOverviewItem>()
        flexibleAdapter.currentItems.forEach { abstractFlexibleItem ->
            if (abstractFlexibleItem is PendingObservationOverviewItem) currentItems.add(abstractFlexibleItem) }

        // Ascending sorts place a null name first and descending sorts place it last; an id
        // outside the four leaves the order unchanged but still refreshes the adapter.
        when (selectedSortingType.id) {
            R.string.helper_firstNameAsc -> {
                currentItems.sortBy { it.pendingUserModel.fullName?.lowercase() }
            }
            R.string.helper_firstNameDesc -> {
                currentItems.sortByDescending { it.pendingUserModel.fullName?.lowercase() }
            }
            R.string.helper_lastNameAsc -> {
                // last name is the part of the full name after the first space
                currentItems.sortBy { it.pendingUserModel.fullName?.substringAfter(" ")?.lowercase() }
            }
            R.string.helper_lastNameDesc -> {
                // substringAfter returns the whole name when there is no space, so "Cher" sorts as
                // "cher" and "Ann Lee Smith" sorts as "lee smith".
                currentItems.sortByDescending { it.pendingUserModel.fullName?.substringAfter(" ")?.lowercase() }
            }
        }
        updateAdapter(currentItems)
    }



}
