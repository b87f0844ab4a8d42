/*
 * Lets the user add a person authorised to collect the child passed in the "authChildTop" extra,
 * or edit one such person. When an "authChild" extra is present the screen is in edit mode:
 * onCreate asks AuthModel to load that record, and onComplete copies the returned JSON into the
 * form. Yes/no and type fields are picked from bottom popups, and the popupType value in each
 * popup's bundle routes the choice in onHelperSelected, which also shows or hides the signature
 * and photo sections. The signature pad and photo upload view report back through callbacks that
 * hold the base64 images. The save button checks the whole form, then calls addAuthChild or
 * editAuthChild.
 */
package link.admin_side.parent.auth.manage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.ArrayList;

import link.admin_side.parent.auth.AuthChildImpl;
import link.admin_side.parent.auth.AuthModel;
import link.admin_side.parent.auth.data.AuthChildViewItem;
import link.admin_side.parent.auth.data.AuthChildrenItems;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.SignatureManageView;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.activity.BottomHelpersFragment;
import link.general.ui.interfaces.IHelpersSelector;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.PhotoUploadView;
import link.general.utils.ActivityNavigateMoxyExtKt;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.ImageUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * AuthModel is built with this activity as its callback, so progress, errors and loaded JSON come
 * back through onStartRequest, showError and onComplete.
 */
public class AuthPersonAddActivity extends BaseViewActivity implements AuthChildImpl, IHelpersSelector, SignatureManageView.ISignatureManageView, PhotoUploadView.IPhotoUploadView {

    /**
     * Popup kinds, stored under "popupType" in the popup bundle so onHelperSelected knows which
     * field the choice belongs to; both signature kinds share the yes/no list.
     */
    private static final int POPUP_TYPE_SIGNATURE = 0;
    private static final int POPUP_TYPE_SIGN_NOW = 1;
    private static final int POPUP_TYPE_UPLOAD_PHOTO = 2;
    private static final int POPUP_TYPE_AUTHORIZATION = 3;

    public static Bitmap bitmap1;

    /**
     * Record being edited; null means add mode, which changes the toolbar title, the save call and
     * the signature checks.
     */
    private AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner authChildInner;
    /**
     * Child the person is authorised for; its id is sent with every save, and init reads it
     * without a null check, so the "authChildTop" extra must be present.
     */
    AuthChildrenItems.AuthChildrenItem.AuthChild child;

    TextInputField editFName, editLName, editRelation, editPass,
            editAuth, editSign, editSignNow, editCollection, editNotes, editPhoto;
    LinearLayout content1, content2, content3, contentPhoto, sectionSign, sectionSignNow;
    private LeftIconSpoiler spoil1, spoil2, spoil3;

    /**
     * Set once save has been pressed; onComplete's catch block then treats a failure as the end of
     * a save, broadcasting "authChildChanged" and closing.
     */
    boolean buttonClicked;

    /**
     * Base64 of the drawn signature. It stays null until the pad reports an add or remove, and
     * those callbacks turn a null image into "".
     */
    public String image64_1;

    private AuthModel authModel;

    private SignatureManageView signatureManager;


    /**
     * List order matters: onHelperSelected reads values by position, and signature position 0
     * means yes, 1 means no.
     */
    private ArrayList<String> authValues;
    private ArrayList<String> signatureValues;
    /**
     * Positions 0, 1 and 2 become the photo tag "0", "1" or "2" sent on save; only position 1
     * opens the upload section.
     */
    private ArrayList<String> uploadPhotoValues;

    final FilterUtils filterUtils = new FilterUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        // If the base class has already finished the activity in super.onCreate, the rest of the
        // setup is skipped.
        if (isFinishing()) return;

        setContentView(R.layout.activity_auth_person_add);
        setTextToActionBar(getString(R.string.authorizedPersons_add_toolbar));

        child = (AuthChildrenItems.AuthChildrenItem.AuthChild) getIntent().getSerializableExtra("authChildTop");
        authChildInner = (AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner) getIntent().getSerializableExtra("authChild");

        // init runs before the record is requested, so every field already exists when onComplete
        // fills it.
        init();


        authModel = new AuthModel(this, this);

        // Only edit mode loads data; in add mode the form starts empty.
        if (authChildInner != null)
            authModel.viewAuthChild(authChildInner.getId());

    }

    /**
     * Builds the popup lists, finds the views, fills the child card and wires the pickers,
     * spoilers and save button.
     */
    private void init() {
        signatureValues = new ArrayList<>();
        signatureValues.add(getString(R.string.word_yes));
        signatureValues.add(getString(R.string.word_no));

        uploadPhotoValues = new ArrayList<>();
        uploadPhotoValues.add(getString(R.string.authorizedPersons_addEdit_helper_no));
        uploadPhotoValues.add(getString(R.string.authorizedPersons_addEdit_helper_upload));
        uploadPhotoValues.add(getString(R.string.authorizedPersons_addEdit_helper_parentToUpload));


        authValues = new ArrayList<>();
        authValues.add(getString(R.string.authorizedPersons_addEdit_helper_callParent));
        authValues.add(getString(R.string.authorizedPersons_addEdit_helper_verifyPassword));
        authValues.add(getString(R.string.authorizedPersons_addEdit_helper_identifyWithPhoto));
        authValues.add(getString(R.string.authorizedPersons_addEdit_helper_verifySignature));


        signatureManager = findViewById(R.id.auth_person_add_signature_view);
        // The pad runs with this activity as its edit listener, so drawing or clearing calls
        // onSignatureAdded or onSignatureRemoved.
        signatureManager.setNoNameMode();
        signatureManager.setEditMode(this);



        LeftAvatarCard leftAvatarCard = findViewById(R.id.activity_auth_person_add_lac);
        InfocellHelperView helperView = findViewById(R.id.activity_auth_person_add_helper);
        addInfoCellHelper(helperView);

        editFName = findViewById(R.id.activity_auth_person_add_first_name);
        editLName = findViewById(R.id.activity_auth_person_add_last_name);
        editRelation = findViewById(R.id.activity_auth_person_add_relations);
        editPass = findViewById(R.id.activity_auth_person_add_password);
        editAuth = findViewById(R.id.activity_auth_person_add_authorisation);
        editCollection = findViewById(R.id.activity_auth_person_add_collection);
        editNotes = findViewById(R.id.activity_auth_person_add_notes);
        sectionSign = findViewById(R.id.sectionSign);
        sectionSignNow = findViewById(R.id.sectionSignNow);

        content1 = findViewById(R.id.content1);
        content2 = findViewById(R.id.content2);
        content3 = findViewById(R.id.content3);
        contentPhoto = findViewById(R.id.contentPhoto);

        Button btn_save = findViewById(R.id.activity_auth_person_add_save);

        // The password field is shown without a left icon.
        editPass.setLeftDrawable(null);

        photoUploadView = findViewById(R.id.photo_upload_view);
        photoUploadView.setText(R.string.application_uploadImageCell_uploadPhotograph);
        photoUploadView.setCallBack(this);

        // With a valid birth date the card shows the formatted date and the age; otherwise the
        // date reads n/a and no age row is added.
        if (DateUtils.isValidDate(child.getBirth())) {
            // Clearing the table first keeps rows from an earlier fill from being repeated.
            leftAvatarCard.getTableView().removeAllViews();
            leftAvatarCard
                    .setChildName(child.getFirstName(), child.getLastName())
                    .setChildDOB(new DateFormat(child.getBirth()).getCurrentDateFormat())
                    .setChildAge(DateUtils.getAge(child.getBirth()))
                    .setChildRoom(child.getRoomTitle())
                    .loadAvatar(child.getImage());
        } else {
            final String n_a = getString(R.string.n_a);
            leftAvatarCard.getTableView().removeAllViews();
            leftAvatarCard
                    .setChildName(child.getFirstName(), child.getLastName())
                    .setChildDOB(n_a)
                    .setChildRoom(child.getRoomTitle())
                    .loadAvatar(child.getImage());
        }

        // The info cell names the child by first and last name joined with a space.
        helperView.setText(getString(R.string.authorizedPersons_addEdit_spoiler_info_infocell_android, child.getFirstName() + " " + child.getLastName()));

        // In edit mode with a valid birth date the card is rebuilt. Without a room title the room
        // row is left out.
        if (authChildInner != null) {
            // Edit mode replaces the add title set in onCreate.
            setTextToActionBar(getString(R.string.authorizedPersons_edit_toolbar));
        if (DateUtils.isValidDate(child.getBirth())) {
        if (child.getRoomTitle() != null) {
            leftAvatarCard.getTableView().removeAllViews();

            leftAvatarCard
                    .setChildName(child.getFirstName(), child.getLastName())
                    .setChildDOB(new DateFormat(child.getBirth()).getCurrentDateFormat())
                    .setChildAge(DateUtils.getAge(child.getBirth()))
                    .setChildRoom(child.getRoomTitle())
                    .loadAvatar(child.getImage());
        } else {
            leftAvatarCard.getTableView().removeAllViews();
            leftAvatarCard.setChildName(child.getFirstName(), child.getLastName())
                    .setChildDOB(new DateFormat(child.getBirth()).getCurrentDateFormat())
                    .setChildAge(DateUtils.getAge(child.getBirth()))


                    .loadAvatar(child.getImage());

        }
        }
        }


        editSign = findViewById(R.id.editSign);
        editSignNow = findViewById(R.id.editSignNow);
        editPhoto = findViewById(R.id.editPhoto);
        // Default photo choice is no with tag "0", the same tag a popup pick at position 0 gives.
        editPhoto.setText(getString(R.string.word_no));
        editPhoto.setTag("0");


        final String chooseAuth = getString(R.string.authorizedPersons_addEdit_helper_title);

        // Tapping a picker field opens the bottom popup for its kind; only the authorisation popup
        // has a title.
        editAuth.setPickerMode(view -> showHelpersPopup(POPUP_TYPE_AUTHORIZATION, chooseAuth));

        editSign.setPickerMode(view -> showHelpersPopup(POPUP_TYPE_SIGNATURE, null));
        editSignNow.setPickerMode(view -> showHelpersPopup(POPUP_TYPE_SIGN_NOW, null));
        editPhoto.setPickerMode(view -> showHelpersPopup(POPUP_TYPE_UPLOAD_PHOTO, null));

        spoil1 = findViewById(R.id.linearLay1);
        spoil2 = findViewById(R.id.linearLay2);
        spoil3 = findViewById(R.id.linearLay3);

        // Each spoiler header toggles its own content section through FilterUtils.
        spoil1.setOnClickListener(v -> {
            filterUtils.showHideItems(spoil1, content1);
        });

        spoil2.setOnClickListener(v -> {
            filterUtils.showHideItems(spoil2, content2);
        });

        spoil3.setOnClickListener(v -> {
            filterUtils.showHideItems(spoil3, content3);
        });

        // All three sections start open.
        spoil1.setExpanded(true);
        spoil2.setExpanded(true);
        spoil3.setExpanded(true);

        btn_save.setOnClickListener(v -> {
            ActivityNavigateMoxyExtKt.validateInputFields(this);

            // Flagged before checking, so the flag is set even when the form is rejected.
            buttonClicked = true;

            // Collects one message for each failed rule; the save request is sent only when this
            // list is empty.
            ArrayList<String> arrayList = new ArrayList<>();

            editFName.validateInput();
            if (!editFName.isValid()) {
                arrayList.add(getString(R.string.authorizedPersons_add_alert_emptyFields_firstName));
            }
            editLName.validateInput();
            if (!editLName.isValid()) {
                arrayList.add(getString(R.string.authorizedPersons_add_alert_emptyFields_lastName));
            }

            editRelation.validateInput();
            if (!editRelation.isValid()) {
                arrayList.add(getString(R.string.authorizedPersons_add_alert_emptyFields_relationship));
            }

            editAuth.validateInput();
            if (!editAuth.isValid()) {
                arrayList.add(getString(R.string.authorizedPersons_add_alert_emptyFields_authorisationType));
            }

            // Password is needed only when the authorisation text contains the password type
            // string and the password field is blank after trimming.
            if (editAuth.getText().toString().contains(getString(R.string.child_manage_auth_add_type_2))
                    && TextUtils.isEmpty(editPass.getText().toString().trim())) {
                arrayList.add(getString(R.string.authorizedPersons_add_alert_emptyFields_password));
            }
            if (TextUtils.isEmpty(editSign.getText().toString().trim())) {
                arrayList.add(getString(R.string.authorizedPersons_add_alert_emptyFields_signatureYesNo));
            }
            // The sign-now answer is required only when the signature field reads a yes answer.
            if (editSign.getText().toString().equals(getString(R.string.word_yes))
                    || editSign.getText().toString().equals(getString(R.string.authorizedPersons_addEdit_helper_yes))) {
                if (TextUtils.isEmpty(editSignNow.getText().toString().trim())) {
                    arrayList.add(getString(R.string.authorizedPersons_add_alert_emptyFields_signNowYesNo));
                }
            }

            // A photo is demanded when the upload view holds no base64 image and the photo choice
            // text matches the radio1 string, ignoring case.
            if (photoUploadView.getImageBase64() == null && editPhoto.getText().toString().equalsIgnoreCase(getString(R.string.child_manage_auth_add_radio1))) {
                arrayList.add(getString(R.string.authorizedPersons_add_alert_emptyFields_photograph));
            }

            // The signature image is demanded only when adding, both signature answers equal the
            // yes word, and the pad has never reported a change.
            if (image64_1 == null && authChildInner == null && editSign.getText().toString().equalsIgnoreCase(getString(R.string.word_yes)) && editSignNow.getText().toString().equalsIgnoreCase(getString(R.string.word_yes))) {
                arrayList.add(getString(R.string.authorizedPersons_add_alert_emptyFields_signature));
            }

            if (arrayList.size() != 0) {
                // All messages are combined into one alert, so the user sees every gap at once.
                showDialogNotAll(link.general.utils.TextUtils.getDataToAlert(arrayList));
            } else {
                // The auth type is found by matching the lowercased field text against the type
                // strings in order: password, then call, then photo, and anything else counts as
                // signature.
                String type;

                if (editAuth.getText().toString().toLowerCase().contains(getString(R.string.child_manage_auth_add_type_2_1))) {
                    type = "password";
                } else if (editAuth.getText().toString().toLowerCase().contains(getString(R.string.child_manage_auth_add_type_1_1))) {
                    type = "call";
                } else if (editAuth.getText().toString().toLowerCase().contains(getString(R.string.child_manage_auth_add_type_3_1))) {
                    type = "photo";
                } else {
                    type = "signature";
                }

                String sign = editSign.getText().toString();

                String no = getString(R.string.word_no);

                // Add mode sends signature status "1" when neither answer equals the no word; for
                // example a sign text of yes with sign-now of no gives "0".
                if (authChildInner == null) {
                    String signatureStatus = !sign.equals(no) && !String.valueOf(editSignNow.getText()).equals(no) ? "1" : "0";
                    // The signature flag is "0" only when the sign text exactly equals the no
                    // word; newlines in the collection details and notes become spaces, and null
                    // text is sent as "".
                    authModel.addAuthChild(editFName.getText().toString(), editLName.getText().toString(), editRelation.getText().toString(), editSign.getText().toString().equals(getString(R.string.word_no)) ? "0" : "1", signatureStatus, editPass.getText().toString(), editPhoto.getTag().toString(), type, editCollection.getText() != null ? editCollection.getText().toString().replaceAll("\n", " ") : "", editNotes.getText() != null ? editNotes.getText().toString().replaceAll("\n", " ") : "", child.getId(), photoUploadView.getImageBase64(), image64_1);
                } else {
                    // Edit mode also needs a non-empty image64_1 for status "1", so a signature
                    // that was loaded but not redrawn sends "0".
                    String signatureStatus = !sign.equals(no)
                            && !String.valueOf(editSignNow.getText()).equals(no)
                            && !TextUtils.isEmpty(image64_1) ?
                            "1" : "0";

                    // Same arguments as the add call, plus the edited record's id before the
                    // signature image.
                    authModel.editAuthChild(editFName.getText().toString(), editLName.getText().toString(), editRelation.getText().toString(), editSign.getText().toString().equals(getString(R.string.word_no)) ? "0" : "1", signatureStatus, editPass.getText().toString(), editPhoto.getTag().toString(), type, editCollection.getText() != null ? editCollection.getText().toString().replaceAll("\n", " ") : "", editNotes.getText() != null ? editNotes.getText().toString().replaceAll("\n", " ") : "", child.getId(), photoUploadView.getImageBase64(), authChildInner.getId(), image64_1);
                }
            }

        });

        // Only these four fields are always required; the password is made required when an
        // authorisation is picked or loaded.
        editFName.setRequired(true);
        editLName.setRequired(true);

        editRelation.setRequired(true);

        editAuth.setRequired(true);


    }


    /**
     * Parses the JSON as an AuthChildViewItem, then maps the stored codes back to the labels the
     * popups use, so a later save derives the same values.
     */
    @Override
    public void onComplete(String json) {
        try {

            // A parse failure or a null field on the collector throws into the catch block below.
            AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner collector = gson
                    .fromJson(json, AuthChildViewItem.class)
                    .getCollector();

            editFName.setText(collector.getFirst_name());
            editLName.setText(collector.getLast_name());
            editRelation.setText(StringUtils.capitalize(collector.getRelationship()));
            editPass.setText(collector.getPassword());


            // The stored authorisation is matched by substring in the same order as on save; a
            // password type also makes the password field required.
            if (collector.getAuthorisation().toLowerCase().contains("password")) {
                editAuth.setText(getString(R.string.authorizedPersons_addEdit_helper_verifyPassword));
                editPass.setRequired(true);
            } else if (collector.getAuthorisation().toLowerCase().contains("call")) {
                editAuth.setText(getString(R.string.authorizedPersons_addEdit_helper_callParent));
            } else if (collector.getAuthorisation().toLowerCase().contains("photo")) {
                editAuth.setText(getString(R.string.authorizedPersons_addEdit_helper_identifyWithPhoto));
            } else {
                editAuth.setText(getString(R.string.authorizedPersons_addEdit_helper_verifySignature));
            }

            editCollection.setText(collector.getDetails());
            editNotes.setText(collector.getNotes());

            LogApp.debug("authChild", "getAuthorisation " + collector.getAuthorisation());
            LogApp.debug("authChild", "getSignature " + collector.getSignature());
            LogApp.debug("authChild", "getParent_to_sign " + collector.getParent_to_sign());
            LogApp.debug("authChild", "getSignature_image " + collector.getSignature_image());
            LogApp.debug("authChild", "getPhotograpth_type " + collector.getPhotograpth_type());
            LogApp.debug("authChild", "getPhotograph " + collector.getPhotograph());

            // Signature "1" opens the sign-now question; parent_to_sign "1" also opens the
            // signature section and sets sign-now to yes.
            if (collector.getSignature().equals("1")) {
                sectionSignNow.setVisibility(View.VISIBLE);
                editSign.setText(getString(R.string.authorizedPersons_addEdit_helper_yes));
                if (collector.getParent_to_sign().equals("1")) {
                    sectionSign.setVisibility(View.VISIBLE);
                    editSignNow.setText(getString(R.string.authorizedPersons_addEdit_helper_yes));
                } else {
                    editSignNow.setText(getString(R.string.authorizedPersons_addEdit_helper_no));
                }

                if (!TextUtils.isEmpty(collector.getSignature_image())) {
                    // image64_1 is reset so that only a change on the pad, which goes through the
                    // pad callbacks, counts as a new signature.
                    image64_1 = null;
                    signatureManager.loadSignature(collector.getSignature_image());
                    LogApp.debug("imageLoad", collector.getSignature_image());
                    sectionSign.setVisibility(View.VISIBLE);
                }
            } else {
                editSign.setText(getString(R.string.authorizedPersons_addEdit_helper_no));
            }


            String image = collector.getPhotograph();

            // Any stored photograph is shown, but only an image outside the default collector icon
            // path switches the text to replace and sets the spoiler icon.
            if (!TextUtils.isEmpty(image)) {
                spoil3.setText(R.string.spoiler_photograph);
                photoUploadView.loadImage(collector.getPhotograph());
                if (!image.contains("components/com_sted/images/default_icons/collector")) {
                    photoUploadView.setText(R.string.application_uploadImageCell_item_replacePhotograph);
                    spoil3.loadIcon(collector.getPhotograph());
                }
            }


            // Photograph type "1" maps to upload with its section open, "0" to no, and any other
            // value to parent-to-upload with tag "2".
            if (collector.getPhotograpth_type().equals("1")) {
                contentPhoto.setVisibility(View.VISIBLE);
                editPhoto.setText(getString(R.string.authorizedPersons_addEdit_helper_upload));
                editPhoto.setTag("1");
            } else if (collector.getPhotograpth_type().equals("0")) {
                editPhoto.setText(getString(R.string.authorizedPersons_addEdit_helper_no));
                editPhoto.setTag("0");
            } else {
                // For parent-to-upload, the photo section opens only when a real photograph, not
                // the default icon, is already stored.
                if (!TextUtils.isEmpty(collector.getPhotograph())
                        && !collector.getPhotograph().contains("components/com_sted/images/default_icons/collector")) {
                    contentPhoto.setVisibility(View.VISIBLE);
                }
                editPhoto.setText(getString(R.string.authorizedPersons_addEdit_helper_parentToUpload));
                editPhoto.setTag("2");
            }

            disProgressDialog();

        } catch (Exception e) {
            disProgressDialog();
            if (buttonClicked) {
                final Intent intent = new Intent("authChildChanged");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                finish();
            }
        }
    }

    /**
     * Called by the model when a request starts.
     */
    @Override
    public void onStartRequest() {
        showProgressDialog();
    }

    /**
     * Closes the progress dialog and shows a long toast only when the message is non-empty.
     */
    @Override
    public void showError(String message) {
        disProgressDialog();
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Upload-photo and authorisation popups get their own lists; both signature kinds fall through
     * to the yes/no list.
     */
    private void showHelpersPopup(int type, String title) {
        final ArrayList<String> items = type == POPUP_TYPE_UPLOAD_PHOTO ? uploadPhotoValues
                : type == POPUP_TYPE_AUTHORIZATION ? authValues
                : signatureValues;

        final Bundle bundle = new Bundle();
        bundle.putInt("popupType", type);

        final BottomHelpersFragment fragment = BottomHelpersFragment
                .newInstance(items, this, title, bundle);

        // The popup calls onHelperSelected on this activity when a row is picked.
        fragment.show(getSupportFragmentManager(), "BottomHelpersFragment");

    }

    @Override
    public void onHelperSelected(Serializable item, int position, Bundle bundle) {
        // Without the bundle the popup kind is unknown, so the pick is ignored.
        if (bundle == null) {
            return;
        }
        switch (bundle.getInt("popupType")) {
            case POPUP_TYPE_SIGNATURE: {
                // Yes opens the sign-now question; no hides it and the signature pad.
                if (position == 0) {
                    sectionSignNow.setVisibility(View.VISIBLE);
                } else {
                    sectionSignNow.setVisibility(View.GONE);
                    sectionSign.setVisibility(View.GONE);
                }
                editSign.setText(signatureValues.get(position));

            }
            break;
            case POPUP_TYPE_SIGN_NOW: {
                // Yes on sign-now opens the signature pad section; no hides it.
                if (position == 0) {
                    sectionSign.setVisibility(View.VISIBLE);
                } else {
                    sectionSign.setVisibility(View.GONE);
                }
                editSignNow.setText(signatureValues.get(position));
            }
            break;
            case POPUP_TYPE_UPLOAD_PHOTO: {
                if (position == 1) {
                    contentPhoto.setVisibility(View.VISIBLE);
                } else {
                    contentPhoto.setVisibility(View.GONE);
                }
                // The tag keeps the position as text; save sends it as the photograph type.
                editPhoto.setTag(String.valueOf(position));
                editPhoto.setText(uploadPhotoValues.get(position));
            }
            break;
            case POPUP_TYPE_AUTHORIZATION: {
                final String value = authValues.get(position);
                editAuth.setText(value);

                // The password is required only when the picked label contains "password" in
                // lowercase.
                editPass.setRequired(value.toLowerCase().contains("password"));
            }
            break;
        }
    }


    /**
     * Stores the pad's base64 after a clear, using "" when the pad returns null.
     */
    @Override
    public void onSignatureRemoved(SignatureManageView signatureView) {
        image64_1 = signatureView.getImageBase64();
        if (image64_1 == null) {
            image64_1 = "";
        }
    }

    /**
     * Stores the newly drawn signature as base64; null becomes "".
     */
    @Override
    public void onSignatureAdded(SignatureManageView signatureView) {
        image64_1 = signatureView.getImageBase64();
        if (image64_1 == null) {
            image64_1 = "";
        }
    }

    @Override
    public void onRemove(String type) {
        // no implementation
    }


    /**
     * Reads the image back from the upload view instead of using the argument, and runs on the UI
     * thread because it changes views.
     */
    @Override
    public void onGotBase64(String base64) {
        runOnUiThread(() -> {
            String imageString = photoUploadView.getImageBase64();
            if (!TextUtils.isEmpty(imageString)) {
                photoUploadView.setText(R.string.application_uploadImageCell_item_replacePhotograph);

                // Only a decodable image updates the spoiler icon and title; the upload text
                // changes as soon as base64 is present.
                Bitmap bitmap = ImageUtils.convertToBitmapFromBase64(imageString);
                if (bitmap != null) {
                    spoil3.loadDrawable(new BitmapDrawable(getResources(), bitmap));
                    spoil3.setText(R.string.spoiler_photograph);
                }
            }
        });
    }
}
