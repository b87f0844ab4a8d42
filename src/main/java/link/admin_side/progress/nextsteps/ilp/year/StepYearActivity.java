/*
 * Loads the current year's week plans when the screen opens. The child's age comes from a separate
 * request. loadYear records the year, clears the cards and requests that year's weeks;
 * onGotYearSteps builds one card per week through initView. Viewing or editing a card first
 * fetches the month of its week in monthSteps, and onGotMonthSteps then opens the plan screen. A
 * delete removes the card found by its tag and broadcasts "next_steps_changed". This activity's
 * own receiver gets that broadcast too and reloads the current year.
 */
package link.admin_side.progress.nextsteps.ilp.year;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel;
import link.admin_side.progress.nextsteps.ilp.data.StepChildItem;
import link.admin_side.progress.nextsteps.ilp.data.StepMonthItem;
import link.admin_side.progress.nextsteps.ilp.month.CreateILPActivity;
import link.babysdays.R;
import link.general.ui.DatePickerBaby;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.TitleValueActionButtons;
import link.general.ui.view.ViewCard;
import link.general.utils.CroutonUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

/**
 * The week plans of one child over a year (new_individual/individual_year), one card per planned
 * week: view or edit it (its month's plan is fetched first, as the plan screen needs it) or
 * delete it. The year is picked in the editYear field.
 */
public class StepYearActivity extends ActivityNavigateMoxy implements StepYearActivityContract {

    @InjectPresenter
    StepYearActivityPresenter presenter;

    private NextStepsOverviewModel.NextStepsItem nextStepsItem;
    private ChildCardRightAvatar infoCellRightAvatar;
    private LinearLayout layoutForView;
    private EditText editYear;
    private String year;

    @ProvidePresenter
    StepYearActivityPresenter providePresenter() {
        return new StepYearActivityPresenter(NetworkUtils.getAsyncHttp(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.nextsteps_year);
        setTextToActionBar(getString(R.string.ns_step_year_title));
        // The "child" extra must be present, since the header, every request and every opened
        // screen read it.
        nextStepsItem = (NextStepsOverviewModel.NextStepsItem) getIntent().getSerializableExtra("child");
        infoCellRightAvatar = findViewById(R.id.info_cell_right_avatar);
        layoutForView = findViewById(R.id.layoutForFragmentView);
        editYear = findViewById(R.id.editYear);
        infoCellRightAvatar.setAvatar(nextStepsItem.getPhotograph());
        infoCellRightAvatar.setChildName(nextStepsItem.getFirst_name(), nextStepsItem.getLast_name());
        infoCellRightAvatar.setChildRoom(nextStepsItem.getRoomTitle());
        infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(nextStepsItem.getBirth())).getCurrentDateFormat());
        editYear.setOnClickListener(v -> {
            Calendar now = Calendar.getInstance(Locale.UK);
            // Only the picked year is used; the month and day are dropped. The picker opens on
            // today.
            new DatePickerBaby(this, (picker, y, m, d) -> loadYear(String.valueOf(y)),
                    now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE), true, false, false).show();
        });
        // Registered here and unregistered in onDestroy, so reloads happen only while the activity
        // exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("next_steps_changed"));
        presenter.getData(nextStepsItem.getId(), 0);
        loadYear(String.valueOf(Calendar.getInstance(Locale.UK).get(Calendar.YEAR)));
    }

    private void loadYear(String year) {
        // The year is kept so the receiver can reload the same year after changes.
        this.year = year;
        editYear.setText(year);
        infoCellRightAvatar.setDescription(getString(R.string.ns_year_body, nextStepsItem.getFirst_name(), year));
        // Cards of the previous year are cleared at once, so they don't stay visible while the new
        // year loads.
        layoutForView.removeAllViews();
        presenter.getYearSteps(nextStepsItem.getId(), year);
    }

    /** The child's age from its next steps (new_individual/view). */
    @Override
    public void onGotData(String rawJsonResponse, int type) {
        StepChildItem item = gson.fromJson(rawJsonResponse, StepChildItem.class);
        infoCellRightAvatar.setChildAge(item.viewList.getAgeInMonths());
    }

    @Override
    public void onGotYearSteps(String rawJsonResponse) {
        // Clears again because the reply replaces whatever is on screen, including cards from a
        // reply that came in earlier.
        layoutForView.removeAllViews();
        StepMonthItem item = gson.fromJson(rawJsonResponse, StepMonthItem.class);
        // An empty week map shows the placeholder view, and the loop below then adds nothing.
        if (item.response.week.isEmpty()) {
            View empty = View.inflate(this, R.layout.nextsteps_year_empty, null);
            layoutForView.addView(empty);
        }
        for (Map.Entry<String, StepMonthItem.WeekStep> week : item.response.week.entrySet()) initView(week);
    }

    private void initView(Map.Entry<String, StepMonthItem.WeekStep> week) {
        ViewCard card = (ViewCard) View.inflate(this, R.layout.nextsteps_year_item, null);
        StepMonthItem.WeekStep value = week.getValue();
        // The server's plan_week holds two 10-character dates at positions 0–9 and 11–20,
        // separated by one character. Both are converted by getRightDate.
        String from = DateUtils.getRightDate(value.plan_week.substring(0, 10));
        String to = DateUtils.getRightDate(value.plan_week.substring(11, 21));
        // plan_week is rewritten in place to "from-to". monthSteps and onGotMonthSteps read this
        // rewritten form, so it must happen before any button can be pressed.
        value.plan_week = from + "-" + to;
        // The plan id in the tag is how onDeleted finds this card again.
        card.setTag(value.id);
        // The map key carries the week number, so a key "week12" is titled with "12".
        card.addTitleAndValue(getString(R.string.ns_week_format_android, week.getKey().replace("week", "")), value.plan_week);
        card.addTitleAndValue(R.string.ns_notes, value.notes);
        card.addTitleAndValue(R.string.ns_completed, value.complete);
        TitleValueActionButtons buttons = card.getActionButtons();
        // Button 1 views the plan, button 4 edits it and button 2 asks to delete it. Both view and
        // edit go through monthSteps.
        buttons.getButton1View().setOnClickListener(v -> monthSteps(card, value, week.getKey(), "view"));
        buttons.getButton4View().setOnClickListener(v -> monthSteps(card, value, week.getKey(), "edit"));
        buttons.getButton2View().setOnClickListener(v -> showDialogRemove(value.id));
        layoutForView.addView(card);
    }

    /** The plan screen needs the week's month; the buttons wait until it is here. */
    private void monthSteps(ViewCard card, StepMonthItem.WeekStep value, String key, String type) {
        // Disabling both buttons stops repeated taps from sending more month requests. Cards
        // rebuilt by loadYear start with enabled buttons.
        card.getActionButtons().getButton1View().setEnabled(false);
        card.getActionButtons().getButton4View().setEnabled(false);
        // With plan_week already rewritten to "dd.MM.yyyy-…", characters 3–9 are "MM.yyyy".
        // Prefixing "01." gives the first day of the week's month.
        presenter.getMonthSteps(nextStepsItem.getId(), "01." + value.plan_week.substring(3, 10), value, key, card, type);
    }

    @Override
    public void onGotMonthSteps(String rawJsonResponse, StepMonthItem.WeekStep value, String key, String type) {
        // "date" carries the rewritten range, and "week" the number taken from the key, for
        // example "12".
        startActivity(new Intent(this, CreateILPActivity.class)
                .putExtra("type", type)
                .putExtra("date", value.plan_week)
                .putExtra("step", gson.fromJson(rawJsonResponse, StepMonthItem.class))
                .putExtra("child", nextStepsItem)
                .putExtra("id", value.id)
                .putExtra("week", key.replace("week", "")));
    }

    @Override
    public void delete(String id) {
        // Deletes the plan with this id for the current child; the presenter answers through
        // onDeleted.
        presenter.delete(nextStepsItem.getId(), id);
    }

    @Override
    public void onDeleted(String id) {
        CroutonUtils.showMsgFailure(this, getString(R.string.crouton_deleted));
        // Only the first card whose tag equals the deleted id is removed.
        for (int i = 0; i < layoutForView.getChildCount(); i++) {
            if (id.equals(layoutForView.getChildAt(i).getTag())) {
                layoutForView.removeViewAt(i);
                break;
            }
        }
        // The overview reloads on this broadcast. This activity's receiver reloads the year too,
        // since it listens for the same action.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("next_steps_changed"));
    }

    /** A plan saved or deleted on another screen: the year is loaded again. */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // year is null only before the first loadYear call, and a broadcast in that window is
            // ignored.
            if (year != null) loadYear(year);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    @Override
    public void showError(String error) {
        CroutonUtils.showMsgFailure(this, error);
    }
}
