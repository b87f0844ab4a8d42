package link.admin_side.progress.progress.manage.video;

/**
 * The progress video upload screen is not part of this app's code; only its flag, which the photo
 * bottom sheet clears when it closes, is used.
 */
public class ProgressUploadVideo {
    public static boolean otherChecked;
}
