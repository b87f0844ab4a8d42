/*
 * Shows the daily-notes overview: loading starts on first display, on the local broadcast
 * "dailyChanged", on a network-alert retry and after a delete, each by asking the presenter for
 * the list. showResult takes the response string, reads its "data" object with gson into
 * DailyNotesItemsModel and rebuilds the adapter as a pending spoiler and a notes spoiler grouped
 * by room. Card buttons, swipe buttons and the bottom-sheet menu send pending items to the helpers
 * popup, edit or delete, and child items to the view screen. sort reorders one spoiler's sub-items
 * in place while it is collapsed.
 */
package link.admin_side.daily.daily_notes.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.io.Serializable
import java.util.Collections

import link.admin_side.daily.daily_notes.data.DailyNotesItemsModel
import link.admin_side.daily.daily_notes.data.DailyNotesItemsModel.DailyNotesChild
import link.admin_side.daily.daily_notes.data.DailyNotesItemsModel.DailyNotesModel
import link.admin_side.daily.daily_notes.data.DailyNotesItemsModel.DailyNotesModelPending
import link.admin_side.daily.daily_notes.manage.DailyNotesManageActivity
import link.admin_side.daily.daily_notes.overview.models.DailyNotesOverviewHead
import link.admin_side.daily.daily_notes.overview.models.DailyNotesOverviewItem
import link.admin_side.daily.daily_notes.overview.models.DailyNotesOverviewSecondItem
import link.admin_side.daily.daily_notes.view.DailyNotesViewActivity
import link.babysdays.R
import link.general.LogApp
import link.general.TotalApp
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.FilterType
import link.general.models.MenuOption
import link.general.models.SortingType
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.activity.AlertType
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomListFragment
import link.general.ui.activity.BottomSheetClickListener
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.BaseExpandableSpoilerItem
import link.general.ui.adapter.ExpandableRoomItem
import link.general.ui.interfaces.ISorted
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.NetworkUtils

import moxy.presenter.InjectPresenter

import org.json.JSONException
import org.json.JSONObject

class DailyNotesOverviewFragment() : BaseOverviewFragment(), DailyNotesOverviewContract, SwipeCardButtonsListener<Serializable>, DialogItemClickListener<Serializable>, BottomSheetClickListener {

    /**
     * Last parsed response; null before the first showResult and after a parse failure.
     */
    private var notesItemsDto: DailyNotesItemsModel? = null
    @InjectPresenter
    internal lateinit var presenter: DailyNotesOverviewPresenter

    override fun initBroadcastReceiver() {
        // Any broadcast with action "dailyChanged" reloads the whole list from the server.
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                presenter.showList(NetworkUtils.getAsyncHttp(activity))
            }
        }
        localBroadcastManager.registerReceiver(broadcastReceiver!!, IntentFilter("dailyChanged"))
    }

    override fun initView(view: View) {
        // A null host skips the toolbar change; a host that is not ActivityNavigateMoxy makes this
        // cast throw.
        val navigateActivity = activity as ActivityNavigateMoxy?
        if(navigateActivity != null && isAdded) {
            navigateActivity.toolbar.showMoreButton()
        }
    }

    override fun initData() {
        presenter.showList(NetworkUtils.getAsyncHttp(activity))
    }

    override fun initAdapter() {
        super.initAdapter()
        // Expanding a group does not scroll the list, which matters because showResult expands
        // groups after every load.
        flexibleAdapter.setAutoScrollOnExpand(false)
    }

    override fun getHeader(): DailyNotesOverviewHead {
        return DailyNotesOverviewHead(this)
    }

    override fun onAlertDialogBtnPositiveClick(alertType: AlertType?) {
        super.onAlertDialogBtnPositiveClick(alertType)
        // Only the network-connection alert triggers a reload; other alert types get only the base
        // handling.
        if(alertType === AlertType.NETWORK_CONNECTION) {
            presenter.showList(NetworkUtils.getAsyncHttp(activity))
        }
    }

    /**
     * Builds at most two top-level spoilers, pending first, and leaves out any that end up empty.
     * With 2 pendings and 3 rooms where room 1 has no children, this gives pending items
     * DailyNotesItemOverview_0 and _1, then rooms ExpandableRoomItem/0 and /2. Room ids keep the
     * index from the source list, so gaps appear. Empty input gives an empty list.
     */
    private fun createFlexibleList(
        notes: List<DailyNotesModel>?,
        pendings: List<DailyNotesModelPending>
    ): List<AbstractFlexibleItem<*>> {
        val flexibleItems: MutableList<AbstractFlexibleItem<*>> = ArrayList()
        LogApp.debug("BottlesOverviewPresenter", "createFlexibleList ")
        // Null notes are treated as empty, so pending items are still built.
        run {
            val notes = notes.orEmpty()
            val expandableItem1 = BaseExpandableSpoilerItem("DailyNotesExpandableItem1", getString(R.string.dailyNotes_overview_spoiler_pending), R.drawable.ic_hourglass)
            for(i in pendings.indices) {
                val item = DailyNotesOverviewItem(pendings.get(i), this@DailyNotesOverviewFragment)
                item.setId("DailyNotesItemOverview_" + i)
                expandableItem1.addSubItem(item)
            }
            if(!expandableItem1.getSubItems().isNullOrEmpty()) {
                flexibleItems.add(expandableItem1)
            }

            val expandableItem = BaseExpandableSpoilerItem("DailyNotesExpandableItem2", getString(R.string.dailyNotes_overview_toolbar), R.drawable.ic_diary)
            for(i in notes.indices) {
                // Rooms with no children get no row at all.
                if(notes.get(i).children.size > 0) {
                    val roomItem = ExpandableRoomItem("ExpandableRoomItem/" + i, notes.get(i).room.image, notes.get(i).room.id.toLong(), notes.get(i).room.childrenCount)
                    roomItem.menuListener = (this@DailyNotesOverviewFragment)
                    roomItem.title = notes.get(i).room.title
                    // Room rows sit one level below the spoilers; showResult passes level 1 to
                    // expandAll.
                    roomItem.expansionLevel = 1
                    roomItem.isExpanded = false
                    for(j in notes.get(i).children.indices) {
                        // The room title is written onto each child here so that viewDailyNotes
                        // can pass it on later without looking up the room.
                        notes[i].children[j].roomTitle = notes.get(i).room.title
                        val secondItem = DailyNotesOverviewSecondItem(notes[i].children[j], this@DailyNotesOverviewFragment)
                        secondItem.setTitle(notes.get(i).children.get(j).first_name + " " + notes[i].children.get(j).last_name)
                        // For example, the first child of room index 2 gets
                        // "DailyNotesItemExpandOverview_2_0".
                        secondItem.setId("DailyNotesItemExpandOverview_" + i + "_" + j)
                        roomItem.addSubItem(secondItem)
                    }
                    expandableItem.addSubItem(roomItem)
                }
            }
            if(!expandableItem.getSubItems().isNullOrEmpty()) {
                flexibleItems.add(expandableItem)
            }
        }
        LogApp.debug("BottlesOverviewPresenter", "flexibleItems " + flexibleItems.size)
        return flexibleItems
    }

    override fun showResult(result: String?) {
        try {
            // Throws JSONException if the result cannot be parsed or has no "data" object.
            val jsonData = JSONObject(result).getJSONObject("data")
            // If gson is null, notesItemsDto becomes null and the adapter is left unchanged.
            notesItemsDto = gson?.fromJson(jsonData.toString(), DailyNotesItemsModel::class.java)
            LogApp.debug("BottlesOverviewPresenter", "notesItemsDto " + notesItemsDto.toString())
            // When both lists are missing, the adapter keeps whatever it showed before.
            if(notesItemsDto?.notes != null || notesItemsDto?.pending != null) {
                // A missing pending list counts as empty, while a null notes list is handled
                // inside createFlexibleList.
                updateAdapter(createFlexibleList(notesItemsDto?.notes, notesItemsDto?.pending ?: emptyList()))
                // Opens the rebuilt groups, since room rows are created collapsed.
                flexibleAdapter.expandAll(1)
            }
        } catch(e: JSONException) {
            e.printStackTrace()
            // Gson reads the text "null" as a null model, so this branch normally leaves
            // notesItemsDto null and skips the update below.
            notesItemsDto = gson?.fromJson(null.toString(), DailyNotesItemsModel::class.java)
            LogApp.debug("BottlesOverviewPresenter", "notesItemsDto " + notesItemsDto.toString())
            if(notesItemsDto?.notes != null || notesItemsDto?.pending != null) {
                updateAdapter(createFlexibleList(notesItemsDto?.notes, notesItemsDto?.pending ?: emptyList()))
                flexibleAdapter.expandAll(1)
            }
        }
    }

    override fun manageFooter() {
        listFooter?.let { footer ->
            if((flexibleAdapter.mainItemCount > 10) && (!TotalApp.isAdmin() ||
                        TotalApp.optionsAdmin?.children == null || TotalApp.optionsAdmin?.children!!.contains("included"))) {
                flexibleAdapter.addScrollableFooter(footer)
            } else {
                flexibleAdapter.removeScrollableFooter(footer)
            }
        }
    }

    /**
     * The response body is ignored; a fresh list is fetched instead.
     */
    override fun deleteItem(result: String) {
        presenter.showList(NetworkUtils.getAsyncHttp(activity))
    }

    /**
     * Opens the manage screen with no extra, unlike onEditClicked, which passes the pending item.
     */
    override fun onFooterButtonClick() {
        startActivity(Intent(activity, DailyNotesManageActivity::class.java))
    }

    /**
     * Pending items open the helpers popup and child items open the view screen; other types only
     * refresh visible rows.
     */
    override fun onLACButton1Clicked(item: Serializable, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        if(item is DailyNotesModelPending) {
            showHelpersPopup(item)
        } else if(item is DailyNotesChild) {
            viewDailyNotes(item)
        }
    }

    override fun onLACMenuClicked(item: Serializable, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        // Pending items get view, edit and delete, children get view only, and any other type gets
        // an empty sheet.
        val list: ArrayList<BottomSheetDialogItem> = ArrayList()
        if(item is DailyNotesModelPending) {
            list.add(BottomSheetDialogItem.view)
            list.add(BottomSheetDialogItem.edit)
            list.add(BottomSheetDialogItem.delete)
        } else if(item is DailyNotesChild) {
            list.add(BottomSheetDialogItem.view)
        }
        BottomSheetFragment.newInstance(list, this@DailyNotesOverviewFragment, item, cardInfo).show(childFragmentManager, "BottomDialogFragment")
    }

    /**
     * The id is the drawable resource of the sheet entry the user picked, so ic_magnifier means
     * view for both item types.
     */
    override fun onItemClicked(id: Int, item: Serializable?, cardInfo: CardInfo?, position: Int) {
        if(item is DailyNotesModelPending) {
            when (id) {
                R.drawable.ic_delete -> {
                    showDialogRemove(item.id)
                }
                R.drawable.ic_edit -> {
                    onEditClicked(item)
                }
                R.drawable.ic_magnifier -> {
                    showHelpersPopup(item)
                }
            }
        } else if(item is DailyNotesChild) {
            when (id) {
                R.drawable.ic_magnifier -> {
                    viewDailyNotes(item)
                }
            }
        }
    }

    private fun viewDailyNotes(dailyNotesChild: DailyNotesChild) {
        val intent = Intent(context, DailyNotesViewActivity::class.java)
        intent.putExtra("dailyNotes", dailyNotesChild)
        // roomTitle was set in createFlexibleList; a child that never passed through it carries
        // whatever value it already had.
        intent.putExtra("roomTitle", dailyNotesChild.roomTitle)
        startActivity(intent)
    }

    private fun onEditClicked(item: DailyNotesModelPending?) {
        val intent = Intent(context, DailyNotesManageActivity::class.java)
        intent.putExtra("notesChild", item)
        startActivity(intent)
    }

    override fun delete(id: String) {
        // Sends the delete request; deleteItem is the override that then reloads the list.
        presenter.deleteItem(NetworkUtils.getAsyncHttp(context), id)
    }

    override fun getOptions(): ArrayList<MenuOption> {
        // Adds the filters entry to whatever options the base class supplies.
        val options: ArrayList<MenuOption> = super.getOptions()
        options.add(MenuOption.showFilters)
        return options
    }

    override fun getFilters(): ArrayList<FilterType> {
        val filters: ArrayList<FilterType> = ArrayList()
        // The first entry is the no-filter default.
        filters.add(FilterType(R.string.filter_defaultNoFilter))
        filters.add(FilterType(R.string.filter_unreadComments))
        return filters
    }

    override fun sort(selectedSortingType: SortingType, spoiler: ISorted?) {
        // Without a spoiler there is nothing to reorder.
        if(spoiler == null) {
            return
        }
        spoiler as BaseExpandableItem<*>
        // Collapsing before the mutation makes the adapter drop the displayed children, so the
        // later expand re-reads them in the new order.
        flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(spoiler))
        // The spoiler's own sub-item list is refilled in sorted order
        @Suppress("UNCHECKED_CAST")
        val children = spoiler.subItems as MutableList<DailyNotesOverviewSecondItem>
        val sortedChildren = ArrayList<DailyNotesOverviewSecondItem>(children)

        // The spoiler's own list object is cleared and refilled rather than replaced, so the
        // spoiler keeps the same reference.
        children.clear()
        Collections.sort(sortedChildren, DailyNotesOverviewSecondItem.getComparator(selectedSortingType))
        children.addAll(sortedChildren)
        flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(spoiler))
    }

    private fun showHelpersPopup(pendingItem: DailyNotesModelPending) {
        val children: ArrayList<String> = ArrayList()
        // The popup lists the full names of the children attached to this pending note.
        for(i in pendingItem.children.indices) {
            children.add(pendingItem.children.get(i).fullName)
        }
        // This fragment is passed as the listener, and its onListItemClicked does nothing, so
        // picking a name has no effect.
        BottomListFragment.newInstance(children, this@DailyNotesOverviewFragment, getString(R.string.dailyNotes_daily_popup_title))
            .show(childFragmentManager, "BottomListFragment")
    }

    override fun onSwipeBtn1Clicked(item: Serializable, cardInfo: CardInfo?, itemPosition: Int) {
        if(item is DailyNotesModelPending) {
            showHelpersPopup(item)
        } else {
            // Any item that is not pending is cast to DailyNotesChild, and a different type throws
            // ClassCastException.
            viewDailyNotes(item as DailyNotesChild)
        }
    }

    override fun onSwipeBtn2Clicked(item: Serializable, cardInfo: CardInfo?, itemPosition: Int) {
        // Edit and delete swipes are handled only for pending items, and the casts throw for any
        // other type.
        onEditClicked(item as DailyNotesModelPending)
    }

    override fun onSwipeBtnDelClicked(item: Serializable, cardInfo: CardInfo?, itemPosition: Int) {
        showDialogRemove((item as DailyNotesModelPending).id)
    }

    override fun onListItemClicked(position: Int, popupType: Int) {

    }

    override fun getToolbarTitleRes(): Int {
        return R.string.dailyNotes_overview_toolbar
    }

    /**
     * The floating button is shown regardless of the loaded data.
     */
    override fun isFloatingButtonVisible(): Boolean {
        return true
    }
}
