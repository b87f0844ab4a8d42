package link.general.signmenu.fingerprint;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import link.babysdays.R;

/**
 * Device stand-in for the fingerprint sensor. This app runs where there is no fingerprint hardware,
 * so fingerprints are never available and access is never granted.
 */
public class FPHelper {

    public FPHelper(Activity activity) {
    }

    public static boolean isFingerPrintAvailable(Context context) {
        return false;
    }

    public boolean hasAccess() {
        return false;
    }

    public void informWhatsWrong(Activity activity) {
        Toast.makeText(activity, R.string.fingerprint_no_sensor, Toast.LENGTH_LONG).show();
    }
}
