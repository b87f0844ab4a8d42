/*
 * Edits the date and text of one progress entry and posts the change to the server. onCreate reads
 * the entry from intent extras. init picks the title and field hints by entry type and wires the
 * save button, which builds a one-element JSON array for updateNote. When the server reports
 * success, the screen sends a local "progress_changed" broadcast and closes. A refusal with a body
 * shows the server's error message.
 */
package link.admin_side.progress.progress_new.manage;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.TextInputField;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.ToastUtilsKt;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtilsHC4;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressEditItemsActivity extends ActivityNavigateMoxy {

    /**
     * Raw date extra. It is shown formatted and also stored as the field tag that the save reads.
     */
    String date;
    /**
     * Entry kind such as "observation", "note", "wow" or "starting_point"; it picks the title,
     * hints and empty-text message.
     */
    String type;
    String itemId;
    String text;
    /**
     * Chooses the parent-entry wording for the four named types; the fallback branch ignores it.
     */
    boolean isParentAdding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.progress_edit_items);

        // If init throws, for example because the "type" extra is absent and type.equalsIgnoreCase
        // fails on null, the message is shown as an alert and the screen stays open without a
        // working save.
        try {
            date = getIntent().getStringExtra("date");
            type = getIntent().getStringExtra("type");
            itemId = getIntent().getStringExtra("itemId");
            text = getIntent().getStringExtra("text");
            isParentAdding = getIntent().getBooleanExtra("isParentAdding", false);
            init();
        } catch (Exception e) {
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    /**
     * Both fields come from the same layout; only their hints and title change with type and
     * isParentAdding.
     */
    void init() {
        TextInputField date_field = findViewById(R.id.childEditName1);
        TextInputField note_field = findViewById(R.id.childEditName2);
        Button button = findViewById(R.id.button);
        // Matching here ignores case; any type other than the four listed falls to the final
        // branch.
        if (type.equalsIgnoreCase("observation")) {
            if (isParentAdding) {
                setTextToActionBar(getString(R.string.pr_edit_parent_obs));
                date_field.setHint(getString(R.string.progress_parent_obs_manage_date_title));
                note_field.setHint(getString(R.string.progress_parent_obs_manage_text_title));
            } else {
                setTextToActionBar(getString(R.string.pr_edit_obs));
                date_field.setHint(getString(R.string.progress_obs_manage_date_title));
                note_field.setHint(getString(R.string.progress_obs_manage_text_title));
            }
        } else if (type.equalsIgnoreCase("note")) {
            if (isParentAdding) {
                setTextToActionBar(getString(R.string.pr_edit_parent_note));
                date_field.setHint(getString(R.string.progress_parent_note_manage_date_title));
                note_field.setHint(getString(R.string.progress_parent_note_manage_text_title));
            } else {
                setTextToActionBar(getString(R.string.pr_edit_note));
                date_field.setHint(getString(R.string.progress_note_manage_date_title));
                note_field.setHint(getString(R.string.progress_note_manage_text_title));
            }
        } else if (type.equalsIgnoreCase("wow")) {
            if (isParentAdding) {
                setTextToActionBar(getString(R.string.pr_edit_parent_wow));
                date_field.setHint(getString(R.string.progress_parent_wow_manage_date_title));
                note_field.setHint(getString(R.string.progress_parent_wow_manage_text_title));
            } else {
                setTextToActionBar(getString(R.string.pr_edit_wow));
                date_field.setHint(getString(R.string.progress_wow_manage_date_title));
                note_field.setHint(getString(R.string.progress_wow_manage_text_title));
            }
        } else if (type.equalsIgnoreCase("starting_point")) {
            if (isParentAdding) {
                setTextToActionBar(getString(R.string.progress_edit_parent_startingPoint));
                date_field.setHint(getString(R.string.progress_edit_parent_startingPointDate));
                note_field.setHint(getString(R.string.progress_edit_parent_startingPointText));
            } else {
                setTextToActionBar(getString(R.string.progress_edit_startingPoint));
                date_field.setHint(getString(R.string.progress_edit_startingPointDate));
                note_field.setHint(getString(R.string.progress_edit_startingPointText));
            }
        } else {
            setTextToActionBar(getString(R.string.pr_edit_ns));
            date_field.setHint(getString(R.string.progress_ns_manage_date_title));
            note_field.setHint(getString(R.string.progress_ns_manage_text_title));
        }

        // The visible text is formatted for display, while the tag set below holds the date in the
        // form the save converts.
        date_field.setText(new DateFormat(date).getCurrentDateFormat());
        LogApp.debug("ProgressManagePresenter", "date " + date);
        date_field.getEditField().setTag(DateUtils.getRightDate(date));
        // The picker is given the edit field, which is where the save later reads its date tag.
        date_field.setPickerMode(v -> DateUtils.showDateDialogFormat(this, date_field.getEditField()));
        note_field.setText(text);
        // Places the cursor at the end of the pre-filled text.
        if (note_field.getText() != null) {
            note_field.setSelection(note_field.getText().length());
        }
        // Both fields are marked required, but the click handler validates only the note field.
        date_field.setRequired(true);
        note_field.setRequired(true);

        button.setOnClickListener(v -> {
            // These comparisons are case-sensitive, unlike the title choice, so a type differing
            // in case gets the last message. "starting_point" reuses the note message.
            if (!note_field.validateInput()) {
                if (type.equals("observation")) {
                    ToastUtilsKt.showErrorToast(this, getString(R.string.progress_ns_manage_observation_empty));
                } else if (type.equals("wow")) {
                    ToastUtilsKt.showErrorToast(this, getString(R.string.progress_ns_manage_wow_empty));
                } else if (type.equals("note")) {
                    ToastUtilsKt.showErrorToast(this, getString(R.string.progress_ns_manage_note_empty));
                } else if (type.equals("starting_point")) {
                    ToastUtilsKt.showErrorToast(this, getString(R.string.progress_ns_manage_note_empty));
                } else {
                    ToastUtilsKt.showErrorToast(this, getString(R.string.progress_ns_manage_ns_empty));
                }
            } else {
                // The server receives an array holding one object with id, text and createdAt.
                // createdAt is converted to ISO from the tag's date, not the displayed text.
                JSONArray array = new JSONArray();
                JSONObject object = new JSONObject();
                try {
                    object.put("id", itemId);
                    object.put("text", note_field.getText());
                    object.put("createdAt", DateUtils.getStringISOFromDotsDate(date_field.getEditField().getTag().toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(object);
                updateNote(NetworkUtils.getAsyncHttp(this), array);
            }
        });
    }

    /**
     * Sends the array as a UTF-8 JSON body. The busy dialog opens at start and closes on both
     * success and failure.
     */
    public void updateNote(AsyncHttpClient client, JSONArray progressNote) {
        StringEntity entity = null;
        try {
            entity = new StringEntity(progressNote.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Kept only for the debug log line below, so a read failure just logs an empty body.
        String stringEntity = "";
        try {
            stringEntity = EntityUtilsHC4.toString(entity);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String path = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=progress&task=update_progress_notes";
        // The token string is appended directly to the path with no separator added here.
        String url = path + TotalApp.getAuthToken();
        // the auth token is left out of the log
        LogApp.debug("ProgressManagePresenter", "getDataByChildId " + path + "&" + stringEntity);
        client.post(this, url, entity, "application/json", new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                // True only when the parsed "result.success" flag is true; the broadcast lets open
                // progress screens listening for this action reload before this one closes.
                if (response) {
                    LocalBroadcastManager.getInstance(ProgressEditItemsActivity.this).sendBroadcast(new Intent("progress_changed"));
                    finish();
                } else if (!TextUtils.isEmpty(rawJsonData)) {
                    showAlertDialog(JsonUtils.getErrorMessage(rawJsonData));
                }
                disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                disProgressDialog();
            }

            // Expects a body like {"result":{"success":true}}; the boolean at that path becomes
            // the response passed to onSuccess.
            @Override
            protected Boolean parseResponse(String responseString, boolean isFailure) throws Throwable {
                LogApp.debug("ProgressManagePresenter", "rawJsonData " + responseString);
                return new JSONObject(responseString).getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * Always true for this screen, whatever the entry type.
     */
    @Override
    public boolean isSectionInfoAvailable() {
        return true;
    }
}
