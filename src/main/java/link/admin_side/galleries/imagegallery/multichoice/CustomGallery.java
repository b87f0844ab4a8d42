package link.admin_side.galleries.imagegallery.multichoice;

import java.io.Serializable;

/** One image of the device, as the photo pickers list it: its path and whether it is ticked. */
public class CustomGallery implements Serializable {
    public String sdcardPath;
    public boolean isSeleted;
}
