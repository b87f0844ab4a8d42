/*
 * Form for adding a risk area or editing one, with a required name and an optional photo. onCreate
 * asks the presenter for the current areas and reads two intent extras. "risk" is the list used
 * for the duplicate-name check, and "edit" is the area being edited, whose presence switches the
 * screen to edit mode. The save button checks the name against the list and calls addRiskArea or
 * editRiskArea. The presenter answers through the contract callbacks: success sets RESULT_OK and
 * finishes, and an add error shows the server's message.
 */
package link.admin_side.daily.dailychecklist.risks;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import link.babysdays.R;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.ActivityNavigateMoxyExtKt;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.ToastUtilsKt;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsAddEditRiskActivity extends BaseViewActivity implements
        SettingsAddEditRiskContract {

    @InjectPresenter
    SettingsAddEditRiskPresenter presenter;
    private TextInputField editText;
    /**
     * The area being edited, or null when adding; every save path branches on it.
     */
    private RiskAreaList.AreaItem areaItem;
    /**
     * Names checked for duplicates: first taken from the intent, then replaced by the presenter's
     * answer when it arrives.
     */
    private RiskAreaList riskAreaList;
    private InfocellHelperView icHelper;
    private LeftIconSpoiler photoSpoiler;

    @ProvidePresenter
    public SettingsAddEditRiskPresenter providePresenter() {
        return new SettingsAddEditRiskPresenter(NetworkUtils.getAsyncHttp(this));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after the base onCreate, the rest of setup is
        // skipped.
        if (isFinishing())
            return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.settings_risk_edit);
        setTextToActionBar(getString(R.string.dailyChecklist_addRiskArea_toolbar));
        // The answer comes back through onGotRiskAreas and overwrites riskAreaList, including the
        // copy read from the intent below.
        presenter.getRiskAreas();
        riskAreaList = (RiskAreaList) getIntent().getSerializableExtra("risk");
        areaItem = (RiskAreaList.AreaItem) getIntent().getSerializableExtra("edit");
        initView();
        if (areaItem != null) {
            setTextToActionBar(getString(R.string.dailyChecklist_viewRiskArea_edit_toolbar));
            comeEditItems();
            String imagePath = areaItem.image;
            // An area without an image gets the default path, stored back into areaItem and loaded
            // into the upload view; the spoiler icon is set only for a stored path outside the
            // default icons.
            if (imagePath == null) {
                areaItem.image = "/images/sted/daily_risk/default.jpg";
                imagePath = areaItem.image;
            } else {
                // Spaces are escaped for use in a URL, e.g. "/images/a b.jpg" becomes
                // "/images/a%20b.jpg".
                imagePath = imagePath.replace(" ","%20");
                if(!imagePath.contains("default_icons")){
                    photoSpoiler.loadIcon(imagePath);
                }
            }
            photoUploadView.loadImage(imagePath);
        }
    }

    private void initView() {
        icHelper = findViewById(R.id.settings_risk_edir_infocell);
        icHelper.setText(getString(R.string.dailyChecklist_addRiskArea_infocell));
        addInfoCellHelper(icHelper);
        editText = findViewById(R.id.risk_area_manage_area_name);
        editText.setRequired(true);
        photoUploadView = findViewById(R.id.photo_upload_view);
        // The cell offers to replace the photograph only for an edited area with its own image; a
        // new area, no image, or a path under the default daily_risk icons gets the upload text.
        int textId = areaItem != null && areaItem.image != null && !areaItem.image.contains("components/com_sted/images/default_icons/daily_risk") ? R.string
                .application_uploadImageCell_item_replacePhotograph_article : R.string.application_uploadImageCell_uploadPhotograph;
        photoUploadView.setText(textId);
        photoUploadView.setCallBack(this);
        photoSpoiler = findViewById(R.id.settings_risk_edit_lis);

        Button save = findViewById(R.id.risk_area_manage_save_btn);

        if (areaItem != null) {
            icHelper.setText(getString(R.string.dailyChecklist_viewRiskArea_edit_infocell));
        }

        save.setOnClickListener(v -> {
            ActivityNavigateMoxyExtKt.validateInputFields(this);
            if (!TextUtils.isEmpty(editText.getText())) {
                String img64 = photoUploadView.getImageBase64();
                String name = editText.getText().toString();
                // Duplicate check, traced for areas named A and B. Editing A and keeping the name
                // A matches at i = 0 with the item's own name, so editRiskArea runs. Adding B
                // matches at i = 1 and shows the name-exists alert. Adding C reaches i = 1 = size
                // - 1 without a match and calls addRiskArea.
                if (riskAreaList != null) {
                    int size = riskAreaList.areaList.size();
                    // no existing areas to compare against, save directly
                    if (size == 0) {
                        if (areaItem != null)
                            presenter.editRiskArea(areaItem, editText.getText().toString(), img64);
                        else
                            presenter.addRiskArea(editText.getText().toString(), img64);
                    }
                    for (int i = 0; i < size; i++) {
                        // a matching name is only allowed when it is the edited item's own name
                        if (name.equals(riskAreaList.areaList.get(i).name)) {
                            if (areaItem != null) {
                                if (!name.equals(areaItem.name))
                                    showAlertDialog(getString(R.string.dailyChecklist_addRiskArea_alert_nameExist));
                                else if (areaItem != null && name.equals(areaItem.name)) {
                                    if (areaItem != null) {
                                        presenter.editRiskArea(areaItem, editText.getText().toString(), img64);
                                        break;
                                    } else {
                                        presenter.addRiskArea(editText.getText().toString(), img64);
                                        break;
                                    }
                                }
                            } else
                                showAlertDialog(getString(R.string.dailyChecklist_addRiskArea_alert_nameExist));
                            break;
                        } else if (i == size - 1) {
                            if (areaItem != null)
                                presenter.editRiskArea(areaItem, editText.getText().toString(), img64);
                            else
                                presenter.addRiskArea(editText.getText().toString(), img64);
                        }
                    }
                } else {
                    // With no list from either the intent or the presenter, the name is saved
                    // without a duplicate check.
                    if (areaItem != null)
                        presenter.editRiskArea(areaItem, editText.getText().toString(), img64);
                    else
                        presenter.addRiskArea(editText.getText().toString(), img64);
                }


            } else {
                // An empty name shows the not-all-filled dialog and sends nothing.
                showDialogNotAll(getString(R.string.dailyChecklist_addRiskArea_alert_emptyFields_title));
            }

        });
    }

    void comeEditItems() {
        editText.setText(areaItem.name);
        icHelper.setText(getString(R.string.dailyChecklist_viewRiskArea_edit_infocell));
        photoUploadView.loadImage(areaItem.image);
    }

    @Override
    public void onAddedRiskArea() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onAddRiskAreaError(String data) {
        // Reads the server message from result.msg; if the body cannot be read that way, no toast
        // is shown.
        String msg = null;
        try {
            msg = new JSONObject(data).getJSONObject("result").getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (msg != null)
            ToastUtilsKt.showErrorToast(this, msg);
    }

    @Override
    public void onEditedRiskArea() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onGotRiskAreas(String data) {
        // Replaces any list from the intent, so later saves check names against this fresh answer.
        riskAreaList = gson.fromJson(data, RiskAreaList.class);
    }

    @Override
    public void onGotBase64(String base64) {
        // Posted to the UI thread because it changes views. The preview takes its base64 from the
        // upload view, not from the argument, and a string that does not decode to a bitmap leaves
        // the icon unchanged.
        runOnUiThread(() -> {
            String icon64 = photoUploadView.getImageBase64();
            if (!TextUtils.isEmpty(icon64)) {
                Bitmap b = ImageUtils.convertToBitmapFromBase64(icon64);
                if (b != null)
                    photoSpoiler.loadDrawable(new BitmapDrawable(getResources(), b));
            }
        });

    }
}
