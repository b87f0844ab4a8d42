/*
 * Shows children grouped under their rooms in an expandable, portrait-only list. Loading runs in a
 * fixed order: onCreate asks the presenter for rooms, showRooms stores them and then asks for the
 * child list, and showResult sorts the children and groups them under the stored rooms. A local
 * broadcast with the filtered action, or a positive click on a network alert, restarts the chain
 * from rooms, so both rooms and children are fetched again.
 */
package link.admin_side.progress.progress.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.manage.rooms.data.RoomList;
import link.admin_side.progress.progress.data.ProgressOverviewModel;
import link.admin_side.progress.progress.overview.models.ProgressOverviewHead;
import link.admin_side.progress.progress.overview.models.ProgressOverviewItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;

import moxy.presenter.InjectPresenter;

public class ProgressOverviewActivity extends BaseOverviewActivity implements ProgressOverviewContract {

    @InjectPresenter
    ProgressOverviewPresenter presenter;

    /**
     * Action the receiver listens for; any local broadcast carrying this exact string reloads the
     * list.
     */
    public static String PROGRESS_CHANGED = "progress_create";
    /**
     * Filled by showRooms before the child list is requested; showResult reads it, so results must
     * arrive after rooms.
     */
    private RoomList roomList;
    private ProgressOverviewModel model;
    /**
     * Stays null when onCreate returns early, which is why onDestroy checks it before
     * unregistering.
     */
    private LocalBroadcastManager broadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here skips UI set-up, the first request and receiver registration.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTextToActionBar(getString(R.string.progress_overview_old));
        initUI();
        presenter.getRooms(NetworkUtils.getAsyncHttp(this));

        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(PROGRESS_CHANGED));
    }

    private void initUI() {
        setListHeader(new ProgressOverviewHead(this));
        setListFooter(new BaseOverviewFooter(getString(R.string.toileting_overview_button), this));
        initAdapter();
    }

    /**
     * Registered in onCreate and removed in onDestroy, so reloads happen only while the activity
     * exists.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Starts again from rooms, so the grouping uses a fresh room list as well as fresh
            // children.
            presenter.getRooms(NetworkUtils.getAsyncHttp(ProgressOverviewActivity.this));
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastManager != null)
            broadcastManager.unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // Re-requests the whole chain starting from rooms, so showResult has rooms to group by
        // even if they never arrived before.
        if (alertType == AlertType.NETWORK_CONNECTION)
            presenter.getRooms(NetworkUtils.getAsyncHttp(this));
    }

    @Override
    public void showResult(String response) {
        OtherUtils.showLog("PendingObs", "showResult " + response);
        try {
            // Any exception from parsing, sorting or grouping lands in the catch below and the
            // list is shown empty.
            model = gson.fromJson(response, ProgressOverviewModel.class);
            // Case-insensitive name order, e.g. "bob" and "Alice" compare as "bob" and "alice", so
            // Alice comes first. Sorting before grouping keeps each room's children in this order.
            Collections.sort(model.childList, (model1, model2) ->
                    model1.getFullName().toLowerCase().compareTo(model2.getFullName().toLowerCase()));
            updateAdapter(createFlexibleList(roomList.getRoomList()));
        } catch (Exception e) {
            LogApp.debug("PendingObs", "e " + e.getMessage());
            updateAdapter(Collections.emptyList());
        }
    }

    @Override
    public void showRooms(String roomListResponse) {
        roomList = new GsonBuilder().create().fromJson(roomListResponse, RoomList.class);
        presenter.getList(NetworkUtils.getAsyncHttp(this));
    }

    /**
     * Builds one expandable section per room that has children, in room-list order. The cost is
     * rooms times children, since every child is checked against every room.
     */
    private List<ExpandableRoomItem> createFlexibleList(List<RoomItem> roomList1) {
        List<ExpandableRoomItem> flexibelList = new ArrayList<>();
        // LinkedHashMap keeps rooms in the order the room list gave them, which becomes the
        // section order.
        Map<RoomItem, List<ProgressOverviewModel.ProgressChild>> roomListWithChild = new LinkedHashMap<>();
        for (int i = 0; i < roomList1.size(); i++) {
            List<ProgressOverviewModel.ProgressChild> listChild = new ArrayList<>();
            roomListWithChild.put(roomList1.get(i), listChild);
            for (int j = 0; j < model.childList.size(); j++) {
                // A child whose room id matches no room is never added anywhere and so is not
                // shown.
                if (roomList1.get(i).getId() == model.childList.get(j).getRoomId())
                    listChild.add(model.childList.get(j));
            }
        }

        // Counts every room, including dropped empty ones, so ids follow position in the full room
        // list. For rooms A (no children) and B (two children), B gets
        // "ExpandableRoomItemProgress1" and items "ProgressOverviewItem1/Element0" and
        // "ProgressOverviewItem1/Element1".
        int roomNumber = 0;
        for (Map.Entry<RoomItem, List<ProgressOverviewModel.ProgressChild>> entry : roomListWithChild.entrySet()) {
            final ExpandableRoomItem expandableRoomItem =
                    new ExpandableRoomItem("ExpandableRoomItemProgress" + roomNumber, entry.getKey().getImage());
            expandableRoomItem.setTitle(entry.getKey().getTitle());
            for (int i = 0; i < entry.getValue().size(); i++) {
                ProgressOverviewItem item =
                        new ProgressOverviewItem("ProgressOverviewItem" + roomNumber + "/" + "Element" + i, entry.getValue().get(i));
                item.setTitle(entry.getValue().get(i).getFullName());
                // Links each item back to its section so it is listed under that room.
                item.setHeader(expandableRoomItem);
                expandableRoomItem.addSubItem(item);
            }
            roomNumber++;
            // Rooms with no matching children are left out of the list.
            if (expandableRoomItem.getSubItems() != null && expandableRoomItem.getSubItems().size() > 0)
                flexibelList.add(expandableRoomItem);
        }
        return flexibelList;
    }
}
