package link.admin_side.galleries;

import android.app.Activity;

/**
 * Checks that the device has room for the photos about to be prepared for upload (their resized
 * copies are kept in memory and in the app's cache) and tells the screen whether it may go on.
 */
public class AvailableSize {
    /** The free space that preparing a batch of photos needs. */
    static final long MIN_FREE_BYTES = 50L * 1024 * 1024;

    public interface ShowPhotoSize {
        void showPhotoSize(boolean isShow);
    }

    public void getPhotoSize(Activity activity, ShowPhotoSize listener) {
        long free = activity.getCacheDir().getUsableSpace();
        listener.showPhotoSize(free >= MIN_FREE_BYTES);
    }
}
