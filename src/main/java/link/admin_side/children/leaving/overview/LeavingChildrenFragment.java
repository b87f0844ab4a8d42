/*
 * Loads the leaving records through LeavingChildPresenter and turns the JSON answer into one
 * LeavingChildrenItem card for each record. It also keeps the answer's active children for the add
 * and edit screens. Every card action (a tap, the bottom-sheet menu or a swipe button) comes back
 * here and ends in one of three paths: open the sign screen, open the add/edit screen, or ask to
 * remove the record. A local broadcast, a network retry and a finished removal all reload the list
 * by calling initData.
 */
package link.admin_side.children.leaving.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import link.admin_side.children.data.Children;
import link.admin_side.children.leaving.LeavingChildAddEditActivity;
import link.admin_side.children.leaving.LeavingChildSignActivity;
import link.admin_side.children.leaving.overview.models.LeavingChildrenItem;
import link.admin_side.children.leaving.overview.models.LeavingChildrenItems.DepartedChildItem;
import link.admin_side.children.leaving.overview.models.LeavingChildrenItems.DepartedChildItem.DepartedChild;
import link.babysdays.R;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

/**
 * The leaving children: one card per leaving record. A record is viewed and signed, edited or
 * deleted from its card; the add button starts a new one. The list reloads when a record changes.
 */
public class LeavingChildrenFragment extends BaseOverviewFragment implements LeavingChildContract,
        SwipeCardButtonsListener<DepartedChild>, DialogItemClickListener<DepartedChild> {

    @InjectPresenter
    LeavingChildPresenter presenter;

    /**
     * Active children from the last answer, sent to the add/edit screen. It starts empty, so
     * opening that screen before the first load passes an empty list.
     */
    private List<DepartedChild> children = new ArrayList<>();

    @ProvidePresenter
    public LeavingChildPresenter providePresenter() {
        return new LeavingChildPresenter(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public void initBroadcastReceiver() {
        // Any broadcast with this action reloads the whole list; the intent's content is not read.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                initData();
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("babys_departed_child_changed"));
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new BaseFlexibleHeader(this);
    }

    @Override
    public void initData() {
        presenter.getDepartedOverview();
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.children_leaving_overview_toolbar;
    }

    @Override
    public boolean isFloatingButtonVisible() {
        return true;
    }

    @Override
    public void onComplete(String result) {
        // A null children list becomes an empty list, and a null departed list gives an empty
        // adapter. For departed records with ids 5 and 9, the card ids are "LeavingChildrenItem5"
        // and "LeavingChildrenItem9", so card ids stay unique as long as record ids do.
        DepartedChildItem overview = gson.fromJson(result, DepartedChildItem.class);
        children = overview.getChildren() != null ? overview.getChildren() : new ArrayList<>();
        List<LeavingChildrenItem> items = new ArrayList<>();
        if (overview.getDeparted() != null) {
            for (DepartedChild record : overview.getDeparted()) {
                LeavingChildrenItem item = new LeavingChildrenItem("LeavingChildrenItem" + record.getId(), record, this);
                // The title is the first name, a space and the last name, e.g. "Ann Lee"; a
                // missing part shows as "null".
                item.setTitle(record.getFirst_name() + " " + record.getLast_name());
                items.add(item);
            }
        }
        updateAdapter(items);
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // Only the network-connection alert retries the load; other alerts get just the base
        // handling.
        if (alertType == AlertType.NETWORK_CONNECTION) initData();
    }

    @Override
    public void onRemove(String id) {
        // The list is reloaded rather than the card being dropped locally, so the screen shows the
        // server's list; the removed id is not needed for that.
        initData();
    }

    @Override
    public void onSigned(int type, String result) {
    }

    @Override
    public void onGotChildrenList(Children childrenActive) {
    }

    @Override
    public void onFooterButtonClick() {
        // Unlike onEditClicked, no "departedChild" extra is put, so the add/edit screen gets only
        // the children list.
        Intent intent = new Intent(getActivity(), LeavingChildAddEditActivity.class);
        intent.putExtra("children", (Serializable) children);
        startActivity(intent);
    }

    @Override
    public void delete(String id) {
        presenter.deleteItem(id);
    }

    /** The record opens read only once the admin has signed it, else to be signed. */
    private void onViewClicked(DepartedChild record) {
        Intent intent = new Intent(getActivity(), LeavingChildSignActivity.class);
        intent.putExtra(LeavingChildSignActivity.BD_EXTRAS_DEPARTED_CHILD, record.getId());
        // Only a null admin_image counts as unsigned; any other value opens the record in view
        // mode.
        intent.putExtra(LeavingChildSignActivity.BD_EXTRAS_IS_VIEW, record.getAdmin_image() != null);
        startActivity(intent);
    }

    private void onEditClicked(DepartedChild record) {
        Intent intent = new Intent(getActivity(), LeavingChildAddEditActivity.class);
        intent.putExtra("departedChild", record);
        intent.putExtra("children", (Serializable) children);
        startActivity(intent);
    }

    @Override
    public void onLACButton1Clicked(DepartedChild record, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        onViewClicked(record);
    }

    @Override
    public void onLACMenuClicked(DepartedChild record, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        // The chosen entry comes back to onItemClicked with this record and card info, because
        // this fragment is passed as the listener.
        ArrayList<BottomSheetDialogItem> items = new ArrayList<>();
        items.add(BottomSheetDialogItem.Companion.getView());
        items.add(BottomSheetDialogItem.Companion.getEdit());
        items.add(BottomSheetDialogItem.Companion.getDelete());
        BottomSheetFragment.newInstance(items, this, record, cardInfo).show(getChildFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public void onItemClicked(int itemId, DepartedChild record, CardInfo cardInfo, int position) {
        // Entries are told apart by their icon ids, the same icons the card's swipe buttons use.
        // An unknown id does nothing.
        if (itemId == R.drawable.ic_magnifier) {
            onViewClicked(record);
        } else if (itemId == R.drawable.ic_edit) {
            onEditClicked(record);
        } else if (itemId == R.drawable.ic_delete) {
            // Removal is first confirmed in a dialog rather than sent at once.
            showDialogRemove(record.getId());
        }
    }

    /**
     * The swipe buttons repeat the menu: the first views, the second edits, and delete asks for
     * confirmation.
     */
    @Override
    public void onSwipeBtn1Clicked(DepartedChild record, CardInfo cardInfo, int position) {
        onViewClicked(record);
    }

    @Override
    public void onSwipeBtn2Clicked(DepartedChild record, CardInfo cardInfo, int position) {
        onEditClicked(record);
    }

    @Override
    public void onSwipeBtnDelClicked(DepartedChild record, CardInfo cardInfo, int position) {
        showDialogRemove(record.getId());
    }
}
