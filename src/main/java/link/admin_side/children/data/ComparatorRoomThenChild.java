/*
 * Compares room titles ignoring case, and falls back to first and then last name only when the
 * titles tie.
 */
package link.admin_side.children.data;

import java.util.Comparator;

/** Orders children by room title, then as ComparatorChild does. */
public class ComparatorRoomThenChild implements Comparator<Child> {

    private final ComparatorChild byChild = new ComparatorChild();

    @Override
    public int compare(Child c1, Child c2) {
        // String.valueOf turns a null title into "null", so children without a room title sort as
        // if titled "null".
        int byRoom = String.valueOf(c1.getRoom_title()).compareToIgnoreCase(String.valueOf(c2.getRoom_title()));
        return byRoom != 0 ? byRoom : byChild.compare(c1, c2);
    }
}
