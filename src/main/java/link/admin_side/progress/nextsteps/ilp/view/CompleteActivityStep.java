/*
 * Works in two steps over one note. onCreate requests the child's notes, finds the one with the
 * given id and has showNote build a checkbox for each outcome key in each area of the note. The
 * goals list, filled there, is what save later reads to build the comma-separated keys it posts. A
 * successful save broadcasts the change and closes the screen.
 */
package link.admin_side.progress.nextsteps.ilp.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.ParseUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The outcomes of one next-step note of the old screens ("id", of the child "child"), each ticked
 * when completed. Saving marks the ticked ones completed, the others open
 * (new_individual/complete_note), and tells the note screens that the next steps changed.
 */
public class CompleteActivityStep extends ActivityNavigateMoxy {

    private String childId;
    private String noteId;
    private LinearLayout layoutGoals;
    /**
     * Holds the boxes in display order. Each box's tag is its raw outcome key, which is the value
     * save sends back.
     */
    private final List<CheckBox> goals = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base onCreate has already finished the activity, no layout or request is set
        // up.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.nextsteps_complete);
        setTextToActionBar(getString(R.string.ns_complete_title));
        childId = getIntent().getStringExtra("child");
        noteId = getIntent().getStringExtra("id");
        layoutGoals = findViewById(R.id.layoutGoals);
        findViewById(R.id.buttonSave).setOnClickListener(v -> save());

        RequestParams params = new RequestParams();
        params.add("child_id", childId);
        new NoteRequest(this, "view", params) {
            @Override
            void onComplete(JSONObject response) throws JSONException {
                // If the reply has no note with this id, no boxes are built.
                JSONObject note = findNote(response, noteId);
                if (note != null) showNote(note);
            }
        };
    }

    private void showNote(JSONObject note) throws JSONException {
        ((TextView) findViewById(R.id.textHead)).setText(note.getString("note"));
        // Every field of the note is tried as an area. Only fields whose value is a JSON object
        // become areas, so plain fields such as "note" are skipped.
        JSONArray areas = note.names();
        for (int i = 0; areas != null && i < areas.length(); i++) {
            JSONObject area = note.optJSONObject(areas.getString(i));
            if (area == null) continue;
            // Outcome texts are read from an asset named "json/" plus the area name, lower-cased
            // with the UK locale. An area "Maths" reads "json/maths".
            YearsOutcome outcomes = new Gson().fromJson(ParseUtils.loadJSONFromAsset(this,
                    "json/" + areas.getString(i).toLowerCase(Locale.UK)), YearsOutcome.class);
            JSONArray keys = area.names();
            for (int j = 0; keys != null && j < keys.length(); j++) {
                String key = keys.getString(j);
                CheckBox box = new CheckBox(this);
                box.setTag(key);
                box.setText(areas.getString(i) + " - " + outcomeText(outcomes, key));
                // A box starts ticked only when the outcome's "complete" reads as the string
                // "true". optString also gives "true" for a JSON boolean true, while a missing
                // value gives "" and leaves the box unticked.
                box.setChecked("true".equals(area.getJSONObject(key).optString("complete")));
                goals.add(box);
                layoutGoals.addView(box);
            }
        }
    }

    /**
     * Searches tab1, tab2 and tab3 in that order for an item whose type equals the key, and
     * returns the first match's text. If the asset could not be parsed (null) or no item matches,
     * the raw key is shown instead.
     */
    private static String outcomeText(YearsOutcome outcomes, String key) {
        if (outcomes != null) {
            for (List<YearsOutcome.OutComeItem> tab : new List[]{outcomes.tab1, outcomes.tab2, outcomes.tab3}) {
                // A missing tab is skipped rather than ending the search.
                if (tab == null) continue;
                for (YearsOutcome.OutComeItem item : tab) if (key.equals(item.type)) return item.text;
            }
        }
        return key;
    }

    private void save() {
        // Joins the tags of the ticked boxes with commas. With boxes a, b and c where a and c are
        // ticked, it sends "a,c"; with none ticked, it sends an empty string.
        StringBuilder done = new StringBuilder();
        for (CheckBox box : goals) {
            if (!box.isChecked()) continue;
            if (done.length() > 0) done.append(",");
            done.append(box.getTag());
        }
        RequestParams params = new RequestParams();
        params.add("child_id", childId);
        params.add("id", noteId);
        params.add("complete", done.toString());
        new NoteRequest(this, "complete_note", params) {
            @Override
            void onComplete(JSONObject response) {
                // The overview and the year screen both listen for this action and reload.
                LocalBroadcastManager.getInstance(CompleteActivityStep.this).sendBroadcast(new Intent("next_steps_changed"));
                finish();
            }
        };
    }
}
