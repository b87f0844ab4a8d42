/*
 * Lists children grouped by room so that nappy changes can be recorded and viewed for the current
 * day. initData sets dateTo to today and asks the presenter for the overview. onGotOverviewData
 * maps the JSON into rooms, each an expandable item holding its children sorted by name. Add
 * actions open a bottom-sheet input dialog whose result comes back as a local broadcast and
 * becomes one addRecord call for one or several children. A successful add, a nappyChildChanged
 * broadcast or an OK on the network alert reloads the overview.
 */
package link.admin_side.daily.nappies.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.annotation.StringRes;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import link.admin_side.children.included.ChildrenIncludedOverviewActivity;
import link.admin_side.daily.ItemOverviewActionable;
import link.admin_side.daily.common.AdditionalElement;
import link.admin_side.daily.common.BottomSheetInputEvent;
import link.admin_side.daily.nappies.calendar.NappiesCalendarActivity;
import link.admin_side.daily.nappies.data.NappyChildrenItems;
import link.admin_side.daily.nappies.overview.models.NappiesChildrenOverviewHeader;
import link.admin_side.daily.nappies.overview.models.NappiesChildrenOverviewItem;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.models.BaseRoom;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.FilterType;
import link.general.models.MenuOption;
import link.general.models.NappyType;
import link.general.models.SortingType;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.BottomSheetInputDialog;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.adapter.BaseExpandableItem;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.interfaces.ISorted;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

public class NappiesChildrenOverviewFragment extends BaseOverviewFragment implements NappiesChildrenOverviewView,
        ItemOverviewActionable<NappyChildrenItems.NappyChildrenItem.NappyChild>, SwipeCardButtonsListener<NappyChildrenItems.NappyChildrenItem.NappyChild>, DialogItemClickListener<NappyChildrenItems.NappyChildrenItem.NappyChild> {
    /**
     * Handles the input dialog's result. It is registered in onResume and unregistered in onPause,
     * so results that arrive while paused are not handled.
     */
    private BroadcastReceiver broadcastNotes;
    @InjectPresenter
    NappiesChildrenOverviewPresenter presenter;

    /**
     * Last parsed overview, replaced on each load.
     */
    NappyChildrenItems nappyChildrenItems;
    /**
     * Today's date as yyyy-MM-dd, set in initData. Every added record and every child row uses it,
     * and it stays empty until initData runs.
     */
    protected String dateTo = "";
    /**
     * Type picker handed to every input dialog, built in initPicker.
     */
    private AdditionalElement additionalElement;

    @ProvidePresenter
    public NappiesChildrenOverviewPresenter providePresenter() {
        // Moxy calls this to build the presenter, passing the activity, an HTTP client and the
        // parent flag from TotalApp.
        return new NappiesChildrenOverviewPresenter(requireActivity(), NetworkUtils.getAsyncHttp(requireActivity()), TotalApp.isParent());
    }

    @Override
    public void initBroadcastReceiver() {
        broadcastNotes = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
                // The broadcast is expected to carry a BottomSheetInputEvent under this key.
                BottomSheetInputEvent event = (BottomSheetInputEvent)
                        intent.getSerializableExtra("BottomSheetInputDialogAction");
                final NappyChildrenItems.NappyChildrenItem.NappyChild nappyData =
                        (NappyChildrenItems.NappyChildrenItem.NappyChild) event.getChild();
                final List<Long> selected = new ArrayList<>();
                final List<String> multi = event.getChildrenIds();
                // A single child from a row action takes precedence over the multi-select list.
                // Otherwise each selected id string is parsed to a long, so the ids must be
                // numeric. With neither, an empty list is sent.
                if (nappyData != null) selected.add(nappyData.getId());
                else if (multi != null && !multi.isEmpty())
                    for (String id : multi) selected.add(Long.parseLong(id));
                // The first dialog value is taken as the nappy type and sent in lower case.
                String nappyType = event.getValues()[0].toLowerCase();
                // The record uses dateTo for the day and the dialog's time formatted as HH:mm,
                // e.g. a time of 2:05 pm becomes "14:05".
                presenter.addRecord(NetworkUtils.getAsyncHttp(getActivity()), selected, nappyType,
                        dateTo, format.format(event.getDate()), event.getNote());
            }
        };
        // Registered here and reloads the overview whenever a nappyChildChanged broadcast arrives.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                presenter.getOverviewData();
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("nappyChildChanged"));
    }

    @Override
    public void initView(View v) {
        ActivityNavigateMoxy activity = (ActivityNavigateMoxy) getActivity();
        // Leaves the toolbar alone when there is no activity or the fragment is not added.
        if (activity == null || !isAdded()) return;
        activity.toolbar.showMoreButton();
    }

    @Override
    public void initData() {
        // The date is taken once, so dateTo stays on the day initData ran even if the screen stays
        // open past midnight.
        Calendar calendar = Calendar.getInstance(Locale.UK);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
        dateTo = sdf.format(calendar.getTime());
        presenter.getOverviewData();
        initPicker();
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new NappiesChildrenOverviewHeader(this, this);
    }

    private void initPicker() {
        List<String> typeList = NappyType.getStringValues();
        // The default type is the first NappyType string, so that list must not be empty or get(0)
        // throws.
        additionalElement = new AdditionalElement("Type",
                typeList.get(0), typeList);
    }

    @Override
    public void onResume() {
        super.onResume();
        // broadcastNotes exists only after initBroadcastReceiver, which explains the null check.
        // Pairing this register with the unregister in onPause keeps it from being registered
        // twice.
        if (broadcastNotes != null)
            localBroadcastManager.registerReceiver(broadcastNotes, new IntentFilter("BottomSheetInputDialogAction"));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (broadcastNotes != null && localBroadcastManager != null)
            localBroadcastManager.unregisterReceiver(broadcastNotes);
    }

    @Override
    public void showNappiesError(String message) {
        // A null message shows nothing.
        if (message != null)
            super.showError(message);
    }

    @Override
    public void onGotOverviewData(String json) {
        nappyChildrenItems = gson.fromJson(json, NappyChildrenItems.class);
        // Each load rebuilds the whole list from the reply.
        updateAdapter(createFlexibleList(nappyChildrenItems.getNappies()));
    }

    @Override
    public void onRecordAddError(String message) {
        super.showError(message);
    }

    @Override
    public void onRecordAdded(String message) {
        presenter.getOverviewData();
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        if (alertType == AlertType.NETWORK_CONNECTION) {
            presenter.getOverviewData();
        }
    }

    /**
     * Builds one expandable item per room in reply order. Rooms whose child list is null or empty
     * are left out.
     */
    public List<AbstractFlexibleItem<?>> createFlexibleList(List<NappyChildrenItems.NappyChildrenItem> arrayList) {
        List<AbstractFlexibleItem<?>> list = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            BaseRoom room = arrayList.get(i).getRoom();
            List<NappyChildrenItems.NappyChildrenItem.NappyChild> subList = arrayList.get(i).getChildren();

            ExpandableRoomItem item = new ExpandableRoomItem("ExpandableRoomItem" + i, room.getImage());
            item.setMenuListener(this);
            item.setTitle(room.getTitle());
            if (subList != null) {
                // Sorts in place by first name joined to last name with no space, ignoring case.
                // Anna Bell ("annabell") comes before Ann Lee ("annlee") because 'a' precedes 'l'
                // at the fourth letter.
                Collections.sort(subList, (l, r) -> (l.getFirstName() + l.getLastName()).compareToIgnoreCase(r.getFirstName() + r.getLastName()));
                for (int x = 0; x < subList.size(); x++) {
                    NappyChildrenItems.NappyChildrenItem.NappyChild child = subList.get(x);
                    // Writes the room title into the child model itself, so the child carries it
                    // when passed on, e.g. to the calendar screen.
                    child.setRoomTitle(room.getTitle());
                    // Ids join the room and child indexes, e.g. room 0, child 3 gives
                    // "NappiesChildrenOverviewItem03". Each row also receives dateTo and this
                    // fragment as both listeners.
                    NappiesChildrenOverviewItem subItem = new NappiesChildrenOverviewItem("NappiesChildrenOverviewItem" + i + x, child, dateTo, this, this);
                    subItem.setTitle(child.getFirstName() + " " + child.getLastName());
                    item.addSubItem(subItem);
                }
            }
            if (item.getSubItems() != null && item.getSubItems().size() > 0)
                list.add(item);
        }

        return list;
    }

    @Override
    public void onFooterButtonClick() {
        // The footer opens the dialog with no child and multi-select on, so the receiver falls to
        // the list of selected ids.
        showInputDialog(null, true);
    }

    private void showInputDialog(NappyChildrenItems.NappyChildrenItem.NappyChild child, Boolean allowSelection) {
        BottomSheetInputDialog dialog = BottomSheetInputDialog.newInstance(child, additionalElement);
        dialog.setMultiselect(allowSelection);
        dialog.show(getChildFragmentManager(), "BottomDialogFragment");
    }

    private void showIncludedChildren() {
        startActivity(new Intent(getActivity(),
                ChildrenIncludedOverviewActivity.class));
    }

    @Override
    public void addButtonClicked(NappyChildrenItems.NappyChildrenItem.NappyChild child) {
        // A row's add opens the dialog for that one child with selection off.
        showInputDialog(child, false);
    }

    @Override
    public void viewButtonClicked(NappyChildrenItems.NappyChildrenItem.NappyChild child) {
        Intent intent;
        intent = new Intent(getActivity(), NappiesCalendarActivity.class);
        // The child model, including the room title set while building the list, is passed to the
        // calendar screen.
        intent.putExtra("child", child);
        startActivity(intent);
    }

    @Override
    public void onLACButton1Clicked(NappyChildrenItems.NappyChildrenItem.NappyChild obj, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        viewButtonClicked(obj);
    }

    @Override
    public void onLACMenuClicked(NappyChildrenItems.NappyChildrenItem.NappyChild obj, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        // The entry icons double as the action ids read in onItemClicked.
        ArrayList<BottomSheetDialogItem> list = new ArrayList<>();
        list.add(new BottomSheetDialogItem(R.drawable.ic_magnifier, "View"));
        list.add(new BottomSheetDialogItem(R.drawable.ic_add_btn, "Add"));
        BottomSheetFragment dialog = BottomSheetFragment.newInstance(list, this, obj, cardInfo);

        dialog.show(getChildFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public void onItemClicked(int option, NappyChildrenItems.NappyChildrenItem.NappyChild obj, CardInfo cardInfo, int position) {
        if (option == R.drawable.ic_add_btn) {
            addButtonClicked(obj);
        } else if (option == R.drawable.ic_magnifier)
            viewButtonClicked(obj);
    }

    @Override
    public ArrayList<MenuOption> getOptions() {
        ArrayList<MenuOption> options;
        options = super.getOptions();
        options.add(MenuOption.showFilters);
        // The included-children option appears only for an admin whose children options contain
        // "included". The null checks cover absent options.
        if (TotalApp.isAdmin() && TotalApp.optionsAdmin != null
                && TotalApp.optionsAdmin.getChildren() != null && TotalApp.optionsAdmin.getChildren().contains("included")) {
            options.add(MenuOption.viewEditIncludedChildren);
        }
        return options;
    }

    @Override
    public void handleOptionSelection(int optionId) {
        super.handleOptionSelection(optionId);
        // Runs the base handling first, then opens the included-children screen for its own
        // option.
        if (optionId == MenuOption.viewEditIncludedChildren.getId()) showIncludedChildren();
    }

    @Override
    public ArrayList<FilterType> getFilters() {
        ArrayList<FilterType> filters = new ArrayList<>();
        filters.add(new FilterType(R.string.filter_defaultNoFilter));
        filters.add(new FilterType(R.string.filter_toiletingToday));
        filters.add(new FilterType(R.string.filter_noToiletingToday));
        return filters;
    }

    @Override
    public void sort(SortingType sortingType, ISorted object) {
        // Reorders only the children of one room, and a null object does nothing. The item is
        // collapsed, its children are copied, the list is cleared and refilled in sorted order,
        // and then the item is expanded again so the adapter shows the new order.
        if (object == null) return;
        BaseExpandableItem item = (BaseExpandableItem) object;
        flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(item));
        List<AbstractFlexibleItem> list = item.getSubItems();
        // The copy is needed because the sub-item list is cleared before the sorted children are
        // added back.
        List<AbstractFlexibleItem> children = new ArrayList<>(list);
        item.getSubItems().clear();
        Collections.sort(children, NappiesChildrenOverviewItem.getComparator(sortingType));
        list.addAll(children);
        flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(item));
    }

    @Override
    public void onSwipeBtn1Clicked(NappyChildrenItems.NappyChildrenItem.NappyChild subItem, CardInfo cardInfo, int position) {
        viewButtonClicked(subItem);
    }

    @Override
    public void onSwipeBtn2Clicked(NappyChildrenItems.NappyChildrenItem.NappyChild subItem, CardInfo cardInfo, int position) {
        addButtonClicked(subItem);
    }

    @Override
    public void onSwipeBtnDelClicked(NappyChildrenItems.NappyChildrenItem.NappyChild subItem, CardInfo cardInfo, int position) {

    }

    @StringRes
    @Override
    public int getToolbarTitleRes() {
        return R.string.toileting_overview_toolbar;
    }

    @Override
    public boolean isFloatingButtonVisible() {
        return true;
    }
}
