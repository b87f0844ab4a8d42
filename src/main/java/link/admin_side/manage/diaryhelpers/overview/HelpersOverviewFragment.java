/*
 * Loads the diary helpers from the server through the presenter and shows them as a sorted card
 * list with view, change-order, edit and delete actions. Every load follows the same path: the
 * presenter reports back to showHelperListResult, which parses the JSON with gson, sorts it and
 * rebuilds the adapter items. A successful delete, a successful order change, a network retry or a
 * HELPER_CHANGED local broadcast each trigger a full reload instead of a local edit. The fields
 * diaryHelpers, currentDiaryHelp, orders and arrayPopUpStrings carry state between a click and the
 * popup or request that follows it.
 */
package link.admin_side.manage.diaryhelpers.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.manage.diaryhelpers.data.DiaryHelpers;
import link.admin_side.manage.diaryhelpers.data.HelperComparator;
import link.admin_side.manage.diaryhelpers.manage.ActivityAddHelpers;
import link.admin_side.manage.diaryhelpers.overview.models.HelpersOverviewHead;
import link.admin_side.manage.diaryhelpers.overview.models.HelpersOverviewItem;
import link.babysdays.R;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.MenuOption;
import link.general.models.SortingType;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.activity.BottomListFragment;
import link.general.ui.activity.BottomSheetClickListener;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.interfaces.ISorted;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;
import link.general.utils.ToastUtilsKt;

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpersOverviewFragment extends BaseOverviewFragment implements HelpersOverviewView,
        SwipeCardButtonsListener<DiaryHelpers.DiaryHelp>,
        DialogItemClickListener<DiaryHelpers.DiaryHelp>, BottomSheetClickListener {

    /**
     * Local broadcast action; any broadcast with this action received while the receiver is
     * registered reloads the list.
     */
    public static String HELPER_CHANGED = "helperChanged";

    /**
     * Set by onChangeClicked and read in onListItemClicked, so the helper whose ordering is sent
     * is the one last chosen for "change".
     */
    private DiaryHelpers.DiaryHelp currentDiaryHelp;

    /**
     * Last parsed server response; stays null until the first load succeeds, which is why sort
     * returns early on null.
     */
    private DiaryHelpers diaryHelpers;

    /**
     * Popup modes passed to BottomListFragment and returned to onListItemClicked; only
     * CHANGE_HELPERS sends a request.
     */
    private final int VIEW_HELPERS = 0;
    private final int CHANGE_HELPERS = 1;

    @InjectPresenter
    HelpersOverviewPresenter presenter;

    /**
     * Highest ordering offered; populateOrders builds 0 through 20 inclusive, which is 21 choices.
     */
    private int orderCount = 20;

    private ArrayList<String> orders;
    /**
     * Rebuilt on every view action from the chosen helper's title.
     */
    private ArrayList<String> arrayPopUpStrings = new ArrayList<>();

    @Override
    public void initBroadcastReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                presenter.getHelpers(NetworkUtils.getAsyncHttp(getActivity()));
            }
        };

        // The filter's action must match HELPER_CHANGED exactly for onReceive to run.
        localBroadcastManager.registerReceiver(broadcastReceiver,
                new IntentFilter(HelpersOverviewFragment.HELPER_CHANGED));
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        FragmentActivity activity = getActivity();
        // The toolbar's "more" button opens sorting only when the host is an ActivityNavigateMoxy;
        // other hosts get no listener.
        if (activity instanceof ActivityNavigateMoxy) {
            ((ActivityNavigateMoxy) activity).toolbar.setMoreClickListener(v -> onShowSortingOptions(HelpersOverviewFragment.this));
        }
    }

    @Override
    public void initData() {
        // The order choices are built before the first load, so the change popup never opens with
        // a null list.
        populateOrders();
        presenter.getHelpers(NetworkUtils.getAsyncHttp(getActivity()));
    }

    private void populateOrders() {
        orders = new ArrayList<>();
        // Uses <= so orderCount itself is included; position i holds the text of i, so a popup
        // position equals the ordering value.
        for (int i = 0; i <= orderCount; i++) {
            orders.add(String.valueOf(i));
        }
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new HelpersOverviewHead(this, this);
    }

    @Override
    public void showRemoveHelperError(String error) {
        hideProgress();
        if (!TextUtils.isEmpty(error)) {
            showError(error);
        }
        // Re-binds the list header so it redraws after the failed request; an empty error message
        // skips the error display but not this step.
        BaseFlexibleHeader header = getListHeader();
        if (header != null) {
            flexibleAdapter.updateItem(header);
        }
    }

    @Override
    public void showRemoveHelperResult(String result) {
        ToastUtilsKt.showSuccessDelete(getActivity());
        // The deleted card is not removed locally; the fresh list from the server replaces the
        // whole data set.
        presenter.getHelpers(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public void showHelperListError(String error) {
        showError(error);
        hideProgress();
        BaseFlexibleHeader header = getListHeader();
        if (header != null) {
            flexibleAdapter.updateItem(header);
        }
    }

    @Override
    public void showHelperListResult(String result) {
        diaryHelpers = gson.fromJson(result, DiaryHelpers.class);
        // The base sort by HelperComparator runs first; createFlexibleList may sort again by the
        // chosen type, and because Collections.sort is stable, ties keep the HelperComparator
        // order.
        Collections.sort(diaryHelpers.getList_diary_helpers(), new HelperComparator());
        showData(createFlexibleList(diaryHelpers.getList_diary_helpers()));
    }

    @Override
    public void showHelperChangedError(String error) {
        // A failed order change shows its message only and does not reload, so the list keeps its
        // previous orderings.
        if (!TextUtils.isEmpty(error)) {
            showError(error);
        }
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType type) {
        super.onAlertDialogBtnPositiveClick(type);
        if (type == AlertType.NETWORK_CONNECTION) {
            presenter.getHelpers(NetworkUtils.getAsyncHttp(getActivity()));
        }
    }

    @Override
    public void showHelperChangedResult(String result) {
        presenter.getHelpers(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public void onFooterButtonClick() {
        Intent intent = new Intent(getActivity(), ActivityAddHelpers.class);
        intent.putExtra("helpers", diaryHelpers);
        // Passes the whole loaded list to the add screen under request code 103.
        startActivityForResult(intent, 103);
    }

    private void showData(List<AbstractFlexibleItem<?>> hecoRecItems) {
        flexibleAdapter.updateDataSet(hecoRecItems);
        manageFooter();
    }

    private List<AbstractFlexibleItem<?>> createFlexibleList(List<DiaryHelpers.DiaryHelp> itemList){
        List<AbstractFlexibleItem<?>> flexibleList = new ArrayList<>();
        SortingType sortingType = getSortingType();
        // Sorts the caller's list in place, so diaryHelpers keeps the last applied order; with no
        // chosen type or fewer than two items the incoming order is kept.
        if (sortingType != null && itemList != null && itemList.size() > 1) {
            Collections.sort(itemList, DiaryHelpers.DiaryHelp.getComparator(sortingType));
        }
        for (int i = 0; i < itemList.size(); i++) {
            // Item ids come from the position after sorting, not from the helper's id, so
            // re-sorting gives the same ids to different helpers.
            HelpersOverviewItem item = new HelpersOverviewItem("HelpersOverviewItem"+i, itemList.get(i), this);
            item.setTitle(itemList.get(i).getTitle());
            flexibleList.add(item);
        }
        return flexibleList;
    }

    @Override
    public void onItemClicked(int clickType, DiaryHelpers.DiaryHelp item, CardInfo cardInfo, int position) {
        // clickType is the drawable id of the tapped icon; ids without a case here are ignored.
        switch (clickType) {
            case R.drawable.ic_sort:
                onShowSortingOptions(HelpersOverviewFragment.this);
                break;
            case R.drawable.ic_info:
                onToolBarInfoButtonClick();
                break;

            case R.drawable.ic_magnifier:
                onViewClicked(item);
                break;
            case R.drawable.ic_list:
                onChangeClicked(item);
                break;
            case R.drawable.ic_edit:
                onEditClicked(item);
                break;
            case R.drawable.ic_delete:
                // The helper id is passed as text; delete below sends such an id to the presenter.
                showDialogRemove(String.valueOf(item.getId()));
                break;
        }
    }

    @Override
    public void onLACButton1Clicked(DiaryHelpers.DiaryHelp item, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        onViewClicked(item);
    }

    /**
     * The title holds helper names separated by ';'; for example "Anna; Ben" gives the entries
     * "Anna" and "Ben". An empty title opens the popup with no entries.
     */
    private void onViewClicked(DiaryHelpers.DiaryHelp diaryHelpers) {
        arrayPopUpStrings = new ArrayList<>();
        if (diaryHelpers.getTitle().length() > 0) {
            String[] helpers = diaryHelpers.getTitle().split(";");
            for (int i = 0; i < helpers.length; i++) {
                arrayPopUpStrings.add(helpers[i].trim());
            }
        }
        showHelpersPopup(VIEW_HELPERS);
    }

    private void onChangeClicked(DiaryHelpers.DiaryHelp diaryHelp) {
        currentDiaryHelp = diaryHelp;
        showHelpersPopup(CHANGE_HELPERS);
    }

    private void onEditClicked(DiaryHelpers.DiaryHelp diaryHelp) {
        Intent intent = new Intent(getActivity(), ActivityAddHelpers.class);
        intent.putExtra("diaryHelp", diaryHelp).putExtra("helpers", diaryHelpers);
        startActivity(intent);
    }

    private JSONObject getJsonNotes(EditText editTextView, String order,
                                    DiaryHelpers.DiaryHelp diaryHelpers) {
        JSONObject jsonObjectNotes = new JSONObject();
        JSONObject itemObject = new JSONObject();
        try {
            itemObject.put("id", diaryHelpers.getId());
            if (editTextView != null)
                itemObject.put("ordering", editTextView.getText().toString());
            else
                itemObject.put("ordering", order);
            jsonObjectNotes.put("note_0", itemObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObjectNotes;
    }

    @Override
    public void delete(String id) {
        presenter.deleteHelpersItem(NetworkUtils.getAsyncHttp(getActivity()), id);
    }

    @Override
    public void onLACMenuClicked(DiaryHelpers.DiaryHelp item, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        ArrayList<BottomSheetDialogItem> bottomItems = new ArrayList<>();
        bottomItems.add(BottomSheetDialogItem.Companion.getView());
        // The change entry uses the ic_list icon, which onItemClicked maps to the order popup.
        bottomItems.add(new BottomSheetDialogItem(R.drawable.ic_list, R.string.btn_change));
        bottomItems.add(BottomSheetDialogItem.Companion.getEdit());
        bottomItems.add(BottomSheetDialogItem.Companion.getDelete());
        BottomSheetFragment
                .newInstance(bottomItems, this, item, cardInfo)
                .show(getChildFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public String getSpoilerTitle() {
        return getString(R.string.helper_sortBy);
    }

    @Override
    public ArrayList<MenuOption> getOptions() {
        ArrayList<MenuOption> options = super.getOptions();
        options.add(MenuOption.sortBy);
        return options;
    }

    @Override
    public ArrayList<SortingType> getSortingOptions(ISorted fragment) {
        ArrayList<SortingType> options = new ArrayList<>();
        options.add(new SortingType(R.string.helper_nameAsc));
        options.add(new SortingType(R.string.helper_nameDesc));
        options.add(new SortingType(R.string.helper_sectionAsc));
        options.add(new SortingType(R.string.helper_sectionDesc));
        options.add(new SortingType(R.string.helper_orderingAsc));
        options.add(new SortingType(R.string.helper_orderingDesc));
        return options;
    }

    /**
     * Both arguments are ignored; createFlexibleList reads the current type from getSortingType().
     * Nothing is done until the list has been loaded.
     */
    @Override
    public void sort(SortingType item, ISorted fragment) {
        if (diaryHelpers == null) {
            return;
        }
        // Rebuilds the items from the stored list with the current sorting type and updates the
        // adapter without refetching.
        updateAdapter(createFlexibleList(diaryHelpers.getList_diary_helpers()));
    }

    private void showHelpersPopup(int mode) {
        // The mode picks both the popup title and its list: the helper names to view or the order
        // values to choose from.
        String title = getString((mode == VIEW_HELPERS) ? R.string.helper_list_title : R.string.manage_helpers_order_dialog_title);
        BottomListFragment fragment =
                BottomListFragment.newInstance((mode == VIEW_HELPERS) ? arrayPopUpStrings : orders, this, title, mode);
        fragment.show(getChildFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public void onListItemClicked(int position, int mode) {
        // Clicks in view mode do nothing; in change mode the position indexes orders, so position
        // 5 sends ordering "5" for currentDiaryHelp.
        if (mode == CHANGE_HELPERS) {
            presenter.changeOrder(NetworkUtils.getAsyncHttp(getActivity()),
                    getJsonNotes(null, orders.get(position), currentDiaryHelp));
        }
    }

    @Override
    public void onSwipeBtn1Clicked(DiaryHelpers.DiaryHelp item, CardInfo cardInfo, int position) {
        // The swipe buttons lead to the same actions as the bottom sheet entries: view, change,
        // edit and delete.
        onViewClicked(item);
    }

    @Override
    public void onSwipeBtn2Clicked(DiaryHelpers.DiaryHelp item, CardInfo cardInfo, int position) {
        onChangeClicked(item);
    }

    @Override
    public void onSwipeBtn3Clicked(DiaryHelpers.DiaryHelp item, CardInfo cardInfo, int position) {
        onEditClicked(item);
    }

    @Override
    public void onSwipeBtnDelClicked(DiaryHelpers.DiaryHelp item, CardInfo cardInfo, int position) {
        showDialogRemove(String.valueOf(item.getId()));
    }

    @Override
    public int getSpoilerImageRes() {
        return R.drawable.ic_sort;
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.menuHelpers_overview_toolbar;
    }

    @Override
    public boolean isFloatingButtonVisible() {
        return true;
    }
}
