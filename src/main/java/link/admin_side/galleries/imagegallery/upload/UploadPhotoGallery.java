package link.admin_side.galleries.imagegallery.upload;

/**
 * The photo gallery upload screen is not part of this app's code; only its flag, which the photo
 * bottom sheet clears when it closes, is used.
 */
public class UploadPhotoGallery {
    public static boolean otherChecked;
}
