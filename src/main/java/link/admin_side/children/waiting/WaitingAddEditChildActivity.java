/*
 * Screen for adding a child to the waiting list or editing an existing waiting-list entry. When
 * started with a "childId" extra, it first fetches that entry from the server with viewChild and
 * stores it in waitingChild, and only then builds the form; without the extra it builds an empty
 * form at once. The form has five collapsible sections: child, first and second parent/carer,
 * emergency and photo. Each of the first four is read and filled by a helper object bound to its
 * own LinearLayout. Saving merges every section's values into one POST to addChild or editChild; a
 * new child first passes a server-side slot check. Success broadcasts two local intents and closes
 * the screen.
 */
package link.admin_side.children.waiting;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import link.admin_side.children.data.ListParentFields;
import link.admin_side.children.sections.EmergencyDetails;
import link.admin_side.children.sections.ParentCarer;
import link.admin_side.children.waiting.data.WaitingChildItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.PhotoUploadView;
import link.general.utils.ActivityNavigateMoxyExtKt;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;
import link.general.utils.TextUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WaitingAddEditChildActivity extends BaseViewActivity {

    /**
     * Becomes true only at the end of init, so copyEditText returns null until the sections exist.
     * This includes the whole time an edit-mode fetch is still pending.
     */
    public boolean isAddedForCopy;
    /**
     * Null in add mode. In edit mode it is set from the viewChild reply before init runs, and it
     * decides both how the form is prefilled and which endpoint the save posts to.
     */
    private WaitingChildItem waitingChild;
    /**
     * Non-null means edit mode; the same value is also sent as "id" with the save request.
     */
    private String childId;
    private final FilterUtils filterUtils = new FilterUtils();
    private LeftIconSpoiler lisChild, lisParent, lisParent2, lisEmergency, lisPhoto;
    private LinearLayout llChild, llParent, llParent2, llEmergency, llPhoto;
    private Button buttonAdd;
    /**
     * The section helpers are created only in init, so they stay null until the form is built. The
     * save button is also bound in init, so onSaveClick cannot run before they exist.
     */
    private WaitingChildInformation childInformation;
    private ParentCarer parentCarer, parentCarer2;
    private EmergencyDetails emergencyDetails;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base activity already finished itself during its own onCreate, stop here rather
        // than inflating the layout and starting a network request.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_waiting_add_edit_child);
        childId = getIntent().getStringExtra("childId");
        // The add title is set first and is replaced by the edit title below when a childId was
        // passed.
        setTextToActionBar(getString(R.string.children_waiting_add_toolbar));

        if (childId != null) {
            setTextToActionBar(getString(R.string.children_waiting_edit_toolbar));
            // In edit mode init is deferred to the viewChild reply. If that request fails or
            // reports complete false, init never runs and the form sections stay unbuilt.
            getWaitingChild(childId);
        } else {
            init();
        }

    }

    /**
     * Binds the views, builds the four section helpers (prefilled from waitingChild when it is
     * set, empty otherwise), sets up the photo section and opens every section. It must run after
     * waitingChild has been loaded in edit mode, because that field is read only here.
     */
    private void init() {

        InfocellHelperView infoCell = findViewById(R.id.txt_infocellview_info);
        addInfoCellHelper(infoCell);

        LeftAvatarCard card = findViewById(R.id.waiting_add_child_card);
        buttonAdd = findViewById(R.id.activity_waiting_add_edit_child_save_button);
        buttonAdd.setOnClickListener(v -> onSaveClick());
        llChild = findViewById(R.id.activity_waiting_add_edit_child_ll_child);
        llParent = findViewById(R.id.activity_waiting_add_edit_child_ll_parent);
        llEmergency = findViewById(R.id.activity_waiting_add_edit_child_ll_emergency);
        llPhoto = findViewById(R.id.activity_waiting_add_edit_child_ll_photo);
        llParent2 = findViewById(R.id.activity_waiting_add_edit_child_ll_parent_2);

        lisChild = findViewById(R.id.activity_waiting_add_edit_child_lis_child);
        lisChild.setOnClickListener(v -> filterUtils.showHideItems(lisChild, llChild));

        lisParent = findViewById(R.id.activity_waiting_add_edit_child_lis_parent);
        lisParent.setOnClickListener(v -> filterUtils.showHideItems(lisParent, llParent));
        lisParent2 = findViewById(R.id.activity_waiting_add_edit_child_lis_parent_2);
        lisParent2.setOnClickListener(v -> filterUtils.showHideItems(lisParent2, llParent2));

        lisEmergency = findViewById(R.id.activity_waiting_add_edit_child_lis_emergency);
        lisEmergency.setOnClickListener(v -> filterUtils.showHideItems(lisEmergency, llEmergency));
        lisPhoto = findViewById(R.id.activity_waiting_add_edit_child_lis_photo);
        lisPhoto.setOnClickListener(v -> filterUtils.showHideItems(lisPhoto, llPhoto));

        // photoUploadView is inherited from the base activity. Registering this activity as its
        // callback routes picked images to onGotBase64.
        photoUploadView = findViewById(R.id.photo_upload_view);
        photoUploadView.setCallBack(this);


        if (waitingChild != null) {

            card.setVisibility(View.VISIBLE);
            card.loadAvatar(waitingChild.getChild().getImage());
            card.setChildName(waitingChild.getChild().getFirst_name(), waitingChild.getChild().getLast_name());
            card.showTableView();

            // The birth value is normalised by DateUtils.getRightDate before formatting for
            // display, while the age is computed from the raw birth value.
            card.setChildDOB(new DateFormat(DateUtils.getRightDate(waitingChild.getChild().getBirth())).getCurrentDateFormat());
            card.setChildAge(DateUtils.getAge(waitingChild.getChild().getBirth()));
            card.setChildRoom(waitingChild.getChild().room_title);

            infoCell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getResources().getString(R.string.children_waiting_edit_infocell_android, waitingChild.getChild().getFirst_name() + " " + waitingChild.getChild().getLast_name()))));

            OtherUtils.showLog("FeedSection", "waitingChild " + waitingChild);
            childInformation = new WaitingChildInformation(this, llChild, waitingChild);
            ListParentFields listParentFields = new ListParentFields();
            listParentFields.parentItems = waitingChild.getParents();
            // The first parent record prefills the first section; a null or empty list gives an
            // empty section instead. For example, a list of one parent fills parentCarer from item
            // 0 and leaves parentCarer2 empty. The last argument is false for the first section
            // and true for the second.
            parentCarer = listParentFields.parentItems != null && listParentFields.parentItems.size() > 0
                    ? new ParentCarer(this, llParent, false, listParentFields.parentItems.get(0), false)
                    : new ParentCarer(this, llParent, true, null, false);
            parentCarer2 = listParentFields.parentItems != null && listParentFields.parentItems.size() > 1
                    ? new ParentCarer(this, llParent2, false, listParentFields.parentItems.get(1), true)
                    : new ParentCarer(this, llParent2, true, null, true);
            // The emergency section is filled from the child record itself, not from the parent
            // list.
            emergencyDetails = new EmergencyDetails(this, llEmergency, waitingChild.getChild(), false);

            String linkPhoto = waitingChild.getChild().getImage();

            // The image link is always loaded into the upload view. Only a real photo changes the
            // spoiler icon and wording below.
            photoUploadView.loadImage(linkPhoto);


            // the server's default child icon counts as no photo
            if (TextUtils.isEmpty(linkPhoto) || linkPhoto.contains("components/com_sted/images/default_icons/child")) {
                photoUploadView.setText(R.string.application_uploadImageCell_spoiler_uploadPhotograph);
            } else {
                photoUploadView.setText(R.string.application_uploadImageCell_item_replacePhotograph);

                lisPhoto.loadIcon(linkPhoto);
                lisPhoto.setText(R.string.spoiler_photograph);

            }
        } else {

            card.setVisibility(View.GONE);
            // Add mode: every section is built empty and the child card stays hidden because there
            // is no existing record to show.
            childInformation = new WaitingChildInformation(this, llChild, null);
            parentCarer = new ParentCarer(this, llParent, true, null, false);
            parentCarer2 = new ParentCarer(this, llParent2, true, null, true);
            emergencyDetails = new EmergencyDetails(this, llEmergency, null, false);

            infoCell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getResources().getString(R.string.children_waiting_add_infocell))));

        }

        lisChild = (LeftIconSpoiler) findViewById(R.id.activity_waiting_add_edit_child_lis_child);
        lisChild.setOnClickListener(v -> filterUtils.showHideItems(lisChild, llChild));
        lisParent = (LeftIconSpoiler) findViewById(R.id.activity_waiting_add_edit_child_lis_parent);
        lisParent.setOnClickListener(v -> filterUtils.showHideItems(lisParent, llParent));
        lisParent2 = (LeftIconSpoiler) findViewById(R.id.activity_waiting_add_edit_child_lis_parent_2);
        lisParent2.setOnClickListener(v -> filterUtils.showHideItems(lisParent2, llParent2));

        lisEmergency = (LeftIconSpoiler) findViewById(R.id.activity_waiting_add_edit_child_lis_emergency);
        lisEmergency.setOnClickListener(v -> filterUtils.showHideItems(lisEmergency, llEmergency));
        lisPhoto = (LeftIconSpoiler) findViewById(R.id.activity_waiting_add_edit_child_lis_photo);
        lisPhoto.setOnClickListener(v -> filterUtils.showHideItems(lisPhoto, llPhoto));



        // From here on copyEditText may read childInformation safely, because it was assigned in
        // both branches above.
        isAddedForCopy = true;

        // Every section opens expanded with its content visible, in both add and edit mode.
        lisChild.setExpanded(true);
        lisParent.setExpanded(true);
        lisParent2.setExpanded(true);
        lisEmergency.setExpanded(true);
        lisPhoto.setExpanded(true);

        llChild.setVisibility(View.VISIBLE);
        llParent.setVisibility(View.VISIBLE);
        llParent2.setVisibility(View.VISIBLE);
        llEmergency.setVisibility(View.VISIBLE);
        llPhoto.setVisibility(View.VISIBLE);

    }

    /**
     * Returns the child section's copy data once init has finished, and null before that.
     */
    public String[] copyEditText() {
        String[] info = null;

        if (isAddedForCopy) {
            info = childInformation.infoToCopy();
        }
        return info;

    }




    /**
     * Each getDataToAlert call returns the missing-field text for its section. Only the child
     * section and the first parent section gate the save; the second parent and emergency sections
     * are not checked here.
     */
    void onSaveClick() {

        String valueChild = childInformation.getDataToAlert();
        String valueParent = parentCarer.getDataToAlert();

        ActivityNavigateMoxyExtKt.validateInputFields(this);

        // Both strings must be empty to save. Otherwise they are concatenated into the alert: a
        // child value "A" and a parent value "B" give "AB" inside the notAllFieldsCompleted
        // message.
        if (android.text.TextUtils.isEmpty(valueChild) && android.text.TextUtils.isEmpty(valueParent)) {
            // Disabled to block repeated submissions. Every network outcome in checkAccessChild
            // and setDataToAddChildren enables it again, except when the slot check passes and
            // hands over to the save request.
            buttonAdd.setEnabled(false);
            // Edits post straight away. A new child first goes through the slot check in
            // checkAccessChild.
            if (waitingChild != null)
                setDataToAddChildren();
            else
                checkAccessChild();
        } else {
            showDialogNotAll(getString(R.string.application_alert_notAllFieldsCompleted, valueChild + valueParent));
        }

    }

    /**
     * Shows a modal error: back-press and outside taps are both disabled, so the OK button is the
     * only way to close it.
     */
    @Override
    public void showDialogNotAll(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.application_item_okUppercased), (dialog, id) -> {
                    dialog.dismiss();
                });

        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.application_alert_error));
        alert.setMessage(message);
        alert.setCanceledOnTouchOutside(false);
        alert.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Asks getStatistics whether another child may be added. parseResponse reduces the reply to
     * result.success, and onSuccess then reads the data object from the raw content.
     */
    private void checkAccessChild() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);

        RequestParams params = new RequestParams();

        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=getStatistics" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, String content, Boolean response) {
                super.onSuccess(statusCode, headers, content, response);
                if (response) {
                    try {
                        JSONObject jsonChild = new JSONObject(content).getJSONObject("data");
                        // Example: available 0 and limit 20 shows the limit alert with 20 and
                        // posts nothing. Available 1 or more continues to setDataToAddChildren,
                        // which takes over re-enabling the button.
                        int available = jsonChild.getInt("available");
                        int limit = jsonChild.getInt("limit");
                        // The value is discarded, but a missing "uploaded" key still throws and
                        // lands in the catch, which re-enables the button.
                        jsonChild.getInt("uploaded");
                        LogApp.debug("dataW", "" + content);

                        if (available > 0) {
                            setDataToAddChildren();
                        } else {
                            buttonAdd.setEnabled(true);
                            showAlertDialog(getString(R.string.children_waiting_addEdit_alert_childLimit_android,limit));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        buttonAdd.setEnabled(true);
                    }

                } else {
                    // The server reported success false, so the slot check ends without a message
                    // and only the button is restored.
                    buttonAdd.setEnabled(true);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String content, Boolean object) {
                super.onFailure(statusCode, headers, throwable, content, object);
                buttonAdd.setEnabled(true);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("profile", "ListrawJsonData " + rawJsonData);

                JSONObject json = new JSONObject(rawJsonData).getJSONObject("result");

                return json.getBoolean("success");
            }

        });


    }

    /**
     * Sends the whole form in one POST. The endpoint is addChild when no entry was loaded and
     * editChild otherwise.
     */
    private void setDataToAddChildren() {
        String requestUrl;
        if (waitingChild == null)
            requestUrl = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&task=addChild&controller=waiting" + TotalApp.getAuthToken();
        else
            requestUrl = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&task=editChild&controller=waiting" + TotalApp.getAuthToken();

        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        // The child section supplies the base parameter set. The first parent's, second parent's
        // and emergency maps are then merged into it in that order.
        RequestParams params = childInformation.getValuesTo();
        HashMap<String, String> parent1Carer = parentCarer.getValuesTo();
        HashMap<String, String> parent2Carer = parentCarer2.getValuesTo();
        HashMap<String, String> emerg = emergencyDetails.getValuesTo();

        for (Map.Entry<String, String> nameValue : parent1Carer.entrySet()) {
            params.add(nameValue.getKey(), nameValue.getValue());
        }

        for (Map.Entry<String, String> nameValue : parent2Carer.entrySet()) {
            params.add(nameValue.getKey(), nameValue.getValue());
        }

        for (Map.Entry<String, String> nameValue : emerg.entrySet()) {
            params.add(nameValue.getKey(), nameValue.getValue());
        }

        // The photo is sent as a base64 "imagedata" field, and only when the upload view holds a
        // new image.
        if (photoUploadView != null && photoUploadView.getImageBase64() != null) {
            params.add("imagedata", photoUploadView.getImageBase64());
        }

        // childId is set only in edit mode, so the entry id goes only with editChild requests.
        if (childId != null) {

            params.add("id", childId);

        }

        LogApp.debug("child", "REQUEST " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&task=createChild&controller=sted_child_manage" + "&" + params);
        client.post(requestUrl, params, new BaseResponseHandler<String>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content, String response) {
                super.onSuccess(statusCode, headers, content, response);
                try {
                    JSONObject result = new JSONObject(content).getJSONObject("result");

                    // The complete field is compared as a string, so both "1" and "true" count as
                    // success.
                    if (result.getString("complete").equals("1") || result.getString("complete").equals("true")) {
                        // Both local broadcasts go out before finish, so receivers registered in
                        // the app learn that the waiting list changed.
                        LocalBroadcastManager.getInstance(WaitingAddEditChildActivity.this).sendBroadcast(new Intent("babys_waiting_child_changed"));
                        LocalBroadcastManager.getInstance(WaitingAddEditChildActivity.this).sendBroadcast(new Intent("changes_happened"));
                        finish();
                    } else {
                        // The server message from result.msg is shown only when present and
                        // non-empty. A missing msg is caught and nothing is shown, leaving the
                        // user with only the re-enabled button.
                        String errorStatusMsg = "";
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            errorStatusMsg = jsonObject.getJSONObject("result").getString("msg");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if (errorStatusMsg.length() > 0) {
                            showError(errorStatusMsg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after every onSuccess outcome, including a successful finish and a JSON
                // error caught above.
                buttonAdd.setEnabled(true);
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String content, String object) {
                super.onFailure(statusCode, headers, throwable, content, object);
                LogApp.debug("child", "Throwable" + throwable);
                buttonAdd.setEnabled(true);
            }


            @Override
            protected String parseResponse(String content, boolean isFailure) throws Throwable {
                LogApp.debug("child", "STRING" + content);
                JSONObject result = new JSONObject(content).getJSONObject("result");
                return result.getString("complete");
            }
        });
    }

    /**
     * Loads one waiting-list entry by id for edit mode. A progress dialog covers the request and
     * is dismissed on both success and failure.
     */
    private void getWaitingChild(String id) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);

        RequestParams params = new RequestParams();
        params.put("id", id);
        LogApp.debug("profile", "getWaitingChild " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=waiting&task=viewChild");

        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=waiting&task=viewChild" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content, Boolean response) {
                super.onSuccess(statusCode, headers, content, response);
                if (response) {
                    // The whole response body is mapped onto WaitingChildItem with the inherited
                    // gson instance. init is called only after this, so the form is prefilled from
                    // the loaded data.
                    waitingChild = gson.fromJson(content, WaitingChildItem.class);
                    init();
                }
                disProgressDialog();
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String content, Boolean object) {
                super.onFailure(statusCode, headers, throwable, content, object);
                LogApp.debug("profile", "Failure" + throwable);
                disProgressDialog();
            }


            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("profile", "rawJsonData " + rawJsonData);

                JSONObject json = new JSONObject(rawJsonData).getJSONObject("result");

                // The viewChild reply signals success with result.complete, whereas getStatistics
                // uses result.success.
                return json.getBoolean("complete");
            }

        });


    }

    @Override
    public void manageHelpersVisibility() {
        super.manageHelpersVisibility();
        // The base class can call this before init has run, for example while the edit-mode fetch
        // is pending. The null check skips the child section until it exists.
        if (childInformation != null) {
            childInformation.showHideInfocell(isInfoOptionSelected);
        }

    }

    @Override
    public void onGotBase64(String base64) {
        // The callback's work is posted to the UI thread because it changes views. The image is
        // read back from photoUploadView rather than from the argument.
        runOnUiThread(() -> {
            String base64Str = photoUploadView.getImageBase64();
            if (!android.text.TextUtils.isEmpty(base64Str)) {
                Bitmap cameraPreviewBitmap = ImageUtils.convertToBitmapFromBase64(base64Str);
                // If decoding yields no bitmap, the photo spoiler keeps its previous icon and
                // text.
                if (cameraPreviewBitmap != null) {
                    lisPhoto.loadDrawable(new BitmapDrawable(getResources(), cameraPreviewBitmap));
                    lisPhoto.setText(R.string.spoiler_photograph);
                }
            }

        });


    }

}
