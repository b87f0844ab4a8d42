/*
 * Shows the children who are due to move rooms as a sortable card list, and lets an admin
 * schedule, edit, confirm or delete a move. initData asks the presenter for the overview. The JSON
 * reply reaches showMovingChildrenListSuccess, is parsed into the movingChildrenItems field, and
 * createFlexibleList sorts and filters it into adapter items. Edit, move and delete can be reached
 * from swipe buttons, the card menu's bottom sheet or the footer. Each successful move, delete or
 * saved schedule reloads the whole list from the server instead of patching it locally.
 */
package link.admin_side.children.moving.overview;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.children.moving.data.MovingChildrenItems;
import link.admin_side.children.moving.data.MovingChildrenNewItems;
import link.admin_side.children.moving.manage.MovingChildScheduleActivity;
import link.admin_side.children.moving.overview.models.MovingChildrenHeader;
import link.admin_side.children.moving.overview.models.MovingChildrenItem;
import link.babysdays.R;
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
import link.general.utils.ToastUtilsKt;

import moxy.presenter.InjectPresenter;

/**
 * Both listener interfaces are typed to MovingChildItem, so every card action handler receives the
 * raw data item rather than the adapter item.
 */
public class MovingChildFragment extends BaseOverviewFragment implements MovingChildContract, SwipeCardButtonsListener<MovingChildrenItems.MovingChildItem>, DialogItemClickListener<MovingChildrenItems.MovingChildItem> {

    @InjectPresenter
    MovingChildPresenter presenter;
    /**
     * Holds the last parsed overview so that sort can rebuild the list without a new request; if
     * parsing fails, it keeps its previous value.
     */
    MovingChildrenItems movingChildrenItems;

    @Override
    public BaseFlexibleHeader getHeader() {
        return new MovingChildrenHeader(this, this);
    }

    @Override
    public void initData() {
       makeRequestToMovingChildren();
    }

    private void makeRequestToMovingChildren(){
        // Uses applicationContext, while the move and delete requests use getActivity().
        presenter.getMovingOverview(NetworkUtils.getAsyncHttp(applicationContext));
    }

    /**
     * Sorts the list returned by getChildren in place, so the cached data keeps the new order.
     * Each item's id is its index after sorting. For example, with three children where the middle
     * one has a null old room, the result is two items with ids "0" and "2"; ids therefore change
     * whenever the sort order changes.
     */
    private List<MovingChildrenItem> createFlexibleList(MovingChildrenItems movingChildrenItems) {

        List<MovingChildrenItem> items = new ArrayList<>();

        SortingType sortingType;

        // Until a sort option is chosen, the list falls back to descending move-on order.
        if (getSortingType() != null){
            sortingType = getSortingType();
        } else {
            sortingType = new SortingType(R.string.helper_moveOnDesc);
        }

        if (movingChildrenItems != null){
            List<MovingChildrenItems.MovingChildItem> children = movingChildrenItems.getChildren();
            if (children != null && !children.isEmpty()){
                // A single child needs no sorting, so the comparator is skipped.
                if (children.size() > 1){
                    Collections.sort(children, MovingChildrenItems.getComparator(sortingType));
                }
                // An exception such as a null child inside an item ends the loop early, and the
                // items built so far are still returned, so the list can be partial.
                try{
                    int childrenSize = movingChildrenItems.getChildren().size();
                    for (int i = 0; i < childrenSize; i++){
                        MovingChildrenItems.MovingChildItem item = movingChildrenItems.getChildren().get(i);
                        // only children that currently have a room are listed
                        if (item.getOldRoom() != null){
                            MovingChildrenItem movingChildrenItem = new MovingChildrenItem(String.valueOf(i), presenter, item, this);
                            movingChildrenItem.setTitle(item.getChild().getFullName());
                            items.add(movingChildrenItem);
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return items;
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // Only the network-connection alert triggers a retry; other alert types just get the base
        // handling.
        if (alertType == AlertType.NETWORK_CONNECTION){
            makeRequestToMovingChildren();
        }
    }

    @Override
    public void showMovingChildrenListError(String error) {
        super.showError(error);
    }

    @Override
    public void showMovingChildrenListSuccess(String response) {
        try{
            // On a parse exception the old field value is reused below, so the previous list is
            // drawn again.
            movingChildrenItems = gson.fromJson(response, MovingChildrenItems.class);
        } catch (Exception e){
            e.printStackTrace();
        }
        List<MovingChildrenItem> items = createFlexibleList(movingChildrenItems);
        updateAdapter(items);
    }

    @Override
    public void moveChildSuccess(String response) {
        makeRequestToMovingChildren();
    }

    @Override
    public void moveChildError(String error) {
        super.showError(error);
    }

    @Override
    public void removeChildSuccess(String response) {
        makeRequestToMovingChildren();
    }

    @Override
    public void removeChildError(String error) {
        super.showError(error);
    }

    @Override
    public void scheduleNewMoveSuccess(String response, MovingChildrenItems.MovingChildItem item) {
        // item is null when the request came from the footer button, which means a brand new move;
        // in that case the movingChild extra is left out and the schedule screen gets only the
        // new-move data.
        MovingChildrenNewItems movingChildrenNewItems = null;
        try{
            movingChildrenNewItems = gson.fromJson(response, MovingChildrenNewItems.class);
        } catch (Exception e){
            e.printStackTrace();
        }
        if (movingChildrenNewItems != null){
            Intent intent = new Intent(getActivity(), MovingChildScheduleActivity.class);
            intent.putExtra("movingChildrenNewItems", movingChildrenNewItems);
            if (item != null){
                intent.putExtra("movingChild", item);
            }
            // onActivityResult does not check this request code, so any RESULT_OK result reaching
            // the fragment shows the save toast and reloads the list.
            startActivityForResult(intent, 120);
        } else {
            ToastUtilsKt.showErrorToast(getActivity(), "ERROR");
        }
    }

    @Override
    public void scheduleNewMoveError(String error) {
        super.showError(error);
    }

    @Override
    public void onFooterButtonClick() {
        // Passing null marks this as a new schedule rather than an edit of an existing child.
        getMovingData(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK ) {
            ToastUtilsKt.showSuccessSave(getActivity());
            makeRequestToMovingChildren();
        }
    }

    @Override
    public void onLACButton1Clicked(MovingChildrenItems.MovingChildItem item, CardInfo cardInfo, int itemPosition) {
        // Calls notifyVisibleItems before acting, the same step the menu handler takes.
        notifyVisibleItems();
        getMovingData(item);
    }

    /**
     * The dialog is not cancelable and ignores outside touches, so it closes only through OK,
     * which sends the move request, or Cancel, which just dismisses it.
     */
    void showDialogMove(MovingChildrenItems.MovingChildItem child, String roomTitle){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder
                .setCancelable(false)
                .setPositiveButton(getString(R.string.application_item_okUppercased), (dialog, which) -> {
                    dialog.dismiss();
                    presenter.moveChildren(NetworkUtils.getAsyncHttp(getActivity()), child.getId());
                })
                .setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog, which) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.application_alert_warning));
        // roomTitle is empty when the child has no new room, so the message then shows the first
        // name with a blank room.
        alert.setMessage(getString(R.string.children_moving_overview_alert_move_android, child.getChild().getFirstName(), roomTitle));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public void delete(String id) {
        presenter.deleteItem(NetworkUtils.getAsyncHttp(getActivity()), id);
    }

    @Override
    public void onLACMenuClicked(MovingChildrenItems.MovingChildItem item, CardInfo cardInfo, int itemPosition) {
        notifyVisibleItems();
        ArrayList<BottomSheetDialogItem> dialogItems = new ArrayList<>();
        dialogItems.add(BottomSheetDialogItem.Companion.getEdit());
        // onItemClicked dispatches on the icon resource id, so this icon is what routes the Move
        // entry to onMoveClicked; changing one requires changing the other.
        dialogItems.add(new BottomSheetDialogItem(R.drawable.ic_moving_arrow_right, "Move"));
        dialogItems.add(BottomSheetDialogItem.Companion.getDelete());
        BottomSheetFragment<MovingChildrenItems.MovingChildItem> bottomSheetDialogFragment = BottomSheetFragment.newInstance(
                dialogItems, this, item, cardInfo);
        bottomSheetDialogFragment.setItemPosition(itemPosition);
        bottomSheetDialogFragment.show(getChildFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public void onItemClicked(int itemId, MovingChildrenItems.MovingChildItem item, CardInfo cardInfo, int itemPosition) {
        // An id that matches none of the three icons is ignored.
        if (itemId == R.drawable.ic_edit) {
            getMovingData(item);
        } else if (itemId == R.drawable.ic_moving_arrow_right) {
            onMoveClicked(item);
        } else if (itemId == R.drawable.ic_delete) {
            showDialogRemove(item.getId());
        }
    }

    private void getMovingData(MovingChildrenItems.MovingChildItem child){
        // The presenter receives the child, possibly null, and hands it back through
        // scheduleNewMoveSuccess so that the schedule screen knows which move to edit.
        presenter.getMovingData(NetworkUtils.getAsyncHttp(applicationContext), child);
    }

    private void onMoveClicked(MovingChildrenItems.MovingChildItem item){
        String room;
        if (item.getNewRoom() != null){
            room = item.getNewRoom().getTitle();
        } else {
            room = "";
        }
        showDialogMove(item, room);
    }

    @Override
    public ArrayList<MenuOption> getOptions() {
        ArrayList<MenuOption> menuOptions = super.getOptions();
        // Adds the sort entry on top of the base fragment's menu options.
        menuOptions.add(MenuOption.sortBy);
        return menuOptions;
    }

    @Override
    public ArrayList<SortingType> getSortingOptions(ISorted sorted) {
        // Eight options: ascending and descending for first name, last name, age and move-on date.
        ArrayList<SortingType> sortingTypes = new ArrayList<>();
        sortingTypes.add(new SortingType(R.string.helper_firstNameAsc));
        sortingTypes.add(new SortingType(R.string.helper_firstNameDesc));
        sortingTypes.add(new SortingType(R.string.helper_lastNameAsc));
        sortingTypes.add(new SortingType(R.string.helper_lastNameDesc));
        sortingTypes.add(new SortingType(R.string.helper_ageAsc));
        sortingTypes.add(new SortingType(R.string.helper_ageDesc));
        sortingTypes.add(new SortingType(R.string.helper_moveOnAsc));
        sortingTypes.add(new SortingType(R.string.helper_moveOnDesc));
        return sortingTypes;
    }

    @Override
    public void sort(SortingType sortingType, ISorted sorted) {
        // Both parameters are unused. The new order comes from getSortingType() inside
        // createFlexibleList, and the cached response is re-sorted without a network call.
        List<MovingChildrenItem> items = createFlexibleList(movingChildrenItems);
        updateAdapter(items);
    }

    @Override
    public int getSpoilerImageRes() {
        return R.drawable.ic_sort;
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.children_moving_overview_toolbar;
    }

    @Override
    public boolean isFloatingButtonVisible() {
        return true;
    }

    @Override
    public void onSwipeBtn1Clicked(MovingChildrenItems.MovingChildItem movingChildItem, CardInfo cardInfo, int itemPosition) {
        // The three swipe buttons mirror the bottom sheet entries: edit, move and delete.
        getMovingData(movingChildItem);
    }

    @Override
    public void onSwipeBtn2Clicked(MovingChildrenItems.MovingChildItem movingChildItem, CardInfo cardInfo, int itemPosition) {
        onMoveClicked(movingChildItem);
    }

    @Override
    public void onSwipeBtnDelClicked(MovingChildrenItems.MovingChildItem movingChildItem, CardInfo cardInfo, int itemPosition) {
        showDialogRemove(movingChildItem.getId());
    }
}
