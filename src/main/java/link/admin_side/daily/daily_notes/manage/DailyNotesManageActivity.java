/*
 * Builds a screen for adding several daily notes at once or editing pending ones, with each note
 * held in an item view appended to layoutContent. If the intent carries a "notesChild" extra, the
 * presenter loads that note and showNotes adds one item per returned note; otherwise one blank
 * note dated today is added. Each item keeps its title, text, date, pending flag, selected
 * children and id in its views and tags, and performSave reads them back into a JSON array for the
 * presenter. Helper phrases come from showHelpers and are picked through a chain of bottom-sheet
 * popups, and the chosen phrase goes into the note last tapped.
 */
package link.admin_side.daily.daily_notes.manage;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import link.admin_side.daily.daily_notes.data.DailyNotesHelpersMainModel;
import link.admin_side.daily.daily_notes.data.DailyNotesItemsModel;
import link.admin_side.daily.daily_notes.data.DailyNotesItemsPendingModel;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.activity.BottomHelpersFragment;
import link.general.ui.interfaces.IHelpersSelector;
import link.general.ui.view.ChildSelectorView;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.RightCheckboxSpoiler;
import link.general.utils.ActivityNavigateMoxyExtKt;
import link.general.utils.CroutonUtils;
import link.general.utils.DateCallback;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

import moxy.presenter.InjectPresenter;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the presenter's view, watches global layout to detect the soft keyboard, and receives
 * helper popup selections through IHelpersSelector.
 */
public class DailyNotesManageActivity extends BaseViewActivity implements DailyNotesManageContract, ViewTreeObserver.OnGlobalLayoutListener, IHelpersSelector {

    /**
     * Injected by Moxy; it loads helpers and notes and saves them, calling back into showHelpers,
     * showNotes, showResult and showError.
     */
    @InjectPresenter
    DailyNotesManagePresenter presenter;

    /**
     * currEditNote is the note field that popup selections write into; currentCopiedEdt is the
     * copy-source field of the note whose copy popup is open; currBtn is the child-name button
     * that keyboard scrolling keeps in view.
     */
    TextInputField currEditNote,currentCopiedEdt;
    Button currBtn;
    final FilterUtils filterUtils = new FilterUtils();

    /**
     * Titles of the helper groups that have at least one option, in map iteration order;
     * showHelpers fills it and the first popup level shows it.
     */
    ArrayList<String> positions = new ArrayList<>();
    /**
     * Rebuilt each time a copy popup opens; index 0 holds an empty string for the do-not-copy
     * entry and index k holds the text of item k-1, so it lines up with the popup's list
     * positions.
     */
    ArrayList<String> notesDetailsToCopy = new ArrayList<>();

    /**
     * Sent in the popup bundle as "popupType" so onHelperSelected knows which helper level, or the
     * copy list, answered.
     */
    static final int POPUP_TYPE_MEALS = 1;
    static final int POPUP_TYPE_FOOD = 2;
    static final int POPUP_TYPE_FOOD_DETAILS = 3;
    static final int POPUP_TYPE_NOTES = 4;

    /**
     * Index of the helper group chosen in the first popup, kept so getChildName can find the same
     * group when the second popup answers.
     */
    int mainPos = 0;

    /**
     * Pixels by which the visible window frame is shorter than the root view while the keyboard is
     * open.
     */
    int heightDiff;

    public NestedScrollView scrollContent;

    public List<String> childrenIds;
    /**
     * Full display height in pixels, read once in init.
     */
    int height;

    boolean isOpenKeyboard;

    DailyNotesHelpersMainModel helpers;

    int idNote;

    Button btnSave;

    RightCheckboxSpoiler cbPendingMain;

    LinearLayout layoutContent;

    /**
     * The note passed in through "notesChild"; when it is non-null the screen is in edit mode,
     * which changes the toolbar and infocell text and loads notes by its id.
     */
    DailyNotesItemsModel.DailyNotesModelPending itemDto;

    DailyNotesItemsPendingModel itemsPendingDto;

    /**
     * Shared by the add button of every item; appends a blank note.
     */
    View.OnClickListener clickListener = view -> addNote(null);

    /**
     * Hook from the base activity; the save button calls it directly when no note has five or more
     * children selected.
     */
    @Override
    public void proceedProcedure() {
        performSave();
    }

    /**
     * Walks every item in layoutContent, reads its fields and tags into a JSON object, and
     * collects one message per missing title, note, date or child selection, numbered from 1 by
     * the item's position. A note is appended only while no message has been collected yet. The
     * array is sent only when the whole list passes; otherwise the messages go to a dialog and
     * nothing is sent. Any exception is logged and swallowed, and the screen stays open.
     */
    private void performSave() {
        try {
            JSONArray arrSend = new JSONArray();
            ArrayList<String> reqFailed = new ArrayList<>();
            for (int i = 0; i < layoutContent.getChildCount(); i++) {
                JSONObject note = new JSONObject();
                RightCheckboxSpoiler cbPending = layoutContent.getChildAt(i).findViewById(R.id.cbPending);
                TextInputField etNote = layoutContent.getChildAt(i).findViewById(R.id.etNote);
                TextInputField etTitle = layoutContent.getChildAt(i).findViewById(R.id.etTitle);
                TextInputField etDate = layoutContent.getChildAt(i).findViewById(R.id.etDate);
                ChildSelectorView childSelector = layoutContent.getChildAt(i).findViewById(R.id.childSelector);
                LeftIconSpoiler lisLayoutDailyNotesManageItem = layoutContent.getChildAt(i).findViewById(R.id.lis_layout_daily_notes_manage_item);
                // A blank or whitespace-only title counts as missing; for example, an empty title
                // in the second item adds the title message formatted with 2.
                if (!StringUtils.isBlank(etTitle.getText().toString())) { note.put("title", etTitle.getText().toString()); } else { reqFailed.add(getString(R.string.dailyNotes_addEditPendViewEdit_alert_emptyFields_title_android, (i + 1))); }
                if (!StringUtils.isBlank(etNote.getText().toString())) { note.put("note", etNote.getText().toString()); } else { reqFailed.add(getString(R.string.dailyNotes_addEditPendViewEdit_alert_emptyFields_note_android, (i + 1))); }
                note.put("pending", cbPending.isChecked() ? "1":"0");
                // The date comes from the field's tag, which holds the raw date string, not the
                // displayed text.
                if (etDate.getTag() != null) { note.put("date", etDate.getTag().toString()); } else { reqFailed.add(getString(R.string.dailyNotes_addEditPendViewEdit_alert_emptyFields_date_android, (i + 1))); }
                // Only notes loaded from the server have this header tag set, so new notes are
                // sent without an "id".
                if (lisLayoutDailyNotesManageItem.getTag() != null) { note.put("id", lisLayoutDailyNotesManageItem.getTag().toString()); }
                JSONArray children = new JSONArray();
                // The selector's tag is read as the list of chosen child ids; an untagged selector
                // counts as no child chosen.
                if (childSelector.getTag() != null) {
                    List<String> balls = (List<String>) childSelector.getTag();
                    for (int j = 0; j < balls.size(); j++) {
                        children.put(balls.get(j));
                    }
                } else {
                    reqFailed.add(getString(R.string.dailyNotes_addEditPendViewEdit_alert_emptyFields_child_android, (i + 1)));
                }
                // fixme Проверка успешности формирования массива для отсылки
                if (reqFailed.size() == 0) {
                    // Reached only while every note so far, including this one, has passed; once
                    // any check fails, later notes are not added.
                    note.put("children", children);
                    arrSend.put(note);
                }
            }
            if (reqFailed.size() != 0) {
                showDialogNotAll(TextUtils.getDataToAlert(reqFailed));
                ActivityNavigateMoxyExtKt.validateInputFields(this);
            } else {
                // fixme Сохранение
                presenter.addDailyNote(NetworkUtils.getAsyncHttp(this), arrSend);
            }
        } catch (Exception e) {
            LogApp.debug("BottlesOverviewPresenter", "Exception " + e.getMessage());
        }
    }

    /**
     * Returns early if the activity is already finishing after the base setup. Otherwise it builds
     * the views, requests helpers, and either loads the note being edited or adds one blank note.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_daily_notes_manage);
        setTextToActionBar(getString(R.string.dailyNotes_add_toolbar));
        isTouched = true;
        LogApp.debug("DailyNotes", "onCreate ");
        itemDto = (DailyNotesItemsModel.DailyNotesModelPending) getIntent().getSerializableExtra("notesChild");
        init();
        // Helpers are requested in both modes; the helper popups use positions, which showHelpers
        // fills.
        presenter.getHelpers(NetworkUtils.getAsyncHttp(this));
        if (itemDto != null) {
            presenter.getNoteById(NetworkUtils.getAsyncHttp(this), itemDto.getId());
        } else {
            addNote(null);
        }
    }

    /**
     * Runs on every layout pass of the scroll view. When the root height exceeds the visible frame
     * height by more than 150px, the keyboard counts as open; if currEditNote has focus, the
     * content is scrolled so currBtn stays near mid-screen.
     */
    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        scrollContent.getWindowVisibleDisplayFrame(r);
        // The soft keyboard is treated as open when the visible frame shrinks by more than 150px
        if (scrollContent.getRootView().getHeight() - (r.bottom - r.top) > 150) {
            isOpenKeyboard = true;
            heightDiff = scrollContent.getRootView().getHeight() - (r.bottom - r.top);
            // Nothing to align until a note field has been tapped, since that tap sets
            // currEditNote and currBtn.
            if(getCurrentFocus() == null || currEditNote == null){
                return;
            }
            if(getCurrentFocus().getId() == currEditNote.getId()) {
                // Posted so focus and the button position are read after the current layout pass.
                currEditNote.post(() -> {
                    currEditNote.requestFocus();
                    int[] location = new int[]{0,0};
                    currBtn.getLocationOnScreen(location);
                    int buttonBottom = location[1] + currBtn.getHeight() + getResources().getDimensionPixelSize(R.dimen.s27p);
                    int visibleBottom = height - heightDiff;
                    // overlap is how far the button's bottom edge plus margin sits below the visible
                    // area. For example, with height 2000 and heightDiff 800 the visible area ends
                    // at 1200; a button at 1250, 50px tall, with a 54px margin gives 1354 - 1200 =
                    // 154 one-pixel steps. Zero or less means no scrolling.
                    int overlap = buttonBottom - visibleBottom;
                    // Each step rereads the button's screen position, scrolls one pixel down if
                    // the button sits below mid-screen and one pixel up if it sits above. The loop
                    // runs at most overlap times and does nothing when overlap is zero or
                    // negative.
                    for (int i = 0; i < overlap; i++) {
                        currBtn.getLocationOnScreen(location);
                        if(height / 2 < location[1]){
                            LogApp.debug("FoodMenu", "Less ");
                            scrollContent.smoothScrollBy(0, 1);
                        } else if(height / 2 > location[1]){
                            LogApp.debug("FoodMenu", "More ");
                            scrollContent.smoothScrollBy(0, -1);
                        }
                    }
                });
            }
        } else {
            isOpenKeyboard = false;
        }
    }

    /**
     * Wires the fixed parts of the screen. It must run before any addNote, because addNote appends
     * to layoutContent and its listeners use cbPendingMain.
     */
    private void init() {
        InfocellHelperView infocellTop = findViewById(R.id.daily_notes_manage_top_infocell);
        InfocellHelperView infocellBottom = findViewById(R.id.daily_notes_manage_bottom_infocell);
        addInfoCellHelper(infocellTop);
        addInfoCellHelper(infocellBottom);
        btnSave = findViewById(R.id.button);
        layoutContent = findViewById(R.id.content);
        scrollContent = findViewById(R.id.scrollContent);
        // Registers this activity as the layout listener so onGlobalLayout can detect the
        // keyboard.
        scrollContent.getViewTreeObserver().addOnGlobalLayoutListener(this);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;

        if (itemDto != null) {
            setTextToActionBar(getString(R.string.dailyNotes_editPendEdit_toolbar));
            infocellTop.setText(getString(R.string.dailyNotes_editPend_infocell));
        } else {
            infocellTop.setText(getString(R.string.dailyNotes_add_infocell));
        }

        // Screen-level pending checkbox; checking or unchecking it sets the pending checkbox of
        // every item to the same value.
        cbPendingMain = (RightCheckboxSpoiler)findViewById(R.id.cbPending);
        cbPendingMain.setOnCheckedChangeListener((compoundButton, b) -> {
            for (int i = 0; i < layoutContent.getChildCount(); i++) {
                ((RightCheckboxSpoiler)layoutContent.getChildAt(i).findViewById(R.id.cbPending)).setChecked(b);
            }
        });
        // If any note has five or more selected children, a warning is shown instead of saving;
        // the loop stops at the first such note.
        btnSave.setOnClickListener(view -> {
            boolean isAnyMore = false;
            for (int i = 0; i < layoutContent.getChildCount(); i++) {
                ChildSelectorView childSelector = layoutContent.getChildAt(i).findViewById(R.id.childSelector);
                if (childSelector.getTag() != null) {
                    if (((List)childSelector.getTag()).size() >= 5) {
                        isAnyMore = true;
                        break;
                    }
                }
            }
            if (isAnyMore) {
                showChildrenCountWarning(getString(R.string.dailyNotes_overviewEditPendOverviewChildEdit_spoiler_active));
            } else {
                proceedProcedure();
            }
        });
    }

    /**
     * Inflates one note item, wires its fields and buttons, and appends it to layoutContent. It
     * fills the item from the passed model in edit mode, or with the current date and time for a
     * new note. The header number uses the child count after appending, so the first item gets 1.
     */
    private void addNote(DailyNotesItemsPendingModel.DailyNotesModelPendingItem itemDto) {
        LogApp.debug("DailyNotes", "addNote " + itemDto);
        View item = View.inflate(DailyNotesManageActivity.this, R.layout.layout_daily_notes_manage_item, null);
        TextInputField etCopied = item.findViewById(R.id.etCopied);
        TextInputField etTitle = item.findViewById(R.id.etTitle);
        TextInputField etDate = item.findViewById(R.id.etDate);
        TextInputField etHelper = item.findViewById(R.id.etHelper);
        TextInputField etNote = item.findViewById(R.id.etNote);
        LeftIconSpoiler lisLayoutDailyNotesManageItem = item.findViewById(R.id.lis_layout_daily_notes_manage_item);
        RightCheckboxSpoiler cbPending = item.findViewById(R.id.cbPending);

        // Stops the enclosing scroll view from taking touches while a gesture is inside the note
        // text, and allows it again on ACTION_UP; returning false keeps normal text handling.
        etNote.getEditText().setOnTouchListener( (v, event) -> {
            ViewParent parent = v.getParent();
            parent.requestDisallowInterceptTouchEvent(true);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    parent.requestDisallowInterceptTouchEvent(false);
                    break;
            }
            return false;
        });
        etTitle.setRequired(true);
        etDate.setRequired(true);
        etNote.setRequired(true);

        etDate.setPickerMode(view -> DateUtils.showNewDateDialog(this, etDate.getEditText()));

        // Lists the text of every item except the last one in the layout, with a do-not-copy entry
        // first. It also remembers this item's note and copy fields so the POPUP_TYPE_NOTES answer
        // lands here.
        etCopied.setPickerMode(view -> {
            notesDetailsToCopy = new ArrayList<>();
            ArrayList<String> listNames = new ArrayList<>();
            listNames.add(getString(R.string.dailyNotes_addEditPendEdit_helper_doNotCopy));
            notesDetailsToCopy.add("");
            for (int i = 0; i < layoutContent.getChildCount() - 1; i++) {
                TextInputField currentNote = layoutContent.getChildAt(i).findViewById(R.id.etNote);
                LeftIconSpoiler lisLayoutDailyNotesManageItem1 = layoutContent.getChildAt(i).findViewById(R.id.lis_layout_daily_notes_manage_item);
                notesDetailsToCopy.add(currentNote.getText().toString());
                listNames.add(lisLayoutDailyNotesManageItem1.getText().toString());
            }
            currEditNote = etNote;
            currentCopiedEdt = etCopied;
            showHelpersPopup(POPUP_TYPE_NOTES, listNames, getString(R.string.dailyNotes_addEditPendEdit_helper_title));
        });
        idNote = etNote.getId();
        Button btnChildName = item.findViewById(R.id.btnChildName);
        Button btnAdd = item.findViewById(R.id.btnAdd);
        Button btnRemove = item.findViewById(R.id.btnRemove);
        LinearLayout content = item.findViewById(R.id.content);
        ChildSelectorView childSelector = item.findViewById(R.id.childSelector);
        childSelector.setForDailyNotes(true);

        // Tapping the note makes it the target for helper insertions, and also the field that
        // onGlobalLayout keeps in view together with this item's child-name button.
        etNote.setOnClickListener(view -> {
            currEditNote = etNote;
            currBtn = btnChildName;
            etNote.post(() -> {
                LogApp.debug("FoodMenu", "run ");
                etNote.requestFocus();
            });
        });

        // countFalse counts the checked pending boxes across all items. The main checkbox changes
        // only when none or all are checked; with three items and two checked, for example, it
        // keeps its current state.
        cbPending.setOnCheckedChangeListener((compoundButton, b) -> {
            int countFalse = 0;
            for (int i = 0; i < layoutContent.getChildCount(); i++) {
                if (((RightCheckboxSpoiler)layoutContent.getChildAt(i).findViewById(R.id.cbPending)).isChecked()) {
                    countFalse++;
                }
            }
            if ((countFalse <= 0) || (countFalse >= layoutContent.getChildCount())) {
                cbPendingMain.setChecked(countFalse != 0);
            }
        });

        layoutContent.addView(item);

        // Edit mode: the note id goes on the header tag and the full date_added string on the date
        // tag, and performSave reads both back.
        if (itemDto != null) {
            lisLayoutDailyNotesManageItem.setTag(itemDto.getId());
            etTitle.setText(itemDto.getTitle());
            etDate.setTag(itemDto.getDate_added());
            // Displays only the part of date_added before the first space.
            etDate.setText(new DateFormat(itemDto.getDate_added().substring(0, itemDto.getDate_added().indexOf(" "))).getCurrentDateFormat());
            etNote.setText(itemDto.getNote());
            cbPending.setChecked(itemDto.getPending().equals("1"));
            List<String> balls = new ArrayList<>();
            List<String> namesBalls = new ArrayList<>();
            for (int i = 0; i < itemDto.getChildren().size(); i++) {
                balls.add(itemDto.getChildren().get(i).getId());
                namesBalls.add(itemDto.getChildren().get(i).getFirst_name() + " " + itemDto.getChildren().get(i).getLast_name());
            }
            // The selected ids and full names reach the selector through onReceive, in an intent
            // with "selectedChildren" and "selectedChildrenNames" extras.
            Intent intent = new Intent();
            intent.putStringArrayListExtra("selectedChildren", (ArrayList<String>) balls);
            intent.putStringArrayListExtra("selectedChildrenNames", (ArrayList<String>) namesBalls);
            childSelector.onReceive(this, intent);
        } else {
            // New note: the tag gets year-month-day with month and day zero-padded, so
            // Calendar.MONTH 2 and day 5 give "-03-05"; the title defaults to the current date and
            // time in 12-hour form.
            Calendar c = Calendar.getInstance(Locale.UK);
            String month = (c.get(Calendar.MONTH) + 1) < 10 ? "0" + (c.get(Calendar.MONTH) + 1):"" + (c.get(Calendar.MONTH) + 1);
            String day = c.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + c.get(Calendar.DAY_OF_MONTH):"" + c.get(Calendar.DAY_OF_MONTH);
            String calendarTxt = "" + c.get(Calendar.YEAR) + "-" + month + "-" + day;
            etTitle.setText(new DateFormat(c).getDateTime12hFormatted());
            etDate.setTag(calendarTxt);
            etDate.setText(new DateFormat(c).getCurrentDateFormat());
        }

        // Opens the helper chain; the note becomes the insertion target only when helper groups
        // have been loaded.
        etHelper.setPickerMode(view -> {
            if(positions.size() > 0){
                currEditNote = etNote;
            }
            showHelpersPopup(POPUP_TYPE_MEALS, positions, getString(R.string.dailyNotes_addEditPend_helper_helpers));
        });
        btnAdd.setOnClickListener(clickListener);
        // Inserts a space and the child-name placeholder text at the cursor of this item's note.
        btnChildName.setOnClickListener(view -> {
            etNote.getEditText().getText().insert(etNote.getEditText().getSelectionStart(), " " + getString(R.string.child_manage_daily_child_name));
        });
        // The last remaining item is never removed. After a removal every header is renumbered
        // from 1, and if one item is left, its remove button is hidden.
        btnRemove.setOnClickListener(view -> {
            if (layoutContent.getChildCount() > 1) {
                layoutContent.removeView(item);
            }
            for (int i = 0; i < layoutContent.getChildCount(); i++) {
                ((LeftIconSpoiler)layoutContent.getChildAt(i).findViewById(R.id.lis_layout_daily_notes_manage_item)).setText(getString(R.string.dailyNotes_addEditPend_spoiler_android,"" + (i + 1)));
            }
            if (layoutContent.getChildCount() == 1) {
                layoutContent.getChildAt(0).findViewById(R.id.btnRemove).setVisibility(View.GONE);
            }
        });
        lisLayoutDailyNotesManageItem.setOnClickListener(view -> filterUtils.showHideItems(lisLayoutDailyNotesManageItem, content));
        lisLayoutDailyNotesManageItem.setExpanded(true);
        // The date dialog callback shows the picked date formatted and stores the raw date in the
        // tag for performSave.
        etDate.setPickerMode(view -> DateUtils.showDateDialogCallback(this, new DateCallback() {
            @Override
            public void setTime(String time) {

            }

            @Override
            public void setDate(String date) {
                etDate.setText(new DateFormat(date).getCurrentDateFormat());
                etDate.setTag(date);
            }
        }, false));
        lisLayoutDailyNotesManageItem.setText(getString(R.string.dailyNotes_addEditPendEdit_helper_dailyNote_android, "" + layoutContent.getChildCount()));
        // A lone item hides its remove button; any later item shows the copy field instead.
        if (layoutContent.getChildCount() == 1) {
            layoutContent.getChildAt(0).findViewById(R.id.btnRemove).setVisibility(View.GONE);
        } else {
            etCopied.setVisibility(View.VISIBLE);
        }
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
     * Null or empty messages are ignored.
     */
    @Override
    public void showError(String error) {
        if (error != null && !android.text.TextUtils.isEmpty(error)) {
            CroutonUtils.showMsgFailure(this, error);
        }
    }

    /**
     * Called after a successful save; sends a local "dailyChanged" broadcast before closing.
     */
    @Override
    public void showResult(String result) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("dailyChanged"));
        finish();
    }

    /**
     * Parses with the inherited gson instance, shows the llGeneral section, and adds one item per
     * returned note in order.
     */
    @Override
    public void showNotes(String result) {
        itemsPendingDto = gson.fromJson(result, DailyNotesItemsPendingModel.class);
        if (itemsPendingDto != null) {
            findViewById(R.id.llGeneral).setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < itemsPendingDto.getNotes().size(); i++) {
            addNote(itemsPendingDto.getNotes().get(i));
        }
    }

    /**
     * Keeps the parsed helpers for getMainName and getChildName. For each group that has options,
     * it appends the title to positions without clearing what is already there.
     */
    @Override
    public void showHelpers(String result) {
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        helpers = gson.fromJson(result, DailyNotesHelpersMainModel.class);
        LogApp.debug("FoodMenu", "helpers " + helpers);
        for (Map.Entry<String, DailyNotesHelpersMainModel.DailyNotesHelpersModel> currMainNote : helpers.getHelpers().entrySet()) {
            if (currMainNote.getValue().getOptions().size() > 0) {
                positions.add(currMainNote.getValue().getTitle());
            }
        }
    }

    /**
     * Returns the sub-options of option pos inside the group at mainPos, counting only groups that
     * have options, the same filter showHelpers uses. For example, with groups A (no options), B
     * and C, positions is [B, C], so mainPos 1 selects C and pos 0 its first option. Relies on
     * helpers.getHelpers() iterating in the same order on every pass.
     */
    private ArrayList<String> getChildName(int pos) {
        ArrayList<String> names = new ArrayList<>();
        int countFood = 0;
        for (Map.Entry<String, DailyNotesHelpersMainModel.DailyNotesHelpersModel> currMainNote : helpers.getHelpers().entrySet()) {
            if (currMainNote.getValue().getOptions().size() > 0) {
                int countType = 0;
                if (countFood == mainPos) {
                    for (int i = 0; i < currMainNote.getValue().getOptions().size(); i++) {
                        if (countType == pos) {
                            for (int Z = 0; Z < currMainNote.getValue().getOptions().get(i).getOptions().size(); Z++) {
                                names.add(currMainNote.getValue().getOptions().get(i).getOptions().get(Z));
                            }
                        }
                        countType++;
                    }
                }
                countFood++;
            }
        }
        return names;
    }

    /**
     * Returns the option titles of the group at index pos among groups with options, in the same
     * order as positions; the local list shadows the field of the same name.
     */
    private ArrayList<String> getMainName(int pos) {
        ArrayList<String> positions = new ArrayList<>();
        int countFood = 0;
        for (Map.Entry<String, DailyNotesHelpersMainModel.DailyNotesHelpersModel> currMainNote : helpers.getHelpers().entrySet()) {
            if (currMainNote.getValue().getOptions().size() > 0) {
                if (countFood == pos) {
                    LogApp.debug("FoodMenu", "getTitle " +
                            currMainNote.getValue().getTitle() + " / " + currMainNote.getValue().getOptions().size());
                    for (int i = 0; i < currMainNote.getValue().getOptions().size(); i++) {
                        positions.add(currMainNote.getValue().getOptions().get(i).getTitle());
                    }
                }
                countFood++;
            }
        }
        return positions;
    }

    /**
     * Stores the popup type in the bundle given to the fragment so it comes back in
     * onHelperSelected; only the details level uses the overload with two extra flags.
     */
    private void showHelpersPopup(int popupType, ArrayList<String> listData, String title) {
        Bundle bnd = new Bundle();
        bnd.putInt("popupType", popupType);
        BottomHelpersFragment dialogFragment;
        if (popupType == POPUP_TYPE_FOOD_DETAILS) {
            dialogFragment = BottomHelpersFragment.newInstance(listData, this, true, true, title, bnd);
        } else {
            dialogFragment = BottomHelpersFragment.newInstance(listData, this, title, bnd);
        }
        dialogFragment.show(getSupportFragmentManager(), "BottomHelpersFragment");
    }

    /**
     * Moves through the helper chain: a group choice opens its options, an option opens its
     * details, and a detail is inserted at currEditNote's cursor. A copy-list choice instead
     * writes its name into the copy field and replaces the note text. Selections without a bundle
     * are ignored.
     */
    @Override
    public void onHelperSelected(Serializable data, int pos, Bundle bnd) {
        if (bnd != null) {
            int popupType = bnd.getInt("popupType");
            switch (popupType) {
                // The group index is remembered for the next level.
                case POPUP_TYPE_MEALS:
                    mainPos = pos;
                    showHelpersPopup(POPUP_TYPE_FOOD, getMainName(pos), getString(R.string.dailyNotes_addEditPend_helper_helpers));
                    break;
                case POPUP_TYPE_FOOD:
                    showHelpersPopup(POPUP_TYPE_FOOD_DETAILS, getChildName(pos), getString(R.string.dailyNotes_addEditPend_helper_item));
                    break;
                // Prefixes ", " when the note already has non-blank text, and a single space
                // otherwise.
                case POPUP_TYPE_FOOD_DETAILS:
                    if(currEditNote != null) {
                        currEditNote.getEditText().getText().insert(currEditNote.getEditText().getSelectionStart(), (!currEditNote.getText().toString().trim().isEmpty() ? ", ":" ") + data);
                    }
                    break;
                case POPUP_TYPE_NOTES:
                    if (currentCopiedEdt != null) {
                        currentCopiedEdt.setText((String)data);
                    }
                    if(currEditNote != null) {
                        // Position 0 maps to the empty do-not-copy entry, so choosing it clears
                        // the note text.
                        currEditNote.setText(notesDetailsToCopy.get(pos));
                    }
                    break;
            }
        }
    }

}
