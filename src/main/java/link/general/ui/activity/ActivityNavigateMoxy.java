package link.general.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import link.babysdays.R;
import link.general.MainActivity;
import link.general.push.PushModel;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.PhotoUploadView;
import link.general.ui.view.NavigateToolbar;
import link.general.utils.OtherUtils;

import moxy.MvpAppCompatActivity;

/**
 * The frame of every screen: the toolbar (title, back, info and "more" buttons, search field)
 * above the screen's own layout, the progress dialog, the alert dialogs, the helper texts that the
 * info button shows and hides, the push message that opened the screen, and a shared Gson.
 * The toolbar exists once onCreate has run; setContentView puts the screen's layout below it.
 */
public abstract class ActivityNavigateMoxy extends MvpAppCompatActivity implements PhotoUploadView.IPhotoUploadView {

    /** The extra that carries the push message a screen was opened from. */
    public static final String EXTRA_PUSH = "babysPushOption";

    public NavigateToolbar toolbar;
    /** True while the helper texts are shown. */
    public boolean isInfoOptionSelected = false;
    protected Gson gson = new Gson();
    protected PushModel pushModel;
    /** The photo picker of screens that upload one picture; each such screen finds it in its layout. */
    protected PhotoUploadView photoUploadView;
    /** The toolbar's leave button; a screen may give it its own click handling. */
    protected View imageExit;
    /** Set once the user has changed something on the screen. */
    protected boolean isTouched;
    /** Whether the screen is in the foreground (between onResume and onPause). */
    protected boolean isVisibleActivity;
    protected OtherUtils otherUtils = new OtherUtils();

    private FrameLayout content;
    private ProgressDialog progressDialog;
    private final List<InfocellHelperView> infoCellHelpers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.layout_base_activity);
        content = findViewById(R.id.base_content);
        toolbar = findViewById(R.id.base_toolbar);
        toolbar.setText(String.valueOf(getTitle()));
        toolbar.setBackClickListener(v -> onBackPressed());
        imageExit = toolbar.getBackButton();
        toolbar.setInfoClickListener(v -> onToolBarInfoButtonClick());
        Serializable push = getIntent().getSerializableExtra(EXTRA_PUSH);
        pushModel = push instanceof PushModel ? (PushModel) push : null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisibleActivity = true;
    }

    @Override
    protected void onPause() {
        isVisibleActivity = false;
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Only shown here: a section shown in this screen may have shown it already.
        if (isSearchEnabled()) toolbar.showSearchField(true);
    }

    @Override
    public void setContentView(int layoutResID) {
        content.removeAllViews();
        getLayoutInflater().inflate(layoutResID, content, true);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        content.removeAllViews();
        content.addView(view, params);
    }

    /** Whether the toolbar shows its search field. */
    public boolean isSearchEnabled() {
        return false;
    }

    /** Whether the screen has helper texts that the toolbar's info button shows. */
    public boolean isSectionInfoAvailable() {
        return false;
    }

    public void setTextToActionBar(int titleRes) {
        setTextToActionBar(getString(titleRes));
    }

    public void setTextToActionBar(String title) {
        toolbar.setText(title);
    }

    public void showProgressDialog() {
        if (isFinishing() || (progressDialog != null && progressDialog.isShowing())) return;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.base_progress_loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void disProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    /** A message with an OK button. */
    public void showAlertDialog(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.base_alert_ok, null)
                .show();
    }

    /** A message whose positive button reports the alert to onAlertDialogBtnPositiveClick. */
    public void showAlertDialog(String message, AlertType alertType) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.base_alert_retry, (dialog, which) -> onAlertDialogBtnPositiveClick(alertType))
                .setNegativeButton(R.string.base_alert_cancel, null)
                .show();
    }

    /** Asks before removing; on OK the record goes to delete(id). */
    public void showDialogRemove(String id) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.base_alert_remove_title)
                .setMessage(R.string.base_alert_remove_message)
                .setPositiveButton(R.string.base_alert_remove_ok, (dialog, which) -> delete(id))
                .setNegativeButton(R.string.base_alert_cancel, null)
                .show();
    }

    public void delete(String id) {
    }

    /** The photo upload view's new picture; screens with one override this. */
    @Override
    public void onGotBase64(String base64) {
    }

    /** Tells which fields are missing before a form is sent. */
    /** Warns about the number of children chosen; Continue goes on with proceedProcedure(). */
    public void showChildrenCountWarning(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.btn_continue, (dialog, which) -> proceedProcedure())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** What a screen does once the user confirms a warning (showChildrenCountWarning). */
    public void proceedProcedure() {
    }

    public void showDialogNotAll(String message) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.base_alert_not_all_title)
                .setMessage(message)
                .setPositiveButton(R.string.base_alert_ok, null)
                .show();
    }

    protected void onAlertDialogBtnPositiveClick(AlertType alertType) {
    }

    /** A helper text that the toolbar's info button shows and hides. */
    public void addInfoCellHelper(InfocellHelperView helperView) {
        if (helperView == null) return;
        infoCellHelpers.add(helperView);
        helperView.setVisibility(isInfoOptionSelected ? View.VISIBLE : View.GONE);
    }

    public void onToolBarInfoButtonClick() {
        toggleInfoOption();
    }

    /** Shows or hides the helper texts, here and in the lists of the fragments shown here. */
    public void toggleInfoOption() {
        isInfoOptionSelected = !isInfoOptionSelected;
        manageHelpersVisibility();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseOverviewFragment) ((BaseOverviewFragment) fragment).onToolBarInfoButtonClick();
        }
    }

    public void manageHelpersVisibility() {
        for (InfocellHelperView helperView : infoCellHelpers) {
            helperView.setVisibility(isInfoOptionSelected ? View.VISIBLE : View.GONE);
        }
    }

    /** A list to choose from; the listener gets the chosen position. */
    public void showPopup(ArrayList<Serializable> items, BottomSheetClickListener listener, String title) {
        BottomListFragment.newInstance(items, listener, title)
                .show(getSupportFragmentManager(), "BottomListFragment");
    }

    /** Back to the main screen, closing the screens above it. */
    public void navigateToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
