package link.admin_side.galleries.videogallery.overview;

import java.io.Serializable;

/** One video of a progress item (video_gallery/show_newprogress "data.videos"). */
public class VideoItem implements Serializable {
    public String id;
    public String title;
    public String dateuploaded;
}
