package link.general.signmenu;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import link.babysdays.R;
import link.general.TotalApp;
import link.general.database.BabysContentProvider;
import link.general.signmenu.data.UserLoginModel;

import moxy.MvpAppCompatActivity;
import moxy.presenter.InjectPresenter;

/**
 * The base of the sign-in screens: the presenter that talks to the server, the error dialog, and
 * keeping the session of a user who signed in.
 */
public abstract class BaseAuthActivity extends MvpAppCompatActivity implements AuthContract {

    @InjectPresenter
    AuthPresenter presenter;

    /** The push token sent with each sign-in; this build registers for no push messages. */
    protected String fcmToken = "";

    private ProgressDialog progressDialog;

    public void showDialogError(String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Hides the keyboard from the focused view; false when no view has the focus. */
    public boolean hideSoftKeyboard() {
        View view = getCurrentFocus();
        if (view == null) return false;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onLoggedIn(UserLoginModel user) {
        TotalApp.startSession(user);
        getSharedPreferences("admin", MODE_PRIVATE).edit()
                .putString("user", user.getName())
                .putString("AID", user.getId())
                .putString("SUBDOMAIN", user.getSystem())
                .apply();
        // The accounts signed in on this device, which the fingerprint settings list.
        String[] account = {user.getId(), user.getSystem()};
        getContentResolver().delete(BabysContentProvider.CONTENT_URI_ADMINS, "admin_id = ? AND system = ?", account);
        ContentValues values = new ContentValues();
        values.put("admin_id", user.getId());
        values.put("user", user.getName());
        values.put("first", user.getFirst());
        values.put("last", user.getLast());
        values.put("acl", user.getAcl());
        values.put("system", user.getSystem());
        values.put("url", user.getUrl());
        getContentResolver().insert(BabysContentProvider.CONTENT_URI_ADMINS, values);
        onLoginSuccess(user);
    }

    protected void onLoginSuccess(UserLoginModel userLoginModel) {
    }

    @Override
    public void onPinResetSuccess() {
    }

    @Override
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.login_view_progress));
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null) progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void showError(String error) {
        showDialogError(getString(R.string.login_error_dialog_title),
                error == null ? getString(R.string.login_error_no_connection) : error);
    }
}
