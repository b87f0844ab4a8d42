/*
 * Loads the admin's list of waiting children, shows them as cards and lets the user view, edit,
 * move or delete each child. Every load goes through makeRequestToWaitingChildren: the presenter
 * fetches the list and answers with showWaitingChildrenListSuccess, which parses the JSON into the
 * stored field and rebuilds the adapter through createFlexibleList. The list is fetched again
 * after a successful move or delete, when the local broadcast arrives, and when a network alert is
 * confirmed. Card buttons, swipe buttons and the bottom sheet all lead to the same view, edit,
 * move and remove handlers.
 */
package link.admin_side.children.waiting.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.appcompat.app.AlertDialog

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.io.Serializable
import java.util.Collections

import link.admin_side.children.waiting.WaitingAddEditChildActivity
import link.admin_side.children.waiting.WaitingViewChildActivity
import link.admin_side.children.waiting.data.WaitingChildrenItems
import link.admin_side.children.waiting.overview.models.WaitingChildrenHeader
import link.admin_side.children.waiting.overview.models.WaitingChildrenItem
import link.babysdays.R
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.MenuOption
import link.general.models.SortingType
import link.general.ui.activity.AlertType
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.interfaces.ISorted
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.ui.view.BaseFlexibleHeader
import link.general.utils.NetworkUtils

import moxy.presenter.InjectPresenter

/**
 * All three listener interfaces are typed on WaitingChildItem, so the card, swipe and bottom sheet
 * callbacks all receive the same model object.
 */
class WaitingChildrenFragment : BaseOverviewFragment(), WaitingChildContract,
    SwipeCardButtonsListener<WaitingChildrenItems.WaitingChildItem>,
    DialogItemClickListener<WaitingChildrenItems.WaitingChildItem> {
    /**
     * Moxy injects the presenter; each call to it gets a new async HTTP client from NetworkUtils.
     */
    @InjectPresenter
    lateinit var presenter: WaitingChildPresenter

    /**
     * Holds the last parsed response. createFlexibleList sorts its children list in place, so each
     * later sort starts from the order left by the one before.
     */
    private lateinit var waitingChildrenItems: WaitingChildrenItems

    override fun getHeader(): BaseFlexibleHeader {
        return WaitingChildrenHeader(this, this)
    }

    override fun isFloatingButtonVisible(): Boolean {
        return true
    }

    /**
     * Any broadcast with this action reloads the whole list. The !! throws if the base class has
     * not set localBroadcastManager before this runs.
     */
    override fun initBroadcastReceiver() {
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                initData()
            }
        }
        localBroadcastManager!!.registerReceiver(broadcastReceiver,
            IntentFilter("babys_waiting_child_changed"))
    }

    override fun getToolbarTitleRes(): Int {
        return R.string.children_waiting_overview_toolbar
    }

    override fun initData() {
        makeRequestToWaitingChildren()
    }

    private fun makeRequestToWaitingChildren() {
        presenter.getWaitingOverview(NetworkUtils.getAsyncHttp(
            applicationContext))
    }

    /**
     * Returns an empty list when the response, its children or the list itself is null or empty.
     * If no sorting type is selected, it sorts by first name ascending, the first of the options
     * in getSortingOptions.
     */
    private fun createFlexibleList(waitingChildrenItems: WaitingChildrenItems?): List<AbstractFlexibleItem<*>> {
        val waitingChildrenFlexibleItems = ArrayList<AbstractFlexibleItem<*>>()
        if (null != waitingChildrenItems && null != waitingChildrenItems.children) {
            val children = waitingChildrenItems.children
            if (children.isNotEmpty()) {
                var selectedSortingType: SortingType? = getSortingType()
                if (selectedSortingType == null) selectedSortingType = SortingType(R.string.helper_firstNameAsc)

                //Sorting by the type the user selected
                if (waitingChildrenItems.children.size > 1) Collections.sort(
                    waitingChildrenItems.children,
                    WaitingChildrenItems.getComparator(
                        selectedSortingType))

                // The loop index counts every child, including skipped ones. For example, with
                // new_child values "1", "0", "1", two cards are made, with ids
                // WaitingChildrenItem0 and WaitingChildrenItem2.
                for (i in waitingChildrenItems.children.indices) {
                    val waitingChildItem: WaitingChildrenItems.WaitingChildItem =
                        waitingChildrenItems.children[i]
                    // Only children whose new_child is exactly the string "1" get a card.
                    if ("1" == waitingChildItem.new_child) {
                        val item =
                            WaitingChildrenItem("WaitingChildrenItem".plus(i),
                                waitingChildItem, this)
                        item.title =
                            waitingChildItem.child.first_name + " " + waitingChildItem.child.last_name
                        waitingChildrenFlexibleItems.add(
                            item)
                    }
                }
            }
        }
        return waitingChildrenFlexibleItems
    }

    /**
     * Confirming the network connection alert retries the load; other alert types only reach the
     * base handler.
     */
    override fun onAlertDialogBtnPositiveClick(alertType: AlertType) {
        super.onAlertDialogBtnPositiveClick(alertType)
        if (alertType == AlertType.NETWORK_CONNECTION) {
            makeRequestToWaitingChildren()
        }
    }

    /**
     * Replaces the stored response before the list is rebuilt, so a later sort works on the newest
     * data.
     */
    override fun showWaitingChildrenListSuccess(result: String?) {
        waitingChildrenItems = gson.fromJson(result, WaitingChildrenItems::class.java)
        updateAdapter(
            createFlexibleList(waitingChildrenItems))
    }

    /**
     * A null error becomes an empty string for the base showError.
     */
    override fun showWaitingChildrenListError(error: String?) {
        super.showError(error ?: "")
    }

    /**
     * After a move the list is fetched again rather than edited in the adapter.
     */
    override fun showMoveChildSuccess(result: String?) {
        makeRequestToWaitingChildren()
    }

    override fun showMoveChildError(error: String?) {
        super.showError(error ?: "")
    }

    /**
     * As with a move, a successful delete reloads the whole list.
     */
    override fun showDeleteChildSuccess(result: String?) {
        makeRequestToWaitingChildren()
    }

    override fun showDeleteChildError(error: String?) {
        super.showError(error ?: "")
    }

    override fun onFooterButtonClick() {
        val addEditIntent = Intent(activity, WaitingAddEditChildActivity::class.java)
        startActivity(addEditIntent)
    }

    /**
     * Calls notifyVisibleItems before opening the profile, as the menu button does.
     */
    override fun onLACButton1Clicked(item: WaitingChildrenItems.WaitingChildItem,
                                     cardInfo: CardInfo?,
                                     itemPosition: Int) {
        notifyVisibleItems()
        onViewClicked(item)
    }

    /**
     * id is the drawable of the chosen sheet entry. Ids that match no branch do nothing. The move,
     * edit and delete branches throw on a null item, while view ignores it.
     */
    override fun onItemClicked(id: Int,
                               item: WaitingChildrenItems.WaitingChildItem?,
                               cardInfo: CardInfo?,
                               position: Int) {
        when (id) {
            R.drawable.ic_moving_arrow_right -> onMoveClicked(item!!)
            R.drawable.ic_edit -> onEditClicked(item!!)
            R.drawable.ic_magnifier -> onViewClicked(item)
            R.drawable.ic_delete -> showDialogRemove(item!!.id.toString())
        }
    }

    /**
     * Passes the child under "waitingChild". The cast throws at run time if the child object does
     * not implement Serializable. Nothing opens when the item is null.
     */
    fun onViewClicked(waitingChildItem: WaitingChildrenItems.WaitingChildItem?) {
        if (null != waitingChildItem) {
            val viewProfileIntent = Intent(activity, WaitingViewChildActivity::class.java)
            viewProfileIntent.putExtra("waitingChild", waitingChildItem.child as Serializable)
            startActivity(viewProfileIntent)
        }
    }

    /**
     * Sends the child's idNumber under "childId". The footer button opens the same activity
     * without this extra.
     */
    private fun onEditClicked(waitingChildItem: WaitingChildrenItems.WaitingChildItem) {
        val editIntent = Intent(activity, WaitingAddEditChildActivity::class.java)
        editIntent.putExtra("childId", waitingChildItem.child.idNumber)
        startActivity(editIntent)
    }

    /**
     * The dialog shows the target room's title, or an empty string when newRoom is null. The move
     * itself is sent by item id.
     */
    private fun onMoveClicked(item: WaitingChildrenItems.WaitingChildItem) {
        showDialogMove(item.id.toString(),
            item.child.first_name,
            if (null != item.newRoom) item.newRoom.title else "")
    }

    /**
     * Passes the id from the remove dialog straight to the presenter. Success or failure comes
     * back through showDeleteChildSuccess or showDeleteChildError.
     */
    override fun delete(id: String) {
        presenter.deleteItem(NetworkUtils.getAsyncHttp(applicationContext), id)
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch. Only the OK button calls
     * moveChildren, and Cancel just closes the dialog.
     */
    fun showDialogMove(chid: String?, childName: String?, childRoom: String?) {
        val alertDialogBuilder = AlertDialog.Builder(
            requireActivity())
        alertDialogBuilder.setCancelable(false).setPositiveButton(getString(
            R.string.application_item_okUppercased)) { paramDialogInterface, _ ->
            paramDialogInterface.dismiss()
            presenter.moveChildren(NetworkUtils.getAsyncHttp(context), chid)
        }
            .setNegativeButton(getString(
                R.string.application_item_cancel)) { paramDialogInterface, _ -> paramDialogInterface.dismiss() }
        val alertDialog = alertDialogBuilder.create()
        alertDialog.setTitle(getString(R.string.application_alert_warning))
        alertDialog.setMessage(getString(R.string.children_waiting_overview_alert_move_android,
            childName,
            childRoom))
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }

    /**
     * Offers view, edit, move and delete in that order. The item is passed to the sheet as a
     * Serializable, and onItemClicked receives it back along with the chosen entry's id.
     */
    override fun onLACMenuClicked(childItem: WaitingChildrenItems.WaitingChildItem,
                                  cardInfo: CardInfo?,
                                  itemPosition: Int) {
        notifyVisibleItems()
        val dialogItems = ArrayList<BottomSheetDialogItem>()
        dialogItems.add(BottomSheetDialogItem.view)
        dialogItems.add(BottomSheetDialogItem.edit)
        dialogItems.add(BottomSheetDialogItem(R.drawable.ic_moving_arrow_right,
            R.string.btn_move))
        dialogItems.add(BottomSheetDialogItem.delete)
        val bottomDialog = BottomSheetFragment.newInstance(dialogItems,
            this,
            childItem as Serializable,
            cardInfo)
        bottomDialog.show(childFragmentManager, "BottomDialogFragment")
    }

    /**
     * Keeps the base menu options and adds sorting.
     */
    override fun getOptions(): ArrayList<MenuOption> {
        val options: ArrayList<MenuOption> = super.getOptions()
        options.add(MenuOption.sortBy)
        return options
    }

    /**
     * Offers six orders, by first name, last name or age, each ascending and descending.
     */
    override fun getSortingOptions(spoiler: ISorted): ArrayList<SortingType>? {
        val sortingOptions = ArrayList<SortingType>()
        sortingOptions.add(SortingType(R.string.helper_firstNameAsc))
        sortingOptions.add(SortingType(R.string.helper_firstNameDesc))
        sortingOptions.add(SortingType(R.string.helper_lastNameAsc))
        sortingOptions.add(SortingType(R.string.helper_lastNameDesc))
        sortingOptions.add(SortingType(R.string.helper_ageAsc))
        sortingOptions.add(SortingType(R.string.helper_ageDesc))
        return sortingOptions
    }

    override fun sort(selectedSortingType: SortingType, spoiler: ISorted?) {
        // The order comes from getSortingType() inside createFlexibleList. Before a successful
        // load there is nothing to sort, so it returns without touching the list.
        if (!::waitingChildrenItems.isInitialized) return
        // Builds the list again with the current sorting type and swaps it into the adapter with
        // updateDataSet.
        flexibleAdapter.updateDataSet(createFlexibleList(waitingChildrenItems))
    }

    /**
     * The swipe buttons map in order to view, edit and move; the delete button opens the remove
     * dialog.
     */
    override fun onSwipeBtn1Clicked(item: WaitingChildrenItems.WaitingChildItem,
                                    cardInfo: CardInfo?,
                                    itemPosition: Int) {
        onViewClicked(item)
    }

    override fun onSwipeBtn2Clicked(item: WaitingChildrenItems.WaitingChildItem,
                                    cardInfo: CardInfo?,
                                    itemPosition: Int) {
        onEditClicked(item)
    }

    override fun onSwipeBtn3Clicked(item: WaitingChildrenItems.WaitingChildItem,
                                    cardInfo: CardInfo?,
                                    itemPosition: Int) {
        onMoveClicked(item)
    }

    /**
     * Uses the same remove dialog as the bottom sheet's delete entry, keyed by the item id as a
     * string.
     */
    override fun onSwipeBtnDelClicked(item: WaitingChildrenItems.WaitingChildItem,
                                      cardInfo: CardInfo?,
                                      itemPosition: Int) {
        showDialogRemove(item.id.toString())
    }
}
