/*
 * Signs a user in with a user name and password. onCreate fills the user field from the "user"
 * entry of the "admin" preferences and wires the button to login(). login() checks both fields and
 * passes the input, the fcmToken and the device language to the presenter. onLoginSuccess, the
 * BaseAuthActivity hook this screen overrides, hands the returned account to PinActivity in create
 * mode and then closes this screen.
 */
package link.general.signmenu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.Locale;

import link.babysdays.R;
import link.general.signmenu.data.UserLoginModel;
import link.general.ui.TextInputField;

/** The launcher: signs in with a user name and password, then opens PinActivity to create a PIN. */
public class LoginActivity extends BaseAuthActivity {

    private TextInputField edtUsername;
    private TextInputField edtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        edtUsername = findViewById(R.id.edtUsername);
        edtPassword = findViewById(R.id.edtPassword);
        // The field starts blank when no user has been stored under "user".
        edtUsername.setText(getSharedPreferences("admin", MODE_PRIVATE).getString("user", ""));
        findViewById(R.id.btnLogin).setOnClickListener(v -> login());
        ((TextView) findViewById(R.id.txt_app_version_info)).setText(getString(R.string.login_view_item_version_android, "2.0.27", String.valueOf(1696)));
    }

    private void login() {
        // TextUtils.isEmpty only rejects an empty field, so a user name made only of spaces passes
        // here and is sent as an empty string after the trim below.
        if (TextUtils.isEmpty(edtUsername.getText()) || TextUtils.isEmpty(edtPassword.getText())) {
            showDialogError(getString(R.string.login_error_dialog_title), getString(R.string.login_view_alert_complete_fields));
            return;
        }
        hideSoftKeyboard();
        // Only the user name is trimmed; spaces in the password are kept and sent.
        presenter.loginWithPassword(edtUsername.getText().toString().trim(), edtPassword.getText().toString(), fcmToken, Locale.getDefault().toLanguageTag());
    }

    @Override
    protected void onLoginSuccess(UserLoginModel userLoginModel) {
        Intent pinControl = new Intent(this, PinActivity.class);
        pinControl.putExtra("chosen_user", userLoginModel);
        pinControl.putExtra("create_pin", true);
        startActivity(pinControl);
        // Finishing takes the login screen off the back stack, so Back on the PIN screen does not
        // return here.
        finish();
    }
}
