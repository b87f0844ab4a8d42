/*
 * Holds the reply of the pending-note request: a list of notes, each with its text fields and the
 * children it is for. The fields have no setters or constructors, so only reflective JSON mapping
 * by matching key names fills them. Every value, including id and pending, stays a string.
 */
package link.admin_side.daily.daily_notes.data;

import java.util.List;

/** A pending note as it is loaded for editing (note_daily/get_pending_note). */
public class DailyNotesItemsPendingModel {
    private List<DailyNotesModelPendingItem> notes;

    public List<DailyNotesModelPendingItem> getNotes() {
        return notes;
    }

    public static class DailyNotesModelPendingItem {
        private String id;
        private String title;
        private String date_added;
        private String note;
        private String pending;
        /**
         * Each child carries only an id and names. Getters return fields as stored, so a list
         * absent from the data reads as null.
         */
        private List<Child> children;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDate_added() {
            return date_added;
        }

        public String getNote() {
            return note;
        }

        public String getPending() {
            return pending;
        }

        public List<Child> getChildren() {
            return children;
        }
    }

    public static class Child {
        private String id;
        private String first_name;
        private String last_name;

        public String getId() {
            return id;
        }

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }
    }
}
