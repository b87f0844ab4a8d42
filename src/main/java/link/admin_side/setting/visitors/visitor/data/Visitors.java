/*
 * Holds the visits returned for one month and picks the order in which they are listed.
 * getComparator maps a chosen sorting type to a comparator over Visitor. It compares names without
 * regard to case, and sorts by date through ComparatorVisitors, which keeps the newest visit first
 * unless reversed. Visitor carries the visit's fields; the names and staff ids are private and
 * read through getters.
 */
package link.admin_side.setting.visitors.visitor.data;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

import link.babysdays.R;
import link.general.models.SortingType;

/** The visits of one month as visitors/main gives them: {"visitors": [visit, ...]}. */
public class Visitors implements Serializable {

    /**
     * Filled when the response is parsed; it may be null when the response has no list.
     */
    public List<Visitor> visitors;

    /** First name, last name or date order; any other type keeps the newest visit first. */
    public static Comparator<Visitor> getComparator(SortingType sortingType) {
        // String.valueOf turns a missing name into the text "null", so the sort does not throw and
        // such visitors sort as if they were named "null".
        Comparator<Visitor> first = (l, r) -> String.valueOf(l.first_name).compareToIgnoreCase(String.valueOf(r.first_name));
        Comparator<Visitor> last = (l, r) -> String.valueOf(l.last_name).compareToIgnoreCase(String.valueOf(r.last_name));
        // The sorting type is identified by a string resource id, so each case is a resource
        // constant.
        switch (sortingType.getId()) {
            case R.string.helper_firstNameAsc:
                return first;
            case R.string.helper_firstNameDesc:
                return first.reversed();
            case R.string.helper_lastNameAsc:
                return last;
            case R.string.helper_lastNameDesc:
                return last.reversed();
            case R.string.helper_dateAsc:
                // Date ascending reverses the newest-first order; on the same date, a time in of
                // "09:30" now comes before "14:05".
                return new ComparatorVisitors().reversed();
            // Any unknown type, including the date-descending one, falls back to newest first.
            default:
                return new ComparatorVisitors();
        }
    }

    /** One visit: who came, to see whom (idVisited, a staff id), and when they signed in and out. */
    public static class Visitor implements Serializable {
        public String id;
        public String photo_path;
        public String company;
        public String car_reg;
        public String reason;
        public String additional_info;
        public String date;
        public String time_in;
        public String time_out;
        /**
         * These fields have getters only, so the form can read them but never sets them itself.
         */
        private String first_name;
        private String last_name;
        private String idVisited;
        private String idCheckedBy;
        private String visitedName;
        private String checkedByName;

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getIdVisited() {
            return idVisited;
        }

        public String getIdCheckedBy() {
            return idCheckedBy;
        }

        public String getVisitedName() {
            return visitedName;
        }

        public String getCheckedByName() {
            return checkedByName;
        }
    }
}
