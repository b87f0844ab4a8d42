/*
 * Lists children grouped by room, marking a child when any of its collectors still lacks a
 * required signature image or photo, or has an upload requested. The presenter returns JSON, which
 * showAuthListResult parses. createFlexibleList builds one expandable room item per non-empty
 * room, with a child card under it, and the children are then collapsed. Child actions open
 * AuthChildrenDetailsActivity with the child's id and CardInfo, or AuthPersonAddActivity to add a
 * collector. The list is reloaded on an "authChildChanged" local broadcast, after a delete result,
 * and on a network-alert retry.
 */
package link.admin_side.parent.auth.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.parent.auth.data.AuthChildrenItems;
import link.admin_side.parent.auth.manage.AuthPersonAddActivity;
import link.admin_side.parent.auth.overview.models.AuthChildrenOverviewHead;
import link.admin_side.parent.auth.overview.models.AuthChildrenOverviewMainItem;
import link.babysdays.R;
import link.general.models.BaseRoom;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.FilterType;
import link.general.models.MenuOption;
import link.general.models.SortingType;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.adapter.BaseExpandableItem;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.interfaces.ISorted;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.AppUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

/**
 * Listeners are typed on AuthChild, so every card, swipe and menu action receives a whole child
 * with its collectors.
 */
public class AuthChildrenOverviewFragment extends BaseOverviewFragment implements
        AuthChildrenOverviewView, SwipeCardButtonsListener<AuthChildrenItems.AuthChildrenItem.AuthChild>, DialogItemClickListener<AuthChildrenItems.AuthChildrenItem.AuthChild> {

    @InjectPresenter
    AuthChildrenOverviewPresenter presenter;

    /**
     * Holds the last parsed response; createFlexibleList reads rooms from this field as well as
     * from its argument.
     */
    private AuthChildrenItems authChildrenItems;

    @Override
    public void initBroadcastReceiver() {
        // The receiver is created and registered on the inherited localBroadcastManager; each
        // broadcast refetches the whole overview.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                presenter.getAuthOverview(NetworkUtils.getAsyncHttp(getActivity()));
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, (new IntentFilter("authChildChanged")));

    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.authorizedPersons_overview_toolbar;
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new AuthChildrenOverviewHead(this);
    }

    @Override
    public ArrayList<MenuOption> getOptions() {
        // Adds the filter option to the inherited menu options.
        ArrayList<MenuOption> menuOptions = super.getOptions();
        menuOptions.add(MenuOption.showFilters);
        return menuOptions;
    }

    @Override
    public void initData() {
        // First load of the overview.
        presenter.getAuthOverview(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public void showRemoveAuthError(String error) {
        showError(error);
    }

    @Override
    public void showRemoveAuthResult(String result) {
        // A successful delete refetches the list; the result text is ignored.
        presenter.getAuthOverview(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public void showAuthListError(String error) {
        showError(error);
    }

    @Override
    public void showAuthListResult(String jsonString) {
        AppUtils.setLocalization(getActivity());
        // Uses the inherited gson; the parsed tree is kept in authChildrenItems before the list is
        // built from it.
        authChildrenItems = gson.fromJson(jsonString, AuthChildrenItems.class);
        updateAdapter(createFlexibleList(authChildrenItems.getAuthChildren()));
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof AuthChildrenOverviewMainItem) {
                flexibleAdapter.collapse(i);
            }
        }
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        if (alertType == AlertType.NETWORK_CONNECTION) {
            presenter.getAuthOverview(NetworkUtils.getAsyncHttp(getActivity()));
        }
    }

    /**
     * The loop is bounded by items.size() but reads the same rooms through authChildrenItems; both
     * refer to one list when called from showAuthListResult.
     */
    private List<ExpandableRoomItem> createFlexibleList(List<AuthChildrenItems.AuthChildrenItem> items) {
        List<ExpandableRoomItem> list = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            BaseRoom authRoom = authChildrenItems.getAuthChildren().get(i).getRoom();
            List<AuthChildrenItems.AuthChildrenItem.AuthChild> children = authChildrenItems.getAuthChildren().get(i).getChildren();
            ExpandableRoomItem parentItem = new ExpandableRoomItem("ExpandableRoomItem" + i, authRoom.getImage());
            parentItem.setMenuListener(this);
            parentItem.setTitle(authRoom.getTitle());
            if (children != null) {
                // Sorts each room's children in place by first name, ignoring case, so the initial
                // order is alphabetical.
                Collections.sort(children, (o1, o2) -> o1.getFirstName().compareToIgnoreCase(o2.getFirstName()));
                for (int j = 0; j < children.size(); j++) {
                    AuthChildrenItems.AuthChildrenItem.AuthChild child = children.get(j);
                    child.setRoomTitle(authRoom.getTitle());
                    // The id combines the room and child indexes.
                    AuthChildrenOverviewMainItem childItem = new AuthChildrenOverviewMainItem("AuthChildrenOverviewMainItem" + i + j, child, this);
                    childItem.setTitle(child.getFullName());
                    List<AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner> inner = child.getCollectors();
                    int count = inner == null ? 0 : inner.size();
                    if (inner != null && count > 0) {
                        for (int k = 0; k < count; k++) {
                            AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner collector = child.getCollectors().get(k);
                            // A child gets an alert when one collector has signature "1" with an
                            // empty signature image, or a photograph type other than "0" (a null
                            // type counts) with an empty photograph, or an upload requested.
                            // Example: signature "1" with image "" sets the alert, and the loop
                            // stops at that first hit.
                            if ((("1").equals(collector.getSignature()) && TextUtils.isEmpty(collector.getSignature_image())) ||
                                    (!("0").equals(collector.getPhotograpth_type()) && TextUtils.isEmpty(collector.getPhotograph())) ||
                                    collector.isUploadRequested()) {
                                childItem.setAlert(true);
                                break;
                            }
                        }
                    }
                    parentItem.addSubItem(childItem);
                }
            }
            // Rooms that end up with no child cards are left out of the list.
            if (parentItem.getSubItems() != null && parentItem.getSubItems().size() > 0) {
                list.add(parentItem);
            }
        }
        return list;
    }

    @Override
    public void onLACButton1Clicked(AuthChildrenItems.AuthChildrenItem.AuthChild item, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        // The main button views collectors when the child has any, and otherwise goes straight to
        // adding one.
        if (item.getCollectors() != null && item.getCollectors().size() > 0) {
            onViewClicked(item, cardInfo);
        } else {
            onAddClicked(item);
        }
    }

    @Override
    public void onLACMenuClicked(AuthChildrenItems.AuthChildrenItem.AuthChild item, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        // The View entry appears only when collectors exist; Add is always offered.
        boolean contains = item.getCollectors() != null && item.getCollectors().size() > 0;

        ArrayList<BottomSheetDialogItem> menus = new ArrayList<>();

        if (contains) {
            menus.add(BottomSheetDialogItem.Companion.getView());
        }

        menus.add(BottomSheetDialogItem.Companion.getAdd());

        BottomSheetFragment bottomSheetDialogFragment = BottomSheetFragment.newInstance(menus, this, item, cardInfo);
        // Uses the child fragment manager because this is a fragment.
        bottomSheetDialogFragment.show(getChildFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public void onItemClicked(int resId, AuthChildrenItems.AuthChildrenItem.AuthChild item, CardInfo cardInfo, int position) {
        // Matches the drawable resId of the chosen menu entry; any other id is ignored.
        switch (resId) {
            case R.drawable.ic_add_btn:
                onAddClicked(item);
                break;

            case R.drawable.ic_magnifier:
                onViewClicked(item, cardInfo);
                break;
        }
    }

    private void onAddClicked(AuthChildrenItems.AuthChildrenItem.AuthChild authChild) {
        Intent intent = new Intent(getActivity(), AuthPersonAddActivity.class);
        intent.putExtra("authChildTop", authChild);
        startActivity(intent);
    }

    private void onViewClicked(AuthChildrenItems.AuthChildrenItem.AuthChild authChild, CardInfo cardInfo) {
        Intent intent = new Intent(getActivity(), AuthChildrenDetailsActivity.class);
        // AuthChildrenDetailsActivity looks the child up again by this id and uses the CardInfo
        // for its header.
        intent.putExtra("id", authChild.getId());
        intent.putExtra("cardInfo", cardInfo);
        startActivity(intent);
    }

    @Override
    public ArrayList<FilterType> getFilters() {
        // Filter labels shown when the filter menu option is enabled.
        List<FilterType> filterTypList = new ArrayList<>();
        filterTypList.add(new FilterType(R.string.filter_defaultNoFilter));
        filterTypList.add(new FilterType(R.string.filter_withAuthorizedPersons));
        filterTypList.add(new FilterType(R.string.filter_withoutAuthorizedPersons));
        filterTypList.add(new FilterType(R.string.filter_withAlerts));
        filterTypList.add(new FilterType(R.string.filter_withoutAlerts));
        return new ArrayList<>(filterTypList);
    }

    @Override
    public void sort(SortingType field, ISorted dest) {
        // A null target is ignored.
        if (dest == null) return;
        BaseExpandableItem destItem = (BaseExpandableItem) dest;
        // Collapses the room, sorts a copy of its children, refills the same sublist the item
        // holds, then expands again. This way the adapter redraws the room's children in the order
        // given by AuthChildrenOverviewMainItem's comparator.
        flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(destItem));
        List children = destItem.getSubItems();
        List temp = new ArrayList<>(children);
        children.clear();
        Collections.sort(temp, AuthChildrenOverviewMainItem.getComparator(field));
        children.addAll(temp);
        flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(destItem));
    }

    @Override
    public void onSwipeBtnDelClicked(AuthChildrenItems.AuthChildrenItem.AuthChild authChild, CardInfo cardInfo, int position) {
    }

    @Override
    public void onSwipeBtn1Clicked(AuthChildrenItems.AuthChildrenItem.AuthChild authChild, CardInfo cardInfo, int position) {
        // Swipe button 1 opens the child's collector details, and button 2 starts adding a
        // collector.
        onViewClicked(authChild, cardInfo);
    }

    @Override
    public void onSwipeBtn2Clicked(AuthChildrenItems.AuthChildrenItem.AuthChild authChild, CardInfo cardInfo, int position) {
        onAddClicked(authChild);
    }
}
