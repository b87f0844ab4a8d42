/*
 * Screen for adding a new room or editing an existing one. The intent's "room" extra picks the
 * mode, and in edit mode the passed RoomItem fills the name, age range, ratio, capacity and photo.
 * An age RangeSeekBar and two SeekBars keep their labels in step through their listeners, and
 * PhotoUploadView supplies the chosen image as Base64. Save requires a non-empty name that no
 * other room in the passed RoomList already uses, then hands every value as a string to
 * presenter.saveRoom together with the action name for the mode. onRecordAdded shows a toast,
 * sends local broadcasts and closes the screen.
 */
package link.admin_side.manage.rooms.manage;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.manage.rooms.data.RoomList;
import link.babysdays.R;
import link.general.ui.RangeSeekBar;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.PhotoUploadView;
import link.general.utils.ActivityNavigateMoxyExtKt;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;
import link.general.utils.PicassoTrustAll;
import link.general.utils.ToastUtilsKt;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

/**
 *
 * Экран добавления и редактирования комнаты
 */
public class RoomsAddEditActivity extends BaseViewActivity implements RoomsAddEditContract, View.OnClickListener,
        android.widget.SeekBar.OnSeekBarChangeListener {

    /**
     * Existing rooms passed in the "rooms" extra, used only for the duplicate-name check; it may
     * be null, and then the check is skipped.
     */
    private RoomList roomList;
    private TextInputField editRoomName;
    private RangeSeekBar seekAge;
    private SeekBar seekRatio;
    private SeekBar seekCapacity;
    private TextView txtRatio;
    private TextView txtCapacity;
    private LeftIconSpoiler photoSpoiler;

    // Кнопка сохранения
    private Button btnSave;
    private Button textRangeStart;
    private Button textRangeEnd;

    private InfocellHelperView icHelper1;

    /**
     * Values of the room being edited; in add mode they stay at their defaults, so title is null.
     */
    private String title;
    private String image;
    private int from;
    private int to;
    /**
     * Holds SeekBar progress, which is the stored ratio minus one.
     */
    private int ratio;
    private int capacity;

    // Редактирование существующей комнаты или добавление новой комнаты
    private String action, id;
    @InjectPresenter
    RoomsAddEditPresenter presenter;

    @ProvidePresenter
    RoomsAddEditPresenter providePresenter() {
        // Moxy calls this to create the presenter, which is given the shared async HTTP client.
        return new RoomsAddEditPresenter(NetworkUtils.getAsyncHttp(this));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base onCreate is already finishing the activity, the layout and views are not set
        // up.
        if (isFinishing()) return;
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.manage_rooms);
        init();

        // The cast gives null when the extra is missing, which the save path allows.
        roomList = (RoomList)getIntent().getSerializableExtra("rooms");
        // A "room" extra of 0, or no extra at all, means add mode; the overview screen sends 0 for
        // add and 1 for edit.
        if (getIntent().getIntExtra("room", 0) == 0) {
            setTextToActionBar(getString(R.string.rooms_add_toolbar));
            icHelper1.setText(getString(R.string.rooms_add_infocell));
            action = "saveRoom";
        } else {
            setTextToActionBar(getString(R.string.rooms_edit_toolbar));

            action = "upRoom";
            icHelper1.setText(getString(R.string.rooms_edit_infocell));

            // Edit mode needs the "roomItem" extra; its fields are read without a null check.
            final RoomItem roomItem  = (RoomItem)getIntent().getSerializableExtra("roomItem");
            title = roomItem.getTitle();
            image = roomItem.getImage();
            id = String.valueOf(roomItem.getId());
            from = roomItem.getFrom();
            to = roomItem.getTo();
            // Example: a stored ratio of 3 becomes progress 2. The label then shows 2+1 = 3, and
            // save sends "3" again.
            ratio = roomItem.getRatio()-1;
            capacity = roomItem.getCapacity();
            // Must run after init(), because init() finds the views and sets the add-mode defaults
            // that this call overrides.
            setSeek();
        }
    }

    /**
     * Copies the loaded room values into the views and picks the photo cell state from the image
     * URL.
     */
    private void setSeek() {
        editRoomName.setText(title);
        seekAge.setSelectedMinValue(from);
        seekAge.setSelectedMaxValue(to);
        textRangeStart.setText(String.valueOf(from));
        textRangeEnd.setText(String.valueOf(to));
        seekRatio.setProgress(ratio);
        seekCapacity.setProgress(capacity);

        // With no image URL the cell keeps its upload prompt.
        if(TextUtils.isEmpty(image)){
            photoUploadView.setText(R.string.application_uploadImageCell_spoiler_uploadPhotograph);
        } else {
            // Стандартная иконка комнаты не считается загруженным фото
            if(image.contains("components/com_sted/images/default_icons/room")){
                photoUploadView.setText(R.string.application_uploadImageCell_spoiler_uploadPhotograph);
                // The URL is not loaded here; the built-in room icon is shown in its place.
                photoUploadView.setIconDrawable(R.drawable.ic_room);
            } else {
                photoUploadView.setText(R.string.application_uploadImageCell_item_replacePhotograph);
                // A custom photo is loaded into both the upload view and the spoiler icon, and the
                // cell offers to replace it.
                photoUploadView.loadImage(image);
                photoSpoiler.loadIcon(image);
                photoSpoiler.setText(R.string.spoiler_photograph);
            }
        }
    }

    // Настраиваем activity
    private void init(){

        // Название комнаты (обязательное поле)
        editRoomName = (TextInputField)findViewById(R.id.manage_room_title);
        editRoomName.setRequired(true);

        // Зоны инфо
        icHelper1 = (InfocellHelperView)findViewById(R.id.manage_room_infocell1);
        addInfoCellHelper(icHelper1);

        final InfocellHelperView icHelper2 = (InfocellHelperView)findViewById(R.id.manage_room_infocell2);
        addInfoCellHelper(icHelper2);

        // Инициализируем тексты и RangeSeekBar для возрастного диапазона
        textRangeStart = (Button)findViewById(R.id.manage_room_age_range_start);
        // The age range starts at 12 to 36 in both the labels and the bar; edit mode later
        // overwrites these values in setSeek.
        textRangeStart.setText("12");
        textRangeEnd = (Button)findViewById(R.id.manage_room_age_range_end);
        textRangeEnd.setText("36");
        seekAge = (RangeSeekBar)findViewById(R.id.edit_room_age_range_seek);
        seekAge.setSelectedMaxValue(36);
        seekAge.setSelectedMinValue(12);
        // Dragging either thumb rewrites both label buttons with the new bounds.
        seekAge.setOnRangeSeekBarChangeListener((bar, minValue, maxValue) -> {
            textRangeStart.setText(""+ minValue);
            textRangeEnd.setText(""+ maxValue);
        });

        // Инициализируем seekbar для соотношения ребенка и комнаты, задавая ему тексты
        txtRatio = (TextView)findViewById(R.id.manage_room_ratio_text);
        seekRatio = (SeekBar)findViewById(R.id.edit_room_ratio_seek);
        seekRatio.setOnSeekBarChangeListener(this);
        seekRatio.setProgress(0);
        // A bar already at 0 reports no change, so its label is given the starting value here.
        onProgressChanged(seekRatio, 0, false);

        // Инициализируем seekbar для задавания размера комнаты и задаем тексты
        txtCapacity = (TextView)findViewById(R.id.manage_room_capacity_text);
        seekCapacity = (SeekBar)findViewById(R.id.edit_room_capacity_seek);
        seekCapacity.setOnSeekBarChangeListener(this);
        seekCapacity.setProgress(0);
        onProgressChanged(seekCapacity, 0, false);

        // Инициализируем view загрузки изображения
        photoUploadView = (PhotoUploadView)findViewById(R.id.photo_upload_view);
        // The activity is passed as the view's callback. onClick treats a tap on photoUploadView
        // as a request to pick an image, and onGotBase64 receives the result.
        photoUploadView.setCallBack(this);
        photoUploadView.setText(getString(R.string.application_uploadImageCell_spoiler_uploadPhotograph));

        // Спойлер с иконкой выбранного изображения
        photoSpoiler = (LeftIconSpoiler) findViewById(R.id.manage_room_photo_lis);

        // Кнопка сохранения
        btnSave = (Button) findViewById(R.id.manage_room_save_button);
        // Save is the only other view that routes clicks to onClick.
        btnSave.setOnClickListener(RoomsAddEditActivity.this);
    }

    @Override
    public void onProgressChanged(final android.widget.SeekBar bar, final int progress, final boolean fromUser) {
        // Обрабатываем изменение Seekbar соотношения ребенка и комнаты
        if(bar.getId() == R.id.edit_room_ratio_seek) {
            txtRatio.setText(getString(R.string.rooms_addEdit_edittext_ratio_android, (progress+1)));
        // Обрабатываем изменение Seekbar вместимости комнаты
        } else {
            txtCapacity.setText(getString(R.string.rooms_addEdit_edittext_capacity_android, progress));
        }
    }

    @Override
    public void onStartTrackingTouch(final android.widget.SeekBar seekBar) { /* Not used in this implementation */ }

    @Override
    public void onStopTrackingTouch(final android.widget.SeekBar seekBar) {   /* Not used in this implementation */ }

    @Override
    public void onClick(final View v) {
        if(v == photoUploadView) {
            // The chooser opens only when requestPermissionsIfNeed returns true; otherwise nothing
            // happens on this tap.
            if (OtherUtils.requestPermissionsIfNeed(this)) {
               otherUtils.getChooser(this);
            }
        } else if(v == btnSave) {
            // проверка полей перед отправкой
            if(!TextUtils.isEmpty(editRoomName.getText().toString())) {
                // Double quotes are removed and written back into the field, so both the duplicate
                // check and the request use the name without them.
                editRoomName.setText(editRoomName.getText().toString().replace("\"", ""));

                // Проверяем, существует ли комната с таким названием. В таком случае предупреждаем
                if(roomList != null && roomList.getRoomList() != null && !roomList.getRoomList().isEmpty()) {
                    for(int i = 0; i < roomList.getRoomList().size(); i++) {
                        if((roomList.getRoomList().get(i).getTitle().equalsIgnoreCase(editRoomName.getText().toString())) &&
                                !(roomList.getRoomList().get(i).getTitle().equalsIgnoreCase(title))) {
                            showAlertDialog(getString(R.string.rooms_add_alert_roomAlreadyEexists));
                            // The first clash shows the warning and ends the loop, so nothing is
                            // saved.
                            break;
                        } else {
                            // The request goes out only after the last room has been checked
                            // without a clash, which makes it happen at most once.
                            if(i == roomList.getRoomList().size() - 1) {
                                // Capacity and age bounds are sent as shown on the bars, and the
                                // ratio as progress+1, which turns it back into the stored value.
                                presenter.saveRoom(action, photoUploadView.getImageBase64(), id, editRoomName.getText().toString(), seekCapacity.getProgress()+"",
                                        seekAge.getSelectedMinValue()+"", seekAge.getSelectedMaxValue()+"", (seekRatio.getProgress()+1)+"");
                            }
                        }
                    }
                } else {
                    // With no list, or an empty one, there is nothing to compare against, so the
                    // room is saved at once.
                    presenter.saveRoom(action, photoUploadView.getImageBase64(), id, editRoomName.getText().toString(), seekCapacity.getProgress()+"",
                            seekAge.getSelectedMinValue()+"", seekAge.getSelectedMaxValue()+"", (seekRatio.getProgress()+1)+"");
                }
            } else {
                // An empty name marks the required fields and shows the missing-name dialog
                // instead of saving.
                ActivityNavigateMoxyExtKt.validateInputFields(this);
                showDialogNotAll(getString(R.string.rooms_addEdit_alert_emptyFields_roomName));
            }
        }
    }

    @Override
    public void onGotBase64(final String text) {
        // Обновляем изображение при загрузке нового
        runOnUiThread(() -> {
            final String base64 = photoUploadView.getImageBase64();
            if (!TextUtils.isEmpty(base64)) {
                final Bitmap bitmap = ImageUtils.convertToBitmapFromBase64(base64);
                if (bitmap != null) {
                    photoSpoiler.loadDrawable(new BitmapDrawable(getResources(), bitmap));
                    photoSpoiler.setText(R.string.spoiler_photograph);
                }
            }
        });
    }

    @Override
    public void onRecordAdded(final String text) {
        ToastUtilsKt.showSuccessSave(this);
        PicassoTrustAll.refreshGlideSignKey();
        // "roomChanged" is the action RoomsOverviewFragment registers for, and it makes that
        // screen reload its rooms; "changes_happened" is sent for any other listeners.
        LocalBroadcastManager.getInstance(RoomsAddEditActivity.this).sendBroadcast(new Intent("roomChanged"));
        LocalBroadcastManager.getInstance(RoomsAddEditActivity.this).sendBroadcast(new Intent("changes_happened"));
        // The screen closes only after success; on failure it stays open.
        finish();
    }
}
