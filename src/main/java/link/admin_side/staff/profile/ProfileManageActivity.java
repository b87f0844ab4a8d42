/*
 * Lets the signed-in staff member view and edit their own profile: names, username, email, an
 * optional new password and a photo. onCreate asks ProfileManagePresenter for the profile, and
 * showGetAdminResult parses the reply into profileInfoModel and only then calls init to bind views
 * and fill fields, so no field or save button is wired before that response. Save validates the
 * form, fills paramsForSave and calls requestSave, whose reply arrives in showSaveAdminResult or
 * showSaveAdminError. On success the local database row for the admin is updated and the activity
 * finishes with RESULT_OK.
 */
package link.admin_side.staff.profile;

import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.ImageViewCompat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.database.BabysDataBaseQueryHandler;
import link.general.models.BaseUser;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.PhotoUploadView;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileManageActivity extends BaseViewActivity implements View.OnClickListener, ProfileManageContract {

    @InjectPresenter
    ProfileManagePresenter presenter;

    private View btnSave;
    private TextInputField editFirstName;
    private TextInputField editLastName;
    private TextInputField editUserName;
    private TextInputField editPassword;
    private TextInputField editVerifyPassword;
    private TextInputField editEmail;
    private BaseUser modelData;
    private LeftIconSpoiler photoSpoiler;
    /**
     * Set by showGetAdminResult; init and the save path read it.
     */
    ProfileModel profileInfoModel;

    private Admins.Administrator administrator;

    /**
     * Reused between saves and cleared at the start of each one, so a password or image from an
     * earlier attempt does not carry over.
     */
    Map<String, String> paramsForSave = new HashMap<>();

    /**
     * Created in init, so it stays null until the profile has loaded; showSaveAdminResult uses it
     * to write changes to the local database.
     */
    private BabysDataBaseQueryHandler babysDataBaseQueryHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class has already decided to finish, skip the layout and the profile
        // request.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_profile_manage);

        setTextToActionBar(getString(R.string.menu_staff_myProfile));
        // Views are not bound here; binding waits for the profile response, which calls init.
        presenter.getMyProfile(NetworkUtils.getAsyncHttp(this));
    }

    /**
     * Must run after profileInfoModel is set: it reads the image, names, username and email from
     * it, and throws if the model or its userinfo is null.
     */
    private void init() {

        babysDataBaseQueryHandler = new BabysDataBaseQueryHandler(getContentResolver());

        btnSave= findViewById(R.id.buttonAddPos);
        btnSave.setOnClickListener(this);

        // photoUploadView is declared in the base class; registering this activity as its callback
        // lets onGotBase64 refresh the spoiler icon.
        photoUploadView = (PhotoUploadView) findViewById(R.id.photo_upload_view);
        photoUploadView.setCallBack(this);
        photoSpoiler = (LeftIconSpoiler) findViewById(R.id.profile_manage_photo_lis);
        photoSpoiler.setOnClickListener((view) -> showHideItems(photoSpoiler, photoUploadView));
        photoSpoiler.setExpanded(true);
        photoUploadView.setVisibility(View.VISIBLE);

        InfocellHelperView infoCell = findViewById(R.id.activity_profile_manage_infocell);
        addInfoCellHelper(infoCell);
        InfocellHelperView helperCell = findViewById(R.id.activity_profile_manage_helper);
        addInfoCellHelper(helperCell);

        TextInputField editDomain = findViewById(R.id.activity_profile_manage_domain);
        editUserName = findViewById(R.id.activity_profile_manage_username);
        editFirstName = findViewById(R.id.activity_profile_manage_first_name);
        editLastName = findViewById(R.id.activity_profile_manage_last_name);
        editEmail = findViewById(R.id.activity_profile_manage_email);
        editPassword = findViewById(R.id.activity_profile_manage_password);
        editVerifyPassword = findViewById(R.id.activity_profile_manage_password_confirm);

        editUserName.setRequired(true);
        editFirstName.setRequired(true);
        editLastName.setRequired(true);
        editEmail.setRequired(true);

        editPassword.setLeftDrawable(null);
        editVerifyPassword.setLeftDrawable(null);

        int idleColor = ImageUtils.getThemeColor(this, R.attr._Text_input_hint_idle_color);
        int colorActive = ImageUtils.getThemeColor(this, R.attr._Text_input_hint_active_color);

        // The password eye icons use the idle hint colour when not selected and the active colour
        // when selected; the negated attribute in the first state set means not selected.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_selected},
                        new int[]{android.R.attr.state_selected}
                },
                new int[] {

                        idleColor,
                        colorActive
                }
        );
        ImageViewCompat.setImageTintList(editPassword.getRightImageBtn(), colorStateList);
        ImageViewCompat.setImageTintList(editVerifyPassword.getRightImageBtn(), colorStateList);

        String image = profileInfoModel.getImage();
        // The server's default admin and parent avatar paths count as no photo, so the uploader
        // offers an upload instead of a replace and the spoiler keeps its own icon.
        if(image != null
            && !image.contains("components/com_sted/images/default_icons/admin")
            && !image.contains("components/com_sted/images/default_icons/parent")) {

            photoUploadView.loadImage(profileInfoModel.getImage());
            photoUploadView.setText(R.string.application_uploadImageCell_item_replacePhotograph_article);
            photoSpoiler.loadIcon(profileInfoModel.getImage());
            photoSpoiler.setText(R.string.spoiler_photograph);

        } else {
            photoUploadView.setText(R.string.application_uploadImageCell_spoiler_uploadPhotograph);
        }

        LogApp.debug("parentImage", profileInfoModel.getImage());

        editFirstName.setText(profileInfoModel.getFirstName());
        editLastName.setText(profileInfoModel.getLastName());
        editUserName.setText(profileInfoModel.getUserinfo().getUsername());
        editEmail.setText(profileInfoModel.getUserinfo().getEmail());

        // show only the subdomain part of the hosted domain
        String domain = TotalApp.getDomain();
        // E.g. abc.mynursery.example is shown as abc; any other domain is shown unchanged, and a
        // null domain is passed through as it is.
        if(domain != null && domain.contains(".mynursery.example")) {
            domain = domain.replace(".mynursery.example", "");
        }
        editDomain.setText(domain);
    }

    /**
     * Toggles the section between VISIBLE and GONE and keeps the spoiler's expanded state in step;
     * an INVISIBLE view counts as hidden and becomes visible.
     */
    private void showHideItems(LeftIconSpoiler spoiler, View view) {
        if(view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
            spoiler.setExpanded(false);
        } else {
            view.setVisibility(View.VISIBLE);
            spoiler.setExpanded(true);
        }
    }

    @Override
    public void showError(String string) {

    }



    @Override
    public void showGetAdminError(String str) {
    }

    @Override
    public void showSaveAdminError(String str) {
        // Expects a body containing result.message; if the content is not JSON or lacks those
        // keys, the exception is only printed and no dialog appears.
        try {
            JSONObject object = new JSONObject(str);
            JSONObject jsonResult = object.getJSONObject("result");

            showAlertDialog(jsonResult.getString("message"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnSave) {
            // Collects one line per invalid required field, so all the problems appear in a single
            // dialog instead of stopping at the first.
            String toastTex="";

            editUserName.validateInput();
            if(!editUserName.isValid()) {
                toastTex+= getString(R.string.myProfile_alert_emptyFields_userName) + "\n";
            }

            editFirstName.validateInput();
            if(!editFirstName.isValid()) {
                toastTex+= getString(R.string.myProfile_alert_emptyFields_firstName) + "\n";
            }

            editLastName.validateInput();
            if(!editLastName.isValid()) {
                toastTex+= getString(R.string.myProfile_alert_emptyFields_lastName) + "\n";
            }

            editEmail.validateInput();
            if(!editEmail.isValid()) {
                toastTex+= getString(R.string.myProfile_alert_emptyFields_email) + "\n";
            }

            // init, which wires this button, dereferences profileInfoModel, so the model is
            // non-null whenever this runs and the password stays optional.
            if(profileInfoModel == null) {
                if(!editPassword.isValid()) {
                    editPassword.validateInput();
                    toastTex+= getString(R.string.myProfile_alert_emptyFields_password) + "\n";
                }
            }

            if (!TextUtils.isEmpty(toastTex)) {
                showDialogNotAll(toastTex);
                return;
            }

            // The checks run in order and stop at the first failure: required fields, then minimum
            // length, then match, then email format. E.g. the password abc fails on length (3 < 4)
            // before the match check is reached, and an empty password skips this check.
            if(!TextUtils.isEmpty(editPassword.getText()) && editPassword.length() < 4) {
                showAlertDialog(getString(R.string.myProfile_alert_passwordLength));
                return;
            }

            // Fails when exactly one of the two fields is filled or their texts differ; two empty
            // fields pass, and in that case no password is sent below.
            if((!TextUtils.isEmpty(editPassword.getText()) && TextUtils.isEmpty(editVerifyPassword.getText())) || ((TextUtils.isEmpty(editPassword.getText()) && !TextUtils.isEmpty(editVerifyPassword.getText())) || (!TextUtils.equals(editPassword.getText(), editVerifyPassword.getText())))) {
                showAlertDialog(getString(R.string.myProfile_alert_passwordNotMatch));
                return;
            }

            if(!TextUtils.isEmpty(editEmail.getText())) {
                if(!isEmailValid(editEmail.getText().toString())) {
                    showAlertDialog(getString(R.string.application_alert_emailNotValid));
                    return;
                }
            }

            paramsForSave.clear();
            paramsForSave.put("username", editUserName.getText().toString());

            paramsForSave.put("username", editUserName.getText().toString());
            paramsForSave.put("first_name", editFirstName.getText().toString());
            paramsForSave.put("last_name", editLastName.getText().toString());
            paramsForSave.put("email", editEmail.getText().toString());

            // The password keys are added only when a new password is typed, and requestSave looks
            // for the password key to decide whether to send both.
            if(!TextUtils.isEmpty(editPassword.getText().toString())) {
                paramsForSave.put("password", editPassword.getText().toString());
                paramsForSave.put("password2", editVerifyPassword.getText().toString());
            }

            // The image is sent only when the uploader holds a base64 picture.
            if(photoUploadView.getImageBase64() != null) {
                paramsForSave.put("image", photoUploadView.getImageBase64());
            }

            presenter.requestSave(NetworkUtils.getAsyncHttp(this), paramsForSave);
        }
    }

    /**
     * Uses Android's built-in email pattern, which must match the whole string.
     */
    boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Shows a non-cancellable error dialog with a single OK button; server messages from the save
     * result use it.
     */
    @Override
    public void showDialogRemove(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileManageActivity.this);
        builder.setCancelable(false);

        builder.setPositiveButton(getString(R.string.profile_ok),
                (dialog, id) -> dialog.dismiss());

        final AlertDialog dialog = builder.create();
        dialog.setTitle(getString(R.string.error));
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void showGetAdminResult(String str) {
        try {
            // Only the data object is mapped to ProfileModel, using the base class's gson. If data
            // is missing, the JSON exception is logged, init never runs and the screen stays
            // unbound.
            JSONObject object = new JSONObject(str);
            JSONObject jsonResult = object.getJSONObject("data");
            profileInfoModel = gson.fromJson(jsonResult.toString(), ProfileModel.class);

            LogApp.debug("parent", profileInfoModel.getUserinfo().getName());

            init();
        } catch (JSONException e) {
            LogApp.debug("UserPicTag", " e " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void showSaveAdminResult(String str, boolean isRemove) {
        // The presenter calls this only after a successful save and passes its success flag, so
        // isRemove is true on that path.
        if (isRemove) {

            if(profileInfoModel != null) {
                // Falls back to the loaded profile's user id when the global admin id is still
                // empty, so the local row update has a key.
                if(TextUtils.isEmpty(TotalApp.AID)) {
                    TotalApp.AID = profileInfoModel.getUserinfo().getId();
                }
                babysDataBaseQueryHandler.updateAdmin(
                        TotalApp.AID,
                        editUserName.getText().toString(),
                        editFirstName.getText().toString(),
                        editLastName.getText().toString());
            }


            // finish only schedules the close, so the statements after it still run.
            setResult(RESULT_OK);
            finish();

            // The local admin image is refreshed only when the admin options list an administrator
            // or administrators staff entry and a new photo was picked.
            if(TotalApp.optionsAdmin != null) {
                List<String> staffList = TotalApp.optionsAdmin.getStaff();
                if(staffList != null
                        && !staffList.isEmpty()
                        && (staffList.contains("administrator") || staffList.contains("administrators"))) {
                    if(photoUploadView.getImageBase64() != null) {
                        babysDataBaseQueryHandler.updateImageAdmin(TotalApp.AID, TotalApp.getDomain(), photoUploadView.getByteArray());
                    }
                }
            }

        } else {
            try {
                JSONObject object = new JSONObject(str);
                JSONObject jsonResult = object.getJSONObject("result");

                LogApp.debug("adminedit", "jsonResult " + jsonResult);

                if (jsonResult != null) {

                    // Field-level messages take precedence, username before email; a general
                    // message is shown only when no messages object exists.
                    if (!jsonResult.isNull("messages")) {

                        JSONObject messages = jsonResult.getJSONObject("messages");

                        if (!messages.isNull("username")) {
                            showDialogRemove(messages.getString("username"));
                        } else if (!messages.isNull("email")) {
                            showDialogRemove(messages.getString("email"));
                        }

                    } else if (!jsonResult.isNull("message")) {
                        showDialogRemove(jsonResult.getString("message"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onGotBase64(String base64) {
        // Posted to the UI thread before touching views. It reads the uploader's own base64
        // instead of the argument, and leaves the icon alone when decoding gives no bitmap.
        runOnUiThread(() -> {
            String imageBase64 = photoUploadView.getImageBase64();
            if (!TextUtils.isEmpty(imageBase64)) {

                Bitmap bitmap = ImageUtils.convertToBitmapFromBase64(imageBase64);
                if(bitmap != null) {
                    photoSpoiler.loadDrawable(new BitmapDrawable(getResources(), bitmap));
                    photoSpoiler.setText(R.string.spoiler_photograph);
                }
            }

        });
    }
}
