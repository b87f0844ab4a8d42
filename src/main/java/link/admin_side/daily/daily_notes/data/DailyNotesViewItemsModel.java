/*
 * Holds the notes returned for one child and month, each note a flat set of strings. Each note
 * carries the child's names along with title, text, and both a date_added and a date value. The
 * fields are public and the getters return them unchanged.
 */
package link.admin_side.daily.daily_notes.data;

import java.io.Serializable;
import java.util.List;

/** One child's notes of a month (note_daily/get_notes_by_date). */
public class DailyNotesViewItemsModel {
    public List<DailyNotesModel> notes;

    public List<DailyNotesModel> getNotes() {
        return notes;
    }

    /**
     * Serializable, so a whole note can be written into a Bundle or an Intent extra.
     */
    public static class DailyNotesModel implements Serializable {
        public String id;
        public String title;
        public String note;
        public String first_name;
        public String last_name;
        public String date_added;
        public String date;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getNote() {
            return note;
        }

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getDate_added() {
            return date_added;
        }

        public String getDate() {
            return date;
        }
    }
}
