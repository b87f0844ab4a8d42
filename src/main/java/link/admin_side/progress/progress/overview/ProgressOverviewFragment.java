/*
 * Fragment form of the room-grouped children overview, with the header, footer and toolbar title
 * supplied through overrides of the base fragment. initData fetches rooms; showRooms stores them
 * and requests the child list; showResult sorts the children by name and groups them under the
 * rooms. A local broadcast or a positive click on a network alert starts the same chain again.
 */
package link.admin_side.progress.progress.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.manage.rooms.data.RoomList;
import link.admin_side.progress.progress.data.ProgressOverviewModel;
import link.admin_side.progress.progress.overview.models.ProgressOverviewHead;
import link.admin_side.progress.progress.overview.models.ProgressOverviewItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;

import moxy.presenter.InjectPresenter;

public class ProgressOverviewFragment extends BaseOverviewFragment implements ProgressOverviewContract {

    @InjectPresenter
    ProgressOverviewPresenter presenter;

    /**
     * Set in showRooms before the child list is requested; showResult depends on it being filled
     * first.
     */
    private RoomList roomList;
    private ProgressOverviewModel model;

    @Override
    public BaseFlexibleHeader getHeader() {
        return new ProgressOverviewHead(this);
    }

    @Override
    public AbstractItem<?> getFooter() {
        return new BaseOverviewFooter(getString(R.string.toileting_overview_button), this);
    }

    @Override
    public void initBroadcastReceiver() {
        // Assigns the receiver and manager fields inherited from the base fragment; registration
        // happens here, each time this method runs.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reuses initData, so a broadcast reloads rooms and then children.
                initData();
            }
        };
        // Same action string as the overview activity's constant, written as a literal here.
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("progress_create"));
    }

    @Override
    public void initData() {
        // Only rooms are fetched here; the child list follows from showRooms.
        presenter.getRooms(NetworkUtils.getAsyncHttp(applicationContext));
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // Rooms are re-requested first; showRooms then asks for the child list again.
        if (alertType == AlertType.NETWORK_CONNECTION)
            presenter.getRooms(NetworkUtils.getAsyncHttp(applicationContext));
    }

    @Override
    public void showResult(String response) {
        OtherUtils.showLog("ProgressOverview", "showResult " + response);
        try {
            // Parse, sort or grouping failures are all caught below and leave the list empty.
            model = gson.fromJson(response, ProgressOverviewModel.class);
            // Compares lower-cased full names, so "Zoe" sorts after "adam". Children stay in that
            // order within each room.
            Collections.sort(model.childList, (model1, model2) ->
                    model1.getFullName().toLowerCase().compareTo(model2.getFullName().toLowerCase()));
            updateAdapter(createFlexibleList(roomList.getRoomList()));
        } catch (Exception e) {
            LogApp.debug("ProgressOverview", "e " + e.getMessage());
            updateAdapter(Collections.emptyList());
        }
    }

    @Override
    public void showRooms(String roomListResponse) {
        // Uses the inherited gson instance, unlike the activity, which builds a new one.
        roomList = gson.fromJson(roomListResponse, RoomList.class);
        presenter.getList(NetworkUtils.getAsyncHttp(applicationContext));
    }

    /**
     * Makes one section per room that has children, keeping room-list order through the
     * LinkedHashMap.
     */
    private List<ExpandableRoomItem> createFlexibleList(List<RoomItem> roomList1) {
        List<ExpandableRoomItem> flexibelList = new ArrayList<>();
        Map<RoomItem, List<ProgressOverviewModel.ProgressChild>> roomListWithChild = new LinkedHashMap<>();
        for (int i = 0; i < roomList1.size(); i++) {
            List<ProgressOverviewModel.ProgressChild> listChild = new ArrayList<>();
            roomListWithChild.put(roomList1.get(i), listChild);
            for (int j = 0; j < model.childList.size(); j++) {
                // room id of the child is numeric, so compare both as text
                if (String.valueOf(roomList1.get(i).getId()).equals(String.valueOf(model.childList.get(j).getRoomId())))
                    listChild.add(model.childList.get(j));
            }
        }

        // Incremented for empty rooms too, so a section's id reflects its room's position in the
        // full list, e.g. the third room becomes "ExpandableRoomItemProgress2" even when earlier
        // rooms are skipped.
        int roomNumber = 0;
        for (Map.Entry<RoomItem, List<ProgressOverviewModel.ProgressChild>> entry : roomListWithChild.entrySet()) {
            final ExpandableRoomItem expandableRoomItem =
                    new ExpandableRoomItem("ExpandableRoomItemProgress" + roomNumber, entry.getKey().getImage());
            expandableRoomItem.setTitle(entry.getKey().getTitle());
            for (int i = 0; i < entry.getValue().size(); i++) {
                ProgressOverviewItem item =
                        new ProgressOverviewItem("ProgressOverviewItem" + roomNumber + "/" + "Element" + i, entry.getValue().get(i));
                item.setTitle(entry.getValue().get(i).getFullName());
                // Ties the item to its section header so the list shows it under that room.
                item.setHeader(expandableRoomItem);
                expandableRoomItem.addSubItem(item);
            }
            roomNumber++;
            // Sections with no matching children are not added, so empty rooms do not appear.
            if (expandableRoomItem.getSubItems() != null && expandableRoomItem.getSubItems().size() > 0)
                flexibelList.add(expandableRoomItem);
        }
        return flexibelList;
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.progress_view_gallery_title_1;
    }
}
