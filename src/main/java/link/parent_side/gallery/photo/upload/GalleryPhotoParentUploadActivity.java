package link.parent_side.gallery.photo.upload;

/**
 * The parents' photo upload screen is not part of this app's code; only its flag, which the photo
 * bottom sheet clears when it closes, is used.
 */
public class GalleryPhotoParentUploadActivity {
    public static boolean otherChecked;
}
