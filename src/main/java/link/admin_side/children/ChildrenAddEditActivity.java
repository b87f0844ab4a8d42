/*
 * onCreate reads the extras, wires the three pickers and adds one row per profile field. When a
 * childId is given, it also loads that child with viewChild, and onGotChild fills the form. On
 * save, the required fields are checked first. An edit (type 2) is saved directly; any other type
 * first asks getStatistics how many children are still available and creates only if
 * onCheckAccessChild finds at least one. Every request goes through request, which routes the body
 * to the contract method of its step. Failures and incomplete answers enable save again and show
 * the server's message or the raw text.
 */
package link.admin_side.children;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import link.admin_side.children.overview.ChildrenOverviewFragment;
import link.admin_side.manage.profilesection.data.Profile;
import link.admin_side.manage.profilesection.data.ProfileList;
import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.manage.rooms.data.RoomList;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.activity.BottomListFragment;
import link.general.ui.activity.BottomSheetClickListener;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a child, or edits (type 2) or copies (type 3) the child of the "childId" extra: name, date
 * of birth, gender, room and the nursery's own profile fields. A new child (add or copy) is saved
 * only while the licence allows more children. RESULT_OK tells the overview that a child was saved.
 */
public class ChildrenAddEditActivity extends BaseViewActivity implements ChildrenAddEditContract, BottomSheetClickListener {

    /**
     * These tags go to BottomListFragment and come back in onListItemClicked to say which list was
     * picked from.
     */
    private static final int POPUP_GENDER = 0;
    private static final int POPUP_ROOM = 1;
    /**
     * The task name and the auth token are appended to this path, which itself follows the base
     * URL.
     */
    private static final String URL = "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=";

    private String childId;
    private int type;
    private ProfileList profileList;
    private RoomList roomList;
    private final ArrayList<String> genders = new ArrayList<>();
    /**
     * The values to send live in tags: gender holds "0" or "1", room holds the room id, and the
     * birth field's edit text holds a dot-separated day.month.year string.
     */
    private TextInputField editFirstName, editLastName, editBirth, editGender, editRoom;
    private LinearLayout profileFields;
    private View saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base onCreate has already finished the activity, nothing else is set up.
        if (isFinishing()) return;
        setContentView(R.layout.activity_children_add_edit);
        childId = getIntent().getStringExtra("childId");
        // A missing type reads 0. Any type other than 2 or 3 gets the add title, and on save any
        // type but 2 creates a new child.
        type = getIntent().getIntExtra("type", 0);
        profileList = (ProfileList) getIntent().getSerializableExtra("profileList");
        roomList = (RoomList) getIntent().getSerializableExtra(ChildrenOverviewFragment.EXTRAS_KEY_ROOM_LIST);
        setTextToActionBar(getString(type == 2 ? R.string.children_allChildren_edit_toolbar
                : type == 3 ? R.string.children_allChildren_copy_toolbar : R.string.children_allChildren_add_toolbar));
        // The order matters: a list position is the gender value that is sent, and onGotChild maps
        // the server's "0" and "1" back to these entries.
        genders.add(getString(R.string.children_waiting_viewAddEdit_item_boy));
        genders.add(getString(R.string.children_waiting_viewAddEdit_item_girl));

        editFirstName = findViewById(R.id.children_add_edit_first_name);
        editLastName = findViewById(R.id.children_add_edit_last_name);
        editBirth = findViewById(R.id.children_add_edit_dob);
        editGender = findViewById(R.id.children_add_edit_gender);
        editRoom = findViewById(R.id.children_add_edit_room);
        profileFields = findViewById(R.id.children_add_edit_profile);
        saveButton = findViewById(R.id.children_add_edit_save);
        for (TextInputField field : new TextInputField[]{editFirstName, editLastName, editBirth, editGender, editRoom}) {
            field.setRequired(true);
        }
        // Validation and save read the birth date from the edit text's tag, not from its shown
        // text.
        editBirth.setPickerMode(v -> DateUtils.showMinMaxDateDialog(this, editBirth.getEditText()));
        editGender.setPickerMode(v -> BottomListFragment.newInstance(genders, this,
                getString(R.string.children_allChildren_addEdit_helper_gender), POPUP_GENDER).show(getSupportFragmentManager(), "BottomListFragment"));
        // The titles are rebuilt each time the picker opens, in the room list's own order, so the
        // picked position indexes the same list in onListItemClicked. Without a room list, the
        // picker is empty.
        editRoom.setPickerMode(v -> {
            ArrayList<String> titles = new ArrayList<>();
            if (roomList != null) for (RoomItem room : roomList.getRoomList()) titles.add(room.getTitle());
            BottomListFragment.newInstance(titles, this, getString(R.string.child_rooms), POPUP_ROOM)
                    .show(getSupportFragmentManager(), "BottomListFragment");
        });
        if (profileList != null && profileList.getProfileList() != null) {
            for (Profile profile : profileList.getProfileList()) {
                View row = View.inflate(this, R.layout.child_field_single, null);
                // The tag is the profile field's id name. It serves as the parameter name in save
                // and as the JSON key read in onGotChild.
                row.setTag(profile.getIdname());
                ((TextInputField) row.findViewById(R.id.childEditName)).setHint(profile.getTitle());
                profileFields.addView(row);
            }
        }
        saveButton.setOnClickListener(v -> onSaveClick());
        // Only edits and copies carry a childId. A copy loads the same child but is saved as new,
        // because only type 2 sends the id.
        if (childId != null) request(false, "viewChild&id=" + childId, null, false);
    }

    @Override
    public void onListItemClicked(int position, int tag) {
        if (tag == POPUP_GENDER) {
            editGender.setText(genders.get(position));
            // The picked position, as text, is the gender value sent to the server.
            editGender.setTag(String.valueOf(position));
        } else {
            RoomItem room = roomList.getRoomList().get(position);
            editRoom.setText(room.getTitle());
            // The room id, not the title, is what save sends.
            editRoom.setTag(String.valueOf(room.getId()));
        }
    }

    private void onSaveClick() {
        StringBuilder missing = new StringBuilder();
        if (TextUtils.isEmpty(editFirstName.getText().toString().trim())) missing.append(getString(R.string.children_allChildren_addEdit_alert_emptyFields_chFirstName)).append("\n");
        if (TextUtils.isEmpty(editLastName.getText().toString().trim())) missing.append(getString(R.string.children_allChildren_addEdit_alert_emptyFields_chLastName)).append("\n");
        // Gender, room and birth are checked by their tags, so they count as filled only once a
        // value has been picked or loaded.
        if (editGender.getTag() == null) missing.append(getString(R.string.children_allChildren_addEdit_alert_emptyFields_boyOrGirl)).append("\n");
        if (editRoom.getTag() == null) missing.append(getString(R.string.children_allChildren_addEdit_alert_emptyFields_chRoom)).append("\n");
        if (editBirth.getEditText().getTag() == null) missing.append(getString(R.string.children_allChildren_addEdit_alert_emptyFields_chDOB)).append("\n");
        if (missing.length() > 0) {
            // Each missing field adds its own line, so two empty fields list two lines in the
            // dialog.
            showDialogNotAll(getString(R.string.application_alert_notAllFieldsCompleted, missing.toString()));
            return;
        }
        // The button stays disabled while requests run. Every error path and the limit case enable
        // it again, and success closes the screen.
        saveButton.setEnabled(false);
        if (type == 2) {
            save();
        } else {
            // New children (add and copy) first check the licence; save then runs from
            // onCheckAccessChild.
            request(false, "getStatistics", null, false);
        }
    }

    private void save() {
        RequestParams params = new RequestParams();
        params.add("first_name", editFirstName.getText().toString().trim());
        params.add("last_name", editLastName.getText().toString().trim());
        params.add("gender", editGender.getTag().toString());
        params.add("room", editRoom.getTag().toString());
        // The tag must split into three parts: "5.3.2020" sends day 5, month 3 and year 2020.
        String[] dob = editBirth.getEditText().getTag().toString().split("\\.");
        params.add("day", dob[0]);
        params.add("month", dob[1]);
        params.add("year", dob[2]);
        for (int i = 0; i < profileFields.getChildCount(); i++) {
            View row = profileFields.getChildAt(i);
            // Each profile value is sent untrimmed, under its field's id name.
            params.add(String.valueOf(row.getTag()), ((TextInputField) row.findViewById(R.id.childEditName)).getText().toString());
        }
        // Only edits send the id, which makes the server's createChild produce a separate record
        // for a copy.
        if (type == 2) params.add("id", childId);
        request(true, type == 2 ? "editChild" : "createChild", params, true);
    }

    /** One request of this screen; its body goes to the contract method of that step. */
    private void request(boolean post, String task, RequestParams params, boolean isSave) {
        // The auth token text is appended directly after the task, with no separator added here.
        String url = TotalApp.getBaseUrl() + URL + task + TotalApp.getAuthToken();
        BaseResponseHandler<Boolean> handler = new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                hideProgress();
                // Routing order: any save answer goes to onSetDataToAddChildren, the statistics
                // answer to the access check, and everything else is the viewChild answer.
                if (isSave) {
                    onSetDataToAddChildren(rawJsonResponse);
                } else if (task.equals("getStatistics")) {
                    onCheckAccessChild(rawJsonResponse);
                } else {
                    onGotChild(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                hideProgress();
                // The raw body is shown, or the throwable's text when there is no body. The error
                // path also enables the save button again.
                onSetDataToAddChildrenError(rawJsonData == null ? String.valueOf(throwable) : rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // The parsed Boolean only says whether a "result" key exists. onSuccess ignores it
                // and routes the raw text instead.
                return new JSONObject(rawJsonData).has("result");
            }
        };
        if (post) {
            NetworkUtils.getAsyncHttp(this).post(url, params, handler);
        } else {
            NetworkUtils.getAsyncHttp(this).get(url, handler);
        }
    }

    @Override
    public void onGotChild(String rawJsonResponse) {
        try {
            // A body without a "child" object throws here and goes to the error path, which shows
            // the raw text.
            JSONObject child = new JSONObject(rawJsonResponse).getJSONObject("child");
            editFirstName.setText(child.optString("first_name"));
            editLastName.setText(child.optString("last_name"));
            String gender = child.optString("gender");
            // Any other gender value leaves the tag null, so the user must pick a gender before
            // saving.
            if (gender.equals("0") || gender.equals("1")) {
                editGender.setText(genders.get(Integer.parseInt(gender)));
                editGender.setTag(gender);
            }
            editRoom.setText(child.optString("room_title"));
            editRoom.setTag(child.optString("room"));
            String birth = DateUtils.getRightDate(child.optString("birth"));
            // An empty result leaves the birth tag null, so the date must be picked before saving.
            if (!birth.isEmpty()) {
                editBirth.setText(DateUtils.getBirthFormatted(child.optString("birth")));
                editBirth.getEditText().setTag(birth);
            }
            // Each profile row is filled from the child's key that equals the row's tag.
            for (int i = 0; i < profileFields.getChildCount(); i++) {
                View row = profileFields.getChildAt(i);
                ((TextInputField) row.findViewById(R.id.childEditName)).setText(child.optString(String.valueOf(row.getTag())));
            }
        } catch (JSONException e) {
            onSetDataToAddChildrenError(rawJsonResponse);
        }
    }

    @Override
    public void onCheckAccessChild(String rawJsonResponse) {
        try {
            JSONObject data = new JSONObject(rawJsonResponse).getJSONObject("data");
            // Saving goes ahead only while at least one place is available. With "available" 0 and
            // "limit" 20, the button is enabled again and the alert shows 20.
            if (data.getInt("available") > 0) {
                save();
            } else {
                saveButton.setEnabled(true);
                showAlertDialog(getString(R.string.children_allChildren_overview_alert_childrenLimit_android, data.getInt("limit")));
            }
        } catch (JSONException e) {
            onSetDataToAddChildrenError(rawJsonResponse);
        }
    }

    @Override
    public void onSetDataToAddChildren(String rawJsonResponse) {
        try {
            // Only a result whose complete flag is true counts as saved. A false flag, missing
            // keys or non-JSON text all fall through to the error path.
            if (new JSONObject(rawJsonResponse).getJSONObject("result").getBoolean("complete")) {
                setResult(Activity.RESULT_OK);
                finish();
                return;
            }
        } catch (JSONException ignored) {
            // shown below as it came
        }
        onSetDataToAddChildrenError(rawJsonResponse);
    }

    @Override
    public void onSetDataToAddChildrenError(String rawJsonResponse) {
        saveButton.setEnabled(true);
        String message = rawJsonResponse;
        try {
            // The server's result.message replaces the raw text when present; otherwise the text
            // is shown as it came.
            message = new JSONObject(rawJsonResponse).getJSONObject("result").getString("message");
        } catch (JSONException ignored) {
            // not an answer of the server: shown as it came
        }
        showAlertDialog(message);
    }
}
