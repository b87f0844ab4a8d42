/*
 * Lets a user pick photos for one child's progress record, from the camera or the device gallery,
 * describe each one and upload them. Picked images become rows in one layout, followed by an
 * add-photo item and an upload button. The static lists hold each row's resized and thumbnail
 * base64 text in the same order as the rows. The upload button reads each row's date, title,
 * description and duplicate outcomes. PutImageToServerTask then queues items in
 * TotalApp.uploadPhotos, closes the screen and posts each photo in turn, reporting progress by
 * notification and local broadcast. SETSTATE records whether the layout already holds rows.
 */
package link.admin_side.progress.progress.manage.photo;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import link.admin_side.galleries.AvailableSize;
import link.admin_side.galleries.DuplicateMedia;
import link.admin_side.galleries.DuplicateModel;
import link.admin_side.galleries.IOnOutcomeDeleted;
import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;
import link.admin_side.galleries.imagegallery.multichoice.CustomGalleryActivity;
import link.admin_side.galleries.selector.ImageAdapter;
import link.admin_side.galleries.videogallery.ProgressHttpEntityWrapper;
import link.admin_side.progress.nextsteps.area_outcome.OutcomeActivity;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.admin_side.progress.progress.data.ProgressOverviewModel;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.photomanager.overviewphoto.DialogPhoto;
import link.general.managers.uploadmanager.MediaExitDialog;
import link.general.managers.uploadmanager.UploadItem;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.LeftIconSelectorView;
import link.general.ui.view.UploadMediaView;
import link.general.utils.AppUtils;
import link.general.utils.BasicCookie;
import link.general.utils.CroutonUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.JsonUtils;
import link.general.utils.OtherUtils;
import link.general.utils.PicassoTrustAll;
import link.general.utils.ProgressUtils;
import link.general.utils.executor.DefaultExecutorSupplier;
import link.general.utils.rest.GeneralRequest;
import link.general.utils.rest.IGeneralAdmins;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as the AvailableSize size callback, the receiver of the admin list, the exit dialog's
 * positive-button listener and the callback told when a duplicate outcome is removed.
 */
public class ProgressUploadPhoto extends ActivityNavigateMoxy implements AvailableSize.ShowPhotoSize, IGeneralAdmins,
        DialogInterface.OnClickListener, IOnOutcomeDeleted {
    /**
     * Parallel to smallImageBase64 and to the photo rows: index i holds the resized image of the
     * i-th row of layout. Row removal and the upload both depend on that order.
     */
    public static List<String> bigImageBase64 = new ArrayList<>();
    /**
     * Thumbnail base64 of each photo row, in the same order as bigImageBase64. Its size tells the
     * back and exit handlers whether photos are still waiting.
     */
    public static List<String> smallImageBase64 = new ArrayList<>();

    /**
     * Index of the last photo whose request finished in the running upload.
     */
    public static int numUpload;
    /**
     * 0 while layout has no photo rows yet, so the next add clears it first. 1 once rows, the
     * add-photo item and the upload button are in place, so a later add strips the last two
     * children before appending.
     */
    private static int SETSTATE = 0;
    public File photo;
    public TextView textViewCamera, textViewGallery, textViewCancel, textViewView;
    public Dialog dialog;
    /**
     * Set true by the camera, gallery and cancel entries of the bottom sheet. The selector handler
     * builds the chosen images only while it is false.
     */
    public static boolean otherChecked;
    /**
     * True from the start of an upload, so confirming the exit dialog leaves the lists to the
     * running task.
     */
    public static boolean startUpload;
    /**
     * Every device image offered in the bottom sheet, each with its selection flag.
     */
    public ArrayList<CustomGallery> listImages;
    private LinearLayout layout;
    private View bottomSheet;
    /**
     * Three entries per photo row, in order: raw date tag, title, description. Row i sits at i*3,
     * i*3+1 and i*3+2.
     */
    private List<String> timeTakeImage;
    private ImageUtils imageUtils;
    private NotificationManager mNotifyManager;
    private Notification.Builder mBuilder;
    private Button buttonUpload;
    /**
     * Text of the admin entry whose uid matches TotalApp.AID, set by setAdmins and sent with each
     * queued upload item.
     */
    private String administrator;
    private DialogPhoto dialogPhoto;
    private RecyclerView myList;
    private LinearLayout linearLayoutCurrent;
    private String tab;
    /**
     * Written by AsyncAdminTask on its worker thread and appended to the lists in its
     * onPostExecute, together with base64ResizedCamera.
     */
    private String base64ThumbCamera;
    private String base64ResizedCamera;
    /**
     * True when the exit dialog came from the back key, false when it came from the exit icon.
     * This decides where onClick leaves to.
     */
    boolean isLeftClicked;
    MediaExitDialog exitDialog;
    private ProgressOverviewModel.ProgressChild progressChild;
    /**
     * Aspect code from the intent. It is upper-cased for the heading and lower-cased for the
     * record_type field.
     */
    private String eyo;
    /**
     * Sent as the rowid field of every request.
     */
    private String typeOf;
    private DuplicateMedia duplicateMedia;
    /**
     * One list of duplicate outcomes per photo row, filled in row order when upload is pressed.
     */
    private List<List<DuplicateModel>> duplicateModels;
    /**
     * Child id stored by the upload button and read by the upload task.
     */
    private long childId;

    /**
     * Empties both image lists in place, so any holder of the same list objects also sees them
     * empty.
     */
    public static void clearAll() {
        smallImageBase64.clear();
        bigImageBase64.clear();
    }

    /**
     * Reads the child, aspect, row type and tab from the intent, asks for the admin list and
     * builds the screen. The requestCode extra lets a caller hand over images picked elsewhere:
     * 100 builds rows from CustomGalleryActivity.allPath, and 101 encodes the given file as a
     * camera photo. Any exception during setup shows an alert crouton with its message and leaves
     * the screen open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before touching the layout when the activity is already finishing.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.progress_upload_photo);
        // A new screen starts without rows or queued images, whatever an earlier one left in the
        // static state. A running upload keeps the lists it was started with.
        SETSTATE = 0;
        startUpload = false;
        bigImageBase64 = new ArrayList<>();
        smallImageBase64 = new ArrayList<>();

        try {
            if (TotalApp.isRegionBritish()) {
                setTextToActionBar(getString(R.string.progress_upload_photo_title_1));
            } else {
                setTextToActionBar(getString(R.string.progress_upload_photo_title_2));
            }

            progressChild = (ProgressOverviewModel.ProgressChild) getIntent().getSerializableExtra("prCh");
            eyo = getIntent().getStringExtra("eyo");
            typeOf = getIntent().getStringExtra("typeOf");
            int pos = getIntent().getIntExtra("pos", 0);
            // The intent position is zero-based and the tab field is one-based: pos 0 gives tab1,
            // pos 2 gives tab3.
            tab = "tab" + (pos + 1);

            // Runs asynchronously; the result arrives through setAdmins.
            new GeneralRequest().getListAdmins(this, this, false);

            duplicateMedia = new DuplicateMedia(this, progressChild.getId());
            init();
            initBottomDialog();

            int extraOpened = getIntent().getIntExtra("requestCode", 0);
            if (extraOpened == 100) {
                if (CustomGalleryActivity.allPath != null) {
                    setImageToGeneral(progressChild.getId());
                }
            } else if (extraOpened == 101) {
                // The caller passes the camera file itself, so photo is set before AsyncAdminTask
                // reads its path.
                photo = (File) getIntent().getSerializableExtra("file");
                AsyncAdminTask asyncAdminTask = new AsyncAdminTask();
                asyncAdminTask.execute();
            }
        } catch (Exception e) {
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
        // Leaving with thumbnails still listed asks for confirmation through MediaExitDialog.
        // Otherwise the screen goes straight to the main page.
        imageExit.setOnClickListener((view) -> {
            if (smallImageBase64.size() > 0) {
                isLeftClicked = false;
                exitDialog = new MediaExitDialog(this);
                exitDialog.setPositiveListener(this);
                exitDialog.show();
            } else {
                super.navigateToMain();
            }
        });
    }

    /**
     * Makes the same check as the exit icon, but marks the back key so that confirming returns to
     * the previous screen.
     */
    @Override
    public void onBackPressed() {
        if (smallImageBase64.size() > 0) {
            isLeftClicked = true;
            exitDialog = new MediaExitDialog(this);
            exitDialog.setPositiveListener(this);
            exitDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Positive button of MediaExitDialog. The lists are cleared only while no upload has started,
     * because the task holds the same list objects and reads them while it posts. allPath is reset
     * so that a later screen opened with request code 100 does not rebuild these images.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!startUpload) {
            clearAll();
        }
        CustomGalleryActivity.allPath = null;
        if (isLeftClicked) {
            super.onBackPressed();
        } else {
            super.navigateToMain();
        }
        exitDialog.cancel();
        exitDialog = null;
    }

    /**
     * Builds the header from the child's name, age in months, birth date and room, plus the
     * add-photo tile. Needs progressChild and eyo, which is why onCreate calls it after reading
     * the intent.
     */
    void init() {
        duplicateModels = new ArrayList<>();
        timeTakeImage = new ArrayList<>();
        dialogPhoto = new DialogPhoto();
        imageUtils = new ImageUtils(this);
        layout = (LinearLayout) findViewById(R.id.layoutForFragmentView);

        TextView textViewHead = (TextView) findViewById(R.id.textViewHead);
        // The British region looks up aspect names and other regions look up wellbeing names, both
        // by the upper-cased code.
        if (TotalApp.isRegionBritish()) {
            textViewHead.setText(getString(R.string.progress_upload_photo_txt_1, progressChild.getFirstName()
                    , JsonUtils.getAspectFullName(eyo.toUpperCase())));
        } else {
            textViewHead.setText(getString(R.string.progress_upload_photo_txt_2, progressChild.getFirstName()
                    , JsonUtils.getAspectsWBFullName(eyo.toUpperCase())));

        }
        TextView textView1HeaderValue = (TextView) findViewById(R.id.textViewHeader1_2);
        TextView textView2HeaderValue = (TextView) findViewById(R.id.textViewHeader2_2);
        TextView textView3HeaderValue = (TextView) findViewById(R.id.textViewHeader3_2);
        textView1HeaderValue.setText(progressChild.getAgeInMonths() + getString(R.string.progress_months));
        textView2HeaderValue.setText(new DateFormat(DateUtils.getRightDate(progressChild.getBirth())).getCurrentDateFormat());
        textView3HeaderValue.setText(progressChild.getRoomTitle());

        UploadMediaView newPhotoView = (UploadMediaView) findViewById(R.id.photo_upload_view);
        newPhotoView.setOnClickListener((v) -> {
            // The size check runs only when requestPermissionsIfNeed returns true. Its answer
            // comes back through showPhotoSize.
            if (OtherUtils.requestPermissionsIfNeed(this)) {
                new AvailableSize().getPhotoSize(this, this);
            }
        });

        ImageView imageIcon = (ImageView) findViewById(R.id.icon);
        PicassoTrustAll.loadImage(progressChild.getImage(), imageIcon);
    }

    /**
     * Builds the bottom sheet once per screen: a horizontal list of device images plus camera,
     * gallery and cancel entries. getChooser later fills the list and shows the sheet.
     */
    public void initBottomDialog() {
        bottomSheet = getLayoutInflater().inflate(R.layout.bottom_sheet, null);
        LinearLayoutManager layoutManagerHorizontal = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        myList = (RecyclerView) bottomSheet.findViewById(R.id.listItems);
        myList.setLayoutManager(layoutManagerHorizontal);

        dialog = new Dialog(this, R.style.MaterialDialogSheet);
        dialog.setContentView(bottomSheet);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        (bottomSheet.findViewById(R.id.selector)).setVisibility(View.GONE);
        textViewCamera = (TextView) bottomSheet.findViewById(R.id.camera);
        textViewCamera.setOnClickListener((View view) -> {
            otherChecked = true;
            dialog.dismiss();

            // createTempFile may return null, in which case no camera is started. The file is kept
            // in photo, which AsyncAdminTask reads after the camera returns with request code 101.
            photo = ImageUtils.createTempFile(view.getContext());
            if (photo == null) return;

            // The camera app writes into this content URI. The grant flags let it write the file,
            // and the file can then be read back.
            Uri photoUri = FileProvider.getUriForFile(view.getContext()
                    , view.getContext().getString(R.string.fileprovider_name)
                    , photo);

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivityForResult(cameraIntent, 101);
        });

        textViewGallery = (TextView) bottomSheet.findViewById(R.id.gallery);
        textViewGallery.setOnClickListener(listenerGallery);

        textViewCancel = (TextView) bottomSheet.findViewById(R.id.cancel);
        textViewCancel.setOnClickListener((v) -> {
            otherChecked = true;
            dialog.dismiss();
        });
    }

    /**
     * Opens the multi-choice gallery. Its picks come back through CustomGalleryActivity.allPath
     * and onActivityResult with request code 100.
     */
    View.OnClickListener listenerGallery = (View v) -> {
        otherChecked = true;
        dialog.dismiss();

        Intent intent = new Intent(ProgressUploadPhoto.this, CustomGalleryActivity.class);
        startActivityForResult(intent, 100);
    };

    /**
     * Reloads all device images each time and clears their selection flags, so earlier picks are
     * not carried over. The adapter gets listenerGallery for the gallery entry and
     * listenerSelector for confirming a selection. With no images the list is hidden, but the
     * sheet still shows its camera, gallery and cancel entries.
     */
    public void getChooser() {
        textViewGallery.setText(getString(R.string.diary_create_choose_photo));

        listImages = ImageUtils.getAllShownImagesPath(this);
        textViewGallery.setOnClickListener(listenerGallery);
        for (int i = 0; i < listImages.size(); i++) {
            listImages.get(i).isSeleted = false;
        }
        ImageAdapter adapter = new ImageAdapter(this, listImages, textViewGallery, true, listenerGallery, listenerSelector);
        myList.setAdapter(adapter);

        if (listImages.size() == 0) {
            myList.setVisibility(View.GONE);
        }

        dialog.show();
    }

    /**
     * Collects the selected images into the same three static arrays the gallery activity fills,
     * so setImageToGeneral handles both sources alike. Index i of allPath, resized and thumbnail
     * describes the same file.
     */
    View.OnClickListener listenerSelector = (View v) -> {
        dialog.dismiss();
        List<CustomGallery> list = new ArrayList<>();
        for (int i = 0; i < listImages.size(); i++) {
            if (listImages.get(i).isSeleted) {
                list.add(listImages.get(i));
            }
        }

        if (list.size() != 0 && !otherChecked) {
            CustomGalleryActivity.allPath = new String[list.size()];
            CustomGalleryActivity.resized = new String[list.size()];
            CustomGalleryActivity.thumbnail = new String[list.size()];

            // EXIF reading and base64 encoding run on a background thread. Rows are then built on
            // the main thread through the hand-off below.
            DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
            for (int i = 0; i < list.size(); i++) {
                CustomGalleryActivity.allPath[i] = list.get(i).sdcardPath;

                // If EXIF cannot be read, 0 is passed on as the orientation.
                int degrees = 0;
                try {
                    ExifInterface exif = new ExifInterface(list.get(i).sdcardPath);
                    degrees = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION
                            , ExifInterface.ORIENTATION_UNDEFINED);

                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Mode 0 is stored as the resized image and mode 1 as the thumbnail, the same
                // pairing AsyncAdminTask uses for camera photos.
                CustomGalleryActivity.resized[i] = ImageUtils.putImageToServerBase64(list.get(i).sdcardPath, 0, degrees);
                CustomGalleryActivity.thumbnail[i] = ImageUtils.putImageToServerBase64(list.get(i).sdcardPath, 1, degrees);
            }
            DefaultExecutorSupplier.getInstance().forMainThreadTasks().execute(() -> {
            disProgressDialog();


            if (CustomGalleryActivity.allPath != null) {
                setImageToGeneral(progressChild.getId());
            }
            });
            });
        } else {
            // With nothing selected, or after another sheet entry was chosen, only the progress
            // dialog is dismissed.
            disProgressDialog();
        }
    };

    /**
     * Acts only on RESULT_OK. Request code 100 means gallery picks, 101 a camera photo, and
     * DUPLICATE_REQUEST_CODE an outcome chosen for a duplicate block.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                if (CustomGalleryActivity.allPath != null) {
                    setImageToGeneral(progressChild.getId());
                }
            } else if (requestCode == 101) {
                AsyncAdminTask asyncAdminTask = new AsyncAdminTask();
                asyncAdminTask.execute();
            } else if (requestCode == DuplicateMedia.DUPLICATE_REQUEST_CODE) {
                // Moves the duplicate block being edited to just before the last child of its
                // parent layout, then fills it with the chosen outcome.
                if (duplicateMedia.getGlobCurrLay() != null) {
                    duplicateMedia.getGlobCurrLay().removeView(duplicateMedia.getCurrView());
                    duplicateMedia.getGlobCurrLay().addView(duplicateMedia.getCurrView(), duplicateMedia.getGlobCurrLay().getChildCount() - 1);
                    setOutComes(data, duplicateMedia.getCurrLayout(), DuplicateMedia.DUPLICATE_REQUEST_CODE);
                }
            }
        }
    }

    /**
     * Replaces the content of linearLayout with the outcome returned in data. It adds a type
     * selector, a tab selector in the British region only, and a line showing the outcome text.
     * Each of these reopens OutcomeActivity with status 0, 1 or 2 and the same request code, so
     * the answer comes back here for the same block. Without data, the layout is only emptied.
     */
    private void setOutComes(Intent data, LinearLayout linearLayout, int requestCode) {
        linearLayout.removeAllViewsInLayout();
        if (data != null) {
            YearsOutcome.OutComeItem outComeItem = (YearsOutcome.OutComeItem) data.getSerializableExtra("outcome");
            int type = data.getIntExtra("type", 0);
            int number = data.getIntExtra("number", 0);

            LeftIconSelectorView item_1 = (LeftIconSelectorView) View.inflate(this, R.layout.outcome_selector_view, null);
            item_1.showChevron();
            // Records this block as the current one, so the next result refills it.
            item_1.setOnClickListener(v -> {
                duplicateMedia.setCurrLayout((LinearLayout) ((View) item_1.getParent()).findViewById(R.id.addOutcome));
                Intent intent = new Intent(this, OutcomeActivity.class);
                intent.putExtra("status", 0).putExtra("chid", progressChild.getId());
                startActivityForResult(intent, requestCode);
            });
            if (TotalApp.isRegionBritish()) {
                item_1.setTag(JsonUtils.getEyoType(type));
            } else {
                item_1.setTag(JsonUtils.getWellbeingType(type));
            }


            LeftIconSelectorView item_2 = (LeftIconSelectorView) View.inflate(this, R.layout.outcome_selector_view, null);
            item_2.showChevron();
            item_2.setOnClickListener(v -> {
                duplicateMedia.setCurrLayout((LinearLayout) ((View) item_1.getParent()).findViewById(R.id.addOutcome));
                Intent intent = new Intent(this, OutcomeActivity.class);
                intent.putExtra("status", 1);
                // OutcomeActivity gets type minus one, the same value passed to ProgressUtils
                // below.
                intent.putExtra("type", type - 1)
                        .putExtra("chid", progressChild.getId());
                startActivityForResult(intent, requestCode);
            });

            View spoiler = View.inflate(this, R.layout.spoiler_expand, null);
            ImageView imageSpoiler = spoiler.findViewById(R.id.check);
            TextView textSpoiler = spoiler.findViewById(R.id.text);

            LogApp.debug("outcome", " outComeItem " + outComeItem + " type " + type + " number " + number);
            // The tab tag is one-based: number 0 gives tab1.
            item_2.setTag("tab" + (number + 1));

            boolean isGeneral = false;
            String txt = "";
            // An age range from 0 to 60 marks the outcome as general and uses the general wording.
            // An empty age_start shows the bare text.
            if (outComeItem.age_start.equals("0") && outComeItem.age_end.equals("60")) {
                isGeneral = true;
                txt = getString(R.string.progress_eyo_period_general, outComeItem.text);
            } else {
                if (!TextUtils.isEmpty(outComeItem.age_start)) {
                    txt = getString(R.string.progress_eyo_period_ages, outComeItem.age_start, outComeItem.age_end, outComeItem.text);
                } else {
                    txt = outComeItem.text;
                }
            }

            SpannableString spannableString = new SpannableString(txt);
            // Bolds the text from its start up to, but not including, the first closing bracket.
            // Text without one stays plain.
            if (txt.contains(")")) {
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, txt.indexOf(")"), 0);
            }

            textSpoiler.setText(spannableString);
            imageSpoiler.setRotation(-90);
            spoiler.setOnClickListener(v -> {
                duplicateMedia.setCurrLayout((LinearLayout) ((View) item_1.getParent()).findViewById(R.id.addOutcome));
                Intent intent = new Intent(this, OutcomeActivity.class);
                intent.putExtra("status", 2);
                intent.putExtra("type", type - 1);
                intent.putExtra("outcome", number).putExtra("chid", progressChild.getId());
                LogApp.debug("outcome", "TO FRAGMNET type " + type + " number " + number);
                startActivityForResult(intent, requestCode);
            });
            spoiler.setTag(outComeItem.type);
            // The non-British variant gets no tab selector, which matches the addView calls below.
            if (TotalApp.isRegionBritish()) {
                ProgressUtils.setOutcome(this, item_1, item_2, spoiler, isGeneral, number, type - 1);
            } else {
                ProgressUtils.setOutcomeScottish(this, item_1, spoiler, isGeneral, number, type - 1);
            }

            linearLayout.addView(item_1);
            if (TotalApp.isRegionBritish()) {
                linearLayout.addView(item_2);
            }
            linearLayout.addView(spoiler);

            linearLayout.setVisibility(View.VISIBLE);
            // group is the duplicate container two levels up. Once it holds seven or more children
            // its add button is hidden, the same limit that initGeneralViewChildren and
            // OnOutcomeDeleted use.
            ViewGroup group = (ViewGroup) ((ViewGroup) linearLayout.getParent()).getParent();
            if (group.getChildCount() >= 7) {
                group.findViewById(R.id.button).setVisibility(View.GONE);
            } else {
                group.findViewById(R.id.button).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adds one row for the camera file. On the first add the layout is cleared. After that, the
     * trailing upload button and add-photo item are removed so the new row lands after the
     * existing rows, and addButtonUploadToServer appends both again. The caller appends the
     * matching base64 strings.
     */
    private void setImageToGeneralFromCamera(final long childId) {
        if (SETSTATE == 0) {
            layout.removeAllViews();
            initGeneralViewChildren(getLayoutInflater().inflate(R.layout.upload_photo_item, null), photo.getPath(), layout);
            SETSTATE = 1;
        } else {
            // Removes the upload button and then the add-photo item. The check covers a layout
            // left with only one child.
            layout.removeViewAt(layout.getChildCount() - 1);
            if (layout.getChildCount() > 0) {
                layout.removeViewAt(layout.getChildCount() - 1);
            }
            initGeneralViewChildren(getLayoutInflater().inflate(R.layout.upload_photo_item, null), photo.getPath(), layout);
        }
        addButtonUploadToServer(layout, childId, true);
    }

    /**
     * Handles the layout like the camera version, but for every path in
     * CustomGalleryActivity.allPath, and appends the resized and thumbnail arrays to the lists
     * itself. Rows and list entries are both appended at the end, keeping row i matched with list
     * index i. Example: two rows present plus three gallery picks gives five rows, the add item
     * and the button, and the lists grow from 2 to 5 entries.
     */
    private void setImageToGeneral(final long childId) {
        if (SETSTATE == 0) {
            layout.removeAllViews();
            if (CustomGalleryActivity.allPath != null && CustomGalleryActivity.allPath.length > 0) {
                for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
                    initGeneralViewChildren(getLayoutInflater().inflate(R.layout.upload_photo_item, null), CustomGalleryActivity.allPath[i], layout);
                }
            }
            SETSTATE = 1;
        } else {
            layout.removeViewAt(layout.getChildCount() - 1);
            if (layout.getChildCount() > 0)
                layout.removeViewAt(layout.getChildCount() - 1);

            if (CustomGalleryActivity.allPath.length > 0) {
                for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
                    initGeneralViewChildren(getLayoutInflater().inflate(R.layout.upload_photo_item, null), CustomGalleryActivity.allPath[i], layout);
                }
            }
        }
        addButtonUploadToServer(layout, childId, true);

        Collections.addAll(bigImageBase64, CustomGalleryActivity.resized);
        Collections.addAll(smallImageBase64, CustomGalleryActivity.thumbnail);

    }

    /**
     * Builds and appends one photo row for filePath: preview, duplicate button, date field, title
     * and description fields, and a remove button. The file path is kept as the row's tag, and the
     * preview click opens that path.
     */
    private void initGeneralViewChildren(final View viewInflate, final String filePath, final LinearLayout whatLayout) {
        final UploadMediaView imageView = (UploadMediaView) viewInflate.findViewById(R.id.photo_upload_view);

        (viewInflate.findViewById(R.id.itemHideLayout)).setVisibility(View.VISIBLE);
        imageView.setText("");
        viewInflate.setTag(filePath);

        LinearLayout linearLayoutDuplicate = viewInflate.findViewById(R.id.layoutDuplicate);

        View buttonLayout = View.inflate(this, R.layout.check_one_button, null);
        linearLayoutDuplicate.addView(buttonLayout);
        Button button = buttonLayout.findViewById(R.id.button);
        // Shows the duplicate button under the same 7-child limit that setOutComes and
        // OnOutcomeDeleted use.
        if (linearLayoutDuplicate.getChildCount() < 7) {
            button.setText(getString(R.string.progress_view_btn_diplicate));
            button.setTypeface(TotalApp.typefaceMedium);
            button.setOnClickListener(v -> {
                if (TotalApp.isRegionBritish()) {
                    duplicateMedia.initViewDuplicate(linearLayoutDuplicate, progressChild.getId(), this::OnOutcomeDeleted);
                } else {
                    duplicateMedia.initViewDuplicateScottish(linearLayoutDuplicate, this::OnOutcomeDeleted);
                }
            });
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
        }

        // Decoding runs off the main thread. The image is sampled with a requested 800 by 800,
        // scaled by factor 1 and rotated by the EXIF orientation, and only setting the bitmap goes
        // back to the main thread. When EXIF cannot be read, ORIENTATION_UNDEFINED is passed.
        DefaultExecutorSupplier.getInstance().forBackgroundTasks()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        ExifInterface ei = null;
                        try {
                            ei = new ExifInterface(filePath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        int orientation = ei != null ? ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED) : ExifInterface.ORIENTATION_UNDEFINED;
                        Bitmap bitmap = ImageUtils.rotateBitmap(ImageUtils.getScaledBitmap(ImageUtils.decodeSampledBitmap(filePath, 800, 800), 1), orientation);
                        DefaultExecutorSupplier.getInstance().forMainThreadTasks()
                                .execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogApp.debug("PhotoUtils", "bitmapRotated " + bitmap);
                                        imageView.setImageBitmap(bitmap);
                                    }
                                });
                    }
                });

        imageView.setOnClickListener((v) -> {
            if (OtherUtils.requestPermissionsIfNeed(this)) {
                List<String> stringList = new ArrayList<>();
                stringList.add(String.valueOf(viewInflate.getTag()));
                dialogPhoto.showDialogInsidePhoto(this, stringList);
            }
        });

        final EditText editTextEndTime = (EditText) viewInflate.findViewById(R.id.childEditName3);
        editTextEndTime.setOnClickListener((view) -> {
            DateUtils.showMinMaxDateDialogFormat(this, editTextEndTime);
        });

        // The default date is the file's last-modified time, read through a UK calendar; a missing
        // file gives 0, the epoch. The tag keeps the raw dd.MM.yyyy form for the upload, while the
        // visible text uses DateFormat.
        final long lastModDate = new File(filePath).lastModified();

        final Calendar mCurrCalendar = Calendar.getInstance(Locale.UK);
        mCurrCalendar.setTimeInMillis(Long.parseLong(String.valueOf(lastModDate)));
        int dayOfMonth = mCurrCalendar.get(Calendar.DAY_OF_MONTH);
        int month = mCurrCalendar.get(Calendar.MONTH);
        int year = mCurrCalendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so one is added. Single digits are zero-padded: day 5 of
        // month 3 gives 05 and 03.
        int monthFix = month + 1;
        String months = monthFix < 10 ? "0" + monthFix : String.valueOf(monthFix);
        String days = dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);


        String date = days + '.' + months + '.' + year;
        editTextEndTime.setText(new DateFormat(date).getCurrentDateFormat());
        editTextEndTime.setTag(date);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button buttonRemove = (Button) viewInflate.findViewById(R.id.buttonRemove);
        buttonRemove.setVisibility(View.VISIBLE);
        buttonRemove.setLayoutParams(layoutParams);
        // Finds the row's index before removing the row and drops the same index from both lists.
        // This depends on rows and list entries staying in the same order.
        buttonRemove.setOnClickListener((view) -> {
            for (int i = 0; i < whatLayout.getChildCount(); i++) {
                if (viewInflate.equals(whatLayout.getChildAt(i))) {
                    bigImageBase64.remove(i);
                    smallImageBase64.remove(i);
                    break;
                }
            }
            whatLayout.removeView(viewInflate);
        });

        whatLayout.addView(viewInflate);
    }

    /**
     * Appends the add-photo item and the upload button as the last two children of whatLayout.
     * That is why the other methods treat the child count minus 2 as the number of photo rows.
     * With isShowButton false the upload button is hidden, as after an upload ends.
     */
    private void addButtonUploadToServer(final LinearLayout whatLayout, final long childId, boolean isShowButton) {
        View buttonToServerInflate = View.inflate(this, R.layout.check_one_button, null);
        View viewAddItem = getLayoutInflater().inflate(R.layout.upload_photo_item, null);
        buttonUpload = (Button) buttonToServerInflate.findViewById(R.id.button);

        if (!isShowButton) {
            buttonUpload.setVisibility(View.GONE);
        }
        buttonUpload.setText(getString(R.string.uploadDiaryPhoto));
        buttonUpload.setOnClickListener((view) -> {
            linearLayoutCurrent = whatLayout;
            this.childId = childId;

            // Only the add item and the button are present, so there are no photos to send. Up to
            // 52 children means at most 50 photo rows; more than that shows the photo50 alert.
            if (whatLayout.getChildCount() == 2) {
                Crouton.cancelAllCroutons();
                Crouton.makeText(this, getString(R.string.no_added_photos), Style.ALERT).show();
            } else if (linearLayoutCurrent.getChildCount() <= 52) {


                mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                mBuilder = new Notification.Builder(this);
                mBuilder.setContentTitle(getString(R.string.progress_upl_phototitle))
                        .setContentText(getString(R.string.progress_upl_photodesc))
                        .setSmallIcon(R.drawable.ic_baby);

                AppUtils.setNotifyChannel(this, mNotifyManager, mBuilder);


                // Reads each row's raw date tag, title and description into timeTakeImage as
                // triples. doInBackground indexes them as i*3, i*3+1 and i*3+2.
                for (int i = 0; i < linearLayoutCurrent.getChildCount() - 2; i++) {
                    EditText editTextDate = (EditText) whatLayout.getChildAt(i).findViewById(R.id.childEditName3);
                    EditText editTextTitle = (EditText) whatLayout.getChildAt(i).findViewById(R.id.childEditName4);
                    EditText editTextDescription = (EditText) whatLayout.getChildAt(i).findViewById(R.id.childEditName5);

                    timeTakeImage.add(editTextDate.getTag().toString());
                    timeTakeImage.add(editTextTitle.getText().toString());
                    timeTakeImage.add(editTextDescription.getText().toString());
                }

                // Rebuilt on each press, so index i holds row i's duplicates.
                duplicateModels.clear();
                for (int i = 0; i < linearLayoutCurrent.getChildCount() - 2; i++) {
                    LinearLayout linearLayoutDuplicate = whatLayout.getChildAt(i).findViewById(R.id.layoutDuplicate);
                    duplicateModels.add(duplicateMedia.getListDuplicate(linearLayoutDuplicate, false));
                }

                // The task takes its references to the current static lists when it is
                // constructed, before execute runs onPreExecute.
                new PutImageToServerTask(whatLayout).execute(childId);

            } else {
                Crouton.makeText(this, getString(R.string.photo50), Style.ALERT).show();
            }
        });

        // The add-photo tile behaves like the one built in init.
        UploadMediaView imageView = (UploadMediaView) viewAddItem.findViewById(R.id.photo_upload_view);
        imageView.setText(getString(R.string.progress_upl_photo_add_photo));
        imageView.setOnClickListener((view) -> {
            if (OtherUtils.requestPermissionsIfNeed(this)) {
                new AvailableSize().getPhotoSize(this, this);
            }
        });

        whatLayout.addView(viewAddItem);
        whatLayout.addView(buttonToServerInflate);
    }

    /**
     * Answer from AvailableSize. true opens the chooser, but only while the activity is visible;
     * false shows the limitPhoto alert.
     */
    @Override
    public void showPhotoSize(boolean isShow) {
        if (isShow) {
            if (isVisibleActivity)
                getChooser();
        } else {
            Crouton.cancelAllCroutons();
            Crouton.makeText(this, getString(R.string.limitPhoto), Style.ALERT).show();
        }
    }

    /**
     * Runs a whole upload. It queues entries in TotalApp.uploadPhotos, closes the screen, then
     * sends one POST per photo using the same HTTP client and post object. Progress is reported by
     * notification and per-photo broadcasts, and by a final crouton when the screen is no longer
     * visible.
     */
    private class PutImageToServerTask extends AsyncTask<Long, Integer, String> {
        private BufferedReader in = null;
        /**
         * Holds the first response line of the latest request.
         */
        private String line = null;
        private LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(ProgressUploadPhoto.this);
        private LinearLayout linearLayout;
        // The lists of the screen that started this upload; a later screen gets new static lists.
        private final List<String> bigImageBase64 = ProgressUploadPhoto.bigImageBase64;
        private final List<String> smallImageBase64 = ProgressUploadPhoto.smallImageBase64;

        public PutImageToServerTask(LinearLayout linearLayout) {
            this.linearLayout = linearLayout;
        }

        /**
         * Sets startUpload first, so the exit dialog no longer clears the lists. It disables the
         * button and opens the notification with the photo count as maximum.
         */
        @Override
        protected void onPreExecute() {
            startUpload = true;
            Crouton.cancelAllCroutons();
            Crouton.makeText(ProgressUploadPhoto.this, getString(R.string.progress_upl_photoprocess), Style.CONFIRM).show();
            buttonUpload.setEnabled(false);
            mBuilder.setProgress(bigImageBase64.size(), 0, false);
            mNotifyManager.notify(1, mBuilder.build());
            super.onPreExecute();
        }

        /**
         * values[0] is the index of the photo whose request just finished. The size check skips
         * indexes past the list end, and that photo's thumbnail becomes the large icon.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            if (bigImageBase64.size() > values[0]) {
                mBuilder.setProgress(bigImageBase64.size(), values[0], false);
                Bitmap bitmap = ImageUtils.convertToBitmapFromBase64(smallImageBase64.get(values[0]));
                mBuilder.setLargeIcon(bitmap);
                mNotifyManager.notify(1, mBuilder.build());
            }
        }

        @Override
        protected String doInBackground(Long... params) {
            // One client carrying the saved cookies serves every request of the batch. The auth
            // token is appended to the URL.
            DefaultHttpClient httpClient = BasicCookie.getSSLClient();
            HttpPost httpPost = new HttpPost(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=photo_uploader&task=ajax_html_upload" + TotalApp.getAuthToken());
            BasicCookie.setCookie(ProgressUploadPhoto.this, httpClient);

            List<UUID> uuidList = new ArrayList<>();
            LogApp.debug("uploadService", "timeTakeImage " + timeTakeImage.size());
            try {
                // Each thumbnail becomes an UploadItem with a fresh UUID in TotalApp.uploadPhotos,
                // and the UUIDs are kept to match progress reports. Arguments in order: current
                // date, row description, raw row date, administrator, child name, child id and
                // thumbnail; the title is set afterwards. An exception here stops queuing
                // silently, and the posting below still runs.
                for (int i = 0; i < smallImageBase64.size(); i++) {
                    UploadItem item = new UploadItem(
                            DateUtils.getCurrDate(),
                            timeTakeImage.get(i * 3 + 2),
                            timeTakeImage.get(i * 3),
                            administrator,
                            progressChild.getFullName(), childId,
                            smallImageBase64.get(i), null
                    );
                    UUID id = UUID.randomUUID();
                    item.setUuid(id);
                    item.setDesc(timeTakeImage.get(i * 3 + 1));

                    uuidList.add(id);
                    TotalApp.uploadPhotos.add(item);
                }
            } catch (Exception ignored) {
            }

            // The screen closes once items are queued. The posts below continue in this task after
            // the activity finishes.
            ProgressUploadPhoto.this.runOnUiThread(() -> {
                finish();
            });

            // One queue name, built from the current time plus android, ties all photos of this
            // batch together, and queueCount gives the batch size.
            String queueNameId = System.currentTimeMillis() + "android";
            try {
                for (int i = 0; i < bigImageBase64.size(); i++) {
                    // The raw date tag has the form dd.MM.yyyy: characters 0-1 are the day, 3-4
                    // the month, and 6 onward the year. Both dates are rewritten as yyyy:MM:dd
                    // 12:00:00, which needs getCurrDate to return the same dd.MM.yyyy layout.
                    String img_date = timeTakeImage.get(i * 3).substring(0, 2);
                    String img_month = timeTakeImage.get(i * 3).substring(3, 5);
                    String img_year = timeTakeImage.get(i * 3).substring(6);
                    String currDate = DateUtils.getCurrDate();
                    String currDay = currDate.substring(0, 2);
                    String currMonth = currDate.substring(3, 5);
                    currDate = currDate.substring(6);
                    String img_finnaly = (currDate + ":" + currMonth + ":" + currDay) + " 12:00:00";
                    String img_finnaly_date = (img_year + ":" + img_month + ":" + img_date) + " 12:00:00";

                    // Each request carries one photo at index 0 of the thumb, resized, title,
                    // description and date arrays, plus the child, aspect, row type and tab.
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("type", "newprogress"));
                    nameValuePairs.add(new BasicNameValuePair("thumb[0]", smallImageBase64.get(i)));
                    nameValuePairs.add(new BasicNameValuePair("resized[0]", bigImageBase64.get(i)));
                    nameValuePairs.add(new BasicNameValuePair("chid", String.valueOf(progressChild.getId())));
                    nameValuePairs.add(new BasicNameValuePair("record_type", eyo.toLowerCase()));
                    nameValuePairs.add(new BasicNameValuePair("rowid", typeOf));
                    nameValuePairs.add(new BasicNameValuePair("tab", tab));
                    nameValuePairs.add(new BasicNameValuePair("queueName", queueNameId));
                    nameValuePairs.add(new BasicNameValuePair("queueCount", String.valueOf(bigImageBase64.size())));
                    nameValuePairs.add(new BasicNameValuePair("aid", TotalApp.AID));
                    nameValuePairs.add(new BasicNameValuePair("exifDateTime[0]", img_finnaly));
                    nameValuePairs.add(new BasicNameValuePair("date[0]", img_finnaly_date));

                    nameValuePairs.add(new BasicNameValuePair("title[0]", timeTakeImage.get(i * 3 + 1)));
                    nameValuePairs.add(new BasicNameValuePair("description[0]", timeTakeImage.get(i * 3 + 2)));
                    nameValuePairs.add(new BasicNameValuePair("cookie", BasicCookie.getJson(ProgressUploadPhoto.this)));
                    nameValuePairs.add(new BasicNameValuePair("user_id", TotalApp.AID));

                    // Row i's duplicate outcomes are sent as eyo[j][type], eyo[j][tab] and
                    // eyo[j][item], with j counting from 0 within this photo.
                    if (i < duplicateModels.size() && duplicateModels.get(i) != null) {
                        List<DuplicateModel> list = duplicateModels.get(i);
                        for (int j = 0; j < duplicateModels.get(i).size(); j++) {
                            nameValuePairs.add(new BasicNameValuePair("eyo[" + j + "][type]", list.get(j).getType()));
                            nameValuePairs.add(new BasicNameValuePair("eyo[" + j + "][tab]", list.get(j).getTab()));
                            nameValuePairs.add(new BasicNameValuePair("eyo[" + j + "][item]", list.get(j).getItem()));
                        }
                    }

                    // Called by ProgressHttpEntityWrapper while the body is written. It broadcasts
                    // video_change with the percentage and, at 100, drops the matched item from
                    // TotalApp.uploadPhotos. Each call also drops the first entry of uuidList.
                    ProgressHttpEntityWrapper.ProgressCallback progressCallback = progress -> {
                        LogApp.debug("uploadService", "progress " + progress);
                        Intent intent = new Intent("video_change");
                        intent.putExtra("progress", (int) progress);
                        // reports only the first queued photo that belongs to this upload
                        search:
                        for (int k = 0; k < TotalApp.uploadPhotos.size(); k++) {
                            for (int j = 0; j < uuidList.size(); j++) {
                                if (TotalApp.uploadPhotos.get(k).getUuid().toString().equals(uuidList.get(j).toString())) {
                                    intent.putExtra("uuid", TotalApp.uploadPhotos.get(k).getUuid().toString());
                                    intent.putExtra("photo", true);
                                    if (progress == 100) {
                                        TotalApp.uploadPhotos.remove(k);
                                    }
                                    break search;
                                }
                            }
                        }
                        uuidList.remove(0);
                        broadcastManager.sendBroadcast(intent);
                    };

                    // The entity is wrapped so byte progress reaches the callback. The same
                    // HttpPost gets a new entity for each photo.
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
                    ProgressHttpEntityWrapper wrapper = new ProgressHttpEntityWrapper(entity, progressCallback);
                    httpPost.setEntity(wrapper);
                    HttpResponse resonse = httpClient.execute(httpPost);
                    in = new BufferedReader(new InputStreamReader(resonse.getEntity().getContent()));
                    // Only the first response line is read before the stream is closed.
                    line = in.readLine();
                    in.close();
                    OtherUtils.showLog("uploadService", "line " + line);
                    // publishProgress hands the finished index to onProgressUpdate on the main
                    // thread.
                    publishProgress(i);
                    numUpload = i;
                }
            } catch (Exception e) {
                LogApp.debug("GalleryTest", "Exception e " + e.getMessage());
                line = null;
            }

            // The first response line of the last request, or null if a request failed.
            return line;
        }

        /**
         * Finishes the notification with the complete or failed text and removes its progress bar.
         * It then empties this batch's lists, rebuilds the layout and broadcasts
         * baby_progress_change.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // When the user has left the screen, a crouton confirms the upload or tells of its
            // failure, instead of relying on the notification only.
            if (!isVisibleActivity) {
                Crouton.cancelAllCroutons();
                if (result != null) {
                    CroutonUtils.showConfirm(ProgressUploadPhoto.this);
                } else {
                    CroutonUtils.showMsgFailure(ProgressUploadPhoto.this, getString(R.string.progress_upl_photofailed));
                }
            }

            mBuilder.setContentText(getString(result != null ? R.string.progress_upl_photocompelte : R.string.progress_upl_photofailed));
            mBuilder.setProgress(0, 0, false);
            mNotifyManager.notify(1, mBuilder.build());
            bigImageBase64.clear();
            smallImageBase64.clear();

            linearLayout.removeAllViews();
            // Leaves only the add-photo item and a hidden upload button. SETSTATE stays 1, so a
            // later add removes these two before appending.
            addButtonUploadToServer(linearLayout, progressChild.getId(), false);
            LocalBroadcastManager.getInstance(ProgressUploadPhoto.this).sendBroadcast(new Intent("baby_progress_change"));
        }
    }

    /**
     * Looks for the admin whose uid equals TotalApp.AID. With several matches the last one wins;
     * with none, administrator keeps its earlier value.
     */
    @Override
    public void setAdmins(Admins admins) {
        for (int i = 0; i < admins.getAdminList().size(); i++) {
            if (TotalApp.AID.equals(admins.getAdminList().get(i).getUid())) {
                administrator = String.valueOf(admins.getAdminList().get(i));
            }
        }
    }

    /**
     * Called after a duplicate outcome is removed. Below 7 children the add button is shown again;
     * the button is hidden only by setOutComes and initGeneralViewChildren.
     */
    @Override
    public void OnOutcomeDeleted(ViewGroup layout) {
        if (layout.getChildCount() < 7) {
            layout.findViewById(R.id.button).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Encodes the camera photo on a worker thread, then adds its row and list entries on the main
     * thread. The returned bitmap is null; the results travel through base64ThumbCamera and
     * base64ResizedCamera.
     */
    private class AsyncAdminTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Void... params) {
            final String path = photo.getPath();

            ExifInterface ei = null;
            try {
                ei = new ExifInterface(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
            int orientation = ei != null ? ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED) : ExifInterface.ORIENTATION_UNDEFINED;

            base64ThumbCamera = ImageUtils.putImageToServerBase64(path, 1, orientation);
            base64ResizedCamera = ImageUtils.putImageToServerBase64(path, 0, orientation);
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            disProgressDialog();

            // The row and both strings all go at the end, so the row index matches the list index.
            setImageToGeneralFromCamera(progressChild.getId());

            bigImageBase64.add(base64ResizedCamera);
            smallImageBase64.add(base64ThumbCamera);
        }
    }
}
