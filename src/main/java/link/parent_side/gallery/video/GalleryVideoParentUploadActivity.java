package link.parent_side.gallery.video;

/**
 * The parents' video upload screen is not part of this app's code; only its flag, which the photo
 * bottom sheet clears when it closes, is used.
 */
public class GalleryVideoParentUploadActivity {
    public static boolean otherChecked;
}
