/*
 * Lets an admin schedule a child's move to another room, or edit an existing scheduled move. The
 * screen reads the available rooms and children from the "movingChildrenNewItems" extra, plus an
 * optional "movingChild" record that switches it into edit mode. The user picks a child through
 * ChildrenSelectActivity, a target room from a bottom sheet that leaves out the child's current
 * room, and a future date. The selected room id and the yyyy-M-d date are kept in the fields'
 * tags. Save validates the form and calls presenter.addRecord or editRecord. Presenter callbacks
 * either finish the screen or re-enable the save button.
 */
package link.admin_side.children.moving.manage;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.admin_side.children.data.Child;
import link.admin_side.children.moving.data.MovingChildrenItems;
import link.admin_side.children.moving.data.MovingChildrenNewItems;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.BaseChild;
import link.general.selectors.children.ChildrenSelectActivity;
import link.general.ui.DatePickerMinMax;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.activity.BottomListFragment;
import link.general.ui.activity.BottomSheetClickListener;
import link.general.ui.view.LeftAvatarCard;
import link.general.utils.ActivityNavigateMoxyExtKt;
import link.general.utils.DateFormat;
import link.general.utils.DateTimeFormatter;
import link.general.utils.NetworkUtils;
import link.general.utils.ToastUtilsKt;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class MovingChildScheduleActivity extends BaseViewActivity implements MovingChildScheduleContract, BottomSheetClickListener {

    @InjectPresenter
    MovingChildSchedulePresenter presenter;

    Button button;

    private LeftAvatarCard childSelector;
    LeftAvatarCard card;
    /**
     * childId stays null until a child is picked or an edit record is loaded, and save and the
     * room picker test for that. roomId is the child's current room; it is used to filter the room
     * list and to clear a room selection that matches it.
     */
    private Long childId = null, roomId = null;
    TextInputField editSelectRoom, editSelectDate;

    /**
     * Non-null means edit mode; this affects the pre-fill in init and makes save call editRecord
     * instead of addRecord.
     */
    private MovingChildrenItems.MovingChildItem moveToEdit;

    MovingChildrenNewItems movingChildrenNewItems;
    /**
     * The list actually handed to the bottom sheet. onListItemClicked indexes into it, so it must
     * be the same list the sheet was built from.
     */
    private ArrayList<MovingChildrenNewItems.MovingRoomNewItem> movingRoomItems = new ArrayList<>();
    List<MovingChildrenNewItems.MovingRoomNewItem> movingRoomNewItems;

    @ProvidePresenter()
    public MovingChildSchedulePresenter providePresenter() {
        return new MovingChildSchedulePresenter(NetworkUtils.getAsyncHttp(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips all view setup when the activity is already finishing after the base onCreate.
        if (isFinishing()) return;
        setContentView(R.layout.activity_moving_child_schedule);
        setTextToActionBar(getString(R.string.children_moving_add_toolbar));
        movingChildrenNewItems = (MovingChildrenNewItems) getIntent().getSerializableExtra("movingChildrenNewItems");
        moveToEdit = (MovingChildrenItems.MovingChildItem) getIntent().getSerializableExtra("movingChild");
        // Without the extra, movingRoomNewItems stays null and the room picker opens nothing.
        if (movingChildrenNewItems != null) {
            movingRoomNewItems = new ArrayList<>();
            movingRoomNewItems.addAll(movingChildrenNewItems.getRooms().values());
        }
        init();
    }

    public void init() {
        addInfoCellHelper(findViewById(R.id.activity_moving_child_schedule_infocell));

        editSelectRoom = findViewById(R.id.activity_moving_child_schedule_room_picker);
        editSelectRoom.setRequired(true);
        editSelectDate = findViewById(R.id.activity_moving_child_schedule_date_picker);
        editSelectDate.setRequired(true);
        childSelector = findViewById(R.id.activity_moving_child_schedule_child_selector);
        childSelector.setBorderBackground();
        card = findViewById(R.id.activity_moving_child_manage_card);

        button = findViewById(R.id.activity_moving_child_schedule_save_button);
        // Checks run in order: child, then room tag, then date text. Only the first missing value
        // is reported. The values sent to the presenter are the tags, not the visible text.
        button.setOnClickListener(v -> {
            ActivityNavigateMoxyExtKt.validateInputFields(this);

            if (this.childId == null) {
                showAlertDialog(getString(R.string.children_moving_add_alert_child));
                return;
            }
            // The room is checked by its tag because the tag is set only when a real room is
            // chosen, and it is cleared when it clashes with the child's current room.
            if (editSelectRoom.getTag() == null) {
                showAlertDialog(getString(R.string.children_moving_add_alert_room));
                return;
            }
            if (TextUtils.isEmpty(editSelectDate.getText().toString())) {
                showAlertDialog(getString(R.string.children_moving_add_alert_date));
                return;
            }
            // Disabled to stop duplicate submissions until the answer (or an error) comes back.
            button.setEnabled(false);
            // Edit mode passes the existing record id so the scheduled move is updated rather than
            // created again.
            if (moveToEdit != null) {
                presenter.editRecord(moveToEdit.getId(),
                        childId,
                        editSelectRoom.getTag().toString(),
                        editSelectDate.getTag().toString());
            }
            else presenter.addRecord(childId, editSelectRoom.getTag().toString(), editSelectDate.getTag().toString());
        });

        childSelector.setCardListener(v -> startChildSelectActivity());
        childSelector.getButton1View().setOnClickListener(v -> startChildSelectActivity());
        childSelector.setLeftImageIcon(R.drawable.ic_children);

        editSelectDate.setPickerMode(v -> showDateDialogFuture());
        editSelectRoom.setPickerMode(v -> {
            // A missing child raises an alert; an empty or absent room list makes the tap do
            // nothing.
            if (movingRoomNewItems == null || movingRoomNewItems.isEmpty() || childId == null) {
                if (childId == null) {
                    showAlertDialog(getString(R.string.children_moving_add_alert_child));
                }
            } else {
                showHelpersPopup();
            }
        });

        // Pre-fills the form from the record being edited: the child card, the target room and the
        // date. The child does not need to be selected again.
        if (moveToEdit != null) {
            BaseChild child = moveToEdit.getChild();
            childId = child.getId();
            roomId = child.getRoomId();
            childSelector.setTitle(getString(R.string.application_selectChild_selected_text));
            childSelector.setLeftImageIcon(R.drawable.ic_children);
            card.resetTable();

            card.setTitle(child.getFullName());
            card.loadAvatar(child.getImage());
            card.setChildDOB(child.getBirthFormatted());
            card.setChildAge(child.getAgeFormatted(getBaseContext()));
            // A record without an old room shows the n/a string on the card.
            card.setChildRoom(moveToEdit.getOldRoom() != null ? moveToEdit.getOldRoom().getTitle() : getString(R.string.n_a));
            card.setVisibility(View.VISIBLE);


            // The rooms map is keyed by the room id as a string. A matching room displays its own
            // toString text; otherwise the record's room title is shown. Either way the tag keeps
            // the numeric id.
            MovingChildrenNewItems.MovingRoomNewItem room = movingChildrenNewItems.getRooms().get(String.valueOf(moveToEdit.getNewRoom().getId()));
            if (room != null) {
                editSelectRoom.setText(room.toString());
            } else {
                editSelectRoom.setText(moveToEdit.getNewRoom().getTitle());
            }
            editSelectRoom.setTag(moveToEdit.getNewRoom().getId());
            String date = moveToEdit.getDate_change();
            // The visible text is converted for display, while the tag keeps the raw date_change
            // string that save sends back.
            editSelectDate.setText(DateTimeFormatter.getDateConverted(date));
            editSelectDate.setTag(date);
        }
    }

    private void startChildSelectActivity() {
        Intent intent = new Intent(this, ChildrenSelectActivity.class);
        // Passes the children list and the isOnlyActive flag to the selector. onActivityResult
        // does not check request code 8000, only the result code.
        intent.putExtra("movingChild", (Serializable) movingChildrenNewItems.getChildren());
        intent.putExtra("isOnlyActive",true);
        startActivityForResult(intent, 8000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result is handled; a cancelled selection leaves the form unchanged.
        if (resultCode == Activity.RESULT_OK) {
            Child child = (Child) data.getSerializableExtra("child");
            LogApp.debug("departChild", "child " + child);
            childId = child.getId();
            // The child's room string is parsed to a long, so room "12" gives 12. A child without
            // a room gets 0.
            roomId = child.getRoom() != null ? Long.parseLong(child.getRoom()) : 0;
            childSelector.setTitle(getString(R.string.application_selectChild_selected_text));
            childSelector.setLeftImageIcon(R.drawable.ic_children);
            card.resetTable();

            card.setTitle(child.getFirst_name() + " " + child.getLast_name());
            card.loadAvatar(child.getImage());
            card.setChildDOB(child.getBirthFormatted());
            card.setChildAge(child.getAgeFormatted(getBaseContext()));
            card.setChildRoom(child.getRoom_title());
            card.setVisibility(View.VISIBLE);
            // The target room must differ from the child's current room. If the tag is "12" and
            // the new child is already in room 12, the room selection is cleared.
            if (editSelectRoom.getTag() != null) {
                if (String.valueOf(editSelectRoom.getTag()).equals(String.valueOf(roomId))) {
                    editSelectRoom.setText("");
                    editSelectRoom.setTag(null);
                }
            }
        }
    }

    private void showDateDialogFuture() {
        // The picker opens on today, with tomorrow as the earliest date and the same day 15 years
        // ahead as the latest.
        Calendar c = Calendar.getInstance(Locale.UK);
        Calendar minDate = Calendar.getInstance(Locale.UK);
        Calendar maxDate = Calendar.getInstance(Locale.UK);

        //до завтра
        minDate.set(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH) + 1);
        maxDate.set(maxDate.get(Calendar.YEAR) + 15, maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH));

        DatePickerMinMax dialog = new DatePickerMinMax(MovingChildScheduleActivity.this,
                futureDateSetListener,
                minDate,
                maxDate,
                c);
        dialog.show();
    }

    private DatePickerDialog.OnDateSetListener futureDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // endCal keeps the current time of day and is created before the fresh instance it is
            // compared with. A pick of today therefore fails the check and is ignored; only later
            // days are accepted.
            Calendar endCal = Calendar.getInstance();
            endCal.set(Calendar.DATE, dayOfMonth);
            endCal.set(Calendar.MONTH, monthOfYear);
            endCal.set(Calendar.YEAR, year);
            if (endCal.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                // Calendar months are 0-based, hence the +1. Picking day 5 of month index 2 in
                // year Y shows the formatted d.M.yyyy text and stores the unpadded tag "Y-3-5".
                editSelectDate.setText(new DateFormat(dayOfMonth + "." + (monthOfYear + 1) + "." + year).getCurrentDateFormat());
                editSelectDate.setTag(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            }
        }
    };

    @Override
    public void showError(String error) {
        // Any presenter error re-enables save so the user can retry.
        super.showError(error);
        button.setEnabled(true);
    }

    @Override
    public void onRecordAdded(String code, String status) {
        // Status "A" counts as success. The caller receives RESULT_OK before the screen closes.
        if ("A".equals(status)) {
            setResult(Activity.RESULT_OK);
            ToastUtilsKt.showSuccessSave(this);
            finish();
        } else {
            // Otherwise the message is read from code parsed as {"result":{"msg":...}}. A blank
            // code or one that fails to parse leaves the fallback "ERROR".
            String msg = "ERROR";
            if (!TextUtils.isEmpty(code)) {
                try {
                    JSONObject jsonObjectResult = new JSONObject(code);
                    JSONObject res = jsonObjectResult.getJSONObject("result");
                    msg = res.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ToastUtilsKt.showErrorToast(this, msg);
            button.setEnabled(true);
        }
    }

    @Override
    public void onRecordUpdated(String code, String status) {
        // Same success and error handling as onRecordAdded, used for edits.
        if ("A".equals(status)) {
            setResult(Activity.RESULT_OK);
            ToastUtilsKt.showSuccessSave(this);
            finish();
        } else {
            String msg = "ERROR";
            if (!TextUtils.isEmpty(code)) {
                try {
                    JSONObject jsonObjectResult = new JSONObject(code);
                    JSONObject res = jsonObjectResult.getJSONObject("result");
                    msg = res.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ToastUtilsKt.showErrorToast(this, msg);
            button.setEnabled(true);
        }
    }

    private void showHelpersPopup() {
        // The list is rebuilt on every opening so it reflects the current roomId. Any room whose
        // string id equals String.valueOf(roomId) is dropped; with roomId 0, only a room with id
        // "0" would be removed.
        movingRoomItems = new ArrayList<>();
        for (int i = 0; i < movingRoomNewItems.size(); i++) {
            if (!movingRoomNewItems.get(i).getId().equals(String.valueOf(roomId))) {
                movingRoomItems.add(movingRoomNewItems.get(i));
            }
        }
        BottomListFragment bottomListFragment = BottomListFragment.newInstance(movingRoomItems,
                MovingChildScheduleActivity.this,
                getString(R.string.children_moving_add_helper_room));
        bottomListFragment.show(getSupportFragmentManager(), "BottomListFragment");
    }

    @Override
    public void onListItemClicked(int position, int viewMode) {
        // The position refers to movingRoomItems as filtered when the sheet was opened. The room's
        // string id becomes the tag read by save.
        MovingChildrenNewItems.MovingRoomNewItem room = movingRoomItems.get(position);
        editSelectRoom.setText(room.toString());
        editSelectRoom.setTag(room.getId());
    }
}
