/*
 * Shows children grouped by room with the features included for them, and lets the user open one
 * child to edit it. initData asks the Moxy presenter for the list, and showResult parses the JSON
 * into IncludedObject and builds expandable room groups whose rows carry a running number. Card
 * button 1, swipe button 1 and the bottom-sheet entry all lead to onViewClicked, which starts
 * ChildrenIncludedViewActivity for a result. A RESULT_OK reply, like a network retry, reloads the
 * list. showResultChanged refreshes a single row, found by its running number, and sends local
 * change broadcasts.
 */
package link.admin_side.children.included;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.children.included.models.IncludedObject;
import link.admin_side.children.included.models.IncludedOverviewHead;
import link.admin_side.children.included.models.IncludedOverviewItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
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
import link.general.utils.CroutonUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONObject;

public class ChildrenIncludedOverviewFragment extends BaseOverviewFragment implements
        IncludedOverviewContract, IncludedContract, SwipeCardButtonsListener<IncludedObject.IncludeChild>, DialogItemClickListener<IncludedObject.IncludeChild> {

    @InjectPresenter
    IncludedOverviewPresenter overviewPresenter;

    IncludedManagerApi includedManagerApi;
    IncludedObject includedObject;

    /**
     * Moxy calls this to create the presenter, giving it the HTTP client that NetworkUtils returns
     * for the host activity.
     */
    @ProvidePresenter
    public IncludedOverviewPresenter providePresenter() {
        return new IncludedOverviewPresenter(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new IncludedOverviewHead(this);
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.children_included_view_toolbar;
    }

    @Override
    public void initData() {
        includedManagerApi = new IncludedManagerApi(this);
        overviewPresenter.showList();
    }

    @Override
    public void showResult(String res) {
        // Cleared before parsing, so the header's in-progress state ends even when the response
        // cannot be parsed.
        getListHeader().setRequestInProgress(false);

        // Any failure while parsing or building is only logged; the adapter then keeps its
        // previous content.
        try {
            includedObject = gson.fromJson(res, IncludedObject.class);
            Drawable drawable = ContextCompat.getDrawable(applicationContext, R.drawable.ic_profile_foto_loading);
            updateAdapter(createFlexibleList(includedObject.getList(), drawable));
        } catch (Exception e) {
            LogApp.debug("BottlesOverviewPresenter", "e " + e.getMessage());
        }
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType type) {
        super.onAlertDialogBtnPositiveClick(type);
        // Only the positive button of the network-connection alert retries the list request; other
        // alert types get just the base handling.
        if (type == AlertType.NETWORK_CONNECTION) {
            overviewPresenter.showList();
        }
    }

    /**
     * Builds one ExpandableRoomItem per room that has children, each holding one
     * IncludedOverviewItem per child. A null list gives an empty result, and rooms with a null or
     * empty child list are skipped entirely. Example: rooms A (2 children), B (none) and C (1
     * child) give groups A and C, row ids "0/0", "0/1" and "2/0", and running numbers 0, 1 and 2.
     */
    public List<ExpandableRoomItem> createFlexibleList(List<IncludedObject.IncludedItem> rooms, Drawable loadingDrawable) {
        List<ExpandableRoomItem> mExpandableItemList = new ArrayList<>();
        if (rooms == null) return mExpandableItemList;

        // Counts children across all rooms rather than per room, so each row's num is unique in
        // the list; showResultChanged relies on this to find the row to refresh.
        int globalNum = 0;

        for (int iRoom = 0; iRoom < rooms.size(); iRoom++) {
            IncludedObject.IncludedItem roomItemsItem = rooms.get(iRoom);
            ExpandableRoomItem room = new ExpandableRoomItem("ExpandableRoomItem" + iRoom, roomItemsItem.getRoom().getImage());
            room.setMenuListener(this);
            room.setTitle(roomItemsItem.getRoom().getTitle());

            List<IncludedObject.IncludeChild> children = roomItemsItem.getChildren();
            if (children == null || children.size() <= 0) continue;

            for (int iChild = 0; iChild < children.size(); iChild++) {
                IncludedObject.IncludeChild currentChild = children.get(iChild);
                // Copies the room title onto the child itself, because only the child object is
                // passed to the view screen, which shows getRoomTitle.
                currentChild.setRoomTitle(roomItemsItem.getRoom().getTitle());
                IncludedOverviewItem item = new IncludedOverviewItem(getActivity(), currentChild, globalNum++, loadingDrawable, this);
                item.setTitle(currentChild.getFirst_name() + " " + currentChild.getLast_name());
                // The id joins the room index and the child index from the incoming list, so a
                // skipped room leaves a gap instead of shifting the later ids.
                item.setId(iRoom + "/" + iChild);
                room.addSubItem(item);
            }

            mExpandableItemList.add(room);
        }
        return mExpandableItemList;
    }

    @Override
    public void showResultChanged(String res, int num) {
        CroutonUtils.showChanged(getActivity());

        LogApp.debug("Included", "num " + num);

        // Tells other screens, by local broadcast, that nappy, sleeping, bottle and suncream data
        // may have changed. These go out first, whether or not a matching row is found.
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(new Intent("nappyChildChanged"));
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(new Intent("sleepingChanged"));
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(new Intent("bottleChanged"));
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(new Intent("suncreamChanged"));
        //update values
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getItem(i) instanceof IncludedOverviewItem) {
                IncludedOverviewItem overviewItem = (IncludedOverviewItem) flexibleAdapter.getItem(i);
                LogApp.debug("Included", "overviewItem.num " + overviewItem.num);
                if (num == overviewItem.num) {
                    try {
                        JSONObject resJson = new JSONObject(res);
                        // Expects "data" to be an object keyed by child, each value holding the
                        // feature flags; with several keys, the last key's values win. A missing
                        // flag throws and is caught: fields already copied keep their new values,
                        // and the row is still redrawn.
                        JSONObject data = resJson.getJSONObject("data");
                        for (int k = 0; k < data.names().length(); k++) {
                            JSONObject dataFields = data.getJSONObject(data.names().getString(k));

                            overviewItem.sProgress = dataFields.getString("progress");
                            overviewItem.sFood = dataFields.getString("food");
                            overviewItem.sRegister = dataFields.getString("register");
                            overviewItem.sBottle = dataFields.getString("bottle");
                            overviewItem.sSleep = dataFields.getString("sleeps");
                            overviewItem.sNappies = dataFields.getString("in_nappies");
                            overviewItem.sSuncream = dataFields.getString("suncream");
                        }
                    } catch (Exception e) {
                        LogApp.debug("BottlesOverviewPresenter", "e " + e);
                        e.printStackTrace();
                    }
                    flexibleAdapter.updateItem(overviewItem);
                    return;
                }
            }
        }
    }

    @Override
    public void onLACButton1Clicked(IncludedObject.IncludeChild itemsItem, CardInfo cardInfo, int positionInGroup) {
        notifyVisibleItems();
        onViewClicked(itemsItem, cardInfo);
    }

    @Override
    public void onLACMenuClicked(IncludedObject.IncludeChild itemsItem, CardInfo cardInfo, int positionInGroup) {
        notifyVisibleItems();

        // The bottom sheet offers one "view" entry, and onItemClicked matches on the same
        // magnifier drawable id.
        ArrayList<BottomSheetDialogItem> list = new ArrayList<>();
        list.add(new BottomSheetDialogItem(R.drawable.ic_magnifier, R.string.btn_view));

        BottomSheetFragment.newInstance(list, this, itemsItem, cardInfo)
                .show(getChildFragmentManager(), "BottomDialogFragment");
    }

    /**
     * Reorders one room's rows. The group is collapsed first, so no expanded positions remain
     * while its row list is cleared and refilled in sorted order, and then it is expanded again. A
     * null group is ignored.
     */
    @Override
    public void sort(SortingType sorting, ISorted iSorted) {
        if (iSorted == null) return;
        BaseExpandableItem group = (BaseExpandableItem) iSorted;
        flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(group));

        List subItems = group.getSubItems();
        ArrayList result = new ArrayList<>(subItems);

        subItems.clear();

        Collections.sort(result, IncludedOverviewItem.getComparator(sorting));
        subItems.addAll(result);

        flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(group));
    }

    @Override
    public void onSwipeBtn1Clicked(IncludedObject.IncludeChild itemsItem, CardInfo cardInfo, int positionInGroup) {
        onViewClicked(itemsItem, cardInfo);
    }

    @Override
    public void onSwipeBtn2Clicked(IncludedObject.IncludeChild itemsItem, CardInfo cardInfo, int positionInGroup) {

    }

    @Override
    public void onSwipeBtnDelClicked(IncludedObject.IncludeChild itemsItem, CardInfo cardInfo, int positionInGroup) {

    }

    @Override
    public void onItemClicked(int itemId, IncludedObject.IncludeChild itemsItem, CardInfo cardInfo, int positionInGroup) {
        switch (itemId) {
            case R.drawable.ic_magnifier: {
                onViewClicked(itemsItem, cardInfo);
                break;
            }
        }
    }

    private void onViewClicked(IncludedObject.IncludeChild itemsItem, CardInfo cardInfo) {
        Intent intent = new Intent(getActivity(), ChildrenIncludedViewActivity.class);
        intent.putExtra(ChildrenIncludedViewActivity.EXTRAS_KEY_INCLUDED_CHILD, itemsItem);
        // Request code 556 must match the check in onActivityResult.
        startActivityForResult(intent, 556);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, which ChildrenIncludedViewActivity sets after a save. Only
        // then is the list reloaded; a cancelled screen or any other result leaves the list as it
        // is.
        if (requestCode == 556) {
            if (resultCode == -1) {
                overviewPresenter.showList();
            }
        }
    }
}
