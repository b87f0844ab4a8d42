/*
 * Creates or edits one child profile field and posts it to sted_child_manage as addChild_Profile
 * or editChild_Profile. onCreate reads the extras, fills the form when editing, and wires the type
 * picker and the save button. showType keeps the type text and the options field in step with the
 * chosen type. save checks the title, rejects a duplicate and posts the field. A true
 * result.complete broadcasts PROFILE_CHANGED, sets RESULT_OK and finishes; otherwise the server's
 * message is shown.
 */
package link.admin_side.manage.profilesection.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;

import link.admin_side.manage.profilesection.data.Profile;
import link.admin_side.manage.profilesection.data.ProfileList;
import link.admin_side.manage.profilesection.overview.ProfileSectionsOverviewFragment;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.utils.NetworkUtils;
import link.general.utils.ToastUtilsKt;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Adds a child profile section (extra "profileList", the existing ones) or edits one (extra
 * "profile"): its title, its kind (one line, text area, a choice) and a choice's options,
 * separated by ";". A save tells the overview ("profileChanged").
 */
public class ProfileActivityAddEdit extends BaseViewActivity {

    /** The kinds of a section as the child form reads them: "1" one line, "0" text area, "2" a choice. */
    private static final String[] TYPES = {"1", "0", "2"};
    /**
     * Parallel to TYPES: TYPE_NAMES[i] names TYPES[i], and the picker's position indexes both, so
     * the two arrays must keep the same order and length.
     */
    private static final int[] TYPE_NAMES = {R.string.profileSections_type_line, R.string.profileSections_type_area,
            R.string.profileSections_type_choice};

    private ProfileList profileList;
    private Profile profile;
    private TextInputField editTitle;
    private TextInputField editType;
    private TextInputField editContent;
    /**
     * Starts as one line ("1"); an edited profile whose type is not in TYPES keeps this default.
     */
    private String type = TYPES[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops before any layout work if the base class is already finishing.
        if (isFinishing()) return;
        setContentView(R.layout.activity_profile_add_edit);
        profileList = (ProfileList) getIntent().getSerializableExtra("profileList");
        profile = (Profile) getIntent().getSerializableExtra("profile");
        setTextToActionBar(getString(profile == null ? R.string.profileSections_add_toolbar : R.string.profileSections_edit_toolbar));
        editTitle = findViewById(R.id.profile_add_edit_title);
        editType = findViewById(R.id.profile_add_edit_type);
        editContent = findViewById(R.id.profile_add_edit_content);
        editTitle.setRequired(true);
        if (profile != null) {
            editTitle.setText(profile.getTitle());
            editContent.setText(profile.getContent());
            // Only a type listed in TYPES is taken, e.g. "2" selects the choice kind.
            for (String known : TYPES) {
                if (known.equals(profile.getType())) type = known;
            }
        }
        // Runs for both add and edit, so the type field always shows a name and the options field
        // is hidden unless the type is "2".
        showType();
        editType.setPickerMode(v -> {
            ArrayList<Serializable> names = new ArrayList<>();
            for (int name : TYPE_NAMES) names.add(getString(name));
            showPopup(names, (position, tag) -> {
                // position follows TYPE_NAMES' order, e.g. picking the third name sets type "2"
                // and shows the options field.
                type = TYPES[position];
                showType();
            }, getString(R.string.profileSections_addEdit_type));
        });
        findViewById(R.id.profile_add_edit_save_button).setOnClickListener(v -> save());
    }

    private void showType() {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].equals(type)) editType.setText(getString(TYPE_NAMES[i]));
        }
        // Options only matter for a choice; for the other kinds the field is hidden and save sends
        // empty content.
        editContent.setVisibility("2".equals(type) ? View.VISIBLE : View.GONE);
    }

    private void save() {
        String title = editTitle.getText().toString().trim();
        // The trim also rejects a title made only of spaces.
        if (!editTitle.validateInput() || title.isEmpty()) {
            showDialogNotAll(getString(R.string.profileSections_addEdit_alert_emptyFields_title));
            return;
        }
        // Without the profileList extra, no duplicate check runs.
        if (profileList != null) {
            for (Profile other : profileList.getProfileList()) {
                // A case-insensitive match with another field's title blocks the save. When
                // editing, the row with the same id is skipped, so renaming "Diet" to "diet" is
                // allowed.
                if (other.getTitle().equalsIgnoreCase(title) && (profile == null || !other.getId().equals(profile.getId()))) {
                    showAlertDialog(getString(R.string.nameAlreadyExists));
                    return;
                }
            }
        }
        // Starts from the app's authenticated parameters; id is added only when editing, and
        // together with the task it picks the row to change.
        RequestParams params = TotalApp.getAuthRequestParams();
        if (profile != null) params.put("id", profile.getId());
        params.put("title", title);
        params.put("type", type);
        params.put("content", "2".equals(type) ? editContent.getText().toString().trim() : "");
        String task = profile == null ? "addChild_Profile" : "editChild_Profile";
        NetworkUtils.getAsyncHttp(this).post(TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=" + task, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String raw, Boolean complete) {
                super.onSuccess(statusCode, headers, raw, complete);
                hideProgress();
                // complete is result.complete, as read by parseResponse.
                if (complete) {
                    ToastUtilsKt.showSuccessSave(ProfileActivityAddEdit.this);
                    LocalBroadcastManager.getInstance(ProfileActivityAddEdit.this)
                            .sendBroadcast(new Intent(ProfileSectionsOverviewFragment.PROFILE_CHANGED));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // message falls back to the raw answer when result.message is missing or the
                    // answer is not JSON.
                    showError(message(raw));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, String raw, Boolean complete) {
                super.onFailure(statusCode, headers, t, raw, complete);
                hideProgress();
                // Uses the exception's message when there is an exception, otherwise the raw
                // answer; a missing value becomes the text "null".
                showError(t != null ? String.valueOf(t.getLocalizedMessage()) : String.valueOf(raw));
            }

            @Override
            protected Boolean parseResponse(String raw, boolean isFailure) throws Throwable {
                // A missing result or complete key, or an answer that is not JSON, throws here.
                return new JSONObject(raw).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /** The server's result.message, or its whole answer. */
    private static String message(String raw) {
        try {
            // e.g. {"result":{"complete":false,"message":"Exists"}} gives "Exists"; without a
            // message, the raw text itself.
            return new JSONObject(raw).getJSONObject("result").optString("message", raw);
        } catch (Exception e) {
            return String.valueOf(raw);
        }
    }
}
