/*
 * Edits a single note's text and date. onCreate works out the child and note ids, shows any date
 * passed in, and requests the child's notes to fill the text and date fields. setDate stores the
 * server form of the date in the date field's tag, and save sends that tag. A successful save
 * broadcasts the change, returns RESULT_OK and closes the screen.
 */
package link.admin_side.progress.nextsteps.ilp.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.RequestParams;

import link.admin_side.progress.nextsteps.ilp.data.StepChildItem;
import link.babysdays.R;
import link.general.ui.TextInputField;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

import org.json.JSONObject;

/**
 * Edits the text and date of one next-step note of the old screens (new_individual/update_note).
 * The child comes as its id ("child") or as the note screen's child ("itemNextChild"); "id" is the
 * note. Saving tells the note screens with "edit" = 1 that the next steps changed.
 */
public class EditStepActivity extends ActivityNavigateMoxy {

    private String childId;
    private String noteId;
    private TextInputField edtNote;
    private TextInputField edtDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.nextsteps_note_edit);
        setTextToActionBar(getString(R.string.ns_step_edit_title));
        StepChildItem.StepItem child = (StepChildItem.StepItem) getIntent().getSerializableExtra("itemNextChild");
        // When the "itemNextChild" object is present, its id wins over the plain "child" extra.
        childId = child != null ? String.valueOf(child.getId()) : getIntent().getStringExtra("child");
        noteId = getIntent().getStringExtra("id");
        edtNote = findViewById(R.id.noteEdit);
        edtNote.setRequired(true);
        edtDate = findViewById(R.id.dateEdit);
        edtDate.setPickerMode(v -> DateUtils.showNewDateDialog(this, edtDate.getEditField()));
        // The date passed in shows at once. It is replaced by the note's "date_added" when the
        // notes reply arrives.
        setDate(getIntent().getStringExtra("date"));
        findViewById(R.id.buttonSave).setOnClickListener(v -> save());

        RequestParams params = new RequestParams();
        params.add("child_id", childId);
        new NoteRequest(this, "view", params) {
            @Override
            void onComplete(JSONObject response) throws org.json.JSONException {
                JSONObject note = findNote(response, noteId);
                // When the note is not in the reply, the fields keep what the intent gave them.
                if (note == null) return;
                edtNote.setText(note.getString("note"));
                setDate(note.getString("date_added"));
            }
        };
    }

    /** The field shows the date and keeps it as "dd.MM.yyyy" in its tag. */
    private void setDate(String date) {
        // A null or empty date leaves both the shown text and the tag as they were.
        if (TextUtils.isEmpty(date)) return;
        String dots = DateUtils.getRightDate(date);
        // The user sees the display format, while the tag keeps the converted form that save
        // sends.
        edtDate.setText(new DateFormat(dots).getCurrentDateFormat());
        edtDate.getEditField().setTag(dots);
    }

    private void save() {
        // Rejects both a failed required check and text that is only whitespace, such as "   ".
        // The note is trimmed again before sending.
        if (!edtNote.validateInput() || edtNote.getText().toString().trim().isEmpty()) {
            showAlertDialog(getString(R.string.ns_item_empty_desc));
            return;
        }
        RequestParams params = new RequestParams();
        params.add("child_id", childId);
        params.add("id", noteId);
        params.add("note", edtNote.getText().toString().trim());
        Object date = edtDate.getEditField().getTag();
        // A null tag leaves "date" out of the request.
        if (date != null) params.add("date", date.toString());
        new NoteRequest(this, "update_note", params) {
            @Override
            void onComplete(JSONObject response) {
                Intent intent = new Intent("next_steps_changed");
                // The "edit" extra is extra information only. The receivers in StepYearActivity
                // and the overview ignore extras and simply reload.
                intent.putExtra("edit", 1);
                LocalBroadcastManager.getInstance(EditStepActivity.this).sendBroadcast(intent);
                // A screen that started this one for a result learns from RESULT_OK that the note
                // was saved.
                setResult(RESULT_OK);
                finish();
            }
        };
    }
}
