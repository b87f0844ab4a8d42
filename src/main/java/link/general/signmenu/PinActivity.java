/*
 * Sets or checks a four-character PIN kept as "PIN" in the "admin" preferences, with the mode
 * fixed by the "create_pin" extra. In create mode any entry of the right length is stored and
 * MainActivity opens. In check mode each mismatch adds to a failure count that survives recreation
 * through the saved instance state. Once the count reaches PIN_TRIES, ResetPinActivity opens with
 * the pin-failed flag. The forgot button opens it without that flag, and either way the
 * "chosen_user" extra is passed on when this screen has one.
 */
package link.general.signmenu;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import link.babysdays.R;
import link.general.MainActivity;
import link.general.ui.TextInputField;

/**
 * The PIN screen. With "create_pin" the user chooses a four-digit PIN; otherwise the stored PIN is
 * asked for, and three wrong tries send the user to ResetPinActivity.
 */
public class PinActivity extends BaseAuthActivity {

    static final int PIN_LENGTH = 4;
    static final int PIN_TRIES = 3;

    private TextInputField edtPin;
    private boolean createPin;
    private int failures;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The count is restored only when the activity is recreated; a fresh start begins at zero.
        if (savedInstanceState != null) failures = savedInstanceState.getInt("failures", 0);
        setContentView(R.layout.activity_pin);
        createPin = getIntent().getBooleanExtra("create_pin", false);
        ((TextView) findViewById(R.id.tvPinTitle)).setText(createPin ? R.string.pin_view_create : R.string.pin_view_enter);
        edtPin = findViewById(R.id.edtPin);
        findViewById(R.id.btnSubmit).setOnClickListener(v -> submit());
        findViewById(R.id.btnForgotPin).setOnClickListener(v -> openResetPin(false));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("failures", failures);
    }

    private void submit() {
        String pin = edtPin.getText().toString();
        // Only the number of characters is checked here, not what they are.
        if (pin.length() != PIN_LENGTH) {
            showDialogError(getString(R.string.login_error_dialog_title), getString(R.string.pin_view_alert_length));
            return;
        }
        if (createPin) {
            // Creating a PIN overwrites any earlier one; apply() writes in the background.
            getSharedPreferences("admin", MODE_PRIVATE).edit().putString("PIN", pin).apply();
        } else if (!pin.equals(getSharedPreferences("admin", MODE_PRIVATE).getString("PIN", null))) {
            edtPin.setText("");
            // The increment happens before the comparison: tries one and two show the error, and
            // the third brings failures to 3, which opens the reset screen.
            if (++failures >= PIN_TRIES) {
                openResetPin(true);
            } else {
                showDialogError(getString(R.string.login_error_dialog_title), getString(R.string.pin_view_alert_wrong));
            }
            return;
        }
        // Reached only after a PIN was created or matched.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void openResetPin(boolean pinFailed) {
        Intent reset = new Intent(this, ResetPinActivity.class);
        // The account is forwarded only when this screen was given one, as LoginActivity does.
        if (getIntent().hasExtra("chosen_user")) {
            reset.putExtra("chosen_user", getIntent().getSerializableExtra("chosen_user"));
        }
        if (pinFailed) reset.putExtra(ResetPinActivity.EXTRAS_KEY_PIN_FAILED, true);
        startActivity(reset);
        // Closing here drops this screen and its failure count, so Back from the reset screen does
        // not come back to it.
        finish();
    }
}
