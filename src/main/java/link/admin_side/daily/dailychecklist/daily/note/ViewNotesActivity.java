/*
 * Shows the notes of one checklist action taken from the "data" extra, merged with that action's
 * hidden notes for the week. load asks the presenter for the week's hidden notes and for the
 * action's notes, and hands the presenter a fresh one-count latch that each hidden-notes callback
 * counts down. Edit opens AddEditNoteActivity. Hiding or unhiding goes through the presenter. Any
 * success there or in the editor sets RESULT_OK and reloads both lists.
 */
package link.admin_side.daily.dailychecklist.daily.note;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import link.admin_side.daily.dailychecklist.daily.DailyDataCheckList;
import link.admin_side.daily.dailychecklist.daily.models.ViewNotesHeader;
import link.babysdays.R;
import link.general.SearchBinder;
import link.general.models.CardInfo;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.utils.CroutonUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

/**
 * The notes of one checklist action, then the hidden notes: a note can be edited or hidden, a
 * hidden one shown again. The notes are listed once the hidden ones have arrived (the latch).
 */
public class ViewNotesActivity extends BaseOverviewActivity implements ViewNotesContract, SearchBinder {

    @InjectPresenter
    ViewNotesPresenter presenter;

    private DailyDataCheckList.AssesmentObject assesmentObject;
    private CountDownLatch hiddenLoaded;
    private List<Note> hiddenNotes = new ArrayList<>();

    @ProvidePresenter
    ViewNotesPresenter providePresenter() {
        return new ViewNotesPresenter(NetworkUtils.getAsyncHttp(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after super.onCreate, nothing else is set up and no
        // intent extras are read.
        if (isFinishing()) return;
        setTextToActionBar(getString(R.string.dailyChecklist_viewNotes_toolbar));
        assesmentObject = (DailyDataCheckList.AssesmentObject) getIntent().getSerializableExtra("data");
        setListHeader(new ViewNotesHeader(this, assesmentObject));
        initAdapter();
        load();
    }

    private void load() {
        // A new latch is made on every load because a latch at zero cannot be reused, and the
        // previous one may already be counted down.
        hiddenLoaded = new CountDownLatch(1);
        presenter.getHiddenNotes(getIntent().getStringExtra(AddEditNoteActivity.EXTRAS_KEY_WEEK));
        presenter.viewNotes(assesmentObject.action_id, hiddenLoaded);
    }

    @Override
    public void onGotHiddenNotesList(String rawJsonResponse) {
        hiddenNotes = parse(rawJsonResponse);
        hiddenLoaded.countDown();
    }

    @Override
    public void onGotHiddenNotesListError(String rawJsonResponse) {
        // Counting down on error too means the latch reaches zero even when the hidden notes fail
        // to load, and the rows are then built from the visible notes only.
        hiddenNotes = new ArrayList<>();
        hiddenLoaded.countDown();
    }

    @Override
    public void onGotNotesList(String rawJsonResponse) {
        List<AbstractFlexibleItem> items = new ArrayList<>();
        for (Note note : parse(rawJsonResponse)) items.add(new NoteItem(note));
        // Hidden notes come for the whole week, so only those with this action's action_id are
        // appended after the visible ones; e.g. 3 visible and 2 matching hidden notes give 5 rows,
        // hidden last.
        for (Note note : hiddenNotes) {
            if (assesmentObject.action_id.equals(note.action_id)) items.add(new NoteItem(note));
        }
        updateAdapter(items);
    }

    @Override
    public void onGotNotesListError(String rawJsonResponse) {
        updateAdapter(new ArrayList<AbstractFlexibleItem>());
    }

    @Override
    public void onNotesActionSuccess(String rawJsonResponse) {
        // RESULT_OK tells the starting screen that notes changed, and load fetches both lists
        // again so each row shows its new hidden state.
        setResult(RESULT_OK);
        load();
    }

    @Override
    public void onNotesActionError(String rawJsonResponse) {
        CroutonUtils.showMsgFailure(this, getString(R.string.dailyChecklist_viewNotes_actionFailed));
    }

    @Override
    public void onAddNoteSuccess() {
    }

    @Override
    public void onAddNoteError(String rawJsonResponse) {
    }

    @Override
    public void onEditNoteSuccess() {
    }

    @Override
    public void onEditNoteError(String rawJsonResponse) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads and is passed on to this screen's caller; the request code is not
        // checked.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            load();
        }
    }

    @Override
    public void bindSearchField() {
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    private List<Note> parse(String result) {
        NotesResult parsed = new Gson().fromJson(result, NotesResult.class);
        // Gson returns null for empty input, so both a null result and a missing notes array
        // become an empty list instead of null.
        return parsed == null || parsed.notes == null ? new ArrayList<>() : parsed.notes;
    }

    private void edit(Note note) {
        Intent intent = new Intent(this, AddEditNoteActivity.class);
        intent.putExtra(AddEditNoteActivity.EXTRAS_KEY_IS_EDIT, true);
        intent.putExtra("data", assesmentObject);
        intent.putExtra(AddEditNoteActivity.EXTRAS_KEY_ID, note.id);
        intent.putExtra(AddEditNoteActivity.EXTRAS_KEY_NOTE_TEXT, note.notes);
        intent.putExtra(AddEditNoteActivity.EXTRAS_KEY_DAY, (Integer) note.dayNumber());
        startActivityForResult(intent, AddEditNoteActivity.EDIT_REQUEST_CODE);
    }

    static class NotesResult {
        List<Note> notes;
    }

    /** A note of the checklist (daily_risk/view_notes). */
    static class Note implements Serializable {
        String id;
        String notes;
        String day_added;
        String action_id;
        String hidden;

        int dayNumber() {
            try {
                // A null or non-numeric day_added makes parseInt throw NumberFormatException,
                // which maps to 0; e.g. "3" gives 3 and "x" gives 0.
                return Integer.parseInt(day_added);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /** A note row: its text and weekday; edit and hide, or show again when hidden. */
    class NoteItem extends BaseLeftAvatarCardListItem {
        private final Note note;

        NoteItem(Note note) {
            super("ViewNotesItem" + note.id);
            this.note = note;
            setTitle(note.notes);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {
            String[] days = getResources().getStringArray(R.array.dailyChecklist_thisWeek_days);
            // Only the exact string "1" marks a note hidden; null or any other value shows it as
            // visible.
            boolean hidden = "1".equals(note.hidden);
            int day = note.dayNumber();
            holder.card.setLeftImageIcon(R.drawable.ic_diary);
            holder.card.setTitle(note.notes);
            // Days 1 to 7 index the array from zero, so day 3 shows days[2]; day 0 or 8 gives no
            // day text. A hidden note appends a space and the hidden label.
            holder.card.setSubTitle((day >= 1 && day <= 7 ? days[day - 1] : "")
                    + (hidden ? " " + getString(R.string.dailyChecklist_viewNotes_hidden) : ""));
            holder.card.setCardListener(v -> edit(note));
            holder.btnMenu.setVisibility(View.GONE);
            holder.setListener(holder.swipeBtn1, R.drawable.ic_edit, v -> edit(note));
            // The second swipe button toggles. A hidden note shows the magnifier and sends
            // "unhide", and a visible one shows the hourglass and sends "hide". The reply comes
            // back through onNotesActionSuccess or onNotesActionError.
            holder.setListener(holder.swipeBtn2, hidden ? R.drawable.ic_magnifier : R.drawable.ic_hourglass,
                    v -> presenter.doHiddenNotes(note.id, hidden ? "unhide" : "hide"));
        }
    }
}
