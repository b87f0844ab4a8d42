/*
 * Shows one child's daily notes for a chosen month as a scrollable list with a header. A presenter
 * loads the notes, and the parsed JSON result becomes list items. Search text filters the list, a
 * chosen sort order rebuilds it, and month navigation in the header asks for the new month. A
 * local "notesChanged" broadcast reloads the current month. View, edit and delete can be started
 * from card buttons, swipe buttons or a bottom sheet, and a delete removes the row only after the
 * presenter reports back through deleteItem.
 */
package link.admin_side.daily.daily_notes.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import java.io.Serializable
import java.util.Calendar
import java.util.Collections
import java.util.Locale
import link.admin_side.daily.daily_notes.add.DailyNotesAddActivity
import link.admin_side.daily.daily_notes.comment.DailyNotesViewCommentActivity
import link.admin_side.daily.daily_notes.data.DailyNotesItemsModel.DailyNotesChild
import link.admin_side.daily.daily_notes.data.DailyNotesViewItemsModel
import link.admin_side.daily.daily_notes.data.DailyNotesViewItemsModel.DailyNotesModel
import link.admin_side.daily.daily_notes.overview.models.DailyNotesHeadViewOverview
import link.admin_side.daily.daily_notes.view.models.DailyNotesViewItem
import link.admin_side.parent.private_msg.models.ItemDivider
import link.babysdays.R
import link.general.LogApp
import link.general.SearchBinder
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.MenuOption
import link.general.models.SortingType
import link.general.ui.activity.AlertType
import link.general.ui.activity.BaseViewActivity
import link.general.ui.activity.BottomMenuClickListener
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.BottomSortingFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.ui.interfaces.IOptionsMenu
import link.general.ui.interfaces.ISorted
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.ui.view.BaseFlexibleHeaderGeneric.DateInteractor
import link.general.utils.DateFormat
import link.general.utils.FlexibleAdapterUtils
import link.general.utils.NetworkUtils
import moxy.presenter.InjectPresenter

class DailyNotesViewActivity : BaseViewActivity(),
        DailyNotesViewContract,
        SearchBinder,
        SwipeCardButtonsListener<DailyNotesModel>,
        DialogItemClickListener<DailyNotesModel>,
        BottomMenuClickListener,
        IOptionsMenu,
        ISorted,
        DateInteractor
{
    // Moxy injects this presenter. Every load goes through showList with the current year, month
    // and chid, and the answer comes back through showResult or showError.
    @InjectPresenter
    internal lateinit var presenter: DailyNotesViewPresenter

    private lateinit var flexibleAdapter: BaseFlexibleAdapter<AbstractFlexibleItem<*>>
    private lateinit var listHeader: DailyNotesHeadViewOverview
    private lateinit var rvList: RecyclerView

    // Holds the last parsed response so that sort() can rebuild the list without a new request. It
    // is null before the first result and after a parse failure.
    private var notesViewItemsDto: DailyNotesViewItemsModel? = null
    private lateinit var chid: String
    private lateinit var roomTitle: String
    // Holds the 1-based month as a string. onCreate gives an unpadded value such as "3", while
    // onYearMonthSet pads it, such as "03".
    private lateinit var month: String
    private lateinit var year: String

    private lateinit var localBroadcastManager: LocalBroadcastManager

    // Starts at day 1 of the current month. Month steps in onPrevDate and onNextDate therefore
    // never run past the end of a shorter month, which could happen when starting from the 31st.
    // The time of day stays the time the activity was created.
    val calendar: Calendar = Calendar.getInstance(Locale.UK).apply {
        firstDayOfWeek = Calendar.MONDAY
        set(Calendar.DAY_OF_MONTH, 1)
    }
    private lateinit var dailyNotesChild : DailyNotesChild

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        // The broadcast manager is set before this early return, so onDestroy can still use the
        // lateinit field when the activity is already finishing.
        if (isFinishing) return
        setContentView(R.layout.layout_base_list)
        setTextToActionBar(getString(R.string.dailyNotes_overviewChild_toolbar))
        localBroadcastManager.registerReceiver(broadcastReceiver, IntentFilter("notesChanged"))
        year = calendar.get(Calendar.YEAR).toString()
        // Calendar months start at 0, so 1 is added, and a calendar in March gives "3".
        month = (calendar.get(Calendar.MONTH) + 1).toString()

        // The launching intent must carry a DailyNotesChild under "dailyNotes". Without it, this
        // cast throws. A missing room title becomes an empty string.
        dailyNotesChild = intent.getSerializableExtra("dailyNotes") as DailyNotesChild
        roomTitle = intent.getStringExtra("roomTitle") ?: ""
        chid = dailyNotesChild.chid
        // initUI must run after dailyNotesChild and roomTitle are set, because the header is built
        // from them.
        initUI()
        // Loads the notes for the current month as soon as the screen opens.
        presenter.showList(NetworkUtils.getAsyncHttp(this@DailyNotesViewActivity),
                year,
                month,
                chid)
    }

    override fun onDestroy() {
        localBroadcastManager.unregisterReceiver(broadcastReceiver)
        super.onDestroy()
    }

    fun initUI() {
        rvList = findViewById(R.id.rvList)
        flexibleAdapter = BaseFlexibleAdapter<AbstractFlexibleItem<*>>(ArrayList())
        flexibleAdapter.addListener(this)

        val searchBinder: SearchBinder = this
        val dateInteractor: DateInteractor = this

        listHeader = DailyNotesHeadViewOverview(searchBinder, dateInteractor, dailyNotesChild, roomTitle)
        // The header is a scrollable header, not part of the data set. Because of this,
        // updateDataSet leaves it in place and showData refreshes it separately.
        flexibleAdapter.addScrollableHeader(listHeader)

        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList)
        rvList.adapter = flexibleAdapter
    }

    override fun bindSearchField() {
        // The header title follows the search text. Filtering runs only when the text really
        // changed, after a 300 ms delay, so fast typing does not filter on every key.
        toolbar.searchField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(toSearch: Editable) {
                if (flexibleAdapter.hasNewSearchText(toSearch.toString())) {
                    listHeader.title = toSearch.toString()
                    flexibleAdapter.setSearchText(toSearch.toString())
                    flexibleAdapter.filterItems(300)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    // On a failed request, the progress state is cleared and the list is emptied instead of
    // keeping the old month's notes.
    override fun showError(error: String) {
        super.showError(error)
        listHeader.setRequestInProgress(false)
        showData(emptyList())
    }

    override fun showResult(result: String?) {
        try {
            // If parsing fails, the exception is logged and notesViewItemsDto is cleared, so an
            // empty list is shown.
            notesViewItemsDto = gson.fromJson(result, DailyNotesViewItemsModel::class.java)
        } catch (e: Exception) {
            notesViewItemsDto = null
            LogApp.debug("BottlesOverviewPresenter", "e " + e.message)
        }

        listHeader.setRequestInProgress(false)
        // A null response, null notes or an empty notes list all lead to an empty list. Otherwise
        // the items are built, and sorted if a sorting type is set.
        notesViewItemsDto?.notes?.let {
            if (it.isNotEmpty()) {
                showData(createFlexibleList(it))
            } else {
                showData(emptyList())
            }
        } ?: showData(emptyList())
    }

    // Replaces every list row, then rebinds the header so it shows the changed progress state.
    private fun showData(abstractFlexibleItems: List<AbstractFlexibleItem<*>>) {
        flexibleAdapter.updateDataSet(abstractFlexibleItems)
        flexibleAdapter.updateItem(listHeader)
    }


    // Runs after the presenter reports a successful delete. The note ids are compared
    // case-insensitively, and if several rows match, the last one wins. When nothing matches, the
    // list stays as it is. notesViewItemsDto is not changed here.
    override fun deleteItem(result: String, id: String) {
        listHeader.setRequestInProgress(false)
        var item: AbstractFlexibleItem<*>? = null
        for (abstractFlexibleItem in flexibleAdapter.currentItems) {
            if (abstractFlexibleItem is DailyNotesViewItem) {
                if (abstractFlexibleItem.notesModel.id.equals(
                                id,
                                true
                        )
                ) {
                    item = abstractFlexibleItem
                }
            }
        }


        item?.let {
            val position = flexibleAdapter.getGlobalPositionOf(it)
            flexibleAdapter.removeItem(position)

        }
    }

    // The positive button of the network alert retries the load for the same month and child.
    override fun onAlertDialogBtnPositiveClick(alertType: AlertType) {
        super.onAlertDialogBtnPositiveClick(alertType)
        when (alertType) {
            AlertType.NETWORK_CONNECTION -> presenter.showList(
                    NetworkUtils.getAsyncHttp(
                            this
                    ),
                    year,
                    month,
                    chid
            )
            else -> {
            }
        }
    }

    // Sorts the given list in place, so the list held by notesViewItemsDto keeps the new order.
    // Item ids come from the position after sorting, such as "0DailyNotesViewItem", so the same
    // note can get a different id after another sort. A divider is added whenever notes is not
    // null, even an empty list. A null input gives an empty list.
    private fun createFlexibleList(notes: List<DailyNotesModel>?): MutableList<AbstractFlexibleItem<*>> {
        val flexibleItems = ArrayList<AbstractFlexibleItem<*>>()
        notes?.let {
            getComparator()?.let { comparator ->
                if (notes.size > 1) {
                    Collections.sort(notes, comparator)
                }
            }

            for (i in 0 until notes.size) {
                val item = DailyNotesViewItem(
                        i.toString() + "DailyNotesViewItem",
                        this,
                        notes[i],
                        presenter,
                        roomTitle,
                        dailyNotesChild, this
                )
                // The row title joins the note title, first name, last name and date_added with
                // spaces, such as "Lunch Ann Lee 12/03".
                item.setTitle(
                        notes[i].title + " " +
                                notes[i].first_name + " " + notes[i].last_name +
                                " " + notes[i].date_added
                )
                flexibleItems.add(item)
            }
            flexibleItems.add(ItemDivider("Divider"))
        }
        LogApp.debug("BottlesOverviewPresenter", "flexibleItems " + flexibleItems.size)
        return flexibleItems
    }

    override fun onLACButton1Clicked(
            item: DailyNotesModel,
            cardInfo: CardInfo?,
            itemPosition: Int
    ) {
        onViewClicked(item)
    }

    // The id is the icon resource of the bottom sheet entry that was chosen. These three entries
    // need a non-null item, and any other id is ignored.
    override fun onItemClicked(
            id: Int, item: DailyNotesModel?, cardInfo: CardInfo?, position: Int) {
        when (id) {

            R.drawable.ic_magnifier -> {
                onViewClicked(item!!)
            }
            R.drawable.ic_edit -> {
                onEditClicked(item!!)

            }
            R.drawable.ic_delete -> {
                showDialogRemove(item!!.title, item.id)
            }
        }
    }

    // Note that the room title goes out under "titleRoom", while this activity reads "roomTitle"
    // from its own intent.
    fun onViewClicked(notesModel: DailyNotesModel) {
        val intent = Intent(this, DailyNotesViewCommentActivity::class.java)
        intent.putExtra("notesModel", notesModel as Serializable)
        intent.putExtra("titleRoom", (roomTitle))
        intent.putExtra("notesChild", (dailyNotesChild) as Serializable)
        startActivity(intent)
    }

    // Opens the add screen with the existing note and the same extras as the view screen, so it is
    // used for editing.
    fun onEditClicked(notesModel: DailyNotesModel) {
        val intent = Intent(this, DailyNotesAddActivity::class.java)
        intent.putExtra("notesModel", notesModel as Serializable)
        intent.putExtra("titleRoom", roomTitle)
        intent.putExtra("notesChild", (dailyNotesChild) as Serializable)
        startActivity(intent)
    }

    // Offers view, edit and delete for this card. Because this activity is passed as the listener,
    // the choice comes back through onItemClicked.
    override fun onLACMenuClicked(
            item: DailyNotesModel,
            cardInfo: CardInfo?,
            itemPosition: Int
    ) {
        val dialogItems = ArrayList<BottomSheetDialogItem>()
        dialogItems.add(BottomSheetDialogItem.view)
        dialogItems.add(BottomSheetDialogItem.edit)
        dialogItems.add(BottomSheetDialogItem.delete)
        BottomSheetFragment.newInstance(
                dialogItems,
                this,
                item as Serializable,
                cardInfo
        )
                .show(supportFragmentManager, "BottomDialogFragment")
    }

    // The dialog can't be cancelled by back or by an outside touch. Only OK sends the delete
    // request, and the row is removed later in deleteItem. The name fills both the title and the
    // message.
    fun showDialogRemove(name: String, idNote: String) {
        val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
        builder
                .setCancelable(false)
                .setPositiveButton(R.string.application_alert_action_ok) { dialog, which ->
                    dialog.dismiss()
                    presenter.deleteNote(NetworkUtils.getAsyncHttp(this), idNote)
                }
                .setNegativeButton(R.string.application_alert_action_cancel) { dialog, which -> dialog.dismiss() }

        val alert = builder.create()
        alert.setTitle(
                getString(
                        R.string.dailyNotes_overviewOverviewChild_alert_deleteTitle_android,
                        name
                )
        )
        alert.setMessage(
                getString(
                        R.string.dailyNotes_overviewOverviewChild_alert_deleteBody_android,
                        name
                )
        )
        alert.setCanceledOnTouchOutside(false)
        alert.show()
    }

    override fun getSpoilerImage(): String = ""

    override fun getSpoilerImageRes(): Int = 0

    override fun getSpoilerTitle(): String = ""

    // Offers only the sort entry. Once a sorting type is chosen, its string resource replaces the
    // default label, so the menu shows the current order.
    override fun getOptions(): ArrayList<MenuOption> {
        val menuOptions: ArrayList<MenuOption> = ArrayList()

        val sortBy = MenuOption(MenuOption.sortBy.id, MenuOption.sortBy.iconRes, MenuOption.sortBy.stringRes)
        currentSortingType?.let {
            sortBy.stringRes =
                    it.id
        }
        menuOptions.add(sortBy)

        return menuOptions
    }

    // Toggles helper info on the header and on each info cell. Each one is updated so the adapter
    // rebinds it with the new visibility.
    override fun manageHelpersVisibility() {
        super.manageHelpersVisibility()
        listHeader.onToolBarInfoButtonClick()
        flexibleAdapter.updateItem(listHeader)
        for (baseInfoCell in infoCells) {
            baseInfoCell.onToolBarInfoButtonClick()
            flexibleAdapter.updateItem(baseInfoCell)
        }
    }

    //////Sort
    private var currentSortingType: SortingType? = null

    override fun getSortingType(): SortingType? = currentSortingType

    // Must be called before sort(), because sort() and getComparator read only this field.
    override fun setSortingType(sortingType: SortingType) {
        currentSortingType = sortingType
    }

    override fun onShowSortingOptions(spoiler: ISorted) {
        val sortingOptions = getSortingOptions(spoiler)
        // This activity is passed as the listener, so the chosen option comes back through
        // setSortingType and sort.
        BottomSortingFragment.newInstance(sortingOptions, this,
                spoiler).show(supportFragmentManager, "BottomSortingFragment")
    }

    // Builds the four options each time. An option is marked selected when it equals
    // currentSortingType.
    override fun getSortingOptions(spoiler: ISorted): ArrayList<SortingType> {
        val sortingOptions = ArrayList<SortingType>()
        val titleAsc = SortingType(R.string.helper_titleAsc)
        titleAsc.selected = titleAsc == currentSortingType
        val titleDesc = SortingType(R.string.helper_titleDesc)
        titleDesc.selected = titleDesc == currentSortingType
        val dateAsc = SortingType(R.string.helper_dateAsc)
        dateAsc.selected = dateAsc == currentSortingType
        val dateDesc = SortingType(R.string.helper_dateDesc)
        dateDesc.selected = dateDesc == currentSortingType
        sortingOptions.addAll(arrayListOf(titleAsc, titleDesc, dateAsc, dateDesc))
        return sortingOptions
    }

    override fun sort(selectedSortingType: SortingType, spoiler: ISorted) {
        // Sorts using currentSortingType, which must already have been set through setSortingType;
        // selectedSortingType is not read here. With no parsed result yet, the list is empty.
        flexibleAdapter.updateDataSet(createFlexibleList(notesViewItemsDto?.notes))
    }

    // Returns null when no order was chosen, so the server order stays. Dates are compared by the
    // millis from DateFormat. Titles are compared case-insensitively, with a null title treated as
    // "". Any id not matched, titleAsc included, falls back to ascending title, so "apple" comes
    // before "Banana".
    fun getComparator(): Comparator<DailyNotesModel>? {
        val type = currentSortingType ?: return null
        val comparator: Comparator<DailyNotesModel> = when (type.id) {
            R.string.helper_dateAsc -> Comparator { item1: DailyNotesModel, item2: DailyNotesModel -> DateFormat(
                    item1.date).millis.compareTo(DateFormat(item2.date).millis) }
            R.string.helper_dateDesc -> Comparator { item1: DailyNotesModel, item2: DailyNotesModel -> DateFormat(
                    item2.date).millis.compareTo(DateFormat(item1.date).millis) }
            R.string.helper_titleDesc -> Comparator { item1: DailyNotesModel, item2: DailyNotesModel ->
                (item2.title
                        ?: "").compareTo((item1.title ?: ""), true)
            }
            else -> Comparator { item1: DailyNotesModel, item2: DailyNotesModel ->
                (item1.title
                        ?: "").compareTo((item2.title ?: ""), true)
            }
        }
        return comparator
    }

    // The month is 0-based and is padded to two digits after adding 1, so 2 becomes "03" and 10
    // becomes "11". The calendar is updated too, so getSelectedDate and later month steps start
    // from the new month.
    override fun onYearMonthSet(year: Int, month: Int) {
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        this.year = year.toString()
        this.month = if (month + 1 < 10) 0.toString() + (month + 1) else (month + 1).toString()
        presenter.showList(NetworkUtils.getAsyncHttp(this),
                this.year,
                this.month,
                chid)
    }

    override fun onDatePicker() {
        showYearMonthPicker()
    }

    override fun onPrevDate() {
        // Calendar.add carries over into the year, so January moves to December of the previous
        // year before the new month is loaded.
        calendar.add(Calendar.MONTH, -1)
        onYearMonthSet(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH))
    }

    override fun onNextDate() {
        calendar.add(Calendar.MONTH, +1)
        onYearMonthSet(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH))
    }

    // Returns the first day of the selected month, at the time of day the calendar was created.
    override fun getSelectedDate(): Long {
        return calendar.timeInMillis
    }


    // The swipe buttons do the same as the card actions: view, edit, and delete after
    // confirmation.
    override fun onSwipeBtn1Clicked(item: DailyNotesModel, cardInfo: CardInfo?, itemPosition: Int) {
        onViewClicked(item)
    }

    override fun onSwipeBtn2Clicked(item: DailyNotesModel, cardInfo: CardInfo?, itemPosition: Int) {
        onEditClicked(item)
    }

    override fun onSwipeBtnDelClicked(item: DailyNotesModel, cardInfo: CardInfo?, itemPosition: Int) {
        showDialogRemove(item.title, item.id)

    }

    override fun isSearchEnabled(): Boolean {
        return true
    }

    // Any local "notesChanged" broadcast shows progress in the header and reloads the month that
    // is currently selected. It is registered in onCreate and unregistered in onDestroy.
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            listHeader.setRequestInProgress(true)
            presenter.showList(NetworkUtils.getAsyncHttp(
                    this@DailyNotesViewActivity),
                    year,
                    month,
                    chid)
        }
    }
}
