package link.parent_side.short_term.view.data;

import java.io.Serializable;

/** One note (outcome) of a next step, and whether it is completed. */
public class NSNote implements Serializable {
    private long id;
    private boolean completed;

    public long getId() {
        return id;
    }

    public boolean isCompleted() {
        return completed;
    }
}
