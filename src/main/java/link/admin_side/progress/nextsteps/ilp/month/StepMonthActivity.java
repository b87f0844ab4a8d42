/*
 * Shows one child's month as a list of weekly plan cards. onCreate reads the child from the
 * "child" extra, fills the header card, listens for "next_steps_changed" broadcasts and loads the
 * current month. getMonthSteps posts the child id and a month date, parses the reply into
 * stepMonthItem and appends one card per week through initView. Each card shows either an add
 * button or view, edit and delete buttons, depending on whether the week has a plan id; add, view
 * and edit open CreateILPActivity. A month picked in the dialog is kept as editYear's tag, so
 * later reloads use that month, and delete removes a plan and broadcasts the change.
 */
package link.admin_side.progress.nextsteps.ilp.month;

import android.app.DatePickerDialog;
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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel;
import link.admin_side.progress.nextsteps.ilp.data.StepMonthItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.DatePickerBaby;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.TitleValueActionButton;
import link.general.ui.view.TitleValueActionButtons;
import link.general.ui.view.ViewCard;
import link.general.utils.CroutonUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class StepMonthActivity extends ActivityNavigateMoxy {
    /**
     * Set from the "child" extra in onCreate; init and every request read its id, names and photo,
     * so it must be present before init runs.
     */
    private NextStepsOverviewModel.NextStepsItem nextStepsItem;
    private ChildCardRightAvatar infoCellRightAvatar;
    /**
     * Last parsed month reply, replaced on each successful load and passed whole to
     * CreateILPActivity as the "step" extra.
     */
    private StepMonthItem stepMonthItem;
    /**
     * Holds the week cards; getMonthSteps only appends, so callers clear it before each reload.
     */
    private LinearLayout layoutForView;
    /**
     * Besides showing the chosen month, its tag keeps the "01.MM.yyyy" date of the last pick,
     * which receiver reloads.
     */
    private EditText editYear;
    boolean datePick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base onCreate has already ended the activity, stop before any layout is set or
        // request is sent.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.nextsteps_month);

        setTextToActionBar(getString(R.string.ns_step_month_title));
        // Read before init, which dereferences it to fill the header card.
        nextStepsItem = (NextStepsOverviewModel.NextStepsItem) getIntent().getSerializableExtra("child");

        init();
        // Registered after init because onReceive uses layoutForView and editYear; onDestroy
        // unregisters it.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(receiver, new IntentFilter("next_steps_changed"));
        // The first load asks for the month given by DateUtils.getFirstCalDate; an exception
        // thrown while starting the request is shown as an alert crouton.
        try {
            getMonthSteps(DateUtils.getFirstCalDate());
        } catch (Exception e) {
            Crouton.makeText(StepMonthActivity.this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    /**
     * Reacts to "next_steps_changed", which delete sends after a plan is removed, by rebuilding
     * every card from the server.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Cleared first because getMonthSteps appends to whatever is already there.
            layoutForView.removeAllViews();
            // Reload the month the user picked last, or the current one
            if (null != editYear.getTag()) {
                String date = (String) editYear.getTag();
                LogApp.debug("ILPdate ", date);
                getMonthSteps(date);
            } else {
                getMonthSteps(DateUtils.getFirstCalDate());
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    private void init() {
        // The UK-locale calendar holds today and feeds the month box and the header description.
        final Calendar caldate = Calendar.getInstance(Locale.UK);
        infoCellRightAvatar = (ChildCardRightAvatar) findViewById(R.id.info_cell_right_avatar);
        layoutForView = (LinearLayout) findViewById(R.id.layoutForFragmentView);
        editYear = (EditText) findViewById(R.id.editYear);
        // Pattern "MMM',' yyyy" gives a short month name, a comma and the year; a later pick
        // writes the long month name instead.
        String showTime = new DateFormat("").getCurrentCalendarFormat(caldate, "MMM',' yyyy");
        editYear.setText(showTime);

        // Tapping the month box opens the month picker.
        editYear.setOnClickListener(view -> {
            datePick = true;
            showDateDialogFull(editYear);
        });

        infoCellRightAvatar.setAvatar(nextStepsItem.getPhotograph());
        infoCellRightAvatar.setChildName(nextStepsItem.getFirst_name(), nextStepsItem.getLast_name());
        infoCellRightAvatar.setDescription(getString(R.string.nextsteps_monthBody, nextStepsItem.getFirst_name(), new DateFormat(caldate).getMonthShortYearFormat()));
        infoCellRightAvatar.setChildRoom(nextStepsItem.getRoomTitle());
        // The birth value goes through DateUtils.getRightDate before it is formatted for display.
        infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(nextStepsItem.getBirth())).getCurrentDateFormat());
    }

    /**
     * Sends the date string unchanged; callers pass either DateUtils.getFirstCalDate() or
     * "01.MM.yyyy" from the picker. A progress dialog is shown from onStart until success or
     * failure.
     */
    private void getMonthSteps(String date) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("child_id", nextStepsItem.getId());
        params.add("date", date);
        LogApp.debug("nextadd", "date " + date);
        // The auth token string is appended directly to the task URL.
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=individual_month" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int h, Header[] he, String resp, Boolean resObj) {
                super.onSuccess(h, he, resp, resObj);
                disProgressDialog();
                // resObj is result.complete from parseResponse; when it is false, no cards are
                // built and the layout stays as the caller left it.
                if (resObj) {
                    stepMonthItem = StepMonthActivity.this.gson.fromJson(resp, StepMonthItem.class);
                    if (stepMonthItem != null) {
                        infoCellRightAvatar.setChildAge(stepMonthItem.response.age);
                        // One card per entry of response.week, in the map's own iteration order.
                        for (Map.Entry<String, StepMonthItem.WeekStep> month : stepMonthItem.response.week.entrySet()) {
                            initView(month);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int h, Header[] he, Throwable e, String resp, Boolean ret) {
                super.onFailure(h, he, e, resp, ret);
                // On failure only the progress dialog is dismissed; no cards are built and no
                // message is shown.
                disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("nextadd", "" + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                // Success is read from result.complete; if either key is missing, JSONObject
                // throws a JSONException.
                return jsonObject.getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Builds one week card: it reads the week number from the key, reformats plan_week, fills the
     * title rows and wires the buttons by whether the week already has a plan.
     */
    public void initView(Map.Entry<String, StepMonthItem.WeekStep> month) {
        ViewCard view = (ViewCard) View.inflate(this, R.layout.nextsteps_month_item, null);
        String key = month.getKey();
        LogApp.debug("ILPkey ", key);
        StepMonthItem.WeekStep value = month.getValue();
        LogApp.debug("ILPvalue ", value.id);

        // A key such as "week3" yields weekNumber "3".
        String weekNumber = key.replace("week", "");
        // plan_week holds "yyyy-MM-dd yyyy-MM-dd"; it is rewritten as "dd.MM.yyyy-dd.MM.yyyy"
        String yearFrom = value.plan_week.substring(0, 4);
        String monthfrom = value.plan_week.substring(5, 7);
        String dayFrom = value.plan_week.substring(8, 10);

        String yearTo = value.plan_week.substring(11, 15);
        String monthTo = value.plan_week.substring(16, 18);
        String dayTo = value.plan_week.substring(19, 21);
        // Overwrites plan_week on the shared WeekStep, so the "date" and "value" extras carry the
        // dotted form. Each parsed object must pass through here only once, because the new string
        // no longer fits the offsets above.
        value.plan_week = dayFrom + "." + monthfrom + "." + yearFrom + "-" + dayTo + "." + monthTo + "." + yearTo;
        Calendar calendarStart = Calendar.getInstance(Locale.UK);
        // Calendar months are zero-based, hence the minus one; only date fields are set, so the
        // time of day stays at now.
        calendarStart.set(Calendar.MONTH, Integer.parseInt(monthfrom) - 1);
        calendarStart.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dayFrom));
        calendarStart.set(Calendar.YEAR, Integer.parseInt(yearFrom));

        Calendar calendarEnd = Calendar.getInstance(Locale.UK);
        calendarEnd.set(Calendar.MONTH, Integer.parseInt(monthTo) - 1);
        calendarEnd.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dayTo));
        calendarEnd.set(Calendar.YEAR, Integer.parseInt(yearTo));

        // The plan id as tag lets delete find this card among layoutForView's children.
        view.setTag(value.id);

        view.addTitleAndValue(getString(R.string.ns_week_format_android, weekNumber), new DateFormat("").getNextStepsFormat(calendarStart, calendarEnd));
        view.addTitleAndValue(R.string.ns_notes, value.notes);
        view.addTitleAndValue(R.string.ns_completed, value.complete);

        // Button 1 adds a plan, 2 views it, 3 edits it and 4 deletes it.
        TitleValueActionButton btnNotAvailablePlans = view.getActionButtons().getButton1View();
        TitleValueActionButton btnPlan = view.getActionButtons().getButton2View();
        TitleValueActionButton btnReplan = view.getActionButtons().getButton3View();
        TitleValueActionButton btnDeletePlan = view.getActionButtons().getButton4View();
        // The add button is wired for every week, even when it is hidden, and also sends "week"
        // and the whole WeekStep as "value".
        btnNotAvailablePlans.setOnClickListener(view1 -> {
            Intent intent = new Intent(this, CreateILPActivity.class);
            intent.putExtra("type", "add");
            intent.putExtra("date", value.plan_week);
            intent.putExtra("step", stepMonthItem);
            intent.putExtra("week", month.getKey().replace("week", ""));
            intent.putExtra("child", nextStepsItem);
            intent.putExtra("id", value.id);
            intent.putExtra("value", value);
            startActivity(intent);
        });
        // A week counts as planned only when its id is present and not "0"; otherwise only the add
        // button is shown.
        if (value.id != null && !value.id.equals("0")) {
            btnNotAvailablePlans.hide();
            btnPlan.show();
            btnReplan.show();
            btnDeletePlan.show();
            btnPlan.setOnClickListener(view1 -> {
                Intent intent = new Intent(this, CreateILPActivity.class);
                intent.putExtra("type", "view");
                intent.putExtra("date", value.plan_week);
                intent.putExtra("step", stepMonthItem);
                intent.putExtra("child", nextStepsItem);
                intent.putExtra("id", value.id);
                intent.putExtra("week", weekNumber);
                startActivity(intent);
            });
            btnReplan.setOnClickListener(view1 -> {
                Intent intent = new Intent(this, CreateILPActivity.class);
                intent.putExtra("type", "edit");
                intent.putExtra("date", value.plan_week);
                intent.putExtra("step", stepMonthItem);
                intent.putExtra("child", nextStepsItem);
                intent.putExtra("id", value.id);
                intent.putExtra("week", weekNumber);
                startActivity(intent);
            });
            // Deletion goes through showDialogRemove with the plan id rather than posting
            // directly.
            btnDeletePlan.setOnClickListener(v -> showDialogRemove(value.id));
        } else {
            btnNotAvailablePlans.show();
            btnPlan.hide();
            btnReplan.hide();
            btnDeletePlan.hide();
        }
        // Cards are appended in call order, so the list follows the map iteration in
        // getMonthSteps.
        layoutForView.addView(view);
    }

    /**
     * Replaced on every dialog opening, so it always holds the callback for the latest picker.
     */
    private DatePickerDialog.OnDateSetListener onDateSetListenerFull;

    /**
     * Opens a picker set to today; of the result, only month and year are used, and the chosen day
     * is ignored.
     */
    private void showDateDialogFull(EditText editText) {
        Calendar calActivation = Calendar.getInstance(Locale.UK);

        int currentYear = calActivation.get(Calendar.YEAR);
        int currentMonth = calActivation.get(Calendar.MONTH);
        int currentDay = calActivation.get(Calendar.DATE);

        onDateSetListenerFull = (datePicker, year, month, day) -> {

            // Month and year are read from the picker widget itself, and calActivation is the
            // calendar captured when the dialog opened.
            calActivation.set(Calendar.MONTH, datePicker.getMonth());
            calActivation.set(Calendar.YEAR, datePicker.getYear());
            String month1 = calActivation.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.UK);
            // Writes the long month name, a comma and the year, unlike the short name init writes.
            editText.setText(month1 + ", " + datePicker.getYear());
            String date1 = null;
            // The request date is always the first of the month as "01.MM.yyyy": zero-based picker
            // month 2 gives "01.03.<year>" with a leading zero, and month 10 gives "01.11.<year>".
            if (datePicker.getMonth() + 1 < 10) {
                // Old cards are removed before the new load appends its own.
                if (layoutForView.getChildCount() > 0)
                    layoutForView.removeAllViews();
                date1 = "01." + ("0" + (datePicker.getMonth() + 1)) + "." + datePicker.getYear();
                getMonthSteps(date1);
            } else {
                if (layoutForView.getChildCount() > 0)
                    layoutForView.removeAllViews();
                date1 = "01." + (datePicker.getMonth() + 1) + "." + datePicker.getYear();
                getMonthSteps(date1);
            }
            // Saved as the tag so a later broadcast reload asks for this month rather than the
            // current one.
            editText.setTag(date1);
            infoCellRightAvatar.setDescription(getString(R.string.nextsteps_monthBody, nextStepsItem.getFirst_name(), month1 + " " + datePicker.getYear()));
            infoCellRightAvatar.setChildName(nextStepsItem.getFirst_name(), nextStepsItem.getLast_name());
        };
        new DatePickerBaby(this, onDateSetListenerFull, currentYear, currentMonth, currentDay, true, true, false).show();
    }

    @Override
    public void delete(String id) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("child_id", nextStepsItem.getId());
        params.add("week_id", id);
        LogApp.debug("ILPweekID ", id);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=delete_plan" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int h, Header[] he, String resp, Boolean resObj) {
                super.onSuccess(h, he, resp, resObj);
                if (resObj) {
                    CroutonUtils.showMsgFailure(StepMonthActivity.this, getString(R.string.crouton_deleted));
                    for (int i = 0; i < layoutForView.getChildCount(); i++) {
                        LogApp.debug("plan", "id" + id + " / " + layoutForView.getChildAt(i).getTag());
                        // Cards are matched by the plan-id tag set in initView; the first match
                        // ends the search, and if none matches, no broadcast is sent.
                        if (id.equals(layoutForView.getChildAt(i).getTag())) {
                            TitleValueActionButtons actionButtons = ((ViewCard) layoutForView.getChildAt(i)).getActionButtons();
                            // Only button 1, the add button, stays visible, the same state
                            // initView gives an unplanned week.
                            actionButtons.getButton1View().setVisibility(View.VISIBLE);
                            actionButtons.getButton2View().setVisibility(View.GONE);
                            actionButtons.getButton3View().setVisibility(View.GONE);
                            actionButtons.getButton4View().setVisibility(View.GONE);
                            LocalBroadcastManager.getInstance(StepMonthActivity.this)
                                    .sendBroadcast(new Intent("next_steps_changed"));
                            return;
                        }
                    }
                }
            }

            @Override
            public void onFailure(int h, Header[] he, Throwable e, String resp, Boolean ret) {
                // Failure goes only to the base handler; the card stays as it was and no message
                // appears.
                super.onFailure(h, he, e, resp, ret);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("plan", "" + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                // Success is read from result.complete, the same way as in getMonthSteps.
                return jsonObject.getJSONObject("result").getBoolean("complete");
            }
        });
    }
}
