/*
 * A screen that loads one next step with get_next_step, builds a checkbox per note and posts every
 * checkbox's state with complete_notes. Each checkbox carries its note's id as its tag, and save
 * walks the notes list in load order to build the body. Both requests use Handler, which shows a
 * progress dialog and parses result.success before calling the onSuccess(JSONObject) hook. A
 * successful save broadcasts next_steps_changed, which makes AddEditViewILPActivity reload, and
 * then closes the screen.
 */
package link.admin_side.progress.next_steps_new.view.complete;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import link.admin_side.progress.next_steps_new.data.NextStepsEditModel;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseChild;
import link.general.progress_aol.models.AOLModel;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.LeftAvatarCard;
import link.general.utils.CroutonUtils;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notes (AOL items) of one next step ("ns_id", of the child "baseChildObject"), each ticked when
 * completed. Saving sends every note's state (next_steps/complete_notes) and tells the next-step
 * screens that the next steps changed.
 */
public class CompleteActivityStep extends ActivityNavigateMoxy {

    /**
     * Taken from "ns_id". It is 0 when the extra is missing, and that 0 is still sent as the id.
     */
    private long nextStepId;
    private LinearLayout layoutGoals;
    /**
     * The checkboxes in the order they were added to layoutGoals; save reads ids and states only
     * from here.
     */
    private final List<CheckBox> notes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;
        // Fixed to portrait, so rotation does not recreate the activity and lose the loaded
        // checkboxes.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.ns_complete_notes);
        setTextToActionBar(getString(R.string.ns_complete_title));
        nextStepId = getIntent().getLongExtra("ns_id", 0);
        BaseChild child = (BaseChild) getIntent().getSerializableExtra("baseChildObject");
        LeftAvatarCard card = findViewById(R.id.ns_complete_lac);
        // Without a child, the card stays as the layout defines it.
        if (child != null) {
            card.loadAvatar(child.getImage());
            card.setChildName(child.getFirstName(), child.getLastName());
            card.setChildRoom(child.getRoomTitle());
        }
        layoutGoals = findViewById(R.id.layoutGoals);
        findViewById(R.id.buttonSave).setOnClickListener(v -> save());

        RequestParams params = new RequestParams();
        params.add("id", String.valueOf(nextStepId));
        NetworkUtils.getAsyncHttp(this).get(url("get_next_step"), params, new Handler() {
            @Override
            void onSuccess(JSONObject response) throws JSONException {
                NextStepsEditModel model = gson.fromJson(response.getJSONObject("data").toString(), NextStepsEditModel.class);
                ((TextView) findViewById(R.id.textHead)).setText(model.getNextStep().getText());
                AOLModel aolModel = TotalApp.getAolModel();
                for (NextStepsEditModel.Note note : model.getNextStep().getRelationships().getNotes()) {
                    // The note's progress item key is looked up in the app's cached AOL model;
                    // with no model or no match, the raw key is shown as the label.
                    String key = note.getProgressItemPath().getItem();
                    AOLModel.AOLItemModel item = aolModel == null ? null : aolModel.findItem(key);
                    CheckBox box = new CheckBox(CompleteActivityStep.this);
                    // The tag holds the note id as a boxed Long, which save puts back into the
                    // JSON unchanged.
                    box.setTag(note.getId());
                    box.setText(item == null ? key : item.getTitle());
                    box.setChecked(note.isCompleted());
                    notes.add(box);
                    layoutGoals.addView(box);
                }
            }
        });
    }

    private static String url(String task) {
        return TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=next_steps&task=" + task + TotalApp.getAuthToken();
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (CheckBox box : notes) {
                // A ticked note with id 12 becomes {"id":12,"completed":true}. Every note is sent
                // whether or not it changed, and tapping save before the load has finished sends
                // [].
                array.put(new JSONObject().put("id", box.getTag()).put("completed", box.isChecked()));
            }
            NetworkUtils.getAsyncHttp(this).post(this, url("complete_notes"), new StringEntity(array.toString()), "application/json",
                    new Handler() {
                        @Override
                        void onSuccess(JSONObject response) {
                            // The broadcast goes out before finish, so list screens listening for
                            // next_steps_changed reload.
                            LocalBroadcastManager.getInstance(CompleteActivityStep.this).sendBroadcast(new Intent("next_steps_changed"));
                            finish();
                        }
                    });
        } catch (JSONException | UnsupportedEncodingException e) {
            // On a JSON or encoding error, nothing is sent and the screen stays open.
            e.printStackTrace();
        }
    }

    /** Shows progress; hands on result.success replies; shows the server's message otherwise. */
    private abstract class Handler extends BaseResponseHandler<Boolean> {
        /**
         * Called only when result.success is true, with the reply parsed again as a JSONObject.
         */
        abstract void onSuccess(JSONObject response) throws JSONException;

        @Override
        public void onStart() {
            super.onStart();
            showProgressDialog();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            // The dialog is dismissed before the hook runs, so it is gone even when the hook
            // throws.
            disProgressDialog();
            try {
                if (response) onSuccess(new JSONObject(rawJsonResponse));
                else CroutonUtils.showMsgFailure(CompleteActivityStep.this, JsonUtils.getErrorMessage(rawJsonResponse));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
            super.onFailure(statusCode, headers, throwable, rawJsonData, response);
            disProgressDialog();
            // Transport failures show a fixed message; the body of the failed reply is not read.
            CroutonUtils.showMsgFailure(CompleteActivityStep.this, getString(R.string.ns_request_failed));
        }

        @Override
        protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            LogApp.debug("NSComplete", rawJsonData);
            // Logged raw before parsing; a reply without result.success makes this throw.
            return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success");
        }
    }
}
