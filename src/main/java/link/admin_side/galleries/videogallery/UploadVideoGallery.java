package link.admin_side.galleries.videogallery;

/**
 * The video gallery upload screen is not part of this app's code; only its flag, which the photo
 * bottom sheet clears when it closes, is used.
 */
public class UploadVideoGallery {
    public static boolean otherChecked;
}
