/*
 * Lets a user reset their PIN and then signs them in again with the value they entered. The user
 * name comes from a "chosen_user" extra, or otherwise from the "admin" shared preferences, which
 * also set the global AID and domain. Submitting sends the entered value through the inherited
 * presenter. The presenter then calls back onPinResetSuccess, which starts a password login, and
 * then onLoginSuccess, which opens PinActivity to create a new PIN. Back navigation returns to
 * LoginActivity or PinActivity, depending on how this screen was opened.
 */
package link.general.signmenu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import java.util.Locale;

import link.babysdays.R;
import link.general.TotalApp;
import link.general.signmenu.data.UserLoginModel;
import link.general.ui.TextInputField;
import link.general.utils.OtherUtils;

import org.apache.commons.lang3.StringUtils;

public class ResetPinActivity extends BaseAuthActivity {

    /**
     * Only the presence of this extra is checked, in onBackPressed; its value is never read here.
     */
    public static final String EXTRAS_KEY_PIN_FAILED = "PinFailed";
    private TextInputField edtPassword;
    String userName = "";
    private boolean showPass = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These globals are set before super.onCreate runs, so the base class already sees them
        // during its own setup.
        TotalApp.token = "1";
        TotalApp.CookieValue = "1";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pin);
        Intent incoming = getIntent();
        // The extra must hold a UserLoginModel, or the cast throws; a null or empty name from it
        // still leads to the preference fallback below.
        if (incoming.hasExtra("chosen_user")) {
            userName = ((UserLoginModel) incoming.getSerializableExtra("chosen_user")).getName();
        }
        // no chosen user passed in: fall back to the stored admin login
        if (TextUtils.isEmpty(userName)) {
            // Defaults: the name falls back to the n_a string, AID to "1" and the domain to n_a.
            // AID and domain are only reloaded on this path, so a passed-in user keeps whatever
            // AID is already global.
            userName = getSharedPreferences("admin", MODE_PRIVATE).getString("user", getString(R.string.n_a));
            TotalApp.AID = getSharedPreferences("admin", MODE_PRIVATE).getString("AID", "1");
            TotalApp.setDomain(getSharedPreferences("admin", MODE_PRIVATE).getString("SUBDOMAIN", getString(R.string.n_a)));
        }
        initUI();
    }

    private void initUI() {
        ( (TextView) findViewById( R.id.tvResetPin)).setText(getString(R.string.resetPin_view_reset_android, StringUtils.capitalize(userName)));

        edtPassword = findViewById(R.id.edtPassword);

        findViewById(R.id.btnSubmit).setOnClickListener(v -> resetPin());

        ((TextView) findViewById(R.id.txt_app_version_info)).setText(getString(R.string.login_view_item_version_android, "2.0.27", String.valueOf(1696)));
    }

    @Override
    public void onBackPressed() {
        Intent nextActivity;
        // Opened after a failed PIN means back goes to full login; otherwise it goes back to PIN
        // entry for the same user, with the chosen user forwarded.
        if (getIntent().hasExtra(EXTRAS_KEY_PIN_FAILED)) {
            nextActivity = new Intent(this, LoginActivity.class);
        } else {
            nextActivity = new Intent(this, PinActivity.class);
            if (getIntent().hasExtra("chosen_user")) {
                nextActivity.putExtra("chosen_user", getIntent().getSerializableExtra("chosen_user"));
            }
        }
        startActivity(nextActivity);
        finish();
    }

    private void resetPin() {
        // With an empty field an error dialog is shown and no request is sent.
        if (TextUtils.isEmpty(edtPassword.getText())) {
            showDialogError(getString(R.string.login_error_dialog_title), getString(R.string.login_view_alert_complete_reset_pin_fields));
            return;
        }
        // The inherited hideSoftKeyboard reports failure by returning false; the field's own
        // EditText is then used to close the keyboard.
        if (!hideSoftKeyboard()) {
            OtherUtils.hideKeyboard(edtPassword.getEditText());
        }
        // The reset is keyed by the global AID, not by userName.
        presenter.resetPin(TotalApp.AID, edtPassword.getText().toString(), fcmToken, Locale.getDefault().toLanguageTag());
    }



    @Override
    public void onPinResetSuccess() {
        // The field is read again here, so the value sent for the reset is also the password used
        // for this login.
        presenter.loginWithPassword(userName, edtPassword.getText().toString(), fcmToken,  Locale.getDefault().toLanguageTag());
    }

    @Override
    protected void onLoginSuccess(UserLoginModel userLoginModel) {
        Intent pinControl = new Intent(this, PinActivity.class);
        pinControl.putExtra("chosen_user", userLoginModel);
        // The create_pin flag sends the user into PIN creation; finish drops this screen from the
        // back stack.
        pinControl.putExtra("create_pin", true);
        startActivity(pinControl);
        finish();
    }

}
