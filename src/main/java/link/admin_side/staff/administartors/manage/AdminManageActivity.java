/*
 * Runs the add/edit form for one administrator. onCreate reads the id, wires the picker fields and
 * fires two independent requests. showAdmin takes the staff positions from every answer and fills
 * the form from the first one when editing, while showRooms stores the rooms. Both end in
 * showRoom, so the room label is right whichever answer comes last. The pickers change the shared
 * room, acl and positions state, which save then sends through saveAdmin or editAdmin; addAdmin
 * broadcasts the change and closes the screen.
 */
package link.admin_side.staff.administartors.manage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import link.admin_side.manage.positions.AddPosActivity;
import link.admin_side.manage.positions.data.Positions;
import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.manage.rooms.data.RoomList;
import link.admin_side.staff.administartors.overview.AdministratorsOverviewFragment;
import link.babysdays.R;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.utils.NetworkUtils;
import link.general.utils.ToastUtilsKt;

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds an administrator (no extra "adminId") or edits one ("adminId"): name, user name, e-mail,
 * password, position, room and level. A save tells the administrators overview ("admin_manage").
 */
public class AdminManageActivity extends BaseViewActivity implements AdminManageContract {

    /**
     * Matches the AddPosActivity result in onActivityResult.
     */
    private static final int REQUEST_ADD_POSITION = 122;

    @InjectPresenter
    AdminManagePresenter presenter;

    private String adminId;
    /**
     * Set by the first showAdmin in edit mode. Later answers, such as the one after adding a
     * position, then refresh the positions without overwriting the user's edits.
     */
    private boolean adminShown;
    private TextInputField editFirstName, editLastName, editUserName, editEmail, editPassword, editPassword2;
    private TextInputField editPosition, editRoom, editLevel;
    private Positions positions = new Positions();
    private final List<RoomItem> rooms = new ArrayList<>();
    /**
     * The chosen room id, where 0 means all rooms.
     */
    private int room = 0;
    /**
     * The chosen access level; 2 falls to levelName's default label.
     */
    private int acl = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;
        setContentView(R.layout.activity_admin_manage);
        int id = getIntent().getIntExtra("adminId", 0);
        // An id of 0 (the default when the extra is absent) or below puts the form in add mode.
        adminId = id > 0 ? String.valueOf(id) : null;
        setTextToActionBar(getString(adminId == null ? R.string.administrators_add_toolbar : R.string.administrators_edit_toolbar));

        editFirstName = findViewById(R.id.admin_manage_first_name);
        editLastName = findViewById(R.id.admin_manage_last_name);
        editUserName = findViewById(R.id.admin_manage_username);
        editEmail = findViewById(R.id.admin_manage_email);
        editPassword = findViewById(R.id.admin_manage_password);
        editPassword2 = findViewById(R.id.admin_manage_password_confirm);
        editPosition = findViewById(R.id.admin_manage_position);
        editRoom = findViewById(R.id.admin_manage_room);
        editLevel = findViewById(R.id.admin_manage_level);
        for (TextInputField field : new TextInputField[]{editFirstName, editLastName, editUserName, editEmail}) {
            field.setRequired(true);
        }
        editRoom.setText(getString(R.string.admin_all_rooms));
        editLevel.setText(levelName(acl));
        editPosition.setPickerMode(v -> pickPosition());
        editRoom.setPickerMode(v -> pickRoom());
        editLevel.setPickerMode(v -> pickLevel());
        findViewById(R.id.admin_manage_save_button).setOnClickListener(v -> save());

        presenter.getRoomsNames(NetworkUtils.getAsyncHttp(this));
        // Sent in add mode too, with a null id. showAdmin then keeps only the positions from the
        // answer.
        presenter.showAdmin(NetworkUtils.getAsyncHttp(this), adminId);
    }

    @Override
    public void showAdmin(String result) {
        hideProgress();
        // Parsed before the guard below, so every answer, in add or edit mode, refreshes the
        // position list.
        positions = gson.fromJson(result, Positions.class);
        if (adminShown || adminId == null) return;
        adminShown = true;
        try {
            JSONObject admin = new JSONObject(result).getJSONObject("data");
            editFirstName.setText(admin.optString("first_name"));
            editLastName.setText(admin.optString("last_name"));
            editUserName.setText(admin.optString("username"));
            editEmail.setText(admin.optString("email"));
            editPosition.setText(admin.optString("position"));
            // If a key is missing, the level stays at its current value and the room falls back to
            // 0, all rooms.
            acl = admin.optInt("acl", acl);
            room = admin.optInt("room_id", 0);
            editLevel.setText(levelName(acl));
            showRoom();
        } catch (JSONException e) {
            showError(e.getMessage());
        }
    }

    @Override
    public void showRooms(String result) {
        rooms.clear();
        // The rooms list is replaced, not merged, on every answer.
        rooms.addAll(gson.fromJson(result, RoomList.class).getRoomList());
        showRoom();
    }

    @Override
    public void addAdmin(String result) {
        ToastUtilsKt.showSuccessSave(this);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(AdministratorsOverviewFragment.ADMINMANAGE));
        setResult(RESULT_OK);
        finish();
    }

    /** A refused save shows the server's message rather than its raw answer. */
    @Override
    public void showError(String error) {
        try {
            // {"result":{"message":"Name taken"}} is shown as Name taken. A result without
            // message, or any text that is not JSON with a result object, is shown unchanged.
            error = new JSONObject(error).getJSONObject("result").optString("message", error);
        } catch (JSONException ignored) {
            // not a server answer: shown as it is
        }
        super.showError(error);
    }

    private void showRoom() {
        String title = getString(R.string.admin_all_rooms);
        for (RoomItem item : rooms) {
            // There is no break, so the last room with a matching id wins. With no match,
            // including room 0, the label stays at all rooms.
            if (item.getId() == room) title = item.getTitle();
        }
        editRoom.setText(title);
    }

    private void pickPosition() {
        // The positions plus one trailing entry for adding a new position; an index past the
        // positions picks that entry.
        ArrayList<Serializable> titles = new ArrayList<>(positions.getPositions());
        titles.add(getString(R.string.position_add_title));
        showPopup(titles, (position, tag) -> {
            if (position < positions.getPositions().size()) {
                editPosition.setText(positions.getPositions().get(position).getTitle());
            } else {
                startActivityForResult(new Intent(this, AddPosActivity.class).putExtra("pos", positions), REQUEST_ADD_POSITION);
            }
        }, getString(R.string.administrators_addEdit_position));
    }

    private void pickRoom() {
        ArrayList<Serializable> titles = new ArrayList<>();
        titles.add(getString(R.string.admin_all_rooms));
        titles.addAll(rooms);
        showPopup(titles, (position, tag) -> {
            // Index 0 is all rooms, so the rooms list is offset by one: index 2 selects
            // rooms.get(1).
            room = position == 0 ? 0 : rooms.get(position - 1).getId();
            showRoom();
        }, getString(R.string.administrators_addEdit_room));
    }

    private void pickLevel() {
        // A master (acl 1) is offered only master, and any other level chooses among 2, 3 and 5.
        // Master can therefore neither be granted nor removed here.
        int[] levels = acl == 1 ? new int[]{1} : new int[]{2, 3, 5};
        ArrayList<Serializable> names = new ArrayList<>();
        for (int level : levels) names.add(levelName(level));
        showPopup(names, (position, tag) -> {
            acl = levels[position];
            editLevel.setText(levelName(acl));
        }, getString(R.string.administrators_addEdit_level));
    }

    /** The label of an access level: 1 master, 3 one room, 5 bookkeeping, else all rooms. */
    private String levelName(int level) {
        switch (level) {
            case 1:
                return getString(R.string.administrators_addEdit_helper_master);
            case 3:
                return getString(R.string.admin_room);
            case 5:
                return getString(R.string.admin_book);
            default:
                return getString(R.string.admin_super);
        }
    }

    private void save() {
        boolean valid = true;
        for (TextInputField field : new TextInputField[]{editFirstName, editLastName, editUserName, editEmail}) {
            // &= evaluates every validateInput call, so each required field is checked even after
            // one fails.
            valid &= field.validateInput();
        }
        // A password is required only when adding. When editing, an empty password is sent as it
        // is.
        if (!valid || (adminId == null && TextUtils.isEmpty(editPassword.getText()))) {
            showDialogNotAll(getString(R.string.administrators_addEdit_alert_emptyFields));
            return;
        }
        // The passwords are sent untrimmed, unlike the fields read through text().
        String password = editPassword.getText().toString();
        String password2 = editPassword2.getText().toString();
        String position = editPosition.getText().toString();
        if (adminId == null) {
            // Values this form does not collect are sent as null or as an empty JSONObject. The
            // room id goes as text, "0" for all rooms.
            presenter.saveAdmin(NetworkUtils.getAsyncHttp(this), text(editFirstName), text(editLastName), text(editUserName),
                    text(editEmail), password, password2, position, null, null, null, null, null, null, null, null, null,
                    null, null, String.valueOf(room), null, new JSONObject(), acl);
        } else {
            presenter.editAdmin(NetworkUtils.getAsyncHttp(this), adminId, text(editFirstName), text(editLastName),
                    text(editUserName), text(editEmail), password, password2, position, null, null, null, null, null, null,
                    null, null, null, null, null, String.valueOf(room), null, new JSONObject(), acl);
        }
    }

    private static String text(TextInputField field) {
        return field.getText().toString().trim();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new position was added. Asking for the admin again reloads the positions, and
        // adminShown keeps the form's current values.
        if (requestCode == REQUEST_ADD_POSITION && resultCode == RESULT_OK) {
            presenter.showAdmin(NetworkUtils.getAsyncHttp(this), adminId);
        }
    }
}
