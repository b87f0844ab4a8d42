/*
 * Holds the daily-notes overview. notes groups children under their room, and pending lists notes,
 * each with a date and the children it names. Fields are public and filled by parsing. The getters
 * only read them, and setRoomTitle lets a screen copy a room's title onto each child.
 */
package link.admin_side.daily.daily_notes.data;

import java.io.Serializable;
import java.util.List;

/** The daily-notes overview (note_daily/list_child_overview "data"): rooms with children, and pending notes. */
public class DailyNotesItemsModel {
    /**
     * With Gson, a key missing from the reply leaves its list null. The getters return it as is.
     */
    public List<DailyNotesModel> notes;
    public List<DailyNotesModelPending> pending;

    public List<DailyNotesModel> getNotes() {
        return notes;
    }

    public List<DailyNotesModelPending> getPending() {
        return pending;
    }

    public static class DailyNotesModel {
        public Room room;
        public List<DailyNotesChild> children;

        public Room getRoom() {
            return room;
        }

        public List<DailyNotesChild> getChildren() {
            return children;
        }
    }

    public static class Room {
        public String id;
        public String title;
        public String image;
        /**
         * An int, so a missing count reads as 0.
         */
        public int childrenCount;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public int getChildrenCount() {
            return childrenCount;
        }
    }

    /**
     * Serializable so it can travel as the "notesChild" extra to the note view.
     */
    public static class DailyNotesChild implements Serializable {
        public String chid;
        public String first_name;
        public String last_name;
        public String birth;
        public String child_image;
        /**
         * The only field with a setter, so it can be filled in after parsing, for example from the
         * enclosing Room's title.
         */
        public String roomTitle;

        public String getChid() {
            return chid;
        }

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getBirth() {
            return birth;
        }

        public String getChild_image() {
            return child_image;
        }

        public String getRoomTitle() {
            return roomTitle;
        }

        public void setRoomTitle(String roomTitle) {
            this.roomTitle = roomTitle;
        }
    }

    /** A note saved as pending: its title and the children it is for. */
    public static class DailyNotesModelPending implements Serializable {
        /**
         * Serializable like its children, so it can be passed whole in an intent extra.
         */
        public String id;
        public String title;
        public String date_added;
        public List<PendingChild> children;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDate_added() {
            return date_added;
        }

        public List<PendingChild> getChildren() {
            return children;
        }
    }

    public static class PendingChild implements Serializable {
        /**
         * id has no getter and is read directly from the field.
         */
        public String id;
        public String fullName;

        public String getFullName() {
            return fullName;
        }
    }
}
