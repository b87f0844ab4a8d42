/*
 * Builds a week plan from three sources in turn: the intent (mode, plan id, week start and child),
 * then the child's next steps from the server, then, for an existing plan, which next steps sit on
 * which day. Per-day state lives in two parallel lists indexed 0 to 4 for Monday to Friday.
 * dayLayouts holds the views and dayLists holds the note ids, and addToDay keeps the two in step.
 * addNote fills noteRows and noteAreas by note id, and getPlan relies on them, so it runs only
 * after the notes load. savePlan sends dayLists as days keyed "1" to "5".
 */
package link.admin_side.progress.nextsteps.ilp.month;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.utils.CroutonUtils;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One week's individual learning plan of a child ("type" add, view or edit): the child's next steps,
 * each put on days of the week with its day buttons, and the days with the next steps put on them.
 * A long press on a next step shows its areas and outcomes. Saving sends the days to
 * new_individual/save_plan and tells the plan screens that the next steps changed.
 */
public class CreateILPActivity extends ActivityNavigateMoxy {

    /**
     * Index i pairs a code with tile i and with FRAME_COLORS[i].
     */
    private static final String[] BRITISH = {"CL", "EAD", "LT", "MT", "PD", "PSED", "UTW"};
    /**
     * Seven codes, one for each of the seven area tiles.
     */
    private static final String[] SCOTTISH = {"SA", "HE", "AC", "NU", "AT", "RD", "RB"};
    private static final int[] FRAME_COLORS = {R.color.frame1, R.color.frame2, R.color.frame3, R.color.frame4,
            R.color.frame5, R.color.frame6, R.color.frame7};
    /**
     * Sets the number of day sections, of day buttons on each row, and of keys sent in days.
     */
    private static final int DAYS = 5;

    private String type;
    private String planId;
    private String date;
    private NextStepsOverviewModel.NextStepsItem child;
    private LinearLayout layoutNotes;
    private final List<LinearLayout> dayLayouts = new ArrayList<>();
    private final List<List<String>> dayLists = new ArrayList<>();
    /** Each note's areas, each with its outcome keys and whether they are completed. */
    private final Map<String, Map<String, Map<String, Boolean>>> noteAreas = new LinkedHashMap<>();
    private final Map<String, View> noteRows = new LinkedHashMap<>();
    private JSONObject planDays;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops here when the base class is already finishing the activity.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.nextsteps_ilp_create);
        type = getIntent().getStringExtra("type");
        planId = getIntent().getStringExtra("id");
        date = getIntent().getStringExtra("date");
        // Required, because the avatar calls just below read it; starting without a "child" extra
        // fails here.
        child = (NextStepsOverviewModel.NextStepsItem) getIntent().getSerializableExtra("child");
        setTextToActionBar(getString("add".equals(type) ? R.string.ns_ilp_add_title
                : "edit".equals(type) ? R.string.ns_ilp_edit_title : R.string.ns_ilp_view_title));

        ChildCardRightAvatar avatar = findViewById(R.id.info_cell_right_avatar);
        avatar.setAvatar(child.getPhotograph());
        avatar.setChildName(child.getFirst_name(), child.getLast_name());
        avatar.setChildRoom(child.getRoomTitle());
        avatar.setDescription(getString(R.string.ns_week_format_android, getIntent().getStringExtra("week")) + " " + date);
        layoutNotes = findViewById(R.id.layoutNotes);
        // Must run before getNotes, since each note row's day buttons are tied to the lists that
        // initDays creates.
        initDays();
        Button save = findViewById(R.id.buttonSave);
        save.setVisibility("view".equals(type) ? View.GONE : View.VISIBLE);
        save.setOnClickListener(v -> savePlan());
        getNotes();
    }

    /** One section per day of the week (Monday to Friday) with the date of that day. */
    private void initDays() {
        LinearLayout layoutDays = findViewById(R.id.layoutDays);
        Calendar day = Calendar.getInstance(Locale.UK);
        try {
            // The first ten characters of date must be dd.MM.yyyy and give the first day. When
            // parsing fails, or date is null or too short, the calendar keeps the current time and
            // the titles count from today.
            day.setTime(new SimpleDateFormat("dd.MM.yyyy", Locale.UK).parse(date.substring(0, 10)));
        } catch (ParseException | RuntimeException e) {
            LogApp.debug("ILP", "date " + date);
        }
        for (int i = 0; i < DAYS; i++) {
            TextView title = new TextView(this);
            title.setText(day.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.UK) + " "
                    + new SimpleDateFormat("dd.MM.yyyy", Locale.UK).format(day.getTime()));
            layoutDays.addView(title);
            LinearLayout list = new LinearLayout(this);
            list.setOrientation(LinearLayout.VERTICAL);
            layoutDays.addView(list);
            dayLayouts.add(list);
            dayLists.add(new ArrayList<>());
            // Adds one day at a time and rolls over month ends, so the five titles run on from the
            // start day.
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /** The child's next steps (new_individual/view), then the plan's days when the week has one. */
    private void getNotes() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("child_id", child.getId());
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=view" + TotalApp.getAuthToken(),
                params, new Handler() {
                    @Override
                    void onComplete(JSONObject response) throws JSONException {
                        // data maps each note id key to one note object. names() is null for an
                        // empty object, and the loop guard covers that case.
                        JSONObject data = response.getJSONObject("viewList").getJSONObject("data");
                        JSONArray names = data.names();
                        for (int i = 0; names != null && i < names.length(); i++) {
                            addNote(data.getJSONObject(names.getString(i)));
                        }
                        // Asks for the plan only after every row exists, since getPlan looks rows
                        // up by id. A null or "0" id means the week has no plan yet.
                        if (planId != null && !"0".equals(planId)) getPlan();
                    }
                });
    }

    private void getPlan() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("child_id", child.getId());
        params.add("week_id", planId);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=view_plan" + TotalApp.getAuthToken(),
                params, new Handler() {
                    @Override
                    void onComplete(JSONObject response) throws JSONException {
                        planDays = response.getJSONObject("plan").getJSONObject("days");
                        for (int d = 0; d < DAYS; d++) {
                            // Key d + 1 maps back to index d, so "1" is Monday. A day missing from
                            // the reply gives null and is skipped.
                            JSONArray ids = planDays.optJSONArray(String.valueOf(d + 1));
                            for (int i = 0; ids != null && i < ids.length(); i++) {
                                // Ids that are not among the loaded next steps have no row and are
                                // dropped.
                                View row = noteRows.get(ids.getString(i));
                                // Passing the row's d-th day button marks that button as chosen.
                                // The day lists start empty, so each id is added, unless the same
                                // id appears twice for one day, which adds it and then removes it
                                // again.
                                if (row != null) addToDay(dayLayouts.get(d), row, dayLists.get(d), ids.getString(i), null,
                                        ((LinearLayout) row.findViewById(R.id.dayButtons)).getChildAt(d));
                            }
                        }
                    }
                });
    }

    /** A row for one next step: its text, its day buttons, and its area tiles for the long press. */
    private void addNote(JSONObject note) throws JSONException {
        String id = note.getString("id");
        View row = View.inflate(this, R.layout.ns_ilp_note_item, null);
        ((TextView) row.findViewById(R.id.noteText)).setText(note.getString("note"));
        // Each key of the note whose value is a JSON object counts as an area code; plain values
        // make optJSONObject return null and are skipped.
        Map<String, Map<String, Boolean>> areas = new LinkedHashMap<>();
        JSONArray keys = note.names();
        for (int i = 0; keys != null && i < keys.length(); i++) {
            JSONObject area = note.optJSONObject(keys.getString(i));
            if (area == null) continue;
            Map<String, Boolean> goals = new LinkedHashMap<>();
            JSONArray goalKeys = area.names();
            for (int j = 0; goalKeys != null && j < goalKeys.length(); j++) {
                // An outcome counts as completed only when its complete value reads as "true".
                // optString gives an empty string when the value is absent, which counts as not
                // completed.
                goals.put(goalKeys.getString(j), "true".equals(area.getJSONObject(goalKeys.getString(j)).optString("complete")));
            }
            areas.put(keys.getString(i), goals);
        }
        noteAreas.put(id, areas);
        noteRows.put(id, row);

        LinearLayout buttons = row.findViewById(R.id.dayButtons);
        for (int d = 0; d < DAYS; d++) {
            TextView button = new TextView(this);
            // getShortWeekdays is indexed by the Calendar day constants, so MONDAY + d gives
            // Monday to Friday for d from 0 to 4.
            button.setText(new DateFormatSymbols(Locale.UK).getShortWeekdays()[Calendar.MONDAY + d]);
            button.setPadding(16, 8, 16, 8);
            button.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
            // In view mode the buttons are disabled, so the days cannot change.
            button.setEnabled(!"view".equals(type));
            button.setOnClickListener(new AddToDayClickListener(this, dayLayouts.get(d), row, dayLists.get(d), id, null));
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        row.setOnLongClickListener(new SetColorsLongClickListener(this, row.findViewById(R.id.listLayout), id,
                row.findViewById(R.id.t1), row.findViewById(R.id.frame1), row.findViewById(R.id.t2), row.findViewById(R.id.frame2),
                row.findViewById(R.id.t3), row.findViewById(R.id.frame3), row.findViewById(R.id.t4), row.findViewById(R.id.frame4),
                row.findViewById(R.id.t5), row.findViewById(R.id.frame5), row.findViewById(R.id.t6), row.findViewById(R.id.frame6),
                row.findViewById(R.id.t7), row.findViewById(R.id.frame7), row.findViewById(R.id.text)));
        layoutNotes.addView(row);
    }

    /**
     * Puts the next step (noteId) on the day, or takes it off when it is there already; the day
     * button (clicked) shows which. otherView, when given, is shown while the day has next steps.
     */
    void addToDay(LinearLayout layout, View view, List list, String text, View otherView, View clicked) {
        @SuppressWarnings("unchecked")
        List<String> ids = (List<String>) list;
        // The id list is what savePlan sends, and the day's views mirror it by tag. Toggling keeps
        // each id at most once per day.
        if (ids.contains(text)) {
            ids.remove(text);
            // The view is found by its tag, which is the note id, so only this next step's entry
            // is removed.
            layout.removeView(layout.findViewWithTag(text));
            clicked.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
        } else {
            ids.add(text);
            TextView item = new TextView(this);
            item.setTag(text);
            item.setText(((TextView) view.findViewById(R.id.noteText)).getText());
            layout.addView(item);
            // frame1 marks a day button as chosen, and framePressed marks it as not chosen.
            clicked.setBackgroundColor(ContextCompat.getColor(this, R.color.frame1));
        }
        if (otherView != null) otherView.setVisibility(ids.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the areas of one next step (text = its id) on its tiles: an area it has takes its colour
     * and its number of outcomes, the others stay pressed. Its outcomes are listed in layout, and the
     * last text view shows how many are completed. A second long press hides the list again.
     */
    boolean setColorsItems(LinearLayout layout, String text, TextView textView1, FrameLayout frameLayout1,
                           TextView textView2, FrameLayout frameLayout2, TextView textView3, FrameLayout frameLayout3,
                           TextView textView4, FrameLayout frameLayout4, TextView textView5, FrameLayout frameLayout5,
                           TextView textView6, FrameLayout frameLayout6, TextView textView7, FrameLayout frameLayout7,
                           TextView textView8, View v) {
        TextView[] texts = {textView1, textView2, textView3, textView4, textView5, textView6, textView7};
        FrameLayout[] frames = {frameLayout1, frameLayout2, frameLayout3, frameLayout4, frameLayout5, frameLayout6, frameLayout7};
        String[] codes = TotalApp.isRegionBritish() ? BRITISH : SCOTTISH;
        Map<String, Map<String, Boolean>> areas = noteAreas.get(text);
        // An unknown id changes nothing and returns false.
        if (areas == null) return false;
        // A filled list means the previous long press showed it, so this press only clears it and
        // leaves the tiles as they are.
        if (layout.getChildCount() > 0) {
            layout.removeAllViews();
            return true;
        }
        // Counts run over every shown area. For example, CL with outcomes a (completed) and b,
        // plus MT with outcome c, gives 1 of 3.
        int all = 0, done = 0;
        for (int i = 0; i < codes.length; i++) {
            Map<String, Boolean> goals = areas.get(codes[i]);
            texts[i].setText(goals == null ? codes[i] : codes[i] + " (" + goals.size() + ")");
            frames[i].setBackgroundColor(ContextCompat.getColor(this, goals == null ? R.color.framePressed : FRAME_COLORS[i]));
            if (goals == null) continue;
            for (Map.Entry<String, Boolean> goal : goals.entrySet()) {
                all++;
                if (goal.getValue()) done++;
                TextView row = new TextView(this);
                row.setText(codes[i] + " - " + goal.getKey());
                layout.addView(row);
            }
        }
        textView8.setText(getString(R.string.ns_step_completed, String.valueOf(done), String.valueOf(all)));
        return true;
    }

    private void savePlan() {
        JSONObject days = new JSONObject();
        int count = 0;
        try {
            for (int d = 0; d < DAYS; d++) {
                // Each day's ids go out as a JSON array under "1" to "5"; an empty day is still
                // sent, as [].
                days.put(String.valueOf(d + 1), new JSONArray(dayLists.get(d)));
                count += dayLists.get(d).size();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends nothing when no day has a next step.
        if (count == 0) {
            showAlertDialog(getString(R.string.ns_ilp_empty));
            return;
        }
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("child_id", child.getId());
        // A plan saved for the first time goes out with week id "0".
        params.add("week_id", planId == null ? "0" : planId);
        params.add("date", date);
        params.add("days", days.toString());
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=save_plan" + TotalApp.getAuthToken(),
                params, new Handler() {
                    @Override
                    void onComplete(JSONObject response) {
                        // Receivers of "next_steps_changed" learn that the plan changed. This runs
                        // only after a reply with result.complete set to true.
                        LocalBroadcastManager.getInstance(CreateILPActivity.this).sendBroadcast(new Intent("next_steps_changed"));
                        finish();
                    }
                });
    }

    /** Shows progress; hands on result.complete replies; shows the server's message otherwise. */
    private abstract class Handler extends BaseResponseHandler<Boolean> {
        /**
         * Called only when result.complete is true.
         */
        abstract void onComplete(JSONObject response) throws JSONException;

        @Override
        public void onStart() {
            super.onStart();
            showProgressDialog();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            disProgressDialog();
            try {
                JSONObject json = new JSONObject(rawJsonResponse);
                // response is the complete flag that parseResponse read. When it is false,
                // result.message is shown and onComplete does not run.
                if (response) onComplete(json);
                else CroutonUtils.showMsgFailure(CreateILPActivity.this, json.getJSONObject("result").optString("message"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
            super.onFailure(statusCode, headers, throwable, rawJsonData, response);
            disProgressDialog();
            // The spinner is closed on failure too, so it never stays on screen after an error
            // reply.
            CroutonUtils.showMsgFailure(CreateILPActivity.this, getString(R.string.ns_request_failed));
        }

        @Override
        protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            LogApp.debug("ILP", rawJsonData);
            // Reads only result.complete; a reply without that value throws here.
            return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
        }
    }
}
