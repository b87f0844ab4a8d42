package link.admin_side.progress.progress_new.manage.photo;

/**
 * The photo upload screen under the newer package name that the photo bottom sheet uses; it is the
 * progress photo upload screen itself, so clearing otherChecked here clears that screen's flag.
 */
public class ProgressUploadPhoto extends link.admin_side.progress.progress.manage.photo.ProgressUploadPhoto {
}
