/*
 * Shows every child with next steps, grouped under room headers. Loading runs as a chain: initData
 * asks the presenter for the rooms, showRooms stores their titles in rooms and then asks for the
 * children, and showResult uses those titles to order the groups before it hands them to the
 * adapter. A card tap goes through openNextSteps and getData to showData, which opens the child's
 * notes. The card menu, a BottomSheetFragment, reports the chosen row by its drawable id to
 * onItemClicked. The footer runs a children chooser, and its result opens the selected children's
 * next steps. Any "next_steps_changed" broadcast repeats the whole chain.
 */
package link.admin_side.progress.nextsteps.ilp.overview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import link.admin_side.progress.next_steps_new.add.NextStepAddActivity;
import link.admin_side.progress.next_steps_new.ilp.manage.AddEditViewILPActivity;
import link.admin_side.progress.next_steps_new.pending.NextStepParentPendingActivity;
import link.admin_side.progress.nextsteps.all_children.StepViewSelected;
import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel;
import link.admin_side.progress.nextsteps.ilp.data.StepChildItem;
import link.admin_side.progress.nextsteps.ilp.models.NextStepsOverviewHead;
import link.admin_side.progress.nextsteps.ilp.month.StepMonthActivity;
import link.admin_side.progress.nextsteps.ilp.view.StepViewActivity;
import link.admin_side.progress.nextsteps.ilp.year.StepYearActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.SearchBinder;
import link.general.models.BaseChild;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.selectors.children.ChildrenSelectActivity;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The children with their next steps, grouped by room. A card opens the child's next steps; its
 * menu opens the month and year plans, a new next step, the parents' pending next steps and the
 * plan's next steps; the footer opens the next steps of several chosen children.
 */
public class NextStepsOverviewFragment extends link.general.ui.activity.BaseOverviewFragment
        implements NextStepsOverviewContract, SearchBinder, DialogItemClickListener<NextStepsOverviewModel.NextStepsItem> {

    @InjectPresenter
    NextStepsOverviewPresenter presenter;

    /**
     * Holds the room titles in server order. showRooms clears and refills the list, and showResult
     * reads it to order the groups. If the rooms reply fails, the list keeps only the titles read
     * before the error, or none, and the groups then appear in the order their first child
     * arrives.
     */
    private final List<String> rooms = new ArrayList<>();

    @Override
    public NextStepsOverviewHead getHeader() {
        return new NextStepsOverviewHead(this);
    }

    @Override
    public BaseOverviewFooter getFooter() {
        return new BaseOverviewFooter(getString(R.string.ns_overview_selected), this);
    }

    @Override
    public void bindSearchField() {
    }

    @Override
    public void initBroadcastReceiver() {
        // The receiver ignores the intent's extras and reloads rooms and children on every
        // matching broadcast. That covers the broadcasts sent by the note and year screens,
        // including EditStepActivity's "edit" one.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                initData();
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("next_steps_changed"));
    }

    @Override
    public void initData() {
        // Rooms are requested first because showRooms starts the children request itself. This way
        // the group order is known before showResult runs.
        presenter.getRooms(NetworkUtils.getAsyncHttp(applicationContext));
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.ns_overview_title;
    }

    @Override
    public void showRooms(String result) {
        rooms.clear();
        // A malformed reply or a missing "roomList" is only logged. Titles added before the
        // failing entry stay in rooms.
        try {
            JSONArray list = new JSONObject(result).getJSONArray("roomList");
            for (int i = 0; i < list.length(); i++) rooms.add(list.getJSONObject(i).getString("title"));
        } catch (Exception e) {
            LogApp.debug("NextStepsOverview", "e " + e.getMessage());
        }
        // The request sits outside the try, so the children still load when the rooms reply could
        // not be read.
        presenter.getList(NetworkUtils.getAsyncHttp(applicationContext));
    }

    /** The children grouped by room, in the rooms' order, each room's children by name. */
    @Override
    public void showResult(String result) {
        try {
            NextStepsOverviewModel model = gson.fromJson(result, NextStepsOverviewModel.class);
            // Children are sorted by "first last" with case ignored. Each room's children are
            // appended in this order, so every group comes out alphabetical. If childrenList is
            // null, the catch below shows an empty list.
            Collections.sort(model.childrenList, (a, b) -> (a.getFirst_name() + " " + a.getLast_name())
                    .compareToIgnoreCase(b.getFirst_name() + " " + b.getLast_name()));
            Map<String, ExpandableRoomItem> byRoom = new LinkedHashMap<>();
            // Seeding every room with null fixes the LinkedHashMap's key order to the server's
            // room order before any child is placed. A room missing from rooms is appended when
            // its first sorted child arrives. Example: with rooms [A, B] and children Zoe in B,
            // Amy in C and Ben in A, the groups are A(Ben), B(Zoe), C(Amy).
            for (String room : rooms) byRoom.put(room, null);
            int n = 0;
            for (NextStepsOverviewModel.NextStepsItem child : model.childrenList) {
                ExpandableRoomItem roomItem = byRoom.get(child.getRoomTitle());
                if (roomItem == null) {
                    // The map size counts the seeded rooms too. With rooms [A, B], the first item
                    // built, for room A, gets the id "NextStepsRoom2A". Ids stay distinct because
                    // each title gets one item and the title ends the id.
                    roomItem = new ExpandableRoomItem("NextStepsRoom" + byRoom.size() + child.getRoomTitle(), "");
                    roomItem.setTitle(child.getRoomTitle());
                    roomItem.setExpanded(true);
                    byRoom.put(child.getRoomTitle(), roomItem);
                }
                // n runs across all rooms, so every child's item id is unique in the whole
                // adapter, not just within its room.
                NextStepsOverviewItem item = new NextStepsOverviewItem("NextStepsOverviewItem" + n++, child, this);
                item.setHeader(roomItem);
                roomItem.addSubItem(item);
            }
            List<ExpandableRoomItem> list = new ArrayList<>();
            // Seeded rooms that got no child still map to null and are left out, so empty rooms
            // show no header.
            for (ExpandableRoomItem roomItem : byRoom.values()) if (roomItem != null) list.add(roomItem);
            updateAdapter(list);
        } catch (Exception e) {
            LogApp.debug("NextStepsOverview", "e " + e.getMessage());
            // Any failure while parsing or grouping replaces the current list with an empty one
            // rather than leaving the old rows.
            updateAdapter(Collections.emptyList());
        }
    }

    /**
     * Used both by a card tap in NextStepsOverviewItem and by the magnifier row of the menu. Both
     * request the ILP kind in view mode.
     */
    void openNextSteps(NextStepsOverviewModel.NextStepsItem child) {
        presenter.getData(NetworkUtils.getAsyncHttp(applicationContext), child,
                NextStepsOverviewPresenter.TYPE_VIEW, NextStepsOverviewPresenter.KIND_ILP);
    }

    @Override
    public void showData(String result, String id, int type, int kindOfNextSteps, NextStepsOverviewModel.NextStepsItem nextStepsItem) {
        // Only the reply and the original child are used; id, type and kindOfNextSteps are
        // ignored. The parsed viewList goes out as "child" and the overview row's child as "baby".
        StepChildItem item = gson.fromJson(result, StepChildItem.class);
        startActivity(new Intent(getActivity(), StepViewActivity.class)
                .putExtra("child", item.viewList)
                .putExtra("baby", nextStepsItem));
    }

    void showMenu(NextStepsOverviewModel.NextStepsItem child) {
        // Each row's icon resource doubles as its id in onItemClicked. Changing an icon here means
        // changing the matching branch there.
        ArrayList<BottomSheetDialogItem> items = new ArrayList<>();
        items.add(new BottomSheetDialogItem(R.drawable.ic_magnifier, R.string.ns_step_view_ns_old_title));
        items.add(new BottomSheetDialogItem(R.drawable.ic_ns_month, R.string.ns_step_month_title));
        items.add(new BottomSheetDialogItem(R.drawable.ic_ns_year, R.string.ns_step_year_title));
        items.add(new BottomSheetDialogItem(R.drawable.ic_add_btn, R.string.progress_ns_create_title));
        items.add(new BottomSheetDialogItem(R.drawable.ic_hourglass, R.string.ns_step_observe_title));
        items.add(new BottomSheetDialogItem(R.drawable.ic_list, R.string.ns_ilp_manage_title));
        CardInfo card = new CardInfo();
        card.setAvatarIconRes(R.drawable.ic_nextsteps);
        card.setTitle(child.getFirst_name() + " " + child.getLast_name());
        // Passing the child as the sheet's payload is what gives onItemClicked the right child.
        BottomSheetFragment.newInstance(items, this, child, card).show(getChildFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public void onItemClicked(int id, NextStepsOverviewModel.NextStepsItem child, CardInfo cardInfo, int position) {
        if (id == R.drawable.ic_magnifier) {
            openNextSteps(child);
        } else if (id == R.drawable.ic_ns_month) {
            startActivity(new Intent(getActivity(), StepMonthActivity.class).putExtra("child", child));
        } else if (id == R.drawable.ic_ns_year) {
            startActivity(new Intent(getActivity(), StepYearActivity.class).putExtra("child", child));
        } else if (id == R.drawable.ic_add_btn) {
            startActivity(new Intent(getActivity(), NextStepAddActivity.class)
                    .putExtra("progress_ns_type", NextStepAddActivity.TypeNS.average)
                    .putExtra("progress_ns_child", baseChild(child)));
        } else if (id == R.drawable.ic_hourglass) {
            // The pending screen takes the id as a long, so the child id must parse as a number.
            startActivity(new Intent(getActivity(), NextStepParentPendingActivity.class)
                    .putExtra("progress_childId", Long.parseLong(child.getId())));
        } else if (id == R.drawable.ic_list) {
            startActivity(new Intent(getActivity(), AddEditViewILPActivity.class)
                    .putExtra("baseChildObject", baseChild(child))
                    .putExtra("type", "view"));
        }
    }

    /**
     * Copies the overview fields that the add and plan screens read into a BaseChild. Like the
     * pending branch, this needs a numeric child id.
     */
    private static BaseChild baseChild(NextStepsOverviewModel.NextStepsItem child) {
        BaseChild baseChild = new BaseChild();
        baseChild.setId(Long.parseLong(child.getId()));
        baseChild.setFirstName(child.getFirst_name());
        baseChild.setLastName(child.getLast_name());
        baseChild.setImage(child.getPhotograph());
        baseChild.setBirth(child.getBirth());
        baseChild.setRoomTitle(child.getRoomTitle());
        return baseChild;
    }

    /** The footer chooses children; their next steps open together. */
    @Override
    public void onFooterButtonClick() {
        // The chooser allows several choices and offers only active children. Its answer comes
        // back in onActivityResult under this request code.
        startActivityForResult(new Intent(getActivity(), ChildrenSelectActivity.class)
                        .putExtra("isMultiSelect", true)
                        .putExtra("isOnlyActive", true),
                ChildrenSelectActivity.CHILDREN_SELECTION_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed answer to this request counts. Cancelling, or returning without data,
        // opens nothing.
        if (requestCode == ChildrenSelectActivity.CHILDREN_SELECTION_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> ids = data.getStringArrayListExtra("selectedChildren");
            // An empty selection also opens nothing. Otherwise the string ids are passed on
            // unchanged as "ids".
            if (ids != null && !ids.isEmpty()) {
                startActivity(new Intent(getActivity(), StepViewSelected.class).putStringArrayListExtra("ids", ids));
            }
        }
    }
}
