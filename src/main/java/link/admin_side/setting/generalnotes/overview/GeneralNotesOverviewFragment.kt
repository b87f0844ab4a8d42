/*
 * Shows the admin's list of general notes and routes each card action to the view, edit or delete
 * flow. initData asks the presenter for notes, and the presenter answers through onComplete with a
 * JSON body. onComplete parses that body with gson, keeps the model, and builds sorted adapter
 * items from it. Local broadcasts and finished deletions trigger a fresh fetch. The view and edit
 * screens get the chosen item as an intent extra under GNOTES_EDIT.
 */
package link.admin_side.setting.generalnotes.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.util.ArrayList
import java.util.Collections

import link.admin_side.setting.generalnotes.GeneralNotesContract
import link.admin_side.setting.generalnotes.GeneralNotesPresenter
import link.admin_side.setting.generalnotes.data.GeneralNotesModel
import link.admin_side.setting.generalnotes.data.GeneralNotesModel.GeneralNotesItem
import link.admin_side.setting.generalnotes.manage.GeneralNotesAddActivity
import link.admin_side.setting.generalnotes.models.GeneralNotesHeader
import link.admin_side.setting.generalnotes.models.GeneralNotesOverviewItem
import link.admin_side.setting.generalnotes.view.GeneralNotesViewActivity
import link.babysdays.R
import link.general.LogApp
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
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.general.utils.NetworkUtils

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class GeneralNotesOverviewFragment : BaseOverviewFragment(), GeneralNotesContract,
    SwipeCardButtonsListener<GeneralNotesItem>,
    DialogItemClickListener<GeneralNotesItem> {

    /**
     * GNOTES_NEW is the local broadcast action this screen listens for, and GNOTES_EDIT is the
     * intent extra key for the chosen note.
     */
    companion object {
        @JvmField
        var GNOTES_NEW = "gnotes_new"
        @JvmField
        var GNOTES_EDIT = "gnotes_edit"
    }

    @InjectPresenter
    lateinit var presenter: GeneralNotesPresenter
    /**
     * Last parsed server response; sort() rebuilds the list from it without a new request.
     */
    var generalNotesModel: GeneralNotesModel? = null
    var noteChangeBroadcastReceiver: BroadcastReceiver? = null

    /**
     * Each receiver simply calls initData, so "parentalChanged" and GNOTES_NEW broadcasts both
     * cause a full reload from the presenter.
     */
    override fun initBroadcastReceiver() {
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                initData()
            }
        }
        noteChangeBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                initData()
            }
        }
        getLocalBroadcastManager().registerReceiver(
            broadcastReceiver,
            IntentFilter("parentalChanged")
        )
        getLocalBroadcastManager().registerReceiver(
            noteChangeBroadcastReceiver!!,
            IntentFilter(GNOTES_NEW)
        )
    }

    override fun getHeader(): BaseFlexibleHeader? {
        return GeneralNotesHeader(this, this)
    }

    override fun getToolbarTitleRes(): Int {
        return R.string.settings_gnotes_overview_toolbar
    }

    override fun isFloatingButtonVisible(): Boolean {
        return true
    }

    /**
     * Starts the only load path; the result arrives asynchronously in onComplete, not as a return
     * value.
     */
    override fun initData() {
        presenter.getGeneralNotes()

    }

    /**
     * Moxy calls this through the generated binder, so the presenter gets the activity's async
     * HTTP client.
     */
    @ProvidePresenter
    fun providePresenter(): GeneralNotesPresenter {
        return GeneralNotesPresenter(NetworkUtils.getAsyncHttp(activity))
    }

    /**
     * A body without notes leaves generalNotesModel without a list; a later sort then builds an
     * empty list while the adapter keeps its old items.
     */
    override fun onComplete(response: String) {
        hideProgress()
        val model = gson.fromJson(response, GeneralNotesModel::class.java)
        generalNotesModel = model
        if (model?.notes != null) {
            updateAdapter(createFlexibleList(model.notes))
        }
    }

    /**
     * Returns an empty list for null input. When no sorting type has been chosen yet, it orders by
     * date descending. Collections.sort reorders the passed list in place, so the notes held in
     * generalNotesModel keep that order afterwards.
     */
    private fun createFlexibleList(items: List<GeneralNotesItem>?): List<AbstractFlexibleItem<*>> {
        val flexibleItems = ArrayList<AbstractFlexibleItem<*>>()
        if (items != null) {
            val sortingType = this.sortingType ?: SortingType(R.string.helper_dateDesc)
            // A list of zero or one note needs no ordering, so the comparator is skipped.
            if (items.size > 1) {
                Collections.sort(
                    items,
                    GeneralNotesItem.getComparator(sortingType)
                )
            }
            var i = 0
            val n = items.size
            while (i < n) {
                LogApp.debug(
                    "NotesTag",
                    "getDate_added " + items[i].date_added + " _ " + items[i].id + " _ " + items[i].name
                )

                val item = GeneralNotesOverviewItem(items[i], this, this)
                // The title is one string made of the admin name, note name, formatted date and
                // note text joined without separators.
                item.setTitle(
                    items[i].getAdmin_name() + items[i].getName() +
                            DateFormat(DateUtils.getRightDate(items[i].date_added))
                                .currentDateFormat +
                            items[i].notes
                )
                // Adding the position keeps adapter ids distinct even when two notes share an id:
                // note "17" at index 0 becomes "17 / 0".
                item.setId(items[i].id + " / " + i)
                flexibleItems.add(item)
                i++
            }
        }
        return flexibleItems
    }

    /**
     * Only the network-connection alert retries the load; other alert types get just the base
     * handling.
     */
    override fun onAlertDialogBtnPositiveClick(alertType: AlertType?) {
        super.onAlertDialogBtnPositiveClick(alertType)
        if (alertType === AlertType.NETWORK_CONNECTION) {
            initData()
        }
    }

    /**
     * Reloads the whole list from the server instead of removing the card locally.
     */
    override fun onRemove(id: String, generalId: String) {
        hideProgress()
        presenter.getGeneralNotes()
    }

    override fun onFooterButtonClick() {
        startActivity(Intent(activity, GeneralNotesAddActivity::class.java))

    }

    override fun onLACButton1Clicked(
        item: GeneralNotesItem,
        cardInfo: CardInfo?,
        itemPosition: Int
    ) {
        notifyVisibleItems()
        onViewClicked(item)
    }

    /**
     * The id is the icon resource of the chosen entry, so the icons select the action. Delete
     * dereferences item with !!, so it needs a non-null item. Delete only opens a confirmation
     * dialog; the request goes out later through delete.
     */
    override fun onItemClicked(
        id: Int, item: GeneralNotesItem?,
        cardInfo: CardInfo?,
        position: Int
    ) {
        notifyVisibleItems()
        when (id) {

            R.drawable.ic_delete -> {
                val id: String = item!!.id
                showDialogRemove(id)
            }

            R.drawable.ic_edit -> {
                onEditClicked(item)
            }

            R.drawable.ic_magnifier -> {
                onViewClicked(item)
            }
        }

    }

    /**
     * The note id is passed as both arguments of the presenter's delete call.
     */
    override fun delete(id: String) {
        presenter.deleteGeneralNotes(id, id)
    }

    override fun onLACMenuClicked(
        item: GeneralNotesItem,
        cardInfo: CardInfo?,
        itemPosition: Int
    ) {
        // The order added here is the order the entries appear in the bottom sheet. Taps on them
        // come back through onItemClicked.
        val menuItems = ArrayList<BottomSheetDialogItem>()
        menuItems.add(BottomSheetDialogItem.view)
        menuItems.add(BottomSheetDialogItem.edit)
        menuItems.add(BottomSheetDialogItem.delete)
        val bottomDialogFragment =
            BottomSheetFragment.newInstance(menuItems, this, item, cardInfo)
        bottomDialogFragment.show(childFragmentManager, "BottomDialogFragment")
    }

    /**
     * The item goes into the intent as an extra, so it must be a type Intent.putExtra accepts. A
     * null item still opens the screen.
     */
    fun onViewClicked(generalNotesItem: GeneralNotesItem?) {
        val intent = Intent(getContext(), GeneralNotesViewActivity::class.java)
        intent.putExtra(
            GNOTES_EDIT,
            generalNotesItem
        )
        startActivity(intent)
    }

    /**
     * Edit and add share one activity; the GNOTES_EDIT extra carries the note to edit, and the
     * footer button starts it without one.
     */
    fun onEditClicked(item: GeneralNotesItem?) {
        val intent = Intent(getContext(), GeneralNotesAddActivity::class.java)
        intent.putExtra(
            GNOTES_EDIT,
            item
        )
        startActivity(intent)
    }

    override fun getOptions(): ArrayList<MenuOption> {
        val options = super.getOptions()
        options.add(MenuOption.sortBy)

        return options
    }

    /**
     * The same four choices are returned whatever spoiler is passed.
     */
    override fun getSortingOptions(spoiler: ISorted): ArrayList<SortingType> {
        val sortingOptions = ArrayList<SortingType>()
        sortingOptions.add(SortingType(R.string.helper_titleAsc))
        sortingOptions.add(SortingType(R.string.helper_titleDesc))
        sortingOptions.add(SortingType(R.string.helper_dateAsc))
        sortingOptions.add(SortingType(R.string.helper_dateDesc))
        return sortingOptions
    }

    /**
     * Rebuilds from the stored model without a network call. The order comes from the fragment's
     * sortingType field, read in createFlexibleList. With no stored model, the adapter is given an
     * empty list.
     */
    override fun sort(selectedSortingType: SortingType, spoiler: ISorted?) {
        flexibleAdapter.updateDataSet(createFlexibleList(generalNotesModel?.notes))
    }

    override fun onExpand() {

    }

    /**
     * Only noteChangeBroadcastReceiver is unregistered here.
     */
    override fun onDestroy() {
        super.onDestroy()
        val receiver = noteChangeBroadcastReceiver
        if (receiver != null) {
            getLocalBroadcastManager().unregisterReceiver(receiver)
        }
    }

    override fun onSwipeBtn1Clicked(
        item: GeneralNotesItem,
        cardInfo: CardInfo?,
        itemPosition: Int
    ) {
        onViewClicked(item)
    }

    override fun onSwipeBtn2Clicked(
        item: GeneralNotesItem,
        cardInfo: CardInfo?,
        itemPosition: Int
    ) {
        onEditClicked(item)
    }

    /**
     * Like the menu delete, this asks for confirmation before anything is sent.
     */
    override fun onSwipeBtnDelClicked(
        item: GeneralNotesItem,
        cardInfo: CardInfo?,
        itemPosition: Int
    ) {
        val id: String =  item.id
        showDialogRemove(id)
    }
}
