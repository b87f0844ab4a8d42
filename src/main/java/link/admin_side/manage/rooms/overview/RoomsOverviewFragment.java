/*
 * Lists the rooms on the admin side and turns card, swipe and bottom-sheet actions into view, edit
 * and delete steps, while the footer button opens the add screen. Each initData call requests the
 * rooms and the administrators with a new one-count latch. showAdminsResult finds the signed-in
 * admin's ACL and room and then counts the latch down, and showRoomListResult sorts the rooms by
 * title and rebuilds the cards, which carry those two values. When the server refuses a deletion,
 * a dialog offers to reassign to another room through presenter.changeRoom, and the list then
 * reloads. The list also reloads on a "roomChanged" broadcast and on a network-error retry.
 */
package link.admin_side.manage.rooms.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.manage.rooms.data.RoomList;
import link.admin_side.manage.rooms.manage.RoomsAddEditActivity;
import link.admin_side.manage.rooms.overview.models.RoomsOverviewHead;
import link.admin_side.manage.rooms.overview.models.RoomsOverviewItem;
import link.admin_side.manage.rooms.view.RoomViewActivity;
import link.admin_side.staff.administartors.AdminModelTemp;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomsOverviewFragment extends BaseOverviewFragment implements RoomsOverviewContract,
        SwipeCardButtonsListener<RoomItem>, DialogItemClickListener<RoomItem> {

    /**
     * Handed to getRooms and counted down only at the end of showAdminsResult.
     */
    private CountDownLatch downLatch;
    private RoomList roomList;
    private Admins admins;
    /**
     * Current admin's ACL and room; both stay 0 until a matching admin is found, and every card
     * built after that gets them.
     */
    private int currentACL;
    private int currentRoom = 0;

    @InjectPresenter
    RoomsOverviewPresenter presenter;

    @ProvidePresenter
    RoomsOverviewPresenter providePresenter() {
        return new RoomsOverviewPresenter(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public void initBroadcastReceiver() {
        // Any "roomChanged" local broadcast, such as the one RoomsAddEditActivity sends after a
        // save, reloads everything.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                initData();
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("roomChanged"));
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new RoomsOverviewHead(this, this);
    }

    @Override
    public void initData() {
        // A new latch is made on every load, because a CountDownLatch that has reached zero cannot
        // be reset.
        downLatch = new CountDownLatch(1);
        presenter.getRooms(downLatch);
        presenter.getAdmins();
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.rooms_overview_toolbar;
    }

    @Override
    public void showRoomListError(String message) {
        showError(message);
    }

    @Override
    public void showRemoveRoomError(String response, String roomId) {
        // If the body has no "result.msg", the exception is logged, msg stays empty, and the
        // dialog falls back to its default text.
        String msg = "";
        try {
            JSONObject jsonresult = new JSONObject(response).getJSONObject("result");
            msg = jsonresult.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showDialogReAssigned(roomId, msg);
    }

    @Override
    public void showRemoveRoomResult(String response) {
        initData();
    }

    @Override
    public void showRoomListResult(String response) {
        LogApp.debug("RoomList", "showRoomListResult ");
        roomList = gson.fromJson(response, RoomList.class);
        // Titles are sorted ignoring case, so "apples" comes before "Bears"; card positions follow
        // this order.
        Collections.sort(roomList.getRoomList(), (item1, item2) -> item1.getTitle().compareToIgnoreCase(item2.getTitle()));
        updateAdapter(createFlexibleList(roomList.getRoomList()));
    }

    @Override
    public void showAdminsError(String message) {
        showError(message);
    }

    @Override
    public void showAdminsResult(String response) {
        // A new Admins object is built on every response, replacing the previous one passed to the
        // edit screen.
        admins = new Admins();
        List<Admins.Administrator> adminsList = new ArrayList<>();

        AdminModelTemp adminModelTemp = gson.fromJson(response, AdminModelTemp.class);
        for(int i = 0; i < adminModelTemp.data.size(); i++) {
            Admins.Administrator admin = new Admins.Administrator();
            // ACL and room are parsed only when present; the id is parsed with no check, so a
            // non-numeric id throws NumberFormatException.
            if (adminModelTemp.data.get(i).acl != null)
                admin.setAcl(Integer.parseInt(adminModelTemp.data.get(i).acl));
            admin.setEmail(adminModelTemp.data.get(i).email);
            admin.setFirst_name(adminModelTemp.data.get(i).first_name);
            admin.setLast_name(adminModelTemp.data.get(i).last_name);
            admin.setImage(adminModelTemp.data.get(i).image);
            admin.setUsername(adminModelTemp.data.get(i).username);
            admin.setUid(adminModelTemp.data.get(i).id);
            admin.setId(Integer.parseInt(adminModelTemp.data.get(i).id));
            if(adminModelTemp.data.get(i).room_id != null){
                admin.setRoom(Integer.parseInt(adminModelTemp.data.get(i).room_id));
            }
            admin.setRoom_title(adminModelTemp.data.get(i).room_title);
            adminsList.add(admin);
        }
        admins.setAdminList(adminsList);

        // Ищем ACL и комнату текущего администратора
        if(admins != null && admins.getAdminList() != null) {
            for(Admins.Administrator admin : admins.getAdminList()) {
                // Matches on TotalApp.AID against the uid as a string, and the first match wins.
                // If none match, currentACL and currentRoom keep their earlier values.
                if(TotalApp.AID.equals(String.valueOf(admin.getUid()))) {
                    currentACL = admin.getAcl();
                    currentRoom = admin.getRoom(); // Комната, в которой работает администратор
                    break;
                }
            }
        }

        downLatch.countDown();
    }

    @Override
    public void showRoomChangedError(String message) {
        // An empty message shows nothing.
        if (!TextUtils.isEmpty(message)) {
            showError(message);
        }
    }

    @Override
    public void showRoomChangedResult(String response) {
        initData();
    }

    @Override
    public boolean isFloatingButtonVisible() {
        return true;
    }

    @Override
    public void onFooterButtonClick() {
        Intent intent = new Intent(getActivity(), RoomsAddEditActivity.class);
        // Passing 0 puts the add screen into add mode, and the room list lets it reject duplicate
        // names.
        intent.putExtra("room", 0).putExtra("rooms", roomList);
        startActivity(intent);
    }

    @Override
    public void onAlertDialogBtnPositiveClick(final AlertType type) {
        super.onAlertDialogBtnPositiveClick(type);
        // Only a network-connection alert retries the load.
        if(type == AlertType.NETWORK_CONNECTION) {
            initData();
        }
    }

    private List<RoomsOverviewItem> createFlexibleList(List<RoomItem> rooms) {
        final List<RoomsOverviewItem> list = new ArrayList<>();
        for(int i = 0; i < rooms.size(); i++) {
            // Item ids run "RoomsOverviewItem0", "RoomsOverviewItem1" and so on, by position in
            // the sorted list.
            final RoomsOverviewItem item = new RoomsOverviewItem("RoomsOverviewItem" + i, rooms.get(i), currentACL, currentRoom, this);
            item.setTitle(rooms.get(i).getTitle());
            list.add(item);
        }
        return list;
    }

    /**
     * Shows a non-cancelable warning with the server's message, or the default text if msg is
     * empty. Reassign lists every other room and then calls changeRoom with the old and the chosen
     * room id.
     */
    public void showDialogReAssigned(final String roomId, final String msg){
        AlertDialog.Builder builderAlertDialog = new AlertDialog.Builder(getActivity());
        builderAlertDialog.setCancelable(false).setPositiveButton(getString(R.string.rooms_overview_alert_reassign), (dialogInterface, which) -> {
            dialogInterface.dismiss();

            final List<String> listRooms = new ArrayList<>();
            for(RoomItem room : roomList.getRoomList()) {
                // Не добавляем в список вариантов для переноса комнату, которую пытаемся удалить
                if(!(roomId.equals(String.valueOf(room.getId())))) {
                    listRooms.add(room.getTitle());
                }
            }
            // If the refused room is the only one, Reassign just closes the dialog.
            if(listRooms.size() > 0) {
                ((ActivityNavigateMoxy)getActivity()).showPopup(new ArrayList<Serializable>(listRooms), (index, item) -> {
                    String newRoomId = null;
                    // The chosen title is mapped back to an id by exact, case-sensitive match, and
                    // the first room wins. newRoomId stays null if no title matches.
                    for(RoomItem room : roomList.getRoomList()) {
                        if(room.getTitle().equals(listRooms.get(index))) {
                            newRoomId = String.valueOf(room.getId());
                            break;
                        }
                    }
                    presenter.changeRoom(roomId, newRoomId);
                }, getString(R.string.room_view_title));
            }
        }).setNegativeButton(getString(R.string.application_alert_action_cancel), (dialogInterface, which) -> dialogInterface.dismiss());

        AlertDialog alertDialog = builderAlertDialog.create();
        alertDialog.setTitle(getString(R.string.application_alert_warning));
        alertDialog.setMessage(TextUtils.isEmpty(msg) ? getString(R.string.rooms_overview_alert_deleteEmptyRoom) : msg);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Override
    public void onLACButton1Clicked(RoomItem data, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        onViewClicked(data);
    }

    @Override
    public void onItemClicked(int itemId, RoomItem data, CardInfo cardInfo, int position) {
        // Bottom-sheet items are told apart by their icon resource id.
        if (itemId == R.drawable.ic_magnifier) {
            onViewClicked(data);
        } else if (itemId == R.drawable.ic_edit) {
            onEditClicked(data);
        } else if (itemId == R.drawable.ic_delete) {
            showDialogRemove(String.valueOf(data.getId()));
        }
    }

    @Override
    public void delete(final String id) {
        presenter.deleteRoomItem(id);
    }

    @Override
    public void onLACMenuClicked(RoomItem data, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        ArrayList<BottomSheetDialogItem> items = new ArrayList<>();
        // The order view, edit, delete sets the order of the rows in the sheet.
        items.add(BottomSheetDialogItem.Companion.getView());
        items.add(BottomSheetDialogItem.Companion.getEdit());
        items.add(BottomSheetDialogItem.Companion.getDelete());
        BottomSheetFragment.newInstance(items, this, data, cardInfo)
                .show(getChildFragmentManager(), "BottomDialogFragment");
    }

    private void onViewClicked(RoomItem roomItem) {
        final Intent intent = new Intent(getActivity(), RoomViewActivity.class);
        intent.putExtra("roomId", roomItem.getId());
        intent.putExtra("roomTitle", roomItem.getTitle());
        startActivity(intent);
    }

    private void onEditClicked(final RoomItem roomItem) {
        final Intent intent = new Intent(getActivity(), RoomsAddEditActivity.class);
        // Passing 1 puts RoomsAddEditActivity into edit mode, which reads roomItem and uses rooms
        // for the duplicate-name check.
        intent.putExtra("room", 1).putExtra("roomItem", roomItem).putExtra("admins", admins).putExtra("rooms", roomList);
        startActivity(intent);
    }

    @Override
    public void onSwipeBtn1Clicked(RoomItem data, CardInfo cardInfo, int position) {
        onViewClicked(data);
    }

    @Override
    public void onSwipeBtn2Clicked(RoomItem data, CardInfo cardInfo, int position) {
        onEditClicked(data);
    }

    @Override
    public void onSwipeBtnDelClicked(RoomItem data, CardInfo cardInfo, int position) {
        showDialogRemove(String.valueOf(data.getId()));
    }
}
