/*
 * Edits one existing next step for a child: it loads the step, shows it prefilled, and posts the
 * changed version back to the server. The flow is strictly chained: onCreate asks the presenter
 * for the child's progress data, and every presenter callback, whether success or error, then
 * fetches the next step itself. Only after that fetch succeeds does init build the screen from the
 * shared model, baseChildObject and achievementsModel fields. The button validates the form,
 * builds a one-element JSON array and saves it; a confirmed save broadcasts a change notice and
 * closes with RESULT_OK.
 */
package link.admin_side.progress.next_steps_new.view.edit;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import link.admin_side.progress.next_steps_new.data.NextStepsEditModel;
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivityExtKt;
import link.admin_side.progress.outcomes_new.ui.AOLSelectContract;
import link.admin_side.progress.outcomes_new.ui.AOLSelectPresenter;
import link.admin_side.progress.progress_new.data.ProgressManageModel;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseChild;
import link.general.progress_aol.AOLEstablishOperations;
import link.general.progress_aol.models.AOLObject;
import link.general.progress_aol.view.AOLSelectorViewMulti;
import link.general.remote.BaseResponseHandler;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtilsHC4;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the presenter's view; the AOLSelectContract callbacks are where loading continues after
 * the progress request.
 */
public class EditStepActivity extends BaseViewActivity implements AOLSelectContract {

    /**
     * Injected through providePresenter below, which hands this activity to the presenter as its
     * view.
     */
    @InjectPresenter
    AOLSelectPresenter presenter;
    private TextInputField edtNote;
    private TextInputField edtDate;
    /**
     * Filled only by a successful next-step fetch, and init reads it to prefill the note, date and
     * selected areas.
     */
    NextStepsEditModel model;
    /**
     * Comes from the "ns_id" extra, or 0 when the extra is missing; it is used for the fetch and
     * sent back as "id" on save.
     */
    private long nextStepId;
    private long childId;
    /**
     * Null unless the child's progress data parsed; init then only skips the achieved-date lookup.
     */
    private ProgressManageModel achievementsModel;
    /**
     * Copied from the fetched step's relationships, so init must not run before that fetch
     * succeeds.
     */
    BaseChild baseChildObject;

    @ProvidePresenter
    public AOLSelectPresenter providePresenter() {
        return new AOLSelectPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops setup when the activity is already finishing after the base onCreate.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.nextsteps_step_edit);
        setTextToActionBar(getString(R.string.ns_step_edit_title));
        nextStepId = getIntent().getLongExtra("ns_id", 0);
        childId = getIntent().getLongExtra("progress_childId",0);
        getData(nextStepId);
    }
    /**
     * Only starts the progress request; the next step is fetched from the presenter callbacks once
     * it ends.
     */
    private void getData(long nextStepId) {
        presenter.getChildProgressData(childId);
    }
    private void init() {
        LeftAvatarCard leftAvatarCard = findViewById(R.id.next_step_edit_lac);
        leftAvatarCard.loadAvatar(baseChildObject.getImage());
        leftAvatarCard.setChildName(baseChildObject.getFirstName(), baseChildObject
                .getLastName());
        leftAvatarCard.setChildDOB(baseChildObject.getBirthFormatted());
        leftAvatarCard.setChildAge(baseChildObject.getAgeFormatted(this));
        leftAvatarCard.setChildRoom(baseChildObject.getRoomTitle());

        InfocellHelperView info = findViewById(R.id.next_step_edit_infocell_helper);
        info.setText(getString(R.string.ns_progress_body, baseChildObject.getFirstName(), "Next"));
        addInfoCellHelper(info);
        addInfoCellHelper(findViewById(R.id.textViewBody1));
        InfocellHelperView primaryNotesBody =findViewById(R.id.textViewBody2);
        primaryNotesBody
              .setText( getString(R.string.nextsteps_addnextBody3,"Child"));
        addInfoCellHelper(primaryNotesBody);
        AOLSelectorViewMulti aolSelectorViewMulti = findViewById(R.id.aolSelector);
        aolSelectorViewMulti.setChildId(childId);
        Button btn_next = findViewById(R.id.button);
        // The lambda reads edtNote and edtDate only when clicked, so it can be set up before those
        // fields are assigned below.
        btn_next.setOnClickListener(v -> {
            String desc = edtNote.getText().toString();
            ArrayList<AOLInteractItemModel> aolItems = aolSelectorViewMulti.getSelectedEyos();
            StringBuilder sb = new StringBuilder();
            // Missing parts are collected into one message: with an empty note and no areas
            // selected, the alert gets both texts joined by ",\n".
            if (TextUtils.isEmpty(desc)) {
                sb.append(getString(R.string.ns_item_empty_desc));
            }
            if (aolItems == null || aolItems.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(",\n");
                }
                sb.append(getString(R.string.ns_item_empty_aol));
            }
            if (sb.length() > 0) {
                showAlertDialog(getString(R.string.application_alert_notAllFieldsCompleted, sb.toString()));
                return;
            }

            JSONArray jsonArray = new JSONArray();
            JSONObject itemObject = new JSONObject();
            // the date field keeps its value as a "dd.MM.yyyy" string in its tag
            String date =
                    DateUtils.getStringISOFromDotsDate(edtDate.getEditField().getTag().toString());

            // A JSONException is only logged, so the request still goes out with whatever keys
            // were added before it.
            try {
                itemObject.put("id", nextStepId);
                itemObject.put("text", desc);
                itemObject.put("date", date);
                JSONArray aolArray = new JSONArray();
                if (aolItems != null && !aolItems.isEmpty()) {
                    for (AOLInteractItemModel aolItem : aolItems) {
                        aolArray.put(aolItem.getItemKey());
                    }
                }
                // Validation above already rejected an empty selection, so the paths array has at
                // least one entry here.
                if (aolArray.length() > 0) {
                    itemObject.put("progressItemsPaths", aolArray);
                }
            } catch (JSONException e) {
                LogApp.debug("progressCreate", "e " + e.getMessage());
                e.printStackTrace();
            }
            jsonArray.put(itemObject);
            saveNextStep(jsonArray);
        });
        edtNote = findViewById(R.id.childEditName);
        edtDate = findViewById(R.id.childEditName2);

        // Rebuilds the saved state: each note linked to the step becomes a preselected area of
        // learning.
        if (model != null) {
            ArrayList<AOLInteractItemModel> eyfsSel = new ArrayList<>();
            for (int i = 0; i < model.getNextStep().getRelationships().getNotes().size(); i++) {
                AOLObject object = new AOLObject();
                // The six path parts (stage, type, tab, group, divider, item) are copied so the
                // object points at the same progress item.
                object.setStageKey(model.getNextStep().getRelationships().getNotes().get(i).getProgressItemPath().getStage());
                object.setTypeKey(model.getNextStep().getRelationships().getNotes().get(i).getProgressItemPath().getType());
                object.setTabKey(model.getNextStep().getRelationships().getNotes().get(i).getProgressItemPath().getTab());
                object.setGroupKey(model.getNextStep().getRelationships().getNotes().get(i).getProgressItemPath().getGroup());
                object.setDividerKey(model.getNextStep().getRelationships().getNotes().get(i).getProgressItemPath().getDivider());
                object.setItemKey(model.getNextStep().getRelationships().getNotes().get(i).getProgressItemPath().getItem());
                if (achievementsModel != null) {
                    List<ProgressManageModel.ProgressManageItem> progressItems = achievementsModel.getProgressItems();
                    if (progressItems != null && !progressItems.isEmpty()) {
                        for (ProgressManageModel.ProgressManageItem pitem : progressItems) {
                            // Items match case-insensitively on their item key; the loop does not
                            // stop at a match, so the last matching item sets the achieved date.
                            if (pitem.getPath().getItem().equalsIgnoreCase(model.getNextStep().getRelationships().getNotes().get(i).getProgressItemPath().getItem())) {
                                object.setAchievedDate(pitem.getAchievedAt().getDate());
                            }
                        }
                    }
                }
                // Receives the index and total count so the selector can place each entry among
                // all the notes.
                AOLEstablishOperations.setAOLData(this, aolSelectorViewMulti, object, i, model.getNextStep().getRelationships().getNotes().size());
                eyfsSel.add(new AOLInteractItemModel(object));
            }
            aolSelectorViewMulti.setSelectedEyos(eyfsSel);
            edtNote.setText(model.getNextStep().getText());
            DateFormat dt = new DateFormat(model.getNextStep().getDate());
            edtDate.setText(dt.getCurrentDateFormat());
            // The tag keeps the dotted value that the save button converts, while the visible text
            // uses the current display format.
            edtDate.getEditField().setTag(DateUtils.getRightDate(dt.getFormatted("dd.MM.yyyy")));
            edtDate.setPickerMode(v -> {

            });
        }
    }

    /**
     * Posts the array as a JSON body; the screen closes only when the server reports success.
     */
    private void saveNextStep(JSONArray jsonArray) {
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
        StringEntity entity = null;
        try {
            // The body is built once as UTF-8; reading it back below is only for the debug log.
            entity = new StringEntity(jsonArray.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String rawJsonData = "";
        try{
            rawJsonData = EntityUtilsHC4.toString(entity);
        }catch (IOException s){
            s.printStackTrace();
        }
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder
                .append(TotalApp.getBaseUrl())
                .append("/index.php?option=com_sted_mobile")
                .append("&controller=")
                .append("next_steps")
                .append("&task=")
                .append("update_next_steps");
        // Logged before the auth token is appended, so the token is not in this log line.
        LogApp.debug("NSPresenter", stringBuilder.toString()+"&"+rawJsonData);
        stringBuilder.append(TotalApp.getAuthToken());

        asyncHttpClient.post(this, stringBuilder.toString(), entity, "application/json", new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean success) {
                super.onSuccess(statusCode, headers, rawJsonData, success);
                // When success is false, the activity stays open with the form as it was and shows
                // nothing.
                if (success){
                    // Lets other screens listening for "next_steps_changed" refresh; the "edit"
                    // extra marks the change as an edit.
                    Intent intent = new Intent("next_steps_changed");
                    intent.putExtra("edit", 1);
                    LocalBroadcastManager.getInstance(EditStepActivity.this).sendBroadcast(intent);
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                LogApp.debug("NSPresenter", " rawJsonDataERROR "+rawJsonData);

            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("NSPresenter", " rawJsonData "+rawJsonData);
                JSONObject resultObject = new JSONObject(rawJsonData).getJSONObject("result");
                return resultObject.getBoolean("success");
            }
        });
    }

    /**
     * Fetches one next step by id and, when the reply reports success, builds the screen from its
     * data object.
     */
    private void getNextStepData(long ns_id) {
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams requestParams = new RequestParams();
        requestParams.add("id", String.valueOf(ns_id));
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder
                .append(TotalApp.getBaseUrl())
                .append("/index.php?option=com_sted_mobile")
                .append("&controller=")
                .append("next_steps")
                .append("&task=")
                .append("get_next_step")
                .append(TotalApp.getAuthToken());
        asyncHttpClient.get(stringBuilder.toString(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            protected Boolean parseResponse(String rawJsonResponse, boolean isFailure) throws Throwable {
                LogApp.debug("NSPresenter","rawJsonResponse "+rawJsonResponse);
                JSONObject resultObject = new JSONObject(rawJsonResponse).getJSONObject("result");
                return resultObject.getBoolean("success");
            }

            @Override
            public void onStart() {
                super.onStart();
                // The dialog opened here is closed in both onSuccess and onFailure.
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean result) {
                if (result) {
                    try {
                        model = gson.fromJson(new JSONObject(rawJsonData).getJSONObject("data").toString(), NextStepsEditModel.class);
                        baseChildObject = model.getNextStep().getRelationships().getChild();
                        // Copies the room title from the child's nested room relationship onto the
                        // child so the avatar card can show it.
                        baseChildObject.setRoomTitle(model.getNextStep().getRelationships().getChild().getRelationships().getRoom().getTitle());
                        init();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                disProgressDialog();
            }
        });
    }

    /**
     * Adds areas picked on the selection screen to the selector, but only for its request code and
     * a successful result with data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AOLSelectorViewMulti.AOL_SELECTION_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            AOLSelectActivityExtKt.addSelectedAols(data, findViewById(R.id.aolSelector));
        }
    }

    /**
     * A failed progress load does not block editing; the next step is still fetched, with
     * achievementsModel left null.
     */
    @Override
    public void onGetChildProgressDataError(String data) {
        getNextStepData(nextStepId);
    }

    /**
     * Progress data is parsed before the next-step fetch starts, so init can fill in achieved
     * dates; null or bad JSON just leaves achievementsModel null.
     */
    @Override
    public void onGotChildProgressData(String data) {
        if (data != null) {
            try {
                achievementsModel = gson.fromJson(new JSONObject(data).getJSONObject("data")
                        .toString(), ProgressManageModel.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        getNextStepData(nextStepId);
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    /**
     * Errors also continue to the next-step fetch instead of showing a message.
     */
    @Override
    public void showError(String error) {
        getNextStepData(nextStepId);
    }
}
