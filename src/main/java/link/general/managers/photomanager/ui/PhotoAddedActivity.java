/*
 * Shows one editable card per photo model passed in the launching intent, then on back press
 * writes the edits into those models and broadcasts them locally. onCreate reads the child, the
 * model list and a UUID from the intent, fills the child card in init, then builds a row for each
 * model not marked removed. Each row's remove button flags its model and drops the row, so rows
 * and non-removed models stay in the same order, which infoUpdate relies on when it walks the
 * rows. Local images are decoded off the main thread and then posted to the row's view.
 */
package link.general.managers.photomanager.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.photomanager.models.MediaDuplicateModel;
import link.general.managers.photomanager.models.PhotoAddedModel;
import link.general.models.BaseChild;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.AOLSelectorView;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.UploadMediaView;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.executor.DefaultExecutorSupplier;

public class PhotoAddedActivity extends ActivityNavigateMoxy {

    public BaseChild personModel;

    private ImageUtils imageUtils;
    public Gson gson;
    public LinearLayout contentLayoutPhoto;
    /**
     * The list from the intent; the remove buttons and infoUpdate change its models in place, and
     * it is sent back whole in the broadcast.
     */
    public List<PhotoAddedModel> photoAddedModels;
    /**
     * The UUID received from the intent and returned unchanged in the broadcast.
     */
    public String uuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips all setup once the activity is already finishing.
        if (isFinishing()) return;

        setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        );

        setContentView(R.layout.activity_photo_added);
        setTextToActionBar(
           getString(R.string.photo_manage_added_title)
        );
        LogApp.debug("PhotoSelect", String.valueOf(this
                .getClass()) + " onCreate ");
        // May be null; init then hides the child card.
        personModel =(BaseChild) getIntent().getSerializableExtra("baby");
        init();
        photoAddedModels =
                getIntent().getParcelableArrayListExtra("notify_PhotoAdded_View");
        LogApp.debug("PhotoSelect", String.valueOf(this
                .getClass()) + " photoAddedModels " + photoAddedModels);
        uuid =
                getIntent().getStringExtra("notify_UUID_View");
        // With no list extra no rows are built, so infoUpdate's loop runs zero times and the
        // broadcast carries a null list.
        if (photoAddedModels != null)
        {
            for (int i = 0; i < photoAddedModels.size(); i++)
            {
                initAddedPhoto(photoAddedModels.get(i));
            }

        }

    }

    void init() {
        gson = new GsonBuilder().create();
        contentLayoutPhoto = findViewById(R.id.contentLayoutPhoto);
        imageUtils = new ImageUtils(this);

        ChildCardRightAvatar childCardRightAvatar =
                findViewById(R.id.activity_photo_added_card);
        if (personModel != null) {
            childCardRightAvatar.setChildDOB(personModel.getBirth())
                    .setChildAge(DateUtils.getStringAge(personModel
                            .getBirth()) + getString(R.string.diary_age_month))
                    .setChildRoom(personModel.getRoomTitle())
                    .setAvatar(TotalApp.getBaseUrl() + "/" + personModel.getImage());

            // The string is filled with a fixed media word, the child's first name and a literal
            // date placeholder.
            childCardRightAvatar.setChildName(
                    getString(
                    R.string.uploadDiaryGallery,
                    "photos",
                    personModel.getFirstName(),
                    "?date?")
            );
        }
        else {
            childCardRightAvatar.setVisibility(View.GONE);
        }
    }








    @Override
    public void onBackPressed() {
            // Edits are copied into the models and broadcast before the superclass call finishes
            // the activity.
            infoUpdate();
        super.onBackPressed();
    }

    private void infoUpdate() {
        LogApp.debug("PhotoSelect","contentLayoutPhoto.getChildCount() "+ contentLayoutPhoto.getChildCount());
        // Child views exist only for models not marked removed, in list order
        int modelIndex = -1;
        for (int i = 0; i < contentLayoutPhoto.getChildCount(); i++)
        {
            // Skips removed models to find the one behind this row. Example: models [A, B removed,
            // C] give two rows; row 0 stops at index 0 (A), row 1 skips index 1 and stops at 2
            // (C).
            do
            {
                modelIndex++;
            } while (photoAddedModels.get(modelIndex).isRemoved());

            // The row tag is the model's id, set in initAddedPhoto only when that id is non-null;
            // this local hides the uuid field.
            String uuid = (String) contentLayoutPhoto.getChildAt(i)
                    .getTag();

            final EditText edtDate =
                    contentLayoutPhoto.getChildAt(i)
                            .findViewById(R.id.edtDate);
            final EditText edtTitle =
                    contentLayoutPhoto.getChildAt(i)
                            .findViewById(R.id.edtTitle);
            final EditText edtDesc =
                    contentLayoutPhoto.getChildAt(i)
                            .findViewById(R.id.edtDesc);

            photoAddedModels.get(modelIndex)
                    .setDateFormatted(edtDate.getText()
                            .toString());
            // The tag holds the raw date and the text its formatted form; a model without a date
            // keeps none.
            photoAddedModels.get(modelIndex)
                    .setDate(edtDate.getTag() == null ? null : edtDate.getTag()
                            .toString());
            photoAddedModels.get(modelIndex)
                    .setDesc(edtDesc.getText()
                            .toString());
            photoAddedModels.get(modelIndex)
                    .setTitle(edtTitle.getText()
                            .toString());
            LogApp.debug("PhotoSelect","edtTitle "+ edtTitle);
            // Duplicates are rebuilt from the views each time and replace whatever the model held.
            List<MediaDuplicateModel> mediaDuplicateModels = new ArrayList<>();
            AOLSelectorView aolSelectorView =
                    contentLayoutPhoto.getChildAt(i)
                            .findViewById(R.id.aolSelector);
            LinearLayout duplicateLayout = aolSelectorView.getLayoutGeneral();
            LogApp.debug("PhotoSelect","duplicateLayout.getChildCount() "+ duplicateLayout.getChildCount());
            for ( int x=0; x<duplicateLayout.getChildCount(); x++)
            {
                String image, file, thumb;

                // Each duplicate row keeps image, file and thumb in the tags of its three
                // sub-views; a missing tag becomes an empty string.
                if(duplicateLayout.getChildAt(x)
                        .findViewById(R.id.viewFirst).getTag()!=null)
                image = duplicateLayout.getChildAt(x)
                        .findViewById(R.id.viewFirst).getTag().toString();
                else image = "";

                if(duplicateLayout.getChildAt(x)
                        .findViewById(R.id.viewSecond).getTag()!=null)
                file = duplicateLayout.getChildAt(x)
                        .findViewById(R.id.viewSecond).getTag().toString();
                else file = "";

                if(duplicateLayout.getChildAt(x)
                        .findViewById(R.id.viewThird).getTag()!=null)
                thumb = duplicateLayout.getChildAt(x)
                        .findViewById(R.id.viewThird).getTag().toString();
                else thumb = "";

                mediaDuplicateModels.add(new MediaDuplicateModel(image, file,thumb));
            }


            photoAddedModels.get(modelIndex).setDuplicateModels(mediaDuplicateModels);
            // Only rows whose model had an id are flagged as updated; rows for models without an
            // id stay unflagged.
            if (uuid != null)
            {
                photoAddedModels.get(modelIndex)
                        .setUpdated(true);

            }

        }

        LogApp.debug("PhotoSelect","sendBroadcast "+uuid);
        // The whole list, removed models included, goes back with the received UUID and an updated
        // flag. The cast to Serializable holds for the ArrayList the intent returns.
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent("notify_PhotoSelectorView").putExtra("notify_UUID_View", uuid)
                        .putExtra("notify_PhotoUPDATED_View", true)
                        .putExtra("notify_PhotoAdded_View", (Serializable) photoAddedModels));
    }

    /**
     * Builds one row for a model and appends it. Removed models get no row, which keeps row order
     * matching the order of non-removed models.
     */
    private void initAddedPhoto(PhotoAddedModel media) {
        if (!media.isRemoved())
        {


            View mediaStyled = getLayoutInflater().inflate(R.layout.layout_photo_upload_item, null);
            if (media.getId() != null)
            {
                mediaStyled.setTag(media.getId());
            }

            UploadMediaView uploadView = mediaStyled.findViewById(R.id.photo_upload_view);
            // Remote images load by path through the upload view; local files are read on a
            // background executor.
            if(media.isRemote())
            {
                uploadView.loadImage(media.getImagePath());
            }
            else
            DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute( () ->
            {
                ExifInterface ei = null;
                try
                {
                    ei = new ExifInterface(media.getImagePathLocal());
                    // Orientation falls back to 0 when the EXIF tag is absent and is passed with a
                    // sample factor of 1 to the bitmap helper.
                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

                    Bitmap bmp = ImageUtils.getStraightBitmap(media.getImagePathLocal(), 1,
                            orientation);
                    // Views may only be touched on the UI thread, so the decoded bitmap is posted
                    // back to it.
                    this.runOnUiThread(() -> {
                        uploadView.setImageBitmap(bmp);
                    });

                } catch (IOException e) {
                    // A failed read is only printed, and the row keeps no image.
                    e.printStackTrace();
                }

            } );

            uploadView.setText("");

            AOLSelectorView aolSelectorView = mediaStyled.findViewById(R.id.aolSelector);
            // The extra fields are shown and the duplicate selector is hidden, but infoUpdate
            // still reads the duplicate rows from that hidden selector.
            mediaStyled.findViewById(R.id.itemHideLayout)
                    .setVisibility(View.VISIBLE);
            aolSelectorView.setVisibility(View.GONE);


            final EditText edtDate = mediaStyled.findViewById(R.id.edtDate);
            final EditText edtTitle = mediaStyled.findViewById(R.id.edtTitle);
            final EditText edtDesc = mediaStyled.findViewById(R.id.edtDesc);

            // The text shows the formatted date while the tag keeps the raw value that infoUpdate
            // copies back as the model's date.
            edtDate.setText(new DateFormat(media.getDate()).getCurrentDateFormat());
            edtDate.setTag(media.getDate());
            edtTitle.setText(media.getTitle());
            edtDesc.setText(media.getDesc());


            // Tapping opens a date dialog bound to this field.
            edtDate.setOnClickListener(v -> {
                DateUtils.showMinMaxDateDialog(PhotoAddedActivity.this,
                        edtDate);
            });

            Button buttonRemovePhoto = mediaStyled.findViewById(R.id.buttonRemovePhoto);
            buttonRemovePhoto.setVisibility(View.VISIBLE);
            buttonRemovePhoto.setOnClickListener(v -> {
                // The model is flagged before its row goes, so infoUpdate's index walk skips it.
                media.setRemoved(true);
                contentLayoutPhoto.removeView(mediaStyled);
            });

            contentLayoutPhoto.addView(mediaStyled);

        }
    }


}
