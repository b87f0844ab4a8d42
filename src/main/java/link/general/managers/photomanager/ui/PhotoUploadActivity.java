/*
 * Keeps the card's photos in the single list models and rebuilds the whole view from it with
 * showPhotos after each change: on create, after a gallery result and after an edit broadcast. The
 * receiver is registered in onCreate and unregistered in onDestroy. The list is handed back to the
 * caller only through the result set in onBackPressed.
 */
package link.general.managers.photomanager.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.imagegallery.multichoice.CustomGalleryActivity;
import link.babysdays.R;
import link.general.managers.photomanager.models.PhotoAddedModel;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.UploadMediaView;
import link.general.utils.OtherUtils;

/**
 * The photos of one observation card ("innerModels", card id "notify_UUID_View"). "Add" picks new
 * ones in CustomGalleryActivity, as local photos. "Edit" opens
 * PhotoAddedActivity on them, whose "notify_PhotoSelectorView" broadcast brings the edited list back.
 * Back returns the list, removed photos included (the card deletes those on save), as
 * "notify_PhotoAdded_View" with the card id.
 */
public class PhotoUploadActivity extends ActivityNavigateMoxy {

    /**
     * Holds every photo of the card, removed ones included. showPhotos hides those, but
     * onBackPressed still returns them.
     */
    private ArrayList<PhotoAddedModel> models;
    private String uuid;
    private LinearLayout list;

    /**
     * Reacts only to broadcasts that are flagged as updated and carry this screen's card id. It
     * replaces the whole list rather than merging it.
     */
    private final BroadcastReceiver receiverEdited = new BroadcastReceiver() {
        @Override
        @SuppressWarnings("unchecked")
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("notify_PhotoUPDATED_View", false)
                    && String.valueOf(uuid).equals(String.valueOf(intent.getStringExtra("notify_UUID_View")))) {
                // Copied into an ArrayList so it can again be passed as a Parcelable list when
                // Edit is tapped.
                models = new ArrayList<>((List<PhotoAddedModel>) intent.getSerializableExtra("notify_PhotoAdded_View"));
                showPhotos();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops here if the base class has already finished the activity, so no layout, listeners
        // or receiver are set up.
        if (isFinishing()) return;
        setContentView(R.layout.activity_photo_upload);
        setTextToActionBar(getString(R.string.photo_upload_title));
        models = getIntent().getParcelableArrayListExtra("innerModels");
        // A missing extra gives an empty list, so adding photos and showPhotos still work.
        if (models == null) models = new ArrayList<>();
        uuid = getIntent().getStringExtra("notify_UUID_View");
        list = findViewById(R.id.photo_upload_list);
        // Sends the current list with removed photos included, plus the card id.
        // PhotoAddedActivity's broadcast must echo that id back to pass the receiver's check.
        findViewById(R.id.photo_upload_edit).setOnClickListener(v -> startActivity(new Intent(this, PhotoAddedActivity.class)
                .putParcelableArrayListExtra("notify_PhotoAdded_View", models)
                .putExtra("notify_UUID_View", uuid)));
        findViewById(R.id.photo_upload_add).setOnClickListener(v -> {
            // Opens the gallery only when the permission helper returns true; otherwise this tap
            // does nothing. Request code 100 is the one onActivityResult matches.
            if (OtherUtils.requestPermissionsIfNeed(this)) startActivityForResult(new Intent(this, CustomGalleryActivity.class), 100);
        });
        LocalBroadcastManager.getInstance(this).registerReceiver(receiverEdited, new IntentFilter("notify_PhotoSelectorView"));
        showPhotos();
    }

    private void showPhotos() {
        list.removeAllViews();
        for (PhotoAddedModel model : models) {
            // Removed photos stay in models but get no view.
            if (model.isRemoved()) continue;
            UploadMediaView photo = (UploadMediaView) getLayoutInflater().inflate(R.layout.item_photo_upload, list, false);
            if (model.isRemote()) {
                photo.loadImage(model.getImagePath());
            } else {
                photo.setImageBitmap(BitmapFactory.decodeFile(model.getImagePathLocal()));
            }
            photo.setText(model.getTitle() == null ? "" : model.getTitle());
            list.addView(photo);
        }
        // Counts the views actually added. For example, three models that are all removed give
        // zero children, so the empty text shows and Edit is hidden.
        findViewById(R.id.photo_upload_empty).setVisibility(list.getChildCount() == 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.photo_upload_edit).setVisibility(list.getChildCount() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked paths come from the gallery's static allPath, not from the result intent.
        if (requestCode == 100 && resultCode == RESULT_OK && CustomGalleryActivity.allPath != null) {
            for (String path : CustomGalleryActivity.allPath) {
                PhotoAddedModel model = new PhotoAddedModel();
                model.setImagePathLocal(path);
                // New entries are local only: remote is false and id is null.
                models.add(model);
            }
            // Cleared after reading so a later result does not add the same paths again.
            CustomGalleryActivity.allPath = null;
            showPhotos();
        }
    }

    @Override
    public void onBackPressed() {
        // Returns the whole list, removed photos included, together with the card id so the caller
        // can match the result to its card.
        setResult(RESULT_OK, new Intent().putExtra("notify_UUID_View", uuid).putExtra("notify_PhotoAdded_View", models));
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverEdited);
        super.onDestroy();
    }
}
