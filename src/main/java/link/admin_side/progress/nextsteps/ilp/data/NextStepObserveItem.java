/*
 * Holds one room's observation data: a room title, an age string and a map from string keys to
 * nested observation records. Each record carries a note, when it was added, two identifiers and a
 * child's first and last name. Values are only read through getters, and the two name getters
 * capitalize each word as they return it.
 */
package link.admin_side.progress.nextsteps.ilp.data;

import java.io.Serializable;
import java.util.HashMap;

import org.apache.commons.lang3.text.WordUtils;

public class NextStepObserveItem implements Serializable {

    private String room_title;
    private String age;
    private HashMap<String, NSObserveItem> sample;

    public String getRoom_title() {
        return room_title;
    }

    public String getAge() {
        return age;
    }

    public HashMap<String, NSObserveItem> getSample() {
        return sample;
    }

    public static class NSObserveItem implements Serializable {
        private String note;
        private String date_added;
        private String parent_id;
        private String id;
        private String last_name;
        private String first_name;

        public String getNote() {
            return note;
        }

        public String getDate_added() {
            return date_added;
        }

        public String getParent_id() {
            return parent_id;
        }

        public String getId() {
            return id;
        }

        /**
         * WordUtils.capitalize upper-cases the first letter of each whitespace-separated word and
         * leaves the other letters alone, so "anna mary" comes back as "Anna Mary"; a null name
         * comes back as null.
         */
        public String getFirst_name() {
            return WordUtils.capitalize(first_name);
        }

        public String getLast_name() {
            return WordUtils.capitalize(last_name);
        }
    }
}
