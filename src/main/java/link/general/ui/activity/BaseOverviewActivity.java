/*
 * Builds a list screen around a FlexibleAdapter on the rvList RecyclerView. onCreate wires the
 * toolbar's more button, the floating button and a search watcher. A subclass must set the header
 * and footer before calling initAdapter, and then passes each result to updateAdapter. The search
 * text and the chosen filter are joined into one search string that the adapter filters on: with a
 * 300 delay while typing, and with none when a filter is picked. One Calendar drives month paging,
 * which moves it a month at a time and redraws the header, and the header reads it back through
 * getSelectedDate.
 */
package link.general.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.models.FilterType;
import link.general.models.MenuOption;
import link.general.models.SortingType;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.ui.interfaces.BaseContract;
import link.general.ui.interfaces.FooterButtonActionable;
import link.general.ui.interfaces.IOptionsMenu;
import link.general.ui.interfaces.ISorted;
import link.general.ui.view.BaseFlexibleHeaderGeneric;

/**
 * A list screen: a RecyclerView with a scrollable header and footer, a floating add button, the
 * toolbar's options, filters, sorting and search, date paging for headers with a date picker, and
 * the confirmation before a record is removed.
 * Subclasses set the header and footer, call initAdapter, then updateAdapter with each result.
 */
public abstract class BaseOverviewActivity extends ActivityNavigateMoxy implements BaseContract, IOptionsMenu,
        BottomMenuClickListener, FooterButtonActionable, FlexibleAdapter.OnUpdateListener,
        BottomSheetYearMonthPickerDialog.OnYearMonthSetListener, BaseFlexibleHeaderGeneric.DateInteractor {

    /**
     * Null until initAdapter runs, so each helper here checks it first; updateAdapter does not, so
     * it needs initAdapter to have run.
     */
    protected BaseFlexibleAdapter<AbstractFlexibleItem> flexibleAdapter;
    protected RecyclerView recyclerView;
    protected LocalBroadcastManager localBroadcastManager;

    /**
     * Looked up in onCreate and null when the layout has no base_fab; manageFloatingButton returns
     * early in that case.
     */
    private FloatingActionButton fab;
    /**
     * initAdapter adds it only if it is set by then; a header set later is never added as a
     * scrollable header.
     */
    private AbstractFlexibleItem listHeader;
    private AbstractFlexibleItem listFooter;
    /**
     * Filled by populateSortingOptions the first time getSortingOptions(ISorted) finds it empty;
     * the same SortingType objects are reused and their selected flags are rewritten on every
     * call.
     */
    private final ArrayList<SortingType> sortingOptions = new ArrayList<>();
    private final Calendar calendar = TotalApp.getCalendar();
    /**
     * Null until a filter is chosen; null and filter_defaultNoFilter both leave the search text
     * without a filter part.
     */
    private FilterType filterType;
    /**
     * Kept trimmed, and empty until the user types, so the plain search string is "" at first.
     */
    private String searchText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The more button uses this screen for its options, and for sorting only when the subclass
        // implements ISorted; otherwise it gets null.
        OptionsMenus.setUpMoreButton(toolbar, this, this instanceof ISorted ? (ISorted) this : null);
        setContentView(R.layout.layout_base_list);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // These lookups need the layout set on the line before; made earlier, they would find
        // nothing.
        recyclerView = findViewById(R.id.rvList);
        fab = findViewById(R.id.base_fab);
        // Runs after fab is found, so a subclass's isFloatingButtonVisible decides whether it
        // shows from the start.
        manageFloatingButton();
        toolbar.getSearchField().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so a trailing space alone builds the same search string, and
                // hasNewSearchText then skips the refilter.
                searchText = s.toString().trim();
                // The delay of 300 lets typing pause before the adapter filters; a picked filter
                // uses 0 instead.
                filterItems(300);
            }
        });
    }

    /** Builds the adapter with the header and footer set so far, on the screen's rvList. */
    public void initAdapter() {
        // Looked up again, so the adapter goes on the rvList of the layout that is current now,
        // even if a subclass set another content view after onCreate.
        recyclerView = findViewById(R.id.rvList);
        // Starts empty; the data comes in later through updateAdapter.
        flexibleAdapter = new BaseFlexibleAdapter<>(new ArrayList<>());
        // Registered so the adapter's size updates reach onUpdateEmptyView and redraw the header.
        flexibleAdapter.addListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(flexibleAdapter);
        if (listHeader != null) flexibleAdapter.addScrollableHeader(listHeader);
        // Goes through manageFooter, so a footer that is already present is not added a second
        // time.
        manageFooter();
    }

    /** Shows the items of a result; the header stops showing the request as running. */
    public void updateAdapter(List<? extends AbstractFlexibleItem> items) {
        // Cleared before the header is redrawn at the end, so the redraw no longer shows the
        // request running.
        setRequestInProgress(false);
        // Copied into a list typed for the adapter, since the items can be of any
        // AbstractFlexibleItem subtype.
        flexibleAdapter.updateDataSet(new ArrayList<AbstractFlexibleItem>(items));
        // Checked again after the new data set; the contains test keeps a single footer however
        // often results arrive.
        manageFooter();
        updateHeader();
    }

    /** Redraws the rows on screen, e.g. to close a swiped card. */
    public void notifyVisibleItems() {
        // The range covers every row from 0 to getItemCount(), header and footer included, not
        // just the visible ones.
        if (flexibleAdapter != null) flexibleAdapter.notifyItemRangeChanged(0, flexibleAdapter.getItemCount());
    }

    public void manageFooter() {
        // The contains check makes this idempotent, so it can run on every update and the footer
        // is added only once.
        if (listFooter != null && flexibleAdapter != null && !flexibleAdapter.getScrollableFooters().contains(listFooter)) {
            flexibleAdapter.addScrollableFooter(listFooter);
        }
    }

    @Override
    public void onUpdateEmptyView(int size) {
        // The adapter reports each new size, e.g. 0 after a filter hides every row, and the header
        // is rebound with it.
        updateHeader();
    }

    /** The header's helper text follows the toolbar's info button too. */
    @Override
    public void manageHelpersVisibility() {
        super.manageHelpersVisibility();
        if (listHeader instanceof BaseFlexibleHeaderGeneric) {
            ((BaseFlexibleHeaderGeneric<?>) listHeader).onToolBarInfoButtonClick();
            // The header item toggled its own state; updateItem rebinds its view so the change
            // shows.
            updateHeader();
        }
    }

    private void updateHeader() {
        // Does nothing before initAdapter or without a header.
        if (listHeader != null && flexibleAdapter != null) flexibleAdapter.updateItem(listHeader);
    }

    public void setRequestInProgress(boolean isInProgress) {
        // Only a BaseFlexibleHeaderGeneric tracks progress; any other header item is left as it
        // is.
        if (listHeader instanceof BaseFlexibleHeaderGeneric) {
            ((BaseFlexibleHeaderGeneric<?>) listHeader).setRequestInProgress(isInProgress);
        }
    }

    public AbstractFlexibleItem getListHeader() {
        return listHeader;
    }

    public void setListHeader(AbstractFlexibleItem listHeader) {
        this.listHeader = listHeader;
    }

    public AbstractFlexibleItem getListFooter() {
        return listFooter;
    }

    public void setListFooter(AbstractFlexibleItem listFooter) {
        this.listFooter = listFooter;
    }

    public FloatingActionButton getFab() {
        return fab;
    }

    public void setFab(FloatingActionButton fab) {
        this.fab = fab;
    }

    public LocalBroadcastManager getLocalBroadcastManager() {
        return localBroadcastManager;
    }

    public void setLocalBroadcastManager(LocalBroadcastManager localBroadcastManager) {
        this.localBroadcastManager = localBroadcastManager;
    }

    /** The floating button adds a record, like the footer's button. */
    public void manageFloatingButton() {
        // A null fab leaves visibility and click handling unset.
        if (fab == null) return;
        fab.setVisibility(isFloatingButtonVisible() ? View.VISIBLE : View.GONE);
        // The tap goes to onFooterButtonClick, so the two buttons share one action.
        fab.setOnClickListener(v -> onFooterButtonClick());
    }

    public boolean isFloatingButtonVisible() {
        // Hidden by default; a screen returns true to show it.
        return false;
    }

    @Override
    public boolean isSearchEnabled() {
        return true;
    }

    @Override
    public void onFooterButtonClick() {
    }

    // ------------------------------ options, filters and sorting ------------------------------

    /** Only the helpers option where the nursery offers it; screens add theirs. */
    @Override
    public ArrayList<MenuOption> getOptions() {
        ArrayList<MenuOption> options = new ArrayList<>();
        // The helpers option depends on the app-wide flag; the default list is empty without it.
        if (TotalApp.isHelpersOptionAvailable) options.add(MenuOption.showHelpers);
        return options;
    }

    @Override
    public void onOptionsClicked() {
        ArrayList<MenuOption> options = getOptions();
        // With no options nothing opens.
        if (options.isEmpty()) return;
        // The sheet gets the current info state and filter together with the options.
        BottomMenuFragment.newInstance(OptionsMenus.menuItems(this, options, isInfoOptionSelected, filterType), this)
                .show(getSupportFragmentManager(), "BottomMenuFragment");
    }

    @Override
    public void onMenuItemClicked(int id) {
        if (id == MenuOption.showHelpers.getId()) {
            toggleInfoOption();
        } else if (id == MenuOption.showFilters.getId()) {
            // The callback only stores the choice in filterType, which filterItems and the next
            // menu read.
            OptionsMenus.showFilters(this, getSupportFragmentManager(), this, chosen -> filterType = chosen);
        } else if (id == MenuOption.sortBy.getId()) {
            // A screen that does not implement ISorted passes null, and then no sorting entry is
            // marked selected.
            onShowSortingOptions(this instanceof ISorted ? (ISorted) this : null);
        } else {
            handleOptionSelection(id);
        }
    }

    @Override
    public void handleOptionSelection(int optionId) {
    }

    @Override
    public ArrayList<FilterType> getFilters() {
        // No filters by default.
        return new ArrayList<>();
    }

    /** The items get the search text with the chosen filter: "<text>&filter_by:<the filter's string id>". */
    @Override
    public void filterList(FilterType selectedFilterType) {
        filterType = selectedFilterType;
        filterItems(0);
    }

    private void filterItems(long delay) {
        // For example, searchText "ann" with a filter whose getId() is 42 gives
        // "ann&filter_by:42"; with no filter, or the default one, it is just "ann".
        String text = filterType == null || filterType.getId() == R.string.filter_defaultNoFilter
                ? searchText : searchText + "&filter_by:" + filterType.getId();
        // An unchanged string does not refilter, and before initAdapter the text is only kept in
        // searchText.
        if (flexibleAdapter != null && flexibleAdapter.hasNewSearchText(text)) {
            flexibleAdapter.setSearchText(text);
            flexibleAdapter.filterItems(delay);
        }
    }

    @Override
    public boolean isSectionInfoAvailable() {
        return true;
    }

    /** The sorting choices of this screen, filled once by populateSortingOptions. */
    public ArrayList<SortingType> getSortingOptions() {
        return sortingOptions;
    }

    public void populateSortingOptions() {
    }

    @Override
    public ArrayList<SortingType> getSortingOptions(ISorted spoiler) {
        // If populateSortingOptions adds nothing, it is called again every time the sheet opens.
        if (sortingOptions.isEmpty()) populateSortingOptions();
        SortingType current = spoiler == null ? null : spoiler.getSortingType();
        for (SortingType option : sortingOptions) {
            // Matched by id, not by reference, so a SortingType from elsewhere still marks its
            // entry, and every other entry is cleared.
            option.setSelected(current != null && current.getId() == option.getId());
        }
        return sortingOptions;
    }

    @Override
    public void onShowSortingOptions(ISorted spoiler) {
        BottomSortingFragment.newInstance(getSortingOptions(spoiler), this, spoiler)
                .show(getSupportFragmentManager(), "BottomSortingFragment");
    }

    @Override
    public void sort(SortingType selectedSortingType, ISorted spoiler) {
    }

    // ------------------------------ dates ------------------------------

    public Calendar getCalendar() {
        // Returns the live Calendar, not a copy, so a caller's change also moves the header's
        // month.
        return calendar;
    }

    /** The picker's year and month go to onYearMonthSet. */
    public void showYearPicker() {
        // A new dialog each time; the chosen year and month go to this screen's onYearMonthSet.
        BottomSheetYearMonthPickerDialog dialog = new BottomSheetYearMonthPickerDialog();
        dialog.setListener(this);
        dialog.show(getSupportFragmentManager(), "BottomSheetYearMonthPickerDialog");
    }

    @Override
    public void onYearMonthSet(int year, int month) {
    }

    @Override
    public long getSelectedDate() {
        return calendar.getTimeInMillis();
    }

    @Override
    public void onPrevDate() {
        // Calendar.add carries into the year, so one month back from January is December of the
        // year before.
        calendar.add(Calendar.MONTH, -1);
        updateHeader();
    }

    @Override
    public void onNextDate() {
        calendar.add(Calendar.MONTH, 1);
        updateHeader();
    }

    @Override
    public void onDatePicker() {
        showYearPicker();
    }

    // ------------------------------ progress and errors ------------------------------

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    /** A failed request: the message, with a button that retries (NETWORK_CONNECTION). */
    @Override
    public void showError(String error) {
        // Progress and the header's running state are cleared even when the message is null or
        // blank and no dialog is shown.
        hideProgress();
        setRequestInProgress(false);
        if (error != null && !error.trim().isEmpty()) showAlertDialog(error, AlertType.NETWORK_CONNECTION);
    }
}
