/*
 * Declares an empty class with no members or behaviour.
 */
package link.general.managers.multiupload.photo;

public class MultiUploadPhotoActivity {}
