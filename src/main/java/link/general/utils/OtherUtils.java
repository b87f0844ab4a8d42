package link.general.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import link.general.LogApp;

/** Small helpers of the screens. */
public class OtherUtils {

    /** The request code of the camera and storage permission request. */
    public static final int PERMISSIONS_REQUEST_CODE = 7001;

    public static void hideKeyboard(View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showLog(String tag, String msg) {
        LogApp.debug(tag, msg);
    }

    /** Opens the system's picture chooser; the PhotoUploadView gets the result. */
    public void getChooser(Activity activity) {
        activity.startActivityForResult(new android.content.Intent(android.content.Intent.ACTION_GET_CONTENT).setType("image/*"),
                link.general.ui.view.PhotoUploadView.REQUEST_PICK_PHOTO);
    }

    /**
     * True when the camera and storage permissions are granted; otherwise asks for them and
     * returns false (the user taps again once they are given).
     */
    public static boolean requestPermissionsIfNeed(Activity activity) {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, PERMISSIONS_REQUEST_CODE);
                return false;
            }
        }
        return true;
    }
}
