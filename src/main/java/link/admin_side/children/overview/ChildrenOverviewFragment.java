/*
 * Shows children in an expandable list with deleted, active and archived sections, and runs the
 * actions on them. makeRequestToChildren starts three presenter requests: children, profiles and
 * rooms. The profile and room success handlers count down a two-count latch that is handed only to
 * the children request. showChildListSuccess reads the room list, so rooms have to be loaded
 * before children are shown. The children answer is split into three sections, grouped by room in
 * createFlexibleList and put in the adapter; each successful change, or a successful return from
 * the add/edit screen, reloads through makeRequestToChildren.
 */
package link.admin_side.children.overview;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import link.admin_side.children.ChildrenAddEditActivity;
import link.admin_side.children.ChildrenViewActivity;
import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.children.data.ComparatorChild;
import link.admin_side.children.data.ComparatorRoomThenChild;
import link.admin_side.children.data.ListParentFields;
import link.admin_side.children.overview.models.ChildrenOverviewHead;
import link.admin_side.children.overview.models.ChildrenOverviewItem;
import link.admin_side.contracts.overview.ContractsDetailsActivity;
import link.admin_side.manage.profilesection.data.ProfileList;
import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.manage.rooms.data.RoomList;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.BaseChild;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.SortingType;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.adapter.BaseExpandableItem;
import link.general.ui.adapter.BaseExpandableSpoilerItem;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.adapter.InfocellItem;
import link.general.ui.interfaces.ISorted;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.CroutonUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the Moxy view for ChildrenOverviewPresenter, as the swipe-button listener for child
 * cards and as the bottom-sheet row listener; each of these paths ends in a presenter request, a
 * confirmation dialog or a screen start.
 */
public class ChildrenOverviewFragment extends BaseOverviewFragment
        implements ChildrenOverviewView, SwipeCardButtonsListener<Child>, DialogItemClickListener<Child> {

    /**
     * Created and bound by Moxy through the annotation; the answers to its requests arrive through
     * the Success and Error methods below.
     */
    @InjectPresenter
    ChildrenOverviewPresenter presenter;

    /**
     * Intent extra key under which the title-sorted room list goes to the add/edit screen, for
     * add, copy and edit alike.
     */
    public static final String EXTRAS_KEY_ROOM_LIST = "roomList";
    /**
     * Sections of the last children answer; all three are reset to null at the start of every
     * showChildListSuccess, and a section stays null when the answer lacks it.
     */
    private Children childrenActive;
    private Children childrenArchive;
    private Children childrenDeleted;
    /**
     * Profiles from the last profile answer, passed as the profileList extra to the view, add,
     * copy and edit screens; it is null there until a profile answer has arrived.
     */
    private ProfileList profileList;
    /**
     * Rooms sorted by title in showRoomsSuccess; they set the order and titles of the room groups
     * and go to the add/edit screen.
     */
    private RoomList roomList;
    /**
     * Replaced with a new latch on every load; the profile and room success handlers count down
     * whichever latch this field holds when they run.
     */
    private CountDownLatch downLatch;

    @Override
    public void initData() {
        // First load of children, profiles and rooms together.
        makeRequestToChildren();
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new ChildrenOverviewHead(this);
    }

    @Override
    public void initAdapter() {
        super.initAdapter();
        // Groups are expanded in bulk by showData and again after every sort, so scrolling on
        // expand is turned off to keep the list in place.
        flexibleAdapter.setAutoScrollOnExpand(false);
    }

    private void makeRequestToChildren() {
        // Count 2: one count-down in showProfileSuccess and one in showRoomsSuccess; error
        // handlers do not count it down.
        downLatch = new CountDownLatch(2);
        presenter.getChildrenList(NetworkUtils.getAsyncHttp(getActivity()), downLatch);
        presenter.getProfiles(NetworkUtils.getAsyncHttp(getActivity()));
        presenter.getRoomsList(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return shows a message and reloads; a cancelled add/edit screen leaves
        // the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            // 120 is the request code used for add and copy, 121 for edit, as set where
            // ChildrenAddEditActivity is started in this class.
            if (requestCode == 120) {
                CroutonUtils.showAdded(getActivity());
            } else if (requestCode == 121) {
                CroutonUtils.showSaved(getActivity());
            }
            // Reload so the added, copied or edited child shows in its section and room.
            makeRequestToChildren();
        }
    }

    @Override
    public void showChildListError(String error) {
        showError(error);
    }

    @Override
    public void showChildListSuccess(String json) {
        JSONObject jsonObject;
        // A section that is now empty is left out of the answer, so none may keep the last load's list.
        childrenActive = childrenArchive = childrenDeleted = null;
        // Only the JSONObject constructor can throw here, because optJSONObject returns null
        // instead; a malformed answer therefore leaves all three sections null, is just printed,
        // and an empty list is shown.
        try {
            jsonObject = new JSONObject(json);
            JSONObject jsonObj = jsonObject.optJSONObject("result_active");
            if (jsonObj != null) {
                childrenActive = gson.fromJson(jsonObj.toString(), Children.class);
            }
            JSONObject jsonObj1 = jsonObject.optJSONObject("result_archive");
            if (jsonObj1 != null) {
                childrenArchive = gson.fromJson(jsonObj1.toString(), Children.class);
            }
            JSONObject jsonObj2 = jsonObject.optJSONObject("result_deleted");
            if (jsonObj2 != null) {
                childrenDeleted = gson.fromJson(jsonObj2.toString(), Children.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (childrenActive != null) {
            // Active and archived children are sorted by room then child, deleted ones by child
            // only, because the deleted section is not split into rooms.
            Collections.sort(childrenActive.getChildList(), new ComparatorRoomThenChild());
        }
        if (childrenArchive != null) {
            Collections.sort(childrenArchive.getChildList(), new ComparatorRoomThenChild());
        }
        if (childrenDeleted != null) {
            Collections.sort(childrenDeleted.getChildList(), new ComparatorChild());
        }

        // roomList must already be set by showRoomsSuccess; this line and the next both read it.
        LogApp.debug("childrenScreen", "showChildListSuccess " + roomList.getRoomList().size());
        showData(childrenActive, childrenArchive, childrenDeleted, roomList.getRoomList());
    }

    @Override
    public void moveChildError(String error) {
        CroutonUtils.showMsgFailure(getActivity(), error);
    }

    @Override
    public void moveChildSuccess(String json) {
        makeRequestToChildren();
    }

    private void showData(Children childrenActiveList, Children childrenArchiveList, Children childrenDeletedList, List<RoomItem> rooms) {
        updateAdapter(createFlexibleList(childrenActiveList, childrenArchiveList, childrenDeletedList, rooms));
        flexibleAdapter.expandAll(2);
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // Retrying after a network alert repeats the full three-request load with a new latch.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            makeRequestToChildren();
        }
    }

    /**
     * Builds the top level in the order deleted, active, archived; each section is added only when
     * its list is non-empty, so an answer with no children gives an empty list.
     */
    private List<AbstractFlexibleItem<?>> createFlexibleList(Children childrenActiveList, Children childrenArchiveList, Children childrenDeletedList, List<RoomItem> rooms) {
        List<AbstractFlexibleItem<?>> menuItems = new ArrayList<>();
        // LinkedHashMap keeps insertion order, so the room groups follow the title order set in
        // showRoomsSuccess.
        HashMap<RoomItem, List<Child>> mROOMS_Active = new LinkedHashMap<>();
        HashMap<RoomItem, List<Child>> mROOMS_Archived = new LinkedHashMap<>();
        List<Child> chdlist_active;
        List<Child> chdlist_archived;

        // Every room gets a list, empty or not; a child joins a room when its room string equals
        // the room id as text, e.g. id 7 matches "7" but not "07", and a child matching no room
        // shows in neither the active nor the archived section.
        for (int i = 0; i < rooms.size(); i++) {
            chdlist_active = new ArrayList<>();
            chdlist_archived = new ArrayList<>();
            mROOMS_Active.put(rooms.get(i), chdlist_active);
            mROOMS_Archived.put(rooms.get(i), chdlist_archived);
            if (childrenActiveList != null && childrenActiveList.getChildList() != null)
                for (int j = 0; j < childrenActiveList.getChildList().size(); j++) {
                    if ((String.valueOf(rooms.get(i).getId())).equals(childrenActiveList.getChildList().get(j).room)) {
                        chdlist_active.add(childrenActiveList.getChildList().get(j));
                    }
                }
            if (childrenArchiveList != null && childrenArchiveList.getChildList() != null)
                for (int j = 0; j < childrenArchiveList.getChildList().size(); j++) {
                    if ((String.valueOf(rooms.get(i).getId())).equals(childrenArchiveList.getChildList().get(j).room)) {
                        chdlist_archived.add(childrenArchiveList.getChildList().get(j));
                    }
                }
        }

        // Deleted children are not grouped by room: one spoiler of type 3 holds an info cell
        // first, then every deleted child in sorted order.
        if (childrenDeletedList != null && childrenDeletedList.getChildList() != null && !childrenDeletedList.getChildList().isEmpty()) {
            BaseExpandableSpoilerItem spoilerItemDeleted = new BaseExpandableSpoilerItem("ChildrenExpandableChildItem" + 3, getString(R.string.children_allChildren_overview_spoiler_deletedChildren),
                    R.drawable.ic_spoiler_deleted, true);
            spoilerItemDeleted.setMenuListener(this);
            spoilerItemDeleted.setSpoilerImageRes(R.drawable.ic_spoiler_deleted);
            spoilerItemDeleted.setType(3);
            String infoMessage = getString(R.string.children_allChildren_overview_spoiler_deletedChildren_infocell);
            InfocellItem infocellDeletedList = new InfocellItem("ChildrenInfocellListItem_" + 3, infoMessage);
            spoilerItemDeleted.addSubItem(infocellDeletedList);
            // The same info cell object also goes into the list returned by getInfoCells, besides
            // being a sub-item here.
            getInfoCells().add(infocellDeletedList);
            for (Child children : childrenDeletedList.getChildList()) {
                // The flags are set from the section, not read from the answer; the bottom menu,
                // the first button and the swipe handlers later pick their actions from them.
                children.setActive(false);
                children.setArchived(false);
                children.setDeleted(true);
                ChildrenOverviewItem item = new ChildrenOverviewItem(getActivity(), "ChildrenOverviewItem/" + "deleted" + "/" + "Element" + 0, presenter, children, this);
                item.setTitle(children.getFirst_name() + " " + children.getLast_name());
                spoilerItemDeleted.addSubItem(item);
            }
            menuItems.add(spoilerItemDeleted);
        }
        BaseExpandableSpoilerItem spoilerItem;
        String infoMessage;
        // Section 0 is active with type 1, section 1 archived with type 2 and collapsed; a spoiler
        // is built for both, but only added when that section has children.
        for (int section = 0; section < 2; section++) {
            String titleSpoiler;
            int imageSpoiler;
            if (section == 0) {
                titleSpoiler = getString(R.string.children_allChildren_overview_spoiler_activeChildren);
                imageSpoiler = R.drawable.ic_children;
                infoMessage = getString(R.string.children_allChildren_overview_spoiler_activeChildren_infocell);
            } else {
                titleSpoiler = getString(R.string.children_allChildren_overview_spoiler_archivedChildren);
                imageSpoiler = R.drawable.ic_archive;
                infoMessage = getString(R.string.children_allChildren_overview_spoiler_archivedChildren_infocell);
            }
            spoilerItem = new BaseExpandableSpoilerItem("ChildrenSectionExpandableItem" + section, titleSpoiler, imageSpoiler, true);
            spoilerItem.setType(section + 1);
            if (section == 0) {
                if (childrenActiveList != null && childrenActiveList.getChildList() != null && !childrenActiveList.getChildList().isEmpty()) {
                    setChildrenData(mROOMS_Active, spoilerItem, section);
                    menuItems.add(spoilerItem);
                }
            } else {
                if (childrenArchiveList != null && childrenArchiveList.getChildList() != null && !childrenArchiveList.getChildList().isEmpty()) {
                    spoilerItem.setExpanded(false);
                    setChildrenData(mROOMS_Archived, spoilerItem, section);
                    menuItems.add(spoilerItem);
                }
            }
        }
        return menuItems;
    }

    /**
     * Adds one collapsed room spoiler per room that has children, under the given section spoiler;
     * indexSpoilerItem 0 marks the children active, any other value archived.
     */
    private void setChildrenData(HashMap<RoomItem, List<Child>> mapChildren, BaseExpandableSpoilerItem rootSpoilerItem, int indexSpoilerItem) {
        int size = mapChildren.entrySet().size();
        ExpandableRoomItem spoilerItem = null;

        int i = 0;
        for (Map.Entry<RoomItem, List<Child>> entry : mapChildren.entrySet()) {
            // i is raised for every room, empty ones included, so a room keeps its position number
            // in the ids; e.g. the third room is Spoil3 even when the first two rooms are empty
            // and were skipped.
            i++;

            if (!entry.getValue().isEmpty()) {
                spoilerItem = new ExpandableRoomItem("ExpandableRoomItem" + indexSpoilerItem + "/Spoil" + i, entry.getKey().getImage());
                spoilerItem.setMenuListener(this);
                spoilerItem.setExpansionLevel(2);
                spoilerItem.setExpanded(false);
                spoilerItem.setTitle(entry.getKey().getTitle());
                setChildrenItems(entry, i, spoilerItem, indexSpoilerItem == 0);
                rootSpoilerItem.addSubItem(spoilerItem);
            }
        }
    }

    /**
     * Sets each child's flags from field (true is active, false archived, deleted always false)
     * and adds one card per child; ids look like ChildrenOverviewItem/true/3/Element0 for the
     * first child of the third room in the active section.
     */
    private void setChildrenItems(Map.Entry<RoomItem, List<Child>> entry, int indexSpoilerItem, ExpandableRoomItem sub_spoilerItem, boolean field) {
        for (int j = 0, countJ = entry.getValue().size(); j < countJ; j++) {
            Child children = entry.getValue().get(j);
            children.setActive(field);
            children.setArchived(!field);
            children.setDeleted(false);
            ChildrenOverviewItem item = new ChildrenOverviewItem(getActivity(), "ChildrenOverviewItem/" + field + "/" + indexSpoilerItem + "/" + "Element" + j, presenter, children, this);
            item.setTitle(children.getFirst_name() + " " + children.getLast_name());
            sub_spoilerItem.addSubItem(item);
        }
    }

    @Override
    public void removeChildError(String errorMsg) {
        // A null message shows nothing.
        if (errorMsg != null) {
            showError(errorMsg);
        }
    }

    @Override
    public void removeChildSuccess(String json) {
        // Reload to show the list as the server now has it after the removal.
        makeRequestToChildren();
    }

    @Override
    public void restoreChildError(String error) {
        CroutonUtils.showMsgFailure(getActivity(), error);
    }

    @Override
    public void restoreChildSuccess(String json) {
        // Reload to show the list as the server now has it after the restore.
        makeRequestToChildren();
    }

    @Override
    public void showProfileError(String errorMsg) {
        if (errorMsg != null) {
            showError(errorMsg);
        }
    }

    @Override
    public void showProfileSuccess(String json) {
        // Stored for the next screen start, then one count-down on the latch shared with the
        // children request.
        profileList = gson.fromJson(json, ProfileList.class);
        downLatch.countDown();
        LogApp.debug("childrenScreen", "showProfileSuccess ");
    }

    @Override
    public void showViewChildError(String errorMsg) {
        if (errorMsg != null) {
            showError(errorMsg);
        }
    }

    @Override
    public void showViewChildSuccess(String json, int type, Child item) {
        // type tells which action fetched the child: 1 from onViewClicked, 2 from onEditClicked, 3
        // from the copy path in showAccessChildSuccess; the parent list is only passed on for
        // viewing.
        ListParentFields parentList = gson.fromJson(json, ListParentFields.class);
        if (type == 1) {
            Intent viewChild = new Intent(getActivity(), ChildrenViewActivity.class);
            viewChild.putExtra("edit", item)
                    .putExtra("parents", parentList)
                    .putExtra("profileList", profileList);
            startActivity(viewChild);
        } else {
            Intent intent = new Intent(getActivity(), ChildrenAddEditActivity.class);
            // Copy and edit put the same extras and differ only in request code: copy returns with
            // 120 and is shown as added, edit with 121 and is shown as saved.
            if (type != 2) {// add or copy
                intent.putExtra("childId", String.valueOf(item.getId()));
                intent.putExtra("type", type);
                intent.putExtra("profileList", profileList);
                intent.putExtra(EXTRAS_KEY_ROOM_LIST, roomList);
                startActivityForResult(intent, 120);
            } else {// edit
                intent.putExtra("childId", String.valueOf(item.getId()));
                intent.putExtra("type", type);
                intent.putExtra("profileList", profileList);
                intent.putExtra(EXTRAS_KEY_ROOM_LIST, roomList);
                startActivityForResult(intent, 121);
            }
        }
    }

    @Override
    public void showAccessChildError(String errorMsg) {
        if (errorMsg != null) {
            showError(errorMsg);
        }
    }

    @Override
    public void showAccessChildSuccess(String json, boolean isCopyChild, Child item) {
        // Limit check before add or copy: only a positive available lets the action go on; e.g.
        // available 0 with limit 30 shows the limit alert formatted with 30 and opens nothing.
        try {
            JSONObject jObj = new JSONObject(json);
            JSONObject data = jObj.getJSONObject("data");
            int available = data.getInt("available");
            LogApp.debug("available", available + "");
            int limit = data.getInt("limit");
            int uploaded = data.getInt("uploaded");
            if (available > 0) {
                if (!isCopyChild) {//add
                    // No childId extra is given, so the add/edit screen opens with no source
                    // child.
                    Intent add = new Intent(getActivity(), ChildrenAddEditActivity.class);
                    add.putExtra(ChildrenOverviewFragment.EXTRAS_KEY_ROOM_LIST, roomList);
                    add.putExtra("profileList", profileList);
                    startActivityForResult(add, 120);
                } else {//copy
                    // Copy first fetches the child with type 3, which reaches showViewChildSuccess
                    // and opens the add/edit screen with request code 120.
                    presenter.getChildView(NetworkUtils.getAsyncHttp(getActivity()), String.valueOf(item.getId()),
                            3, item);
                }
            } else {
                String message = getString(R.string.children_allChildren_overview_alert_childrenLimit_android, limit);
                showAlertDialog(message);
            }
        } catch (JSONException e) {
            // A malformed answer is only printed; neither a screen nor an alert opens.
            e.printStackTrace();
        }
    }

    @Override
    public void showRoomsError(String errorMsg) {
        if (errorMsg != null) {
            showError(errorMsg);
        }
    }

    @Override
    public void showRoomsSuccess(String json) {
        JSONObject jsonObject = null;
        try {
            // Parsed first so bad JSON is caught and routed to showRoomsError; that early return
            // skips the latch count-down and leaves roomList unchanged.
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            LogApp.debug("childrenScreen", "Error showRoomsSuccess " + e.getMessage());
            e.printStackTrace();
            showRoomsError(e.getMessage());
            return;
        }

        roomList = gson.fromJson(jsonObject.toString(), RoomList.class);
        // Case-insensitive by title, e.g. "apple" before "Bears" before "cubs".
        Collections.sort(roomList.getRoomList(), (object1, object2) -> object1.getTitle().compareToIgnoreCase(object2.getTitle()));
        downLatch.countDown();
        LogApp.debug("childrenScreen", "showRoomsSuccess " + roomList.getRoomList());
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.children_allChildren_overview_toolbar;
    }

    @Override
    public void onFooterButtonClick() {
        // Adding starts with the limit check, not the add screen; false marks it as add, so no
        // source child is given.
        presenter.getChildrenAccess(NetworkUtils.getAsyncHttp(getActivity()), false, null);
    }

    @Override
    public boolean isFloatingButtonVisible() {
        return true;
    }

    /**
     * Removal needs confirmation: the dialog closes only through its buttons, not back or an
     * outside touch, and OK sends removeChild, whose success reloads the list.
     */
    public void showDialogRemove(long delete_id) {
        AlertDialog builder;
        String msg = getString(R.string.children_allChildren_overview_alert_delete);

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        dialog.setCancelable(false)
                .setPositiveButton(R.string.application_alert_action_ok,
                (dialog1, which) -> {
                    dialog1.dismiss();
                    presenter.removeChild(NetworkUtils.getAsyncHttp(getActivity()), delete_id);
                })
                .setNegativeButton(R.string.application_alert_action_cancel,
                (dialog12, which) -> dialog12.dismiss());
        builder = dialog.create();
        builder.setTitle(R.string.application_alert_warning);
        builder.setMessage(msg);
        builder.setCanceledOnTouchOutside(false);
        builder.show();
    }

    /**
     * field is the child's active flag: true sends archiveChild, false sends unarchiveChild; the
     * caller picks messageId from the archived flag.
     */
    private void showDialogMoving(int messageId, long childId, boolean field) {
        String msg = getString(messageId);
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        dialog.setCancelable(false)
                .setPositiveButton(R.string.application_alert_action_ok,
                (di, which) -> {
                    di.dismiss();
                    String archiveFiled = field ? "archiveChild" : "unarchiveChild";
                    presenter.moveChildTo(NetworkUtils.getAsyncHttp(getActivity()), childId, archiveFiled);
                })
                .setNegativeButton(R.string.application_alert_action_cancel, (di, which) -> di.dismiss());

        AlertDialog alert = dialog.create();
        alert.setTitle(R.string.application_alert_warning);
        alert.setMessage(msg);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Same confirmation pattern for a deleted child; OK sends restoreChild, whose success reloads
     * the list.
     */
    private void showDialogRestore(long restore_id) {
        AlertDialog.Builder dialog;
        AlertDialog alert;
        String msg = getString(R.string.children_allChildren_overview_alert_restore);
        dialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        dialog.setCancelable(false)
                .setPositiveButton(R.string.application_alert_action_ok,
                (dialog1, which) -> {
                    dialog1.dismiss();
                    presenter.restoreChild(NetworkUtils.getAsyncHttp(getActivity()), restore_id);
                })
                .setNegativeButton(R.string.application_alert_action_cancel,
                        (dialog12, which) -> dialog12.dismiss());

        alert = dialog.create();
        alert.setTitle(R.string.application_alert_warning);
        alert.setMessage(msg);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public void onItemClicked(int menuRes, Child item, CardInfo cardInfo, int adapterPosition) {
        // menuRes is the icon of the chosen row from onLACMenuClicked; ic_archive is used for both
        // Archive and Unarchive, and onArchivedChildClicked tells them apart by the child's flags.
        switch (menuRes) {
            case R.drawable.ic_edit:
                onEditClicked(item);
                break;
            case R.drawable.ic_copy:
                onCopyClicked(item);
                break;
            case R.drawable.ic_archive:
                onArchivedChildClicked(item);
                break;
            case R.drawable.ic_delete:
                showDialogRemove(item.getId());
                break;
            case R.drawable.ic_restore:
                showDialogRestore(item.getId());
                break;
            case R.drawable.ic_magnifier:
                onViewClicked(item);
                break;
            case R.drawable.ic_contract:
                onContractsClicked(item, cardInfo);
                break;
            default:
                break;
        }
    }

    /**
     * The first card button runs the section's main action: view for active, the unarchive prompt
     * for archived, otherwise the restore prompt, which with the flags from createFlexibleList
     * means a deleted child.
     */
    @Override
    public void onLACButton1Clicked(Child item, CardInfo cardInfo, int adapterPosition) {
        notifyVisibleItems();
        if (item.isActive()) {
            onViewClicked(item);
        } else if (item.isArchived()) {
            onArchivedChildClicked(item);
        } else {
            showDialogRestore(item.getId());
        }
    }

    @Override
    public void onLACMenuClicked(Child item, CardInfo cardInfo, int adapterPosition) {
        notifyVisibleItems();
        // Rows depend on the section: active children get view, edit, copy, archive, contracts and
        // a delete row in the alert colour; archived ones only unarchive; deleted ones only
        // restore.
        ArrayList<BottomSheetDialogItem> params = new ArrayList<>();
        if (item.isActive()) {
            params.add(new BottomSheetDialogItem(R.drawable.ic_magnifier, R.string.btn_view));
            params.add(new BottomSheetDialogItem(R.drawable.ic_edit, R.string.btn_edit));
            params.add(new BottomSheetDialogItem(R.drawable.ic_copy, R.string.btn_copy));
            params.add(new BottomSheetDialogItem(R.drawable.ic_archive, R.string.btn_archive));
            params.add(new BottomSheetDialogItem(R.drawable.ic_contract, R.string.contracts_overview_toolbar));
            params.add(new BottomSheetDialogItem(R.drawable.ic_delete, getString(R.string.btn_delete), R.attr._Alert_color));
        } else if (item.isArchived()) {
            params.add(new BottomSheetDialogItem(R.drawable.ic_archive, R.string.btn_unarchive));
        } else {
            params.add(new BottomSheetDialogItem(R.drawable.ic_restore, R.string.btn_restore));
        }

        BottomSheetFragment.newInstance(params, this, item, cardInfo)
                .show(getChildFragmentManager(), "BottomDialogFragment");
    }

    private void onViewClicked(Child item) {
        // Only active children can be viewed; for any other child the call does nothing. Type 1
        // sends the result to the view screen.
        if (item.isActive()) {
            presenter.getChildView(NetworkUtils.getAsyncHttp(getActivity()), String.valueOf(item.getId()),
                    1, item);
        }
    }

    /** The child's contracts, with the child as the contract screens read it. */
    private void onContractsClicked(Child item, CardInfo cardInfo) {
        BaseChild<Object> child = new BaseChild<>();
        child.setId(item.getId());
        child.setFirstName(item.getFirst_name());
        child.setLastName(item.getLast_name());
        child.setImage(item.getImage());
        startActivity(new Intent(getActivity(), ContractsDetailsActivity.class)
                .putExtra("child", child).putExtra("cardInfo", cardInfo));
    }

    private void onEditClicked(Child item) {
        // Edit fetches the child first with type 2; showViewChildSuccess then opens the add/edit
        // screen with request code 121.
        presenter.getChildView(NetworkUtils.getAsyncHttp(getActivity()), String.valueOf(item.getId()),
                2, item);
    }

    private void onCopyClicked(Child item) {
        // Copy goes through the same limit check as add, with this child as the source.
        presenter.getChildrenAccess(NetworkUtils.getAsyncHttp(getActivity()), true, item);
    }

    private void onArchivedChildClicked(Child item) {
        // Archived children get the unarchive message, all others the archive one; the active flag
        // then picks which request OK sends.
        int messageId = item.isArchived() ? R.string.children_allChildren_overview_alert_unArchive
                : R.string.children_allChildren_overview_alert_archive;
        showDialogMoving(messageId, item.getId(), item.isActive());

    }

    @Override
    public void sort(SortingType type, ISorted sorted) {
        // A null group is ignored; otherwise it must be a BaseExpandableItem whose sub-items are
        // an optional info cell and ChildrenOverviewItem cards.
        if (sorted == null) {
            return;
        }
        BaseExpandableItem parentSub = (BaseExpandableItem) sorted;
        // Collapsing first takes the group's rows out of the adapter, so the sub-item list can be
        // reordered in place; the expand at the end shows the rows again in their new order.
        flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(parentSub));
        List<IFlexible> subItems = parentSub.getSubItems();
        ArrayList<ChildrenOverviewItem> resultSubItems = new ArrayList<>();
        IFlexible infocellItem = null;
        // The info cell is set aside so only the cards are sorted; it goes back at index 0,
        // keeping it on top as createFlexibleList placed it.
        for (IFlexible subItem : subItems) {
            if (subItem instanceof InfocellItem) {
                infocellItem = subItem;
            } else {
                resultSubItems.add((ChildrenOverviewItem) subItem);
            }
        }
        Collections.sort(resultSubItems, ChildrenOverviewItem.Companion.getComparator(type));
        subItems.clear();
        subItems.addAll(resultSubItems);
        if (infocellItem != null) {
            subItems.add(0, infocellItem);
        }

        flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(parentSub));
    }

    @Override
    public void onSwipeBtn1Clicked(Child item, CardInfo cardInfo, int adapterPosition) {
        // Same choice as onLACButton1Clicked, without the notifyVisibleItems call.
        if (item.isActive()) {
            onViewClicked(item);
        } else if (item.isArchived()) {
            onArchivedChildClicked(item);
        } else {
            showDialogRestore(item.getId());
        }
    }

    @Override
    public void onSwipeBtn2Clicked(Child item, CardInfo cardInfo, int adapterPosition) {
        // Second swipe button: edit via the child fetch with type 2.
        onEditClicked(item);
    }

    @Override
    public void onSwipeBtn3Clicked(Child item, CardInfo cardInfo, int adapterPosition) {
        // Third swipe button: copy, starting with the limit check.
        onCopyClicked(item);
    }

    @Override
    public void onSwipeBtn4Clicked(Child item, CardInfo cardInfo, int adapterPosition) {
        // Fourth swipe button: archive or unarchive, chosen by the child's flags.
        onArchivedChildClicked(item);
    }

    @Override
    public void onSwipeBtnDelClicked(Child item, CardInfo cardInfo, int adapterPosition) {
        // Delete swipe button: confirmation first, then removeChild.
        showDialogRemove(item.getId());
    }
}
