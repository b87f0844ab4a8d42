package link.admin_side.progress.progress_new.manage.photo;

/**
 * The newer progress photo upload screen is not part of this app's code; only its flag, which the
 * photo bottom sheet clears when it closes, is used.
 */
public class ProgressUploadPhoto {
    public static boolean otherChecked;
}
