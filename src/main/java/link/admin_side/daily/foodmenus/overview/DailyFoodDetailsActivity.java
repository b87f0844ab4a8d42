/*
 * Shows the meal plans of one week of a month for an admin. The month, year and week number arrive
 * as intent extras. onCreate asks the presenter for the whole month, and showResult parses the
 * reply, keeps only the chosen week in the week field and turns its plans into list items. Card
 * menus, swipe buttons and the bottom sheet all route to the same view, edit, copy and delete
 * handlers. deleteItem and a successful edit or copy both fetch the month again.
 */
package link.admin_side.daily.foodmenus.overview;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.daily.foodmenus.data.DailyFoodOverviewModel;
import link.admin_side.daily.foodmenus.manage.DailyFoodManageActivity;
import link.admin_side.daily.foodmenus.overview.models.DailyFoodOverviewSubItem;
import link.admin_side.daily.foodmenus.view.DailyFoodViewActivity;
import link.babysdays.R;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseCardHead;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;

import moxy.presenter.InjectPresenter;

import org.json.JSONObject;

public class DailyFoodDetailsActivity extends BaseOverviewActivity implements DailyFoodOverviewView,
        SwipeCardButtonsListener<DailyFoodOverviewModel.DailyFoodWeekPlan>,
        DialogItemClickListener<DailyFoodOverviewModel.DailyFoodWeekPlan> {
    @InjectPresenter
    DailyFoodOverviewPresenter presenter;
    /**
     * Week chosen from the last parsed reply. It stays null until a reply is parsed with weekNum
     * "1" to "5", and the view, copy and edit handlers read its year, month and children.
     */
    private DailyFoodOverviewModel.DailyFoodOverviewItem week;
    /**
     * Week number as a string from the intent. Only "1" to "5" select a week, and the same value
     * builds the "week" extra for the manage screen.
     */
    private String weekNum;
    private String month;
    private String year;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTextToActionBar(getString(R.string.foodMenus_overview_toolbar));

        Intent intent = getIntent();
        month = intent.getStringExtra("month");
        year = intent.getStringExtra("year");
        weekNum = intent.getStringExtra("week");
        initUI();
        // Loads the whole month; the one week is picked out later in showResult.
        presenter.getList(NetworkUtils.getAsyncHttp(this), year, month);
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    public void initUI() {
        // The card header shows the CardInfo passed in by the opening screen.
        CardInfo cardInfo = (CardInfo) getIntent().getSerializableExtra("cardInfo");
        setListHeader(new BaseCardHead(this, cardInfo));

        initAdapter();
    }

    @Override
    public void showResult(String result) {
        OtherUtils.showLog("DailyFood", "showResult " + result);
        List<DailyFoodOverviewSubItem> subItemList;
        Gson gson = new GsonBuilder().create();
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject dataObject = jsonObject.getJSONObject("data");
            // The week plans sit under data.meal_planing in the reply and are mapped with Gson
            // onto a model that holds up to five weeks.
            DailyFoodOverviewModel model = gson.fromJson(dataObject.getJSONObject("meal_planing").toString(), DailyFoodOverviewModel.class);
            // A null weekNum throws here and ends in the catch with an empty list. A value outside
            // "1" to "5" leaves week as it was, which is null on the first load, so no items are
            // built.
            switch (weekNum) {
                case "1":
                    week = model.getWeek1();
                    break;
                case "2":
                    week = model.getWeek2();
                    break;
                case "3":
                    week = model.getWeek3();
                    break;
                case "4":
                    week = model.getWeek4();
                    break;
                case "5":
                    week = model.getWeek5();
                    break;
            }
            subItemList = createFlexibleList(model);
            showData(subItemList);
        } catch (Exception ex) {
            // Any parse or mapping failure replaces the list with an empty one.
            showData(Collections.emptyList());
        }


    }


    private void showData(List<DailyFoodOverviewSubItem> data) {
        updateAdapter(data);
    }

    @Override
    public void deleteItem(String id) {
        presenter.getList(NetworkUtils.getAsyncHttp(this), year, month);
    }

    /**
     * Builds one item per plan of the selected week, in the plan list's order; only the week field
     * is read, not overviewModel.
     */
    private List<DailyFoodOverviewSubItem> createFlexibleList(DailyFoodOverviewModel overviewModel) {
        List<DailyFoodOverviewSubItem> subItemList = new ArrayList<>();
        if (week == null) {
            return subItemList;
        }
        for (int i = 0; i < week.getPlan().size(); i++) {
            // Ids are the class name plus the index, e.g. "DailyFoodOverviewSubItem2" for the
            // third plan. Each item also gets the week, the plan, weekNum and this activity as
            // listener.
            DailyFoodOverviewSubItem subItem = new DailyFoodOverviewSubItem("DailyFoodOverviewSubItem"
                    + i, week, week.getPlan().get(i), weekNum, this);
            subItemList.add(subItem);
        }
        return subItemList;
    }


    @Override
    public void onItemClicked(int option, DailyFoodOverviewModel.DailyFoodWeekPlan obj, CardInfo cardInfo, int position) {
        switch (option) {
            case R.drawable.ic_edit:
                onEditClicked(obj);
                break;
            case R.drawable.ic_delete:
                showDialogRemove(obj.getId());
                break;
            case R.drawable.ic_copy:
                onCopyClicked(obj);
                break;
            case R.drawable.ic_magnifier:
                onViewClicked(obj);
                break;
        }
    }

    @Override
    public void onLACButton1Clicked(DailyFoodOverviewModel.DailyFoodWeekPlan obj, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        onViewClicked(obj);
    }

    @Override
    public void onLACMenuClicked(DailyFoodOverviewModel.DailyFoodWeekPlan obj, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        ArrayList<BottomSheetDialogItem> list = new ArrayList<>();
        list.add(new BottomSheetDialogItem(R.drawable.ic_magnifier, "View"));
        list.add(new BottomSheetDialogItem(R.drawable.ic_edit, "Edit"));
        list.add(new BottomSheetDialogItem(R.drawable.ic_copy, "Copy"));
        // Delete alone carries the alert colour attribute.
        list.add(new BottomSheetDialogItem(R.drawable.ic_delete, "Delete", R.attr._Alert_color));

        BottomSheetFragment dialog = BottomSheetFragment.newInstance(list, this, obj, cardInfo);
        dialog.show(getSupportFragmentManager(), "BottomDialogFragment");
    }


    private void onViewClicked(DailyFoodOverviewModel.DailyFoodWeekPlan obj) {
        Intent intent = new Intent(this, DailyFoodViewActivity.class);
        intent.putExtra("id", obj.getId());
        // The whole selected week goes along with the plan id as an extra.
        intent.putExtra("week_info", week);
        startActivity(intent);
    }

    /**
     * Opens the manage screen with copy set and request code 120, so a saved copy returns to
     * onActivityResult. Year and month come from the parsed week rather than from this screen's
     * extras.
     */
    private void onCopyClicked(DailyFoodOverviewModel.DailyFoodWeekPlan obj) {
        Intent intent = new Intent(this, DailyFoodManageActivity.class);
        intent.putExtra("id", obj.getId());
        // The extra is "week" followed by the number, e.g. "week3" for weekNum "3".
        intent.putExtra("week", "week" + weekNum);
        intent.putExtra("year", week.getYear());
        intent.putExtra("month", week.getMonth());
        intent.putExtra("copy", true);
        startActivityForResult(intent, 120);
    }

    private void onEditClicked(DailyFoodOverviewModel.DailyFoodWeekPlan obj) {
        // exclude_ids lists the week's children that are not in this plan. With week children [a,
        // b, c] and plan children [b], it holds [a, c]. removeAll drops every copy of each plan
        // child.
        List<String> ids = new ArrayList<>();
        ids.addAll(week.getChildren_id());
        ids.removeAll(obj.getChildrenIds());

        Intent intent = new Intent(this, DailyFoodManageActivity.class);
        intent.putExtra("id", obj.getId());
        intent.putExtra("week", "week" + weekNum);
        intent.putExtra("year", week.getYear());
        intent.putExtra("month", week.getMonth());
        // The cast holds because ids was created as an ArrayList.
        intent.putStringArrayListExtra("exclude_ids", (ArrayList<String>) ids);
        startActivityForResult(intent, 121);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 120 marks a copy and 121 an edit; a saved plan reloads the week.
        if (resultCode == RESULT_OK) {
            presenter.getList(NetworkUtils.getAsyncHttp(this), year, month);
        }
    }


    @Override
    public void showDialogRemove(String id) {
        // Back and outside touches are disabled, so only OK or Cancel closes the dialog; OK sends
        // the delete request for the given plan id.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.application_alert_action_ok, (dialog, which) -> {
            dialog.dismiss();
            presenter.deleteItem(NetworkUtils.getAsyncHttp(this), id);
        });
        builder.setNegativeButton(R.string.application_alert_action_cancel, (dialog, which) -> dialog.dismiss());
        final AlertDialog dialog = builder.create();
        dialog.setTitle(getString(R.string.foodMenus_overview_alert_deleteTitle));
        dialog.setMessage(getString(R.string.foodMenus_overview_alert_deleteBody));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * Swipe buttons 1 to 3 map to view, edit and copy. The delete button asks for confirmation
     * like the menu's Delete.
     */
    @Override
    public void onSwipeBtn1Clicked(DailyFoodOverviewModel.DailyFoodWeekPlan obj, CardInfo cardInfo, int position) {
        onViewClicked(obj);
    }

    @Override
    public void onSwipeBtn2Clicked(DailyFoodOverviewModel.DailyFoodWeekPlan obj, CardInfo cardInfo, int position) {
        onEditClicked(obj);
    }

    @Override
    public void onSwipeBtn3Clicked(DailyFoodOverviewModel.DailyFoodWeekPlan obj, CardInfo cardInfo, int position) {
        onCopyClicked(obj);
    }

    @Override
    public void onSwipeBtnDelClicked(DailyFoodOverviewModel.DailyFoodWeekPlan obj, CardInfo cardInfo, int position) {
        showDialogRemove(obj.getId());
    }
}
