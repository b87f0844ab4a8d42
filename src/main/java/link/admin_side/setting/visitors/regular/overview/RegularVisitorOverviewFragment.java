/*
 * Shows the regular visitors for the current month and lets the user view, edit, add or delete
 * them. initData works out the month and year once and asks the presenter to load. The presenter
 * answers through showVisitorsResult, which parses the JSON into the visitors field, sorts it and
 * fills the adapter. Later reloads (local broadcast, delete success, network retry) reuse the same
 * month and year strings. Card buttons, swipe buttons and the bottom sheet all lead to
 * onViewClicked, onEditClicked or showDialogRemove, and the sort menu option rebuilds the list
 * from the stored visitors.
 */
package link.admin_side.setting.visitors.regular.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import link.admin_side.setting.visitors.regular.data.RegularVisitors;
import link.admin_side.setting.visitors.regular.data.RegularVisitors.Visitor;
import link.admin_side.setting.visitors.regular.manage.RegularVisitorsManageActivity;
import link.admin_side.setting.visitors.regular.overview.models.RegularVisitorsOverviewHead2;
import link.admin_side.setting.visitors.regular.overview.models.RegularVisitorsOverviewItem2;
import link.admin_side.setting.visitors.regular.view.RegularVisitorViewActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.MenuOption;
import link.general.models.SortingType;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.interfaces.ISorted;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

public class RegularVisitorOverviewFragment extends BaseOverviewFragment implements RegularVisitorsOverviewContract,
        SwipeCardButtonsListener<Visitor>, DialogItemClickListener<Visitor> {
    @InjectPresenter
    RegularVisitorsOverviewPresenter presenter;

    /**
     * Last parsed server response; it stays null until the first successful load, which sort
     * checks before rebuilding.
     */
    private RegularVisitors visitors;
    Calendar calendar;
    /**
     * Zero-padded two-digit month and the year as plain digits, sent with every visitors request
     * and set only in initData.
     */
    private String currMonth;
    private String currYear;


    @Override
    public void initBroadcastReceiver() {
        // Any local broadcast with the action visitor_changed triggers a full reload for the
        // stored month and year, so any sender of that action refreshes this list.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogApp.debug("visitors", " broadcastReceiver ");
                presenter.getVisitors(NetworkUtils.getAsyncHttp(applicationContext), currMonth, currYear);
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver,
                new IntentFilter("visitor_changed"));

    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.settings_regVisitors_overview_toolbar;
    }

    @Override
    public boolean isFloatingButtonVisible() {
        return true;
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new RegularVisitorsOverviewHead2(this);
    }

    @Override
    public void initData() {
        calendar = Calendar.getInstance(Locale.UK);
        // Calendar.MONTH is zero-based, hence the +1, and single-digit months get a leading zero:
        // for example, MONTH 2 (March) gives 3 and then "03", while MONTH 10 gives "11".
        if ((calendar.get(Calendar.MONTH) + 1) < 10) {
            currMonth = "0" + String.valueOf((calendar.get(Calendar.MONTH) + 1));
        } else {
            currMonth = String.valueOf((calendar.get(Calendar.MONTH) + 1));
        }
        currYear = String.valueOf(calendar.get(Calendar.YEAR));
        presenter.getVisitors(NetworkUtils.getAsyncHttp(applicationContext), currMonth, currYear);
    }

    @Override
    public void showVisitorsResult(String response) {
        // The raw body is parsed here rather than in the presenter; if the visitors array is
        // absent, the adapter is left as it was.
        visitors = gson.fromJson(response, RegularVisitors.class);

        if (visitors.visitors != null) {
            // Sorts case-insensitively on first and last name joined with no space. For example,
            // Ann Lee ("annlee") and Anna Bell ("annabell") first differ at the fourth letter, and
            // a sorts before l, so Anna Bell comes first. createFlexibleList may re-sort by the
            // chosen sort type.
            Collections.sort(visitors.visitors, (o1, o2) ->
                    (o1.getFirst_name() + o1.getLast_name()).compareToIgnoreCase(o2.getFirst_name() + o2.getLast_name()));
            updateAdapter(createFlexibleList(visitors.visitors));
        }
    }

    @Override
    public void showDeleteError(String message) {
        super.showError(message);
    }

    @Override
    public void showDeleteResult(String response) {
        // A successful delete is followed by a fresh fetch instead of removing the card locally,
        // so the list reflects the server.
        presenter.getVisitors(NetworkUtils.getAsyncHttp(applicationContext), currMonth, currYear);
    }

    @Override
    public void showVisitorsError(String message) {
        super.showError(message);
    }

    @Override
    public void onFooterButtonClick() {
        // Opens the manage screen with no visitor extra, under request code 102.
        startActivityForResult(new Intent(getActivity(), RegularVisitorsManageActivity.class), 102);
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // Only the network-connection alert retries the load; other alert types get just the base
        // class behaviour.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            presenter.getVisitors(NetworkUtils.getAsyncHttp(applicationContext), currMonth, currYear);
        }
    }

    /**
     * Builds one card per visitor in list order. When a sort type is chosen and there are at least
     * two entries, the passed list is sorted in place, so the stored visitors keep that order
     * afterwards. Item ids are the prefix plus the index (the third card is
     * VisitorsOverviewItem2), so ids follow position, not the visitor. A null list yields an empty
     * result.
     */
    private List<AbstractFlexibleItem<?>> createFlexibleList(List<Visitor> events) {
        List<AbstractFlexibleItem<?>> items = new ArrayList<>();
        SortingType selectedSortingType = getSortingType();
        if (selectedSortingType != null) {
            if (events != null && events.size() > 1) {
                Collections.sort(events, RegularVisitors.getComparator(selectedSortingType));
            }
        }

        int count = events != null ? events.size() : 0;
        for (int i = 0; i < count; i++) {
            RegularVisitorsOverviewItem2 item = new RegularVisitorsOverviewItem2("VisitorsOverviewItem" + i, events.get(i), this);
            item.setTitle(events.get(i).getFirst_name() + " " + events.get(i).getLast_name());
            items.add(item);
        }
        return items;
    }

    @Override
    public void onLACButton1Clicked(Visitor item, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        onViewClicked(item);
    }

    @Override
    public void onLACMenuClicked(Visitor item, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        // The sheet offers view, edit and delete, and it carries the tapped visitor back to
        // onItemClicked with this fragment as listener.
        ArrayList<BottomSheetDialogItem> list = new ArrayList<>();
        list.add(BottomSheetDialogItem.Companion.getView());
        list.add(BottomSheetDialogItem.Companion.getEdit());
        list.add(BottomSheetDialogItem.Companion.getDelete());
        BottomSheetFragment bottomSheetDialogFragment = BottomSheetFragment.newInstance(list, this, item, cardInfo);
        bottomSheetDialogFragment.show(getChildFragmentManager(), "BottomDialogFragment");
    }


    @Override
    public void onItemClicked(int dialogId, Visitor item, CardInfo cardInfo, int position) {
        // The dialog id is matched against drawable resource ids; any id other than the edit,
        // delete or magnifier icons does nothing.
        switch (dialogId) {
            case R.drawable.ic_edit:
                onEditClicked(item);
                break;
            case R.drawable.ic_delete:
                showDialogRemove(item.id);
                break;
            case R.drawable.ic_magnifier:
                onViewClicked(item);
                break;
        }
    }

    private void onViewClicked(Visitor item) {
        Intent intent = new Intent(getActivity(), RegularVisitorViewActivity.class);
        // The visitor travels as a Serializable extra under regvisitor, the same key
        // RegularVisitorViewActivity reads back.
        intent.putExtra("regvisitor", item);
        startActivity(intent);
    }

    private void onEditClicked(Visitor item) {
        Intent intent = new Intent(getActivity(), RegularVisitorsManageActivity.class);
        intent.putExtra("regvisitor", item);
        startActivity(intent);
    }

    @Override
    public void delete(String id) {
        // The presenter answers with showDeleteResult, which reloads the list, or with
        // showDeleteError.
        presenter.deleteVisitor(NetworkUtils.getAsyncHttp(getActivity()), id);
    }


    @Override
    public ArrayList<MenuOption> getOptions() {
        ArrayList<MenuOption> list = super.getOptions();
        list.add(MenuOption.sortBy);
        return list;
    }

    @Override
    public ArrayList<SortingType> getSortingOptions(ISorted instance) {
        // Six fixed options, in ascending and descending pairs by first name, last name and
        // company; the instance argument is not used.
        ArrayList<SortingType> list = new ArrayList<>();
        list.add(new SortingType(R.string.helper_firstNameAsc));
        list.add(new SortingType(R.string.helper_firstNameDesc));
        list.add(new SortingType(R.string.helper_lastNameAsc));
        list.add(new SortingType(R.string.helper_lastNameDesc));
        list.add(new SortingType(R.string.helper_companyAsc));
        list.add(new SortingType(R.string.helper_companyDesc));
        return list;
    }

    @Override
    public void sort(SortingType type, ISorted instance) {
        if (visitors == null) {
            return;
        }
        // The type argument is not read here, because createFlexibleList picks up the choice
        // through getSortingType().
        flexibleAdapter.updateDataSet(createFlexibleList(visitors.visitors));
    }

    /**
     * Swipe buttons mirror the bottom sheet: the first opens the view, the second opens edit, and
     * delete goes to showDialogRemove with the id.
     */
    @Override
    public void onSwipeBtn1Clicked(Visitor item, CardInfo cardInfo, int position) {
        onViewClicked(item);
    }

    @Override
    public void onSwipeBtn2Clicked(Visitor item, CardInfo cardInfo, int position) {
        onEditClicked(item);
    }

    @Override
    public void onSwipeBtnDelClicked(Visitor item, CardInfo cardInfo, int position) {
        showDialogRemove(item.id);
    }
}
