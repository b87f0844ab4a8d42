/*
 * Manages the logo picker for bookkeeping setup. It adds a PhotoUploadView to a hidden layout,
 * shows either the saved logo or a prompt to upload one, and offers a gallery-or-camera chooser.
 * Gallery picks are requested through the fragment when one was given and through the activity
 * otherwise. The camera path writes into a temp file kept in photo, which getPhoto exposes so the
 * caller can read the captured image once the camera returns.
 */
package link.admin_side.accounts.generalsetup.sections;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;

import link.admin_side.accounts.generalsetup.BookGeneralObject;
import link.babysdays.R;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.PhotoUploadView;
import link.general.utils.ImageUtils;

public class UploadPhotoBookkeeping {
    private Activity activity;
    private BookGeneralObject bookGeneralObject;
    private PhotoUploadView photoUploadView;
    private LeftIconSpoiler spoiler;
    /**
     * Temp file the camera writes into; it is null until the camera option succeeds and is
     * replaced each time that option is chosen.
     */
    public File photo;
    Fragment fragment;

    public UploadPhotoBookkeeping(Activity context,
                                  Fragment fragment,
                                  LinearLayout layout,
                                  BookGeneralObject object,
                                  LeftIconSpoiler leftIconSpoiler) {

        photoUploadView = new PhotoUploadView(context);

        layout.addView(photoUploadView);
        layout.setVisibility(View.GONE);
        this.activity = context;
        this.fragment = fragment;
        this.bookGeneralObject = object;
        this.spoiler = leftIconSpoiler;
        initView();
    }

    /**
     * Loading image
     */
    public void initView() {
        // With a saved logo, both the spoiler header and the upload view show it and the button
        // offers a replacement. Without one, only prompt texts are set.
        if (bookGeneralObject.logo != null) {
            spoiler.setText(R.string.generalSetup_spoiler_logo);
            photoUploadView.setText(activity.getString(R.string.generalSetup_button_replacePhotograph));
            // The seconds-based query string changes the URL from one load to the next, so image
            // loaders keyed by URL don't reuse an older cached copy.
            String logo = bookGeneralObject.logo + "?" + System.currentTimeMillis() / 1000;
            photoUploadView.loadImage(logo);
            spoiler.loadIcon(logo);
        } else {
            photoUploadView.setText(activity.getString(R.string.generalSetup_button_selectPhotograph));
            spoiler.setText(R.string.generalSetup_spoiler_uploadLogo);
        }
    }


    public void getChooser() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.application_select_photoSource));
        builder.setCancelable(true);
        CharSequence[] strings = new CharSequence[2];
        strings[0] = activity.getString(R.string.application_photo_fromLibrary);
        strings[1] = activity.getString(R.string.application_photo_fromCamera);
        builder.setItems(strings, (dialog, which) -> {
            switch (which) {
                case 0: {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    // Starting through the fragment routes the result to the fragment's
                    // onActivityResult instead of the activity's.
                    if (fragment != null) {
                        fragment.startActivityForResult(
                                Intent.createChooser(intent, "Select Picture"), PhotoUploadView.REQUEST_PICK_PHOTO);
                    } else {
                        activity.startActivityForResult(
                                Intent.createChooser(intent, "Select Picture"), PhotoUploadView.REQUEST_PICK_PHOTO);
                    }
                    break;
                }
                case 1: {
                    photo = ImageUtils.createTempFile(activity);
                    // If no temp file could be created, the dialog simply closes without launching
                    // the camera.
                    if (photo == null) break;
                    Uri photoURI =
                            FileProvider.getUriForFile(activity,
                                    activity.getString(R.string.fileprovider_name), photo);
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    // The grant flags let the camera app write the picture through the
                    // FileProvider URI into the temp file.
                    cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // The camera is always started from the activity, so its result arrives at the
                    // activity even when a fragment was supplied.
                    activity.startActivityForResult(cameraIntent, 133);
                    break;
                }
            }
        });
        builder.show();
    }


    public File getPhoto() {
        return photo;
    }

    public PhotoUploadView getPhotoUploadView() {
        return photoUploadView;
    }
}
