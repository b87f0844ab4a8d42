/*
 * A screen that lists children and returns the ones picked. onCreate reads the mode and wires the
 * Done button, then loadChildren makes one GET request. On success, showChildren adds a CheckBox
 * row for each child and records its JSON by id. returnChecked reads the checked rows, builds the
 * result intent and finishes. The rows, records and isMultiSelect fields are shared between these
 * steps; rows exist only after the request succeeds.
 */
package link.general.selectors.children;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

import link.admin_side.children.data.Child;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the children from the server (sted_child_manage/child_manage: the active ones, then the
 * archived ones unless "isOnlyActive"; on the parent side, "isParent", the parent's own children)
 * and returns the chosen ones as "selectedChildren" (ids) and "selectedChildrenNames". With
 * "isMultiSelect" the children in "chosenChildren" start checked and "Done" returns the checked
 * ones; otherwise a tap on a child returns it. "ChildSelectorView_Number" is handed back as given.
 */
public class ChildrenSelectActivity extends ActivityNavigateMoxy {

    /**
     * Callers pass this code to startActivityForResult and check for it when the result comes
     * back.
     */
    public static final int CHILDREN_SELECTION_REQUEST_CODE = 3000;

    /**
     * Rows in display order, active children first and then archived ones; returnChecked builds
     * its lists in this order.
     */
    private final List<CheckBox> rows = new ArrayList<>();

    /**
     * The raw JSON of each child by id, used only to rebuild a Child for a single pick. If the
     * same id appears in both sections, the later entry replaces the earlier one.
     */
    private final java.util.Map<String, JSONObject> records = new java.util.HashMap<>();
    private boolean isMultiSelect;
    private LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops here when the base class has already finished the activity during its own
        // onCreate, before any layout is set.
        if (isFinishing()) return;
        setContentView(R.layout.activity_children_select);
        isMultiSelect = getIntent().getBooleanExtra("isMultiSelect", false);
        setTextToActionBar(getString(isMultiSelect ? R.string.children_select_title_many : R.string.children_select_title_one));
        list = findViewById(R.id.children_select_list);
        View done = findViewById(R.id.children_select_done);
        // The Done button exists only in multi-select mode; in single mode a tap on a row returns
        // at once.
        done.setVisibility(isMultiSelect ? View.VISIBLE : View.GONE);
        done.setOnClickListener(v -> returnChecked());
        loadChildren();
    }

    private void loadChildren() {
        boolean isParent = getIntent().getBooleanExtra("isParent", false);
        boolean isOnlyActive = getIntent().getBooleanExtra("isOnlyActive", false);
        // isOnlyActive is not sent to the server. Both sections come back, and the archived one is
        // skipped on the device.
        String url = TotalApp.getBaseUrl() + "/index.php?option=" + (isParent ? "com_sted_parent_mobile" : "com_sted_mobile")
                + "&controller=sted_child_manage&task=child_manage" + TotalApp.getAuthToken();
        LogApp.debug("ChildrenSelect", "loadChildren " + isParent + " " + isOnlyActive);
        NetworkUtils.getAsyncHttp(this).get(url, new BaseResponseHandler<JSONObject>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // A failed response body is not parsed; onFailure receives null.
                return isFailure ? null : new JSONObject(rawJsonData);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                disProgressDialog();
                JSONObject result = response.optJSONObject("result");
                // A missing result, or complete false, shows the server's message (or the raw body
                // when result is absent) and adds no rows. The empty-state view is left as it was.
                if (result == null || !result.optBoolean("complete")) {
                    showAlertDialog(result == null ? rawJsonResponse : result.optString("message"));
                    return;
                }
                // Active children are added before archived ones, which sets their order on
                // screen.
                showChildren(response.optJSONObject("result_active"));
                if (!isOnlyActive) showChildren(response.optJSONObject("result_archive"));
                // The empty-state view shows only when neither section produced a row.
                findViewById(R.id.children_select_empty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                disProgressDialog();
                // Shows a fixed message; the status and raw body appear only in the base handler's
                // debug log.
                showAlertDialog(getString(R.string.children_select_load_error));
            }
        });
    }

    /** Adds a row for each child of one section ({"childList":[{id, first_name, last_name}, ...]}). */
    private void showChildren(JSONObject section) {
        // A missing section or childList adds nothing.
        JSONArray children = section == null ? null : section.optJSONArray("childList");
        if (children == null) return;
        // Ids are compared as strings, so a numeric id 12 read through optString must appear as
        // "12" in chosenChildren.
        ArrayList<String> chosen = getIntent().getStringArrayListExtra("chosenChildren");
        for (int i = 0; i < children.length(); i++) {
            JSONObject child = children.optJSONObject(i);
            // Inflated without attaching, so that the row is added only once, at the end of the
            // loop.
            CheckBox row = (CheckBox) getLayoutInflater().inflate(R.layout.item_children_select, list, false);
            String id = child.optString("id");
            // The tag holds the id that returnChecked sends back.
            row.setTag(id);
            records.put(id, child);
            // A missing name part reads as "", so a child with no last name shows as "Anna " with
            // a trailing space.
            row.setText(child.optString("first_name") + " " + child.optString("last_name"));
            // In single-select mode every row starts unchecked.
            row.setChecked(isMultiSelect && chosen != null && chosen.contains(id));
            // A CheckBox toggles itself before its click listener runs, so the tapped row is the
            // only checked one when returnChecked collects it.
            if (!isMultiSelect) row.setOnClickListener(v -> returnChecked());
            rows.add(row);
            list.addView(row);
        }
    }

    /**
     * Collects every checked row. A multi-select Done with nothing checked still returns RESULT_OK
     * with empty lists.
     */
    private void returnChecked() {
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (CheckBox row : rows) {
            if (row.isChecked()) {
                ids.add((String) row.getTag());
                names.add(row.getText().toString());
            }
        }
        // The names are the row texts, that is first name, a space, then last name.
        Intent data = new Intent()
                .putStringArrayListExtra("selectedChildren", ids)
                .putStringArrayListExtra("selectedChildrenNames", names)
                .putExtra("ChildSelectorView_Number", getIntent().getStringExtra("ChildSelectorView_Number"));
        // A single pick also comes back whole, as the screens that move or sign out a child read it.
        if (!isMultiSelect && ids.size() == 1) data.putExtra("child", new Gson().fromJson(records.get(ids.get(0)).toString(), Child.class));
        // Always returns RESULT_OK; cancelling is left to the back button.
        setResult(RESULT_OK, data);
        finish();
    }
}
