/*
 * Lets the user choose which locally stored account of the current domain may sign in by
 * fingerprint, and records the choice in the "babysfingerprint" preferences. A loader reads the
 * admins table, then onLoadFinished builds one checkbox row per account of the current domain and
 * asks the server for each row's role label. Saving writes "none" for unchecked rows and copies
 * the signed-in admin's stored id for a checked row. For a different account among several rows,
 * it instead asks for that account's password and registers a fresh id through checkUserHost.
 * Preference keys are "babysfingerprint_user" followed by domain and account id.
 */
package link.admin_side.app_settings;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.ByteArrayInputStream;
import java.util.UUID;

import link.babysdays.R;
import link.general.AppConfig;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.database.BabysContentProvider;
import link.general.database.BabysDataBaseQueryHandler;
import link.general.remote.BaseResponseHandler;
import link.general.signmenu.data.UserLoginModel;
import link.general.signmenu.fingerprint.FPHelper;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FingerprintActivity extends BaseViewActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private InfocellHelperView textInfocell;
    /**
     * Holds one inflated row per account. The save handler relies on each row's tag being its
     * UserLoginModel and on the row having a checkBox child.
     */
    private LinearLayout llListUsers;
    private Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before any layout is set if the base onCreate has already started finishing the
        // activity.
        if (isFinishing()) return;

        setContentView(R.layout.activity_fingerprint_settings);
        toolbar.setText(R.string.appSettings_fingerprint_view_toolbar_android);


        addInfoCellHelper(textInfocell = (InfocellHelperView) findViewById(R.id.txt_fingerprint_settings_infocell));

        llListUsers = (LinearLayout) findViewById(R.id.llListUsers);
        btnSave = (Button) findViewById(R.id.btnSave);

        // Paragraph characters are replaced before the string is parsed as HTML for the info cell.
        textInfocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.appSettings_fingerprint_view_infoсell_android))));

        // Loader id 0 triggers onCreateLoader. Rows appear only in onLoadFinished, so the list is
        // empty until the admins query returns.
        getLoaderManager().initLoader(0, null, this);
        if (AppConfig.isWebViewMode(this) && !TotalApp.COLOR.isEmpty()) {
            findViewById(R.id.background).setBackgroundColor(ImageUtils.parseColor(TotalApp.COLOR));
        }
        // Walks every row in order. Example with row A (checked, the signed-in admin) and row B
        // (unchecked): A's key gets the admin's stored id and finish is called, but finish does
        // not end the loop, so B then gets "none". A checked row for another account, when there
        // are several rows, opens the password dialog and returns, leaving later rows untouched.
        btnSave.setOnClickListener(v -> {
            for (int i = 0; i < llListUsers.getChildCount(); i++) {
                CheckBox checkBox = (CheckBox) llListUsers.getChildAt(i).findViewById(R.id.checkBox);
                UserLoginModel userLoginModel = (UserLoginModel) llListUsers.getChildAt(i).getTag();
                // Rows were added only when their system equals the current domain, so this key
                // has the same domain-plus-id form that checkUserHost writes and onLoadFinished
                // reads.
                String key=userLoginModel.getSystem()+userLoginModel.getId();
                if (checkBox.isChecked()){
                    // If fingerprint access is refused, nothing is written for this row and the
                    // loop moves on.
                    if (checkFingerprintAccess()){
                        if (llListUsers.getChildCount() > 1) {
                            if (!TotalApp.AID.equals(userLoginModel.getId())) {
                                showDialogPassword(userLoginModel.getName().toLowerCase(), userLoginModel.getId());
                                return;
                            } else {
                                // For the signed-in admin, the source and target keys are the
                                // same, so the stored id stays as it is. When no id is stored, an
                                // empty string is written, which onLoadFinished shows as
                                // unchecked.
                                String uuid = getSharedPreferences("babysfingerprint", Context.MODE_PRIVATE).
                                        getString("babysfingerprint_user" + TotalApp.getDomain() + TotalApp.AID, "");
                                getSharedPreferences("babysfingerprint", Context.MODE_PRIVATE).edit().
                                        putString("babysfingerprint_user" + key, uuid).apply();
                                finish();
                            }
                        }else {
                            // With a single row no password is asked, even if that row's id
                            // differs from the signed-in admin's; the admin's stored id is copied
                            // to it.
                            String uuid = getSharedPreferences("babysfingerprint", Context.MODE_PRIVATE).
                                    getString("babysfingerprint_user" + TotalApp.getDomain() + TotalApp.AID, "");
                            getSharedPreferences("babysfingerprint", Context.MODE_PRIVATE).edit().
                                    putString("babysfingerprint_user" + key, uuid).apply();
                            finish();
                        }
                    }
                }else {
                    LogApp.debug("Touchprint", getClass() + " userLoginModel.getId() " + userLoginModel.getId());
                    // "none" marks the account as disabled; onLoadFinished treats it the same as
                    // an absent value.
                    getSharedPreferences("babysfingerprint", Context.MODE_PRIVATE).edit().
                            putString("babysfingerprint_user" + key, "none").apply();
                    // Finishes only on the last row, so earlier unchecked rows let the loop
                    // continue.
                    if (i == llListUsers.getChildCount()-1)finish();
                }
            }

        });

    }

    /**
     * Posts the account id for deletion and, only on a successful response, chains into
     * createFingerprintServer with the same uuid. The progress dialog shown in onStart is
     * dismissed in the create call's onSuccess.
     */
    private void deleteFingerprintServer(final String userId, final String uuid) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("id", userId);
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=touch&task=deleteId";
        LogApp.debug("Touchprint", "createFingerprintServer " + url + "&" + params.toString());
        client.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                FingerprintActivity.this.showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                createFingerprintServer(userId, uuid);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean
                    errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("pinCheck", "throwable " + throwable);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Touchprint", "createFingerprintServer Response " + rawJsonData);
                // The body must be an object with a "result" object holding a boolean "complete";
                // if either key is missing, the JSON parsing throws out of parseResponse.
                JSONObject jsonObject = new JSONObject(rawJsonData);
                JSONObject resultObject = jsonObject.getJSONObject("result");
                return resultObject.getBoolean("complete");
            }
        });
    }

    /**
     * Registers the touch id for the user. Success dismisses the progress dialog and closes the
     * screen, while failure only logs.
     */
    private void createFingerprintServer(final String idUser, final String uuid) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("user_id", idUser);
        params.add("touch_id", uuid);
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=touch&task=pin_create";
        // the params hold the touch id, so only the url is logged
        LogApp.debug("Touchprint", "createFingerprintServer " + url);
        client.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                FingerprintActivity.this.disProgressDialog();
                FingerprintActivity.this.finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean
                    errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("pinCheck", "throwable " + throwable);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Touchprint", "createFingerprintServer Response " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                JSONObject resultObject = jsonObject.getJSONObject("result");
                return resultObject.getBoolean("complete");
            }
        });
    }

    /**
     * Returns false with no message when FPHelper.isFingerPrintAvailable is false. Shows
     * FPHelper's explanation when support exists but hasAccess is false.
     */
    private boolean checkFingerprintAccess() {
        boolean result = false;
        if (FPHelper.isFingerPrintAvailable(this)) {
            FPHelper helper = new FPHelper(this);
            result = helper.hasAccess();
            if (!result) {
                helper.informWhatsWrong(this);
            }
        }
        return result;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // All admin rows with no filter, sorted by admin_id ascending; the on-screen row order
        // follows this order.
        return new CursorLoader(this, BabysContentProvider.CONTENT_URI_ADMINS, null, null, null, "admin_id ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        LogApp.debug("Touchprint", "data " + data.getCount());
        // A closed cursor is skipped entirely and adds no rows.
        if (data.isClosed()) return;

        for (data.moveToFirst(); !data.isAfterLast(); data.moveToNext()) {
            UserLoginModel userLoginModel = BabysDataBaseQueryHandler.getUserLoginModel(data);
            String key=userLoginModel.getSystem()+userLoginModel.getId();
            // Accounts whose system differs from the current domain are not shown at all.
            if (android.text.TextUtils.equals(userLoginModel.getSystem(), TotalApp.getDomain())) {
                View inflate = View.inflate(this, R.layout.fingerprint_item, null);
                View bg = inflate.findViewById(R.id.fingerprint_item_bg);
                bg.setClipToOutline(true);
                TextView textName = (TextView) inflate.findViewById(R.id.textName);
                TextView txtType = (TextView) inflate.findViewById(R.id.txtType);
                ImageView image = (ImageView) inflate.findViewById(R.id.image);
                CheckBox checkBox = (CheckBox) inflate.findViewById(R.id.checkBox);
                inflate.setTag(userLoginModel);

                // Example: system "site" and id "12" read key "babysfingerprint_usersite12". An
                // empty or "none" value shows unchecked, and any other value shows checked.
                String strUserId = getSharedPreferences("babysfingerprint", Context.MODE_PRIVATE).
                        getString("babysfingerprint_user" + key, "");
                LogApp.debug("Touchprint", "strUserId present " + !android.text.TextUtils.isEmpty(strUserId));
                checkBox.setChecked(!(android.text.TextUtils.isEmpty(strUserId) || strUserId.equals("none")));
                // only one user can be selected at a time
                checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // Unchecking the other boxes fires their own listeners with false, which
                    // changes nothing, so this never recurses.
                    for (int i = 0; i < llListUsers.getChildCount(); i++) {
                        CheckBox checkBox1 = (CheckBox) llListUsers.getChildAt(i).findViewById(R.id.checkBox);
                        if (isChecked && checkBox1 != buttonView) {
                            checkBox1.setChecked(false);
                        }
                    }
                });
                // Stored image bytes are used unless they are missing or empty, or the account's
                // url points at the default admin icon. Otherwise a default icon is chosen: the
                // one under the parent path when acl is "4", and the admin one for anything else,
                // including a null acl.
                if (userLoginModel.getImgArray() != null && userLoginModel.getImgArray().length > 0 && !userLoginModel.getUrl().contains("components/com_sted/images/default_icons/admin")) {
                    image.setImageBitmap(BitmapFactory.decodeStream(new ByteArrayInputStream(userLoginModel.getImgArray())));
                } else {
                    if (userLoginModel.getAcl() != null && userLoginModel.getAcl().equals("4")) {
                        image.setImageDrawable(ImageUtils.getDefaultIconDrawable(image, "components/com_sted/images/default_icons/parent"));
                    } else {
                        image.setImageDrawable(ImageUtils.getDefaultIconDrawable(image, "components/com_sted/images/default_icons/admin"));
                    }
                }

                textName.setText(userLoginModel.getFirst() + " " + userLoginModel.getLast());
                // Fills the role label asynchronously; the row is added before that reply arrives.
                getAdmin(userLoginModel.getId(), txtType);
                llListUsers.addView(inflate);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Fetches the account's details with the auth token appended to the query string. When
     * result.complete is true, it re-parses the same body for "admin_info" to build the label.
     */
    public void getAdmin(String id, final TextView txtType) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams requestParams = new RequestParams();
        requestParams.add("id", id);
        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=admin&task=getAdminById" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                if (response) {
                    try {
                        JSONObject result = new JSONObject(rawJsonData);
                        JSONObject admin_info = result.getJSONObject("admin_info");
                        String positionTitle = admin_info.getString("position_title");
                        String accessLevel = admin_info.getString("acl");
                        String title;
                        // Example: acl "2" with position_title "Manager" gives the
                        // fingerprint_admin2 text followed by ", Manager", while a title of
                        // "default" adds nothing. An acl outside the listed cases leaves the label
                        // as it was.
                        title = positionTitle.equals("default") ? "" : ", " + positionTitle;
                        switch (accessLevel) {
                            case "1":
                                txtType.setText(FingerprintActivity.this.getString(R.string.fingerprint_admin1) + title);
                                break;
                            case "2":
                                txtType.setText(FingerprintActivity.this.getString(R.string.fingerprint_admin2) + title);
                                break;
                            case "3":
                                txtType.setText(FingerprintActivity.this.getString(R.string.fingerprint_admin3) + title);
                                break;
                            case "5":
                                txtType.setText(FingerprintActivity.this.getString(R.string.fingerprint_admin4) + title);
                                break;
                            case "4":
                                txtType.setText(FingerprintActivity.this.getString(R.string.fingerprint_admin5) + title);
                                break;
                        }

                    } catch (JSONException e) {
                        // A missing admin_info field leaves the label unchanged; the error is only
                        // printed.
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean
                    errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                JSONObject jsonObject = new JSONObject(rawJsonData);
                JSONObject resultObject = jsonObject.getJSONObject("result");
                return resultObject.getBoolean("complete");
            }
        });
    }

    /**
     * Asks for the chosen account's password; the login passed in has already been lower-cased by
     * the save handler.
     */
    private void showDialogPassword(final String login, final String userId) {
        /**  Диалоговое окно пароля  */
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogContentView = inflater.inflate(R.layout.dialog_fingerprint_password, null);
        final EditText edtConfirmPassword = (EditText) dialogContentView.findViewById(R.id.edtConfirmPassword);

        builder.setView(dialogContentView);

        builder.setMessage(getString(R.string.application_alert_passReply_msg));

        builder.setPositiveButton(getString(R.string.application_alert_action_confirm), (dialog, which) -> {
            // An empty password shows an alert and sends nothing. In either case the dialog is
            // dismissed.
            if (!android.text.TextUtils.isEmpty(edtConfirmPassword.getText().toString())) {
                checkUserHost(login, userId, edtConfirmPassword.getText().toString());
            } else {
                Crouton.cancelAllCroutons();
                Crouton.makeText(this, getString(R.string.appSettings_fingerprint_alert_passEmpty), Style.ALERT).show();
            }
            dialog.dismiss();
        }).setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    /**
     * Sends the login, password and a new id to the server. The activity stays open whatever the
     * answer, and the password is not kept here.
     */
    public void checkUserHost(String login, String userId, String password) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams requestParams = new RequestParams();
        // A random UUID string has 36 characters with hyphens at positions 8, 13, 18 and 23, so
        // the first 18 characters are eight hex digits, a hyphen, four hex digits, a hyphen and
        // four hex digits.
        final String uuid = UUID.randomUUID().toString().substring(0, 18);
        requestParams.add("touch_id", uuid);
        requestParams.add("login", login);
        requestParams.add("pass", password);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=touch&task=createTouchIdWithoutAccess" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                // On success the id is stored under the chosen account's key (domain + its id). If
                // the server does not confirm, preferences are unchanged.
                if (response) {
                    LogApp.debug("Touchprint", "uuid saved");
                    FingerprintActivity.this.getSharedPreferences("babysfingerprint", Context.MODE_PRIVATE).edit().
                            putString("babysfingerprint_user" + TotalApp.getDomain() + userId, uuid).apply();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Touchprint", "rawJsonData " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                JSONObject resultObject = jsonObject.getJSONObject("result");
                return resultObject.getBoolean("complete");
            }
        });
    }
}
