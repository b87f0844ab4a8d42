/*
 * Shows one month of visitor records as a list of cards that can be sorted, and sends each card
 * action to a view, edit or delete path. The chosen month lives in two places, the base-class
 * calendar and the currMonth/currYear strings. The initial load, the month picker, previous/next,
 * the "visitor_changed" broadcast and a successful delete all send those strings to
 * VisitorsOverviewPresenter.getVisitors. The presenter returns raw JSON to showVisitorsResult,
 * which parses it with Gson into the visitors field and builds adapter items through
 * createFlexibleList. That stored visitors object is reused when re-sorting and is passed to the
 * view screen.
 */
package link.admin_side.setting.visitors.visitor.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import link.admin_side.setting.visitors.visitor.data.ComparatorVisitors;
import link.admin_side.setting.visitors.visitor.data.Visitors;
import link.admin_side.setting.visitors.visitor.manage.VisitorsManageActivity;
import link.admin_side.setting.visitors.visitor.overview.models.VisitorsOverviewHeader;
import link.admin_side.setting.visitors.visitor.overview.models.VisitorsOverviewItem;
import link.admin_side.setting.visitors.visitor.view.VisitorViewActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.FilterType;
import link.general.models.MenuOption;
import link.general.models.SortingType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.BottomSheetYearMonthPickerDialog;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.interfaces.ISorted;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

public class VisitorsOverviewFragment extends BaseOverviewFragment implements
        VisitorsOverviewContract, SwipeCardButtonsListener<Visitors.Visitor>,
        DialogItemClickListener<Visitors.Visitor>, BottomSheetYearMonthPickerDialog.OnYearMonthSetListener {

    @InjectPresenter
    VisitorsOverviewPresenter presenter;

    /**
     * Last parsed server response, null until the first successful fetch; sort() checks for that
     * before rebuilding.
     */
    private Visitors visitors;

    /**
     * Month and year sent to the server as strings; initView, dateSet and makeRequest keep them in
     * step with getCalendar().
     */
    private String currMonth;
    private String currYear;

    @Override
    public void initBroadcastReceiver() {
        // Any local broadcast with action "visitor_changed" refetches the month currently stored
        // in currMonth/currYear.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogApp.debug("visitors", " broadcastReceiver ");

                presenter.getVisitors(NetworkUtils.getAsyncHttp(applicationContext), currMonth, currYear);
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("visitor_changed"));
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.settings_visitors_overview_toolbar;
    }

    @Override
    public boolean isFloatingButtonVisible() {
        return true;
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new VisitorsOverviewHeader(this);
    }

    @Override
    public void initView(View view) {
        Calendar calendar = getCalendar();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Calendar months are 0-based, so 1 is added and single digits get a leading zero: MONTH 2
        // gives "03", MONTH 10 gives "11".
        if (calendar.get(Calendar.MONTH) + 1 < 10)
            currMonth = "0" + (calendar.get(Calendar.MONTH) + 1);
        else
            currMonth = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        currYear = String.valueOf(calendar.get(Calendar.YEAR));
    }

    @Override
    public void initData() {
        presenter.getVisitors(NetworkUtils.getAsyncHttp(applicationContext), currMonth, currYear);
    }

    //region VIEW
    @Override
    public void showVisitorsError(String message) {
        super.showError(message);
    }

    @Override
    public void showVisitorsResult(String response) {
        // The whole payload replaces the previous visitors object; when its list is null the
        // adapter is not updated and keeps its old items.
        visitors = gson.fromJson(response, Visitors.class);

        if (visitors.visitors != null) {
            // ComparatorVisitors sets a default order; createFlexibleList then re-sorts the same
            // list in place when a sorting type is selected, so that choice takes precedence.
            Collections.sort(visitors.visitors, new ComparatorVisitors());

            updateAdapter(createFlexibleList(visitors.visitors));
        }
    }

    @Override
    public void showDeleteError(String message) {
        super.showError(message);
    }

    @Override
    public void showDeleteResult(String response) {

        // A successful delete only triggers a refetch of the current month; the response body is
        // not read here.
        presenter.getVisitors(NetworkUtils.getAsyncHttp(applicationContext), currMonth, currYear);
    }

    @Override
    public void dateSet(String year, String month) {
        LogApp.debug("visitors", " dateSet ");

        this.currMonth = month;
        this.currYear = year;
        // The incoming month is 1-based, so "05" becomes Calendar.MONTH 4; a non-numeric string
        // makes Integer.parseInt throw before any request is sent.
        getCalendar().set(Calendar.MONTH, Integer.parseInt(currMonth) - 1);
        getCalendar().set(Calendar.YEAR, Integer.parseInt(currYear));

        presenter.getVisitors(NetworkUtils.getAsyncHttp(applicationContext), currMonth, currYear);
    }

    @Override
    public void onFooterButtonClick() {
        Intent manageVisitor = new Intent(getActivity(), VisitorsManageActivity.class);
        // Opens the manage screen without a "visitor" extra, unlike onEditClicked, using request
        // code 102.
        startActivityForResult(manageVisitor, 102);
    }

    /**
     * Sorts the given list in place, so a call with visitors.visitors also changes the stored
     * order; lists of zero or one entry skip sorting, and null yields an empty list. Each item
     * gets the presenter, its visitor, the whole visitors object and this fragment as listener,
     * with an index-based id such as "ParentalAccessOverviewItem0".
     */
    private List<AbstractFlexibleItem<?>> createFlexibleList(List<Visitors.Visitor> onlineUsers) {
        List<AbstractFlexibleItem<?>> list = new ArrayList<>();
        if (onlineUsers != null) {
            SortingType sortingType = getSortingType();
            if (sortingType != null && onlineUsers.size() > 1) {
                Collections.sort(onlineUsers, Visitors.getComparator(sortingType));
            }
            for (int i = 0, onlineUsersSize = onlineUsers.size(); i < onlineUsersSize; i++) {
                VisitorsOverviewItem item = new VisitorsOverviewItem(
                        presenter, "ParentalAccessOverviewItem" + i, onlineUsers.get(i), visitors, this);
                // Title is first name, a space, then last name; Java string concatenation prints a
                // null part as "null".
                item.setTitle(onlineUsers.get(i).getFirst_name() + " " + onlineUsers.get(i).getLast_name());
                list.add(item);
            }
        }
        return list;
    }


    @Override
    public void onLACButton1Clicked(Visitors.Visitor visitor, CardInfo info, int itemPosition) {
        notifyVisibleItems();
        onViewClicked(visitor);
    }

    @Override
    public void onItemClicked(int resId, Visitors.Visitor visitor, CardInfo info, int itemPosition) {
        // resId is the icon of the chosen action; any id other than these three does nothing.
        switch (resId) {
            case R.drawable.ic_magnifier: {
                onViewClicked(visitor);
                break;
            }
            case R.drawable.ic_edit: {
                onEditClicked(visitor);
                break;
            }
            case R.drawable.ic_delete: {
                showDialogRemove(visitor.id);
                break;
            }
        }
    }

    @Override
    public void delete(String id) {
        // The outcome returns through showDeleteResult, which refetches, or showDeleteError.
        presenter.deleteVisitor(NetworkUtils.getAsyncHttp(getActivity()), id);
    }

    @Override
    public void onLACMenuClicked(Visitors.Visitor visitor, CardInfo info, int itemPosition) {
        notifyVisibleItems();
        ArrayList<BottomSheetDialogItem> data = new ArrayList<>();
        data.add(BottomSheetDialogItem.Companion.getView());
        data.add(BottomSheetDialogItem.Companion.getEdit());
        data.add(BottomSheetDialogItem.Companion.getDelete());
        // The sheet offers view, edit and delete for this visitor, with this fragment passed as
        // its item-click listener.
        BottomSheetFragment bottomSheetDialog = BottomSheetFragment.newInstance(data, this, visitor, info);
        bottomSheetDialog.show(getChildFragmentManager(), "BottomDialogFragment");
    }

    private void onViewClicked(Visitors.Visitor visitor) {
        Intent i = new Intent(getActivity(), VisitorViewActivity.class);
        // Both the chosen visitor and the full Visitors object travel as extras, under "visitor"
        // and "viss".
        i.putExtra("visitor", visitor)
                .putExtra("viss", visitors);
        getActivity().startActivity(i);
    }

    private void onEditClicked(Visitors.Visitor visitor) {
        Intent editVisitor = new Intent(getActivity(), VisitorsManageActivity.class);
        editVisitor.putExtra("visitor", visitor);
        getActivity().startActivity(editVisitor);
    }

    //<editor-fold desc="Options Menu">
    @Override
    public int getSpoilerImageRes() {
        return R.drawable.ic_sort;
    }

    @Override
    public String getSpoilerTitle() {
        return getString(R.string.helper_sortBy);
    }

    @Override
    public ArrayList<MenuOption> getOptions() {
        // Adds filter and sort entries on top of the base menu.
        ArrayList<MenuOption> options = super.getOptions();
        options.add(MenuOption.showFilters);
        options.add(MenuOption.sortBy);
        return options;
    }

    @Override
    public ArrayList<FilterType> getFilters() {
        ArrayList<FilterType> filterTypes = new ArrayList<>();
        filterTypes.add(new FilterType(R.string.filter_defaultNoFilter));
        filterTypes.add(new FilterType(R.string.filter_notSignedOut));
        filterTypes.add(new FilterType(R.string.filter_signedOut));
        return filterTypes;
    }


    @Override
    public ArrayList<SortingType> getSortingOptions(ISorted flexibleView) {
        // Six orders, first name, last name and date, each ascending and descending.
        ArrayList<SortingType> sortingTypes = new ArrayList<>();
        sortingTypes.add(new SortingType(R.string.helper_firstNameAsc));
        sortingTypes.add(new SortingType(R.string.helper_firstNameDesc));
        sortingTypes.add(new SortingType(R.string.helper_lastNameAsc));
        sortingTypes.add(new SortingType(R.string.helper_lastNameDesc));
        sortingTypes.add(new SortingType(R.string.helper_dateAsc));
        sortingTypes.add(new SortingType(R.string.helper_dateDesc));
        return sortingTypes;
    }

    @Override
    public void sort(SortingType sortingType, ISorted flexibleView) {
        // The order is read through getSortingType() inside createFlexibleList; before the first
        // fetch visitors is null and the data set becomes empty.
        flexibleAdapter.updateDataSet(createFlexibleList(visitors != null ? visitors.visitors : null));
    }
    //</editor-fold>

    @Override
    public void onYearMonthSet(int year, int month) {
        // The month goes onto the calendar as given, and makeRequest derives currMonth from it as
        // month + 1, so 4 becomes "5".
        getCalendar().set(Calendar.MONTH, month);
        getCalendar().set(Calendar.YEAR, year);

        makeRequest();
    }

    @Override
    public void onPrevDate() {
        super.onPrevDate();

        makeRequest();
    }

    @Override
    public void onNextDate() {
        super.onNextDate();

        makeRequest();
    }

    private void makeRequest() {
        Calendar calendar = getCalendar();
        // Unlike initView there is no zero padding here: Calendar.MONTH 2 gives "3", not "03".
        currMonth = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        currYear = String.valueOf(calendar.get(Calendar.YEAR));

        presenter.getVisitors(NetworkUtils.getAsyncHttp(applicationContext), currMonth, currYear);
    }

    /**
     * The three swipe buttons reach the same view, edit and delete paths as the menu.
     */
    @Override
    public void onSwipeBtn1Clicked(Visitors.Visitor visitor, CardInfo info, int itemPosition) {
        onViewClicked(visitor);
    }

    @Override
    public void onSwipeBtn2Clicked(Visitors.Visitor visitor, CardInfo info, int itemPosition) {
        onEditClicked(visitor);
    }

    @Override
    public void onSwipeBtnDelClicked(Visitors.Visitor visitor, CardInfo info, int itemPosition) {
        showDialogRemove(visitor.id);
    }
}
