/*
 * Base screen that turns a list of menu options into the toolbar's extra button and a bottom menu,
 * then sends picked menu ids to shared actions or to subclass hooks. getOptions feeds both
 * onCreate, which picks the button's icon and click action once, and onOptionsClicked, which
 * rebuilds the menu items on each click. The filter chosen through id 3 is kept in filterType and
 * becomes that item's label the next time the menu opens. Most contract methods here are empty
 * defaults for subclasses to override.
 */
package link.general.ui.activity

import android.os.Bundle
import link.babysdays.R
import link.general.TotalApp
import link.general.models.BottomMenuItem
import link.general.models.FilterType
import link.general.models.MenuOption
import link.general.models.SortingType
import link.general.ui.adapter.InfocellItem
import link.general.ui.interfaces.BaseContract
import link.general.ui.interfaces.IOptionsMenu
import link.general.ui.interfaces.ISorted
import link.general.utils.showErrorToast

abstract class BaseViewActivity : ActivityNavigateMoxy(),
    IOptionsMenu, BaseContract, BottomMenuClickListener,
    BottomSheetYearMonthPickerDialog.OnYearMonthSetListener {

    val infoCells = arrayListOf<InfocellItem>()
    /**
     * Starts as the no-filter entry and is replaced by the filter callback in onMenuItemClicked;
     * its title labels menu id 3.
     */
    private var filterType = FilterType(R.string.filter_defaultNoFilter)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val options = getOptions()
        // With no options the button is hidden. A lone filter or sort option gets its own icon. A
        // lone sort option skips the bottom menu and opens sorting directly, so the activity must
        // implement ISorted or the cast throws. Any other set opens the bottom menu.
        if (options.isEmpty()){
            toolbar.hideMoreButton()
        } else {
            if (options.size == 1 && options.contains(MenuOption.showFilters)) {
                toolbar.moreButton.setImageResource(R.drawable.ic_filter)
                toolbar.setMoreClickListener{onOptionsClicked()}
            } else if (options.size == 1 && options.contains(MenuOption.sortBy)){
                toolbar.moreButton.setImageResource(R.drawable.ic_sort)
                toolbar.setMoreClickListener{onShowSortingOptions(this as ISorted)}
            } else {
                toolbar.moreButton.setImageResource(R.drawable.ic_menu)
                toolbar.setMoreClickListener{onOptionsClicked()}
            }
            toolbar.showMoreButton()
        }
    }

    /**
     * The default holds the helpers entry only when the app-wide flag is set. Otherwise the list
     * is empty, which hides the toolbar button in onCreate.
     */
    override fun getOptions(): ArrayList<MenuOption> = arrayListOf<MenuOption>().apply {
        if(TotalApp.isHelpersOptionAvailable) add(MenuOption.showHelpers)
    }

    override fun handleOptionSelection(optionId: Int) {
    }

    override fun onOptionsClicked() {
        val options = getOptions()
        if (options.isEmpty()) return

        val items = arrayListOf<BottomMenuItem>()

        options.forEach { menuItem ->
            when (val id = menuItem.id) {
                // Id 1's label follows the current helper state, so reopening the menu after a
                // toggle offers the opposite action.
                1 -> {
                    items.add (
                        BottomMenuItem(
                            id,
                            menuItem.iconRes,
                            getString(if (isInfoOptionSelected) R.string.helper_hide else R.string.helper_show)
                        )
                    )
                }
                3 -> {
                    val title = filterType.title
                    // If the filter title is null or empty, the item falls back to the option's
                    // own string and selection state.
                    if (!title.isNullOrEmpty()) {
                        items.add(BottomMenuItem(id, menuItem.iconRes, title))
                    } else {
                        items.add(
                            BottomMenuItem(id, menuItem.iconRes, menuItem.stringRes).apply {
                                selected = menuItem.selected
                            }
                        )
                    }
                }
                else -> items.add(
                    BottomMenuItem(id, menuItem.iconRes, menuItem.stringRes).apply {
                        selected = menuItem.selected
                    }
                )
            }
        }

        BottomMenuFragment.newInstance(items, this)
            .show(supportFragmentManager, "BottomMenuFragment")
    }


    /**
     * Ids not listed here go to handleOptionSelection. Id 8 needs the screen to implement ISorted.
     */
    override fun onMenuItemClicked(id: Int) {
        when (id) {
            1 -> {
                toggleInfoOption()
            }
            // The lambda only stores the chosen filter, which relabels id 3 the next time the menu
            // opens.
            3 -> OptionsMenus.showFilters(this, supportFragmentManager, this) { filterType = it }
            8 -> {
                onShowSortingOptions(this as ISorted)
            }
            10 -> {
                showYearMonthPicker()
            }
            23 -> {
                onDownloadClicked()
            }
            else -> handleOptionSelection(id)
        }
    }
    open fun onDownloadClicked() {

    }
    override fun getFilters(): ArrayList<FilterType> = arrayListOf()

    override fun getSortingOptions(spoiler: ISorted): ArrayList<SortingType> = arrayListOf()

    override fun onShowSortingOptions(spoiler: ISorted) {
    }

    override fun sort(selectedSortingType: SortingType, spoiler: ISorted) {
    }

    override fun isSectionInfoAvailable() = true

    open fun showYearMonthPicker() {
        BottomSheetYearMonthPickerDialog().apply {
            setListener(this@BaseViewActivity)
            show(supportFragmentManager, "BottomSheetYearMonthPickerDialog")
        }
    }

    override fun onYearMonthSet(year: Int, month: Int) {
    }

    override fun showProgress() { showProgressDialog() }
    override fun hideProgress() {disProgressDialog() }
    /**
     * Progress is hidden before the error is reported, so a failed request leaves no spinner.
     * Blank messages show no toast.
     */
    override fun showError(error: String) {
        hideProgress()
        if (error.isNotBlank()){
            showErrorToast(this, error)
        }
    }
    override fun filterList(selectedFilterType: FilterType) {
    }

}
