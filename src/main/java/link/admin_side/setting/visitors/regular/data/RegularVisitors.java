/*
 * Holds the parsed list of regular visitors and picks a comparator to sort them by first name,
 * last name or company. Visitor and its Person are Serializable, so a visitor can be passed whole
 * to the manage screen in its "regvisitor" extra.
 */
package link.admin_side.setting.visitors.regular.data;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

import link.babysdays.R;
import link.general.models.SortingType;

/** The regular visitors as visitors/regulars gives them: {"visitors": [visitor, ...]}. */
public class RegularVisitors implements Serializable {

    public List<Visitor> visitors;

    /** First name, last name or company order; any other type keeps first name ascending. */
    public static Comparator<Visitor> getComparator(SortingType sortingType) {
        // String.valueOf turns a missing name into "null", so a compare never throws;
        // compareToIgnoreCase puts "adams" before "Baker".
        Comparator<Visitor> first = (l, r) -> String.valueOf(l.first_name).compareToIgnoreCase(String.valueOf(r.first_name));
        Comparator<Visitor> last = (l, r) -> String.valueOf(l.last_name).compareToIgnoreCase(String.valueOf(r.last_name));
        Comparator<Visitor> company = (l, r) -> String.valueOf(l.company).compareToIgnoreCase(String.valueOf(r.company));
        // First name ascending has no case of its own. It is reached through default, along with
        // any unknown id; a null sortingType throws.
        switch (sortingType.getId()) {
            case R.string.helper_firstNameDesc:
                return first.reversed();
            case R.string.helper_lastNameAsc:
                return last;
            case R.string.helper_lastNameDesc:
                return last.reversed();
            case R.string.helper_companyAsc:
                return company;
            case R.string.helper_companyDesc:
                return company.reversed();
            default:
                return first;
        }
    }

    /** The member of staff a visitor came to see. */
    public static class Person implements Serializable {
        private String first_name;
        private String last_name;

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }
    }

    /** One regular visitor; idVisited and idCheckedBy are staff ids. */
    public static class Visitor implements Serializable {
        public String id;
        public String photo_path;
        public String company;
        public String car_reg;
        public String reason;
        public String additional_info;
        public Person whoVisited;
        private String first_name;
        private String last_name;
        /**
         * The manage screen matches this against Administrator uids to show the staff member's
         * name.
         */
        private String idVisited;
        private String idCheckedBy;
        private String idCheckedByFirstName;
        private String idCheckedByLastName;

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

        public String getIdCheckedByFirstName() {
            return idCheckedByFirstName;
        }

        public String getIdCheckedByLastName() {
            return idCheckedByLastName;
        }

        @Override
        public String toString() {
            // First and last name joined by one space; a missing part prints as the word null.
            return first_name + " " + last_name;
        }
    }
}
