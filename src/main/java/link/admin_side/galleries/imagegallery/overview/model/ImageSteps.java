/*
 * Holds the photo list of one progress item, with every field of an Image kept as a string.
 */
package link.admin_side.galleries.imagegallery.overview.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The photos of one progress item (gallery_ajax/show_newprogress "data"). */
public class ImageSteps implements Serializable {
    /**
     * Starts as an empty list, so a new instance has no photos rather than a null list.
     */
    private List<Image> images = new ArrayList<>();

    public List<Image> getImages() {
        return images;
    }

    public static class Image implements Serializable {
        public String id;
        public String title;
        public String description;
        public String uploaddate;
        public String thumb;
    }
}
