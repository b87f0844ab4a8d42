package link.admin_side.children.data;

import java.util.Comparator;

/** Orders children by first name, then last name, ignoring case. */
public class ComparatorChild implements Comparator<Child> {

    @Override
    public int compare(Child c1, Child c2) {
        int byFirst = String.valueOf(c1.getFirst_name()).compareToIgnoreCase(String.valueOf(c2.getFirst_name()));
        return byFirst != 0 ? byFirst : String.valueOf(c1.getLast_name()).compareToIgnoreCase(String.valueOf(c2.getLast_name()));
    }
}
