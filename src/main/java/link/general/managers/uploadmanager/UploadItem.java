package link.general.managers.uploadmanager;

import java.util.UUID;

/**
 * A photo queued for upload (kept in TotalApp.uploadPhotos while it is sent): when it was queued,
 * its description and date taken, who added it, for which child, the image as base64, and a video
 * path (null for a photo). The uuid ties the queued item to the screen that follows its progress.
 */
public class UploadItem {

    private final String date;
    private String desc;
    private final String dateTaken;
    private final String admin;
    private final String childName;
    private final long childId;
    private final String base64;
    private final String videoPath;
    private UUID uuid;

    public UploadItem(String date, String desc, String dateTaken, String admin, String childName,
                      long childId, String base64, String videoPath) {
        this.date = date;
        this.desc = desc;
        this.dateTaken = dateTaken;
        this.admin = admin;
        this.childName = childName;
        this.childId = childId;
        this.base64 = base64;
        this.videoPath = videoPath;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
