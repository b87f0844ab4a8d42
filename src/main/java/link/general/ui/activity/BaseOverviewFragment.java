/*
 * Runs a list section inside an ActivityNavigateMoxy host. onAttach keeps the application context
 * and a LocalBroadcastManager, and onCreate lets a subclass set up its receiver once per instance.
 * Each new view then fills the host's toolbar, lets the subclass find its views, takes the header
 * and footer from getHeader and getFooter, builds a fresh adapter, sets the floating button and
 * calls initData. Results arrive through updateAdapter, while the host toolbar's search text and
 * the chosen filter are joined into one search string for the adapter. Title, search, progress and
 * helper toggling go through the host and are skipped when the fragment sits in any other
 * activity.
 */
package link.general.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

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
import link.general.ui.adapter.InfocellItem;
import link.general.ui.interfaces.BaseContract;
import link.general.ui.interfaces.FooterButtonActionable;
import link.general.ui.interfaces.IOptionsMenu;
import link.general.ui.interfaces.ISorted;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.ui.view.BaseFlexibleHeaderGeneric;

import moxy.MvpAppCompatFragment;

/**
 * A list section shown in a screen's content: the host's toolbar gets the section's title and
 * options; the list has the section's header and footer, a floating add button, sorting, filters,
 * month paging for headers with a date picker, and the confirmation before a record is removed.
 * Order on each new view: toolbar, initView, initAdapter, initData.
 */
public abstract class BaseOverviewFragment extends MvpAppCompatFragment implements BaseContract, IOptionsMenu,
        ISorted, BaseFlexibleHeaderGeneric.DateInteractor, FooterButtonActionable, BottomMenuClickListener,
        FlexibleAdapter.OnUpdateListener {

    /**
     * A new adapter is made for each new view in initAdapter; it is null before the first view.
     */
    protected BaseFlexibleAdapter<AbstractFlexibleItem<?>> flexibleAdapter;
    /**
     * The current view's rvList, or null if the layout has none; initAdapter then builds the
     * adapter without attaching it.
     */
    protected RecyclerView recyclerView;
    /**
     * A subclass sets it in initBroadcastReceiver or through setBroadcastReceiver; onDestroy
     * unregisters it from localBroadcastManager, so it has to be registered there.
     */
    protected BroadcastReceiver broadcastReceiver;
    protected Gson gson = new Gson();
    /**
     * Made from the application context in onAttach, so it is ready before onCreate's
     * initBroadcastReceiver and still there in onDestroy.
     */
    protected LocalBroadcastManager localBroadcastManager;
    protected Context applicationContext;

    /**
     * Replaced by getHeader() on each new view, before initAdapter adds it.
     */
    private AbstractFlexibleItem listHeader;
    private AbstractFlexibleItem listFooter;

    public AbstractFlexibleItem getListFooter() {
        return listFooter;
    }

    public void setListFooter(AbstractFlexibleItem listFooter) {
        this.listFooter = listFooter;
    }
    /**
     * Null until setSortingType; getMenuOptionForSorting then falls back to the plain sortBy
     * label.
     */
    private SortingType sortingType;
    private FilterType filterType;
    private String searchText = "";
    /**
     * Subclasses fill it through getInfoCells; onToolBarInfoButtonClick toggles and redraws each
     * cell in it.
     */
    private final List<InfocellItem> infoCells = new ArrayList<>();
    /**
     * A field of the fragment, so the chosen month survives when the view is rebuilt.
     */
    private final Calendar calendar = TotalApp.getCalendar();
    /**
     * Kept so onDestroyView can remove it; otherwise each new view would add another watcher to
     * the host's search field.
     */
    private TextWatcher searchWatcher;

    /**
     * Called last in onViewCreated, after the adapter exists, so it may call updateAdapter right
     * away.
     */
    public abstract void initData();

    /**
     * The string resource that initToolbar puts on the host's action bar.
     */
    public abstract int getToolbarTitleRes();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The application context is kept, not the activity, so it stays valid for the fragment's
        // whole life.
        applicationContext = context.getApplicationContext();
        localBroadcastManager = LocalBroadcastManager.getInstance(applicationContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Once per fragment instance, not per view, which matches the single unregister in
        // onDestroy.
        initBroadcastReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passes false because the fragment manager attaches the view to the container itself.
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Found first, so initView and initAdapter can use it.
        recyclerView = view.findViewById(R.id.rvList);
        initToolbar();
        initView(view);
        // Header and footer have to be in place before initAdapter, which adds them to the new
        // adapter.
        listHeader = getHeader();
        listFooter = getFooter();
        initAdapter();
        FloatingActionButton fab = view.findViewById(R.id.base_fab);
        // The floating button is optional in a layout returned by getLayoutRes.
        if (fab != null) {
            fab.setVisibility(isFloatingButtonVisible() ? View.VISIBLE : View.GONE);
            fab.setOnClickListener(v -> onFooterButtonClick());
        }
        // Comes after the adapter and the buttons, so data loaded here has a list to land in.
        initData();
    }

    @Override
    public void onDestroyView() {
        ActivityNavigateMoxy host = navigateHost();
        // The host's toolbar outlives this view, so the watcher is removed here, before the view
        // goes.
        if (host != null && searchWatcher != null) host.toolbar.getSearchField().removeTextChangedListener(searchWatcher);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unregistered only if a subclass set a receiver.
        if (broadcastReceiver != null) localBroadcastManager.unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Nullable
    private ActivityNavigateMoxy navigateHost() {
        FragmentActivity activity = getActivity();
        // Null when the host is any other activity; every caller checks for it.
        return activity instanceof ActivityNavigateMoxy ? (ActivityNavigateMoxy) activity : null;
    }

    /** The host's toolbar: this section's title, its options button and its search field. */
    private void initToolbar() {
        ActivityNavigateMoxy host = navigateHost();
        if (host == null) return;
        // The title comes from the subclass's getToolbarTitleRes.
        host.setTextToActionBar(getString(getToolbarTitleRes()));
        // This section serves both as the source of options and as the sorting target, since it
        // implements ISorted.
        OptionsMenus.setUpMoreButton(host.toolbar, this, this);
        host.toolbar.showSearchField(isSearchEnabled());
        // A new watcher per view; initToolbar keeps it in searchWatcher so onDestroyView can
        // remove it.
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so a trailing space alone builds the same search string and
                // hasNewSearchText skips the refilter.
                searchText = s.toString().trim();
                // The delay of 300 lets typing pause before filtering; a picked filter uses 0.
                filterItems(300);
            }
        };
        host.toolbar.getSearchField().addTextChangedListener(searchWatcher);
    }

    /**
     * Override to use another layout; without rvList the adapter is built but never attached.
     */
    public int getLayoutRes() {
        return R.layout.layout_base_list;
    }

    public void initView(View view) {
    }

    public void initBroadcastReceiver() {
    }

    /**
     * Null means initAdapter adds no header.
     */
    public AbstractFlexibleItem getHeader() {
        return null;
    }

    /**
     * Null means manageFooter adds no footer.
     */
    public AbstractFlexibleItem getFooter() {
        return null;
    }

    @SuppressWarnings("unchecked")
    public void initAdapter() {
        // The previous view's adapter is discarded along with its data.
        flexibleAdapter = new BaseFlexibleAdapter<>(new ArrayList<>());
        flexibleAdapter.addListener(this);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(flexibleAdapter);
        }
        // The header is added once, to this new adapter.
        if (listHeader != null) flexibleAdapter.addScrollableHeader(listHeader);
        manageFooter();
    }

    /** Shows the items of a result; the header stops showing the request as running. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void updateAdapter(List<? extends AbstractFlexibleItem> items) {
        setRequestInProgress(false);
        // The raw cast lets a list of any AbstractFlexibleItem subtype be copied into the
        // adapter's data set.
        flexibleAdapter.updateDataSet(new ArrayList<>((List) items));
        manageFooter();
        updateHeader();
    }

    @SuppressWarnings("unchecked")
    public void manageFooter() {
        // The contains check keeps one footer however often results arrive.
        if (listFooter != null && flexibleAdapter != null && !flexibleAdapter.getScrollableFooters().contains(listFooter)) {
            flexibleAdapter.addScrollableFooter(listFooter);
        }
    }

    @SuppressWarnings("unchecked")
    private void updateHeader() {
        // Does nothing before initAdapter or without a header.
        if (listHeader != null && flexibleAdapter != null) flexibleAdapter.updateItem(listHeader);
    }

    /** Redraws the rows on screen, e.g. to close a swiped card. */
    public void notifyVisibleItems() {
        // The range covers every row from 0 to getItemCount(), header and footer included.
        if (flexibleAdapter != null) flexibleAdapter.notifyItemRangeChanged(0, flexibleAdapter.getItemCount());
    }

    @Override
    public void onUpdateEmptyView(int size) {
        // The adapter reports each new size, e.g. 0 after a filter hides every row, and the header
        // is rebound with it.
        updateHeader();
    }

    public void setRequestInProgress(boolean isInProgress) {
        // Only a BaseFlexibleHeaderGeneric tracks progress; any other header is left as it is.
        if (listHeader instanceof BaseFlexibleHeaderGeneric) {
            ((BaseFlexibleHeaderGeneric<?>) listHeader).setRequestInProgress(isInProgress);
        }
    }

    public BaseFlexibleHeader getListHeader() {
        // Returns null when there is no header or it is not a BaseFlexibleHeader.
        return listHeader instanceof BaseFlexibleHeader ? (BaseFlexibleHeader) listHeader : null;
    }

    public List<InfocellItem> getInfoCells() {
        // Returns the live list, so cells added by a caller take part in info toggling.
        return infoCells;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public LocalBroadcastManager getLocalBroadcastManager() {
        return localBroadcastManager;
    }

    public void setBroadcastReceiver(BroadcastReceiver broadcastReceiver) {
        this.broadcastReceiver = broadcastReceiver;
    }

    public boolean isFloatingButtonVisible() {
        // Hidden by default; a section returns true to show the floating button.
        return false;
    }

    public boolean isSearchEnabled() {
        // Read by initToolbar to show or hide the host's search field.
        return true;
    }

    @Override
    public void onFooterButtonClick() {
    }

    /** The toolbar's info button: the header's and the list's helper texts show or hide. */
    @SuppressWarnings("unchecked")
    public void onToolBarInfoButtonClick() {
        if (listHeader instanceof BaseFlexibleHeaderGeneric) {
            ((BaseFlexibleHeaderGeneric<?>) listHeader).onToolBarInfoButtonClick();
            // The header item toggled its own state; updateItem rebinds its view.
            updateHeader();
        }
        // Each cell toggles and rebinds, even when the section has no header.
        for (InfocellItem infoCell : infoCells) {
            infoCell.onToolBarInfoButtonClick();
            if (flexibleAdapter != null) flexibleAdapter.updateItem(infoCell);
        }
    }

    // ------------------------------ options, filters and sorting ------------------------------

    /** Only the helpers option where the nursery offers it; sections add theirs. */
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
        ActivityNavigateMoxy host = navigateHost();
        // The info state comes from the host and counts as off when there is no host.
        BottomMenuFragment.newInstance(OptionsMenus.menuItems(requireContext(), options,
                host != null && host.isInfoOptionSelected, filterType), this)
                .show(getChildFragmentManager(), "BottomMenuFragment");
    }

    @Override
    public void onMenuItemClicked(int id) {
        if (id == MenuOption.showHelpers.getId()) {
            ActivityNavigateMoxy host = navigateHost();
            // Without a host the helpers option does nothing.
            if (host != null) host.toggleInfoOption();
        } else if (id == MenuOption.showFilters.getId()) {
            // The callback only stores the choice in filterType, which filterItems and the next
            // menu read.
            OptionsMenus.showFilters(requireContext(), getChildFragmentManager(), this, chosen -> filterType = chosen);
        } else if (id == MenuOption.sortBy.getId()) {
            // The section passes itself as the sorted target.
            onShowSortingOptions(this);
        } else {
            handleOptionSelection(id);
        }
    }

    /** The sort option, named after the chosen sorting once there is one. */
    public MenuOption getMenuOptionForSorting() {
        // The chosen SortingType's id goes in the string slot, so that id is used as the option's
        // label resource.
        return new MenuOption(MenuOption.sortBy.getId(), MenuOption.sortBy.getIconRes(),
                sortingType != null ? sortingType.getId() : MenuOption.sortBy.getStringRes());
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
    public ArrayList<SortingType> getSortingOptions(ISorted spoiler) {
        // Empty by default, so the sorting sheet opens with no choices unless a section overrides
        // this.
        return new ArrayList<>();
    }

    @Override
    public void onShowSortingOptions(ISorted spoiler) {
        // The sheet is a child fragment, so it goes with this section rather than with the host.
        BottomSortingFragment.newInstance(getSortingOptions(spoiler), this, spoiler)
                .show(getChildFragmentManager(), "BottomSortingFragment");
    }

    @Override
    public void sort(SortingType selectedSortingType, ISorted spoiler) {
    }

    @Override
    public boolean isSectionInfoAvailable() {
        return true;
    }

    @Override
    public SortingType getSortingType() {
        return sortingType;
    }

    @Override
    public void setSortingType(SortingType sortingType) {
        this.sortingType = sortingType;
    }

    @Override
    public String getSpoilerTitle() {
        // Empty defaults for the spoiler parts of ISorted.
        return "";
    }

    @Override
    public String getSpoilerImage() {
        return "";
    }

    @Override
    public int getSpoilerImageRes() {
        return 0;
    }

    // ------------------------------ month paging ------------------------------

    @Override
    public long getSelectedDate() {
        // Read by date headers; the Calendar persists across rebuilt views.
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
        // Only a section that implements the picker's listener opens it; for any other the tap
        // does nothing.
        if (this instanceof BottomSheetYearMonthPickerDialog.OnYearMonthSetListener) {
            BottomSheetYearMonthPickerDialog dialog = new BottomSheetYearMonthPickerDialog();
            dialog.setListener((BottomSheetYearMonthPickerDialog.OnYearMonthSetListener) this);
            dialog.show(getChildFragmentManager(), "BottomSheetYearMonthPickerDialog");
        }
    }

    // ------------------------------ progress and dialogs ------------------------------

    @Override
    public void showProgress() {
        ActivityNavigateMoxy host = navigateHost();
        // Without a host no progress is shown.
        if (host != null) host.showProgressDialog();
    }

    @Override
    public void hideProgress() {
        ActivityNavigateMoxy host = navigateHost();
        if (host != null) host.disProgressDialog();
    }

    /** A failed request: the message, with a button that retries (NETWORK_CONNECTION). */
    @Override
    public void showError(String error) {
        // Progress is hidden and the header redrawn with the cleared flag even when no message
        // follows.
        hideProgress();
        setRequestInProgress(false);
        updateHeader();
        // getContext() is checked so a detached fragment returns here instead of failing in
        // requireContext.
        if (error == null || error.trim().isEmpty() || getContext() == null) return;
        new AlertDialog.Builder(requireContext())
                .setMessage(error)
                .setPositiveButton(R.string.base_alert_retry,
                        (dialog, which) -> onAlertDialogBtnPositiveClick(AlertType.NETWORK_CONNECTION))
                .setNegativeButton(R.string.base_alert_cancel, null)
                .show();
    }

    /**
     * Does nothing by default, so retry only works in sections that override it.
     */
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
    }

    public void showAlertDialog(String message) {
        // requireContext throws if the fragment is not attached.
        new AlertDialog.Builder(requireContext())
                .setMessage(message)
                .setPositiveButton(R.string.base_alert_ok, null)
                .show();
    }

    /** Asks before removing; on OK the record goes to delete(id). */
    public void showDialogRemove(String id) {
        // Cancel just closes the dialog; nothing is removed.
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.base_alert_remove_title)
                .setMessage(R.string.base_alert_remove_message)
                .setPositiveButton(R.string.base_alert_remove_ok, (dialog, which) -> delete(id))
                .setNegativeButton(R.string.base_alert_cancel, null)
                .show();
    }

    /**
     * Does nothing by default; a section that offers removal overrides it.
     */
    public void delete(String id) {
    }
}
