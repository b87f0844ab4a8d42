/*
 * A read-only next step: the fields have getters and no setters, so their values come only from
 * whatever fills the fields, and getRelationships returns null until relationships is set.
 */
package link.parent_side.short_term.view.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A next step of a child (next_steps controller) with its notes. */
public class NextStepItem implements Serializable {
    private long id;
    private long childId;
    private String text;
    private String date;
    private Relationships relationships;

    public long getId() {
        return id;
    }

    public long getChildId() {
        return childId;
    }

    public String getText() {
        return text;
    }

    public String getDate() {
        return date;
    }

    public Relationships getRelationships() {
        return relationships;
    }

    public static class Relationships implements Serializable {
        /**
         * Starts empty, so a Relationships built by its constructor returns an empty list rather
         * than null.
         */
        private List<NSNote> notes = new ArrayList<>();

        public List<NSNote> getNotes() {
            return notes;
        }
    }
}
