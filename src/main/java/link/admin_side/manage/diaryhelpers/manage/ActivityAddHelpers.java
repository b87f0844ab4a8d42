/*
 * Shows a form with two required fields, filled from the helper being edited when one is passed,
 * and posts the diary_helpers save task. Before posting, it checks the section against the other
 * helpers in the passed list. The answer's result.complete decides the outcome. If true, the
 * activity broadcasts the change, sets RESULT_OK and finishes; if false, it shows the server's
 * message. A transport failure shows the exception text or the raw body.
 */
package link.admin_side.manage.diaryhelpers.manage;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.RequestParams;

import link.admin_side.manage.diaryhelpers.data.DiaryHelpers;
import link.admin_side.manage.diaryhelpers.overview.HelpersOverviewFragment;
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
 * Adds a diary helper (extra "helpers", the existing ones) or edits one (extra "diaryHelp"): its
 * section and its texts, separated by ";". A save tells the overview ("helperChanged").
 */
public class ActivityAddHelpers extends BaseViewActivity {

    private DiaryHelpers helpers;
    private DiaryHelpers.DiaryHelp diaryHelp;
    private TextInputField editSection;
    private TextInputField editTexts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An activity that is already finishing sets no layout and reads no extras.
        if (isFinishing()) return;
        setContentView(R.layout.activity_add_helpers);
        helpers = (DiaryHelpers) getIntent().getSerializableExtra("helpers");
        diaryHelp = (DiaryHelpers.DiaryHelp) getIntent().getSerializableExtra("diaryHelp");
        // The diaryHelp extra alone selects edit mode; the title shown here and the id sent later
        // both follow from it.
        setTextToActionBar(getString(diaryHelp == null ? R.string.menuHelpers_add_toolbar : R.string.menuHelpers_edit_toolbar));
        editSection = findViewById(R.id.add_helpers_section);
        editTexts = findViewById(R.id.add_helpers_texts);
        editSection.setRequired(true);
        editTexts.setRequired(true);
        if (diaryHelp != null) {
            editSection.setText(diaryHelp.getSection());
            editTexts.setText(diaryHelp.getTitle());
        }
        findViewById(R.id.add_helpers_save_button).setOnClickListener(v -> save());
    }

    private void save() {
        String section = editSection.getText().toString().trim();
        String texts = editTexts.getText().toString().trim();
        // The non-short-circuit | runs validateInput on both fields even when the first fails. The
        // emptiness checks then catch input that held only spaces, since both values were trimmed.
        if (!editSection.validateInput() | !editTexts.validateInput() || section.isEmpty() || texts.isEmpty()) {
            showDialogNotAll(getString(R.string.menuHelpers_addEdit_alert_emptyFields));
            return;
        }
        // one helper per section: another helper's section may not be taken again
        if (helpers != null) {
            for (DiaryHelpers.DiaryHelp other : helpers.getList_diary_helpers()) {
                // Matching ignores case, so "Meals" and "meals" clash. When editing, the helper's
                // own entry is skipped by id, so saving its section unchanged passes. Without the
                // helpers extra, no check is made.
                if (other.getSection().equalsIgnoreCase(section) && (diaryHelp == null || !other.getId().equals(diaryHelp.getId()))) {
                    showAlertDialog(getString(R.string.menuHelpers_addEdit_alert_sectionExists));
                    return;
                }
            }
        }
        RequestParams params = TotalApp.getAuthRequestParams();
        // Only an edit sends an id; a new helper goes with just section and title.
        if (diaryHelp != null) params.put("id", diaryHelp.getId());
        params.put("section", section);
        params.put("title", texts);
        NetworkUtils.getAsyncHttp(this).post(TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=diary_helpers&task=save", params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String raw, Boolean complete) {
                super.onSuccess(statusCode, headers, raw, complete);
                hideProgress();
                if (complete) {
                    ToastUtilsKt.showSuccessSave(ActivityAddHelpers.this);
                    // The broadcast lets the overview reload; it is sent before finish, while the
                    // activity is still alive.
                    LocalBroadcastManager.getInstance(ActivityAddHelpers.this).sendBroadcast(new Intent(HelpersOverviewFragment.HELPER_CHANGED));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showError(message(raw));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, String raw, Boolean complete) {
                super.onFailure(statusCode, headers, t, raw, complete);
                hideProgress();
                // The exception's text is preferred over the body, and String.valueOf turns a null
                // into the text "null".
                showError(t != null ? String.valueOf(t.getLocalizedMessage()) : String.valueOf(raw));
            }

            @Override
            protected Boolean parseResponse(String raw, boolean isFailure) throws Throwable {
                // Runs for failures too, since isFailure is ignored; a body without
                // result.complete throws here, so no Boolean is produced.
                return new JSONObject(raw).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /** The server's result.message, or its whole answer. */
    static String message(String raw) {
        // optString falls back to the whole body when result has no message. Any other parse error
        // also returns the body, and a null body becomes "null".
        try {
            return new JSONObject(raw).getJSONObject("result").optString("message", raw);
        } catch (Exception e) {
            return String.valueOf(raw);
        }
    }
}
