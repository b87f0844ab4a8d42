package link.general.signmenu.fingerprint;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import link.babysdays.R;

/**
 * Reads the device's fingerprint sensor through Android's fingerprint manager: whether there is a
 * sensor, whether the app may use it, and whether a fingerprint is enrolled.
 */
public class FPHelper {

    private final Activity activity;
    private final FingerprintManager manager;

    public FPHelper(Activity activity) {
        this.activity = activity;
        manager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    public static boolean isFingerPrintAvailable(Context context) {
        FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        return manager != null && manager.isHardwareDetected();
    }

    public boolean hasAccess() {
        return manager != null && manager.isHardwareDetected() && hasPermission() && manager.hasEnrolledFingerprints();
    }

    /** Tells the user the first thing that is missing: the sensor, the permission or an enrolled fingerprint. */
    public void informWhatsWrong(Activity activity) {
        int message = manager == null || !manager.isHardwareDetected() ? R.string.fingerprint_no_sensor
                : !hasPermission() ? R.string.fingerprint_no_permission : R.string.fingerprint_none_enrolled;
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED;
    }
}
