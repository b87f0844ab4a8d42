/*
 * Holds the child list with one plain getter per field. It is Serializable so an item can travel
 * in an intent, as CreateILPActivity reads one from its "child" extra.
 */
package link.admin_side.progress.nextsteps.ilp.data;

import java.io.Serializable;
import java.util.List;

/** The children list of new_individual/individual: each child with what its next-step screens show. */
public class NextStepsOverviewModel implements Serializable {

    public List<NextStepsItem> childrenList;

    public static class NextStepsItem implements Serializable {
        public String id;
        public String first_name;
        public String last_name;
        public String photograph;
        public String birth;
        public String dob;
        public String roomTitle;

        public String getId() {
            return id;
        }

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getPhotograph() {
            return photograph;
        }

        public String getBirth() {
            return birth;
        }

        public String getDob() {
            // Falls back to birth when dob is null, so the result is null only when both fields
            // are null.
            return dob != null ? dob : birth;
        }

        public String getRoomTitle() {
            return roomTitle;
        }
    }
}
