/*
 * Builds a full-width header row for a FlexibleAdapter list, showing or hiding an info cell, an
 * add button, a date picker, a spoiler, a category dropdown, an avatar card and an empty-state
 * cell according to boolean flags. The setters only change those flags, and bindViewHolder is the
 * only place they reach the views, so a change shows up only after the header is bound again.
 * createViewHolder obtains the holder through the overridable getViewHolderInstance and then runs
 * both initViewHolder hooks. bindViewHolder wires the date and child-picker listeners, applies the
 * visibility flags and finishes with validateEmptyState, which picks the empty message and the
 * container height from the adapter's item count.
 */
package link.general.ui.view

import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import java.io.Serializable

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.SearchBinder
import link.general.selectors.children.ChildrenSelectActivity
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.adapter.BaseHeadFlexibleViewHolder
import link.general.utils.DateTimeFormatter
import link.general.utils.ImageUtils

/**
 * Generic over its view holder type so subclasses can supply a holder with extra views, as long as
 * they also override getViewHolderInstance to create it.
 */
open class BaseFlexibleHeaderGeneric<T : BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH> :
    AbstractItem<T>, IFilterable<Serializable> {

    /**
     * Looks up every header view once, when the holder is created; a missing id or a view of
     * another type makes the non-null cast throw during construction.
     */
    open class BaseFlexibleHeaderVH :
        BaseHeadFlexibleViewHolder {
        val infocellHelperView: InfocellHelperView
        val buttonAdd: BaseButton
        val datePickerWrapper: View
        val datePickerLabel: TextView
        val datePickerLeftBtn: View
        val datePickerRightBtn: View
        val datePickerValue: EditText
        val spoilerView: LeftIconSpoiler
        val editTextSearch: EditText
        val infoCellStateEmpty: InfocellEmptyHeaderView
        val lisCategories: LeftIconSpoilerDropDown
        val llListItems: LinearLayout
        val card: LeftAvatarCard
        /**
         * Stays null unless the holder was built with isBaseLayout true, and validateEmptyState
         * then leaves the container height alone.
         */
        var container: ConstraintLayout? = null



        /**
         * Treats the layout as not the base one, so container is never looked up.
         */
        constructor(view: View, adapter: FlexibleAdapter<*>?) : this(view, adapter, false)

        constructor(view: View, adapter: FlexibleAdapter<*>?, isBaseLayout: Boolean) : super(
            view,
            adapter
        ) {
            infocellHelperView =
                view.findViewById(R.id.base_flexible_header_info_cell) as InfocellHelperView
            buttonAdd =
                view.findViewById(R.id.base_flexible_header_button_add) as BaseButton
            datePickerWrapper = view.findViewById(R.id.base_flexible_header_date_picker) as View
            datePickerLabel =
                view.findViewById(R.id.base_flexible_header_date_picker_label) as TextView
            datePickerLeftBtn =
                view.findViewById(R.id.base_flexible_header_date_picker_left_btn) as View
            datePickerRightBtn =
                view.findViewById(R.id.base_flexible_header_date_picker_right_btn) as View
            datePickerValue =
                view.findViewById(R.id.base_flexible_header_date_picker_value) as EditText
            spoilerView =
                view.findViewById(R.id.base_flexible_header_left_icon_spoiler) as LeftIconSpoiler
            editTextSearch =
                view.findViewById(R.id.base_flexible_header_edittext_search) as EditText

            infoCellStateEmpty =
                view.findViewById(R.id.base_flexible_header_info_cell_state_empty) as InfocellEmptyHeaderView

            lisCategories =
                view.findViewById(R.id.base_flexible_header_dropdown) as LeftIconSpoilerDropDown
            llListItems =
                view.findViewById(R.id.base_flexible_header_dropdown_items) as LinearLayout
            card = view.findViewById(R.id.base_header_la_card) as LeftAvatarCard

            // Puts the magnifier icon at the start of the search field, with no drawables at top,
            // end or bottom.
            editTextSearch.setCompoundDrawablesWithIntrinsicBounds(
                ImageUtils.getDrawableCompat(view.context, R.drawable.ic_magnifier_small),
                null, null, null)
            if (isBaseLayout) {
                container = view.findViewById(R.id.base_header_container) as ConstraintLayout?
            }
        }
    }

    /**
     * Supplies the epoch value shown in the date label and handles the left arrow, right arrow and
     * label clicks that bindViewHolder attaches.
     */
    interface DateInteractor {
        fun getSelectedDate() : Long
        fun onPrevDate()
        fun onNextDate()
        fun onDatePicker()
    }

    private var isButtonAddVisible: Boolean = false
    private var isDatePickerVisible: Boolean = false
    private var isYearOnly: Boolean = false
    private var isSpoilerVisible: Boolean = false
    private var isSearchEnabled: Boolean = false
    private var isDropdownVisible: Boolean = false
    private var isLeftAvatarCardVisible: Boolean = false
    private var isChildCardRightAvatarVisible: Boolean = false
    private var isChildPickerVisible: Boolean = false
    /**
     * Defaults to true, so the toolbar info button can toggle the info cell unless
     * setInfoCellEnabled(false) is called.
     */
    private var isInfoCellEnabled: Boolean = true
    /**
     * Defaults to true, so the add button stays disabled and the empty-state cell stays hidden
     * until setRequestInProgress(false) is called.
     */
    private var isRequestInProgress: Boolean = true
    private var isInfocellVisible: Boolean = false
    /**
     * Set once in the base constructor by comparing the layout resource with the base header
     * layout, so a subclass that returns a different layout gets false and no container.
     */
    protected var isBaseLayout: Boolean

    var searchBinder: SearchBinder? = null
        private set

    var dateInteractor: DateInteractor? = null
        private set

    /**
     * Starts blank and is filled from the layout's empty-state text on the first
     * validateEmptyState call.
     */
    private var noRecordsMessage: String = ""

    constructor() : super("BaseFlexibleHeader") {
        isBaseLayout = layoutRes == R.layout.layout_base_header
    }

    constructor(searchBinder: SearchBinder) : this() {
        this.searchBinder = searchBinder
    }

    constructor(dateInteractor: DateInteractor) : this() {
        this.dateInteractor = dateInteractor
    }

    constructor(
        searchBinder: SearchBinder, dateInteractor:
        DateInteractor
    ) : this() {
        this.searchBinder = searchBinder
        this.dateInteractor = dateInteractor
    }

    fun bindSearch(editSearch: EditText) {
        searchBinder?.bindSearchField()
    }

    /**
     * Does nothing when the header was built without a SearchBinder.
     */
    fun bindSearch() {
        searchBinder?.bindSearchField()
    }

    /**
     * Returning true keeps the header in the list for every filter constraint.
     */
    override fun filter(constraint: Serializable): Boolean {
        return true
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_base_header
    }

    /**
     * Takes the whole row in a grid layout manager.
     */
    override fun getSpanSize(spanCount: Int, position: Int): Int {
        return spanCount
    }

    /**
     * The single-argument hook runs before the adapter-aware one, both after the holder is created
     * and before any bind.
     */
    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): T {
        val holder = getViewHolderInstance(view, adapter)
        initViewHolder(holder)
        initViewHolder(holder, adapter)
        return holder
    }

    open fun getViewHolderInstance(view: View, adapter: FlexibleAdapter<*>): T {
        return BaseFlexibleHeaderVH(view, adapter, isBaseLayout) as T
    }

    open fun initViewHolder(holder: T, adapter: FlexibleAdapter<*>) {
    }

    open fun initViewHolder(holder: T) {
    }


    /**
     * Listeners are set again on each bind because a recycled holder may have been bound with
     * other state.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: T, position: Int, payloads: List<Any>?) {

        if (isDatePickerVisible) {
            dateInteractor?.let { interactor ->

                holder.datePickerLeftBtn.setOnClickListener { interactor.onPrevDate() }
                holder.datePickerRightBtn.setOnClickListener { interactor.onNextDate() }
                holder.datePickerLabel.setOnClickListener { interactor.onDatePicker() }

                // Year-only mode shows just the year of the selected date; otherwise the label
                // shows month and full year.
                if (isYearOnly) {
                    holder.datePickerLabel.text =
                        DateTimeFormatter.getYearDateConverted(interactor.getSelectedDate())
                } else {
                    holder.datePickerLabel.text =
                        DateTimeFormatter.getMonthFullYearDateConverted(interactor.getSelectedDate())
                }
            }
        }

        // Card visibility itself comes from isLeftAvatarCardVisible below; this block only shows
        // the card's button and makes a card tap open the child selector.
        if (isChildPickerVisible) {
            holder.card.showButton1()
            holder
                    .card
                    .setCardListener {
                        startChildSelectActivity(holder.itemView.context)
                    }
        }


        // The dimension is already in pixels, hence the pixel unit instead of scaled pixels.
        holder.infoCellStateEmpty.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            holder.itemView.resources.getDimension(R.dimen.figma_text_20))
        holder.infocellHelperView.visibility = if (isInfocellVisible) View.VISIBLE else View.GONE
        holder.buttonAdd.visibility = if (isButtonAddVisible) View.VISIBLE else View.GONE
        holder.buttonAdd.isEnabled = !isRequestInProgress
        holder.datePickerWrapper.visibility = if (isDatePickerVisible) View.VISIBLE else View.GONE
        holder.spoilerView.visibility = if (isSpoilerVisible) View.VISIBLE else View.GONE

        holder.lisCategories.visibility = if (isDropdownVisible) View.VISIBLE else View.GONE
        holder.card.visibility = if (isLeftAvatarCardVisible) View.VISIBLE else View.GONE

        if (isDropdownVisible) {
            holder
                .lisCategories
                .addDblExpandCollapseButton()
                .isClickable = false
            holder.lisCategories.isClickable = true
            holder.lisCategories.isSoundEffectsEnabled = true

        }

        // Runs last because it can hide the dropdown that was just made visible above.
        validateEmptyState(adapter, holder)
    }

    /**
     * Asks for a single, active child in parent mode; the result comes back to the activity under
     * CHILDREN_SELECTION_REQUEST_CODE. The cast throws if the context is not an
     * ActivityNavigateMoxy.
     */
    fun startChildSelectActivity(context: Context) {
        val intentChildSel = Intent(context, ChildrenSelectActivity::class.java)

        intentChildSel.putExtra("isMultiSelect", false)
        intentChildSel.putExtra("isOnlyActive", true)
        intentChildSel.putExtra("isParent", true)
        (context as ActivityNavigateMoxy).startActivityForResult(intentChildSel,
            ChildrenSelectActivity.CHILDREN_SELECTION_REQUEST_CODE)
    }


    override fun toString(): String {
        return javaClass.simpleName + "[" + super.toString() + "]"
    }

    /**
     * Only flips the flag; the info cell changes on screen after the next bind.
     */
    open fun onToolBarInfoButtonClick() {
        if (isInfoCellEnabled) {
            isInfocellVisible = !isInfocellVisible
        }
    }

    fun setInfoCellEnabled(isEnabled: Boolean) {
        isInfoCellEnabled = isEnabled
    }

    fun setChildCardRightAvatarVisible(isVisible: Boolean) {
        isChildCardRightAvatarVisible = isVisible
    }


    fun setButtonAddVisible(isVisible: Boolean) {
        isButtonAddVisible = isVisible
    }

    fun setDatePickerVisible(isVisible: Boolean) {
        isDatePickerVisible = isVisible
    }

    fun setIsYearOnly(isYearOnly: Boolean) {
        this.isYearOnly = isYearOnly
    }

    fun setSpoilerVisible(isVisible: Boolean) {
        isSpoilerVisible = isVisible
    }

    /**
     * Only getIsSearchVisible reads this flag; binding does not use it.
     */
    fun setSearchEnabled(isEnabled: Boolean) {
        isSearchEnabled = isEnabled
    }

    fun setRequestInProgress(isInProgress: Boolean) {
        isRequestInProgress = isInProgress
    }

    fun setDropdownVisible(isVisible: Boolean) {
        isDropdownVisible = isVisible
    }

    fun setCardVisible(isVisible: Boolean) {
        isLeftAvatarCardVisible = isVisible
    }

    /**
     * Shows the card and enables picking together, unlike setChildPickerMode, which leaves card
     * visibility to setCardVisible.
     */
    fun setChildPickerVisible(isVisible: Boolean) {
        isLeftAvatarCardVisible = isVisible
        isChildPickerVisible = isVisible
    }

    fun setChildPickerMode(isChildPickAvailable: Boolean) {
        isChildPickerVisible = isChildPickAvailable
    }

    fun getRequestInProgress(): Boolean {
        return isRequestInProgress
    }

    /**
     * Counts the rows the adapter reports; with no adapter the count is 0. While a filter is
     * active, scrollable headers and footers are subtracted, e.g. 3 main items with 1 header and 2
     * footers give 0, so the empty cell shows once no request is in progress.
     */
    fun validateEmptyState(adapter: FlexibleAdapter<*>?, holder: T) {
        val itemsCount = adapter?.mainItemCount ?: 0
        val isSearching = adapter?.hasFilter() ?: false
        val visibleItemCount: Int
        if (isSearching) {
            if (adapter != null && adapter.hasFilter()) {
                visibleItemCount =
                    itemsCount - (adapter.scrollableHeaders.size + adapter.scrollableFooters.size)
            } else {
                visibleItemCount = itemsCount
            }
        } else {
            visibleItemCount = itemsCount
        }
        val isEmptyVisible: Boolean = visibleItemCount == 0 && !isRequestInProgress
        holder.infoCellStateEmpty.visibility =
            if (isEmptyVisible) View.VISIBLE else View.GONE

        // Keep the layout's own empty text as the default message
        if (noRecordsMessage.isBlank()) {
            // Read before the when below overwrites the cell's text, so the layout's original
            // wording is kept for later binds.
            noRecordsMessage =
                holder.infoCellStateEmpty.text.toString()
        }
        when {
            isSearching -> holder.infoCellStateEmpty.setText(R.string.empty_list_search_not_found_common)
            noRecordsMessage.isBlank() -> holder.infoCellStateEmpty.setText(R.string.empty_list_no_records_common)
            else -> holder.infoCellStateEmpty.text = noRecordsMessage
        }
        // When the list is empty the base layout container stretches to the parent so the empty
        // cell fills the screen, and it shrinks back to its content otherwise.
        val containerLp =
            holder.container?.layoutParams
        containerLp?.height = if (isEmptyVisible) ViewGroup.LayoutParams.MATCH_PARENT
        else ViewGroup.LayoutParams.WRAP_CONTENT
        // An empty list hides the dropdown even though bindViewHolder showed it.
        if (isDropdownVisible) {
            holder.lisCategories.visibility = if (isEmptyVisible) View.GONE else View.VISIBLE
        }
    }

    /**
     * Reflects the toggled state from onToolBarInfoButtonClick, which may not be bound to the view
     * yet.
     */
    fun getIsInfocellVisible(): Boolean {
        return isInfocellVisible
    }

    fun getIsSearchVisible(): Boolean {
        return isSearchEnabled
    }

    fun getIsSpoilerVisible(): Boolean {
        return isSpoilerVisible
    }

    fun getIsCardVisible(): Boolean {
        return isLeftAvatarCardVisible
    }

}
