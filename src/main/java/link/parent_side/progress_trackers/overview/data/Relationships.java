package link.parent_side.progress_trackers.overview.data;

import java.io.Serializable;

/** What a tracker row carries besides its child: a saved tracker's id and date, and the items tracked. */
public class Relationships implements Serializable {
    public Long snapshotId;
    public String date;
    public int items;
}
