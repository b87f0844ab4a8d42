/*
 * Holds the admin list of scheduled room moves for children and builds comparators for sorting
 * them. Each MovingChildItem pairs a MovingChild with its old and new MovingRoom and the change
 * date string. getComparator maps a SortingType's string-resource id to one of eight orderings on
 * name, age or move date. The schedule activity reads one MovingChildItem from an intent extra to
 * pre-fill its edit form.
 */
package link.admin_side.children.moving.data;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

import link.babysdays.R;
import link.general.models.BaseChild;
import link.general.models.SortingType;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

public class MovingChildrenItems {

    /**
     * Only read through getChildren; nothing in this class assigns it.
     */
    private List<MovingChildItem> children;

    public List<MovingChildItem> getChildren() {
        return children;
    }

    //Сортировка в контексте дочерних классов
    public static Comparator<MovingChildItem> getComparator(SortingType t) {
        // The switch keys on the SortingType's string-resource id. Any id not listed falls through
        // to first name ascending, the same as helper_firstNameAsc.
        switch (t.getId()) {
            case R.string.helper_firstNameAsc:
                return (o1, o2) -> o1.getChild().getFirstName().compareToIgnoreCase(o2.getChild().getFirstName());
            case R.string.helper_firstNameDesc:
                return (o1, o2) -> o2.getChild().getFirstName().compareToIgnoreCase(o1.getChild().getFirstName());

            case R.string.helper_lastNameAsc:
                return (o1, o2) -> o1.getChild().getLastName().compareToIgnoreCase(o2.getChild().getLastName());
            case R.string.helper_lastNameDesc:
                return (o1, o2) -> o2.getChild().getLastName().compareToIgnoreCase(o1.getChild().getLastName());

            case R.string.helper_ageAsc:
                // o2 is compared before o1, so a child aged 5 years sorts ahead of one aged 3
                // years; helper_ageDesc below gives the opposite order.
                return (o1, o2) -> Long.compare(DateUtils.getAgeInMillis(o2.getChild().getBirth()), DateUtils.getAgeInMillis(o1.getChild().getBirth()));
            case R.string.helper_ageDesc:
                return (o1, o2) -> Long.compare(DateUtils.getAgeInMillis(o1.getChild().getBirth()), DateUtils.getAgeInMillis(o2.getChild().getBirth()));

            case R.string.helper_moveOnDesc:
                // Each comparison normalises both date_change strings with DateUtils.getRightDate
                // and converts them to millis again, so the parsing is repeated on every compare.
                // With o2 compared first, later move dates come first.
                return (o1, o2) -> Long.compare(new DateFormat(DateUtils.getRightDate(o2.getDate_change())).getMillis(), new DateFormat(DateUtils.getRightDate(o1.getDate_change())).getMillis());
            case R.string.helper_moveOnAsc:
                return (o1, o2) -> Long.compare(new DateFormat(DateUtils.getRightDate(o1.getDate_change())).getMillis(), new DateFormat(DateUtils.getRightDate(o2.getDate_change())).getMillis());

            default:
                return (o1, o2) -> o1.getChild().getFirstName().compareToIgnoreCase(o2.getChild().getFirstName());
        }
    }

    /**
     * Adds the starting and visit date strings to BaseChild; isNew has no accessor here.
     */
    public static class MovingChild extends BaseChild {

        private String starting, visitdate;
        private boolean isNew;

        public String getStarting() {
            return starting;
        }

        public String getVisitdate() {
            return visitdate;
        }

    } //END MovingChild

    /**
     * One scheduled move: record id, the moving child, source and target rooms and the change
     * date. It is Serializable so the schedule activity can receive it through
     * getSerializableExtra("movingChild").
     */
    public static class MovingChildItem implements Serializable {

        private String id, new_child, date_change;
        private MovingChild child;
        private MovingRoom oldRoom;
        private MovingRoom newRoom;

        public String getId() {
            return id;
        }

        public String getNew_child() {
            return new_child;
        }

        public String getDate_change() {
            return date_change;
        }

        public MovingChild getChild() {
            return child;
        }

        public MovingRoom getOldRoom() {
            return oldRoom;
        }

        public MovingRoom getNewRoom() {
            return newRoom;
        }
    } //END MovingChildItem

    /**
     * Room snapshot shown for either end of a move; the numeric id is what the edit form stores as
     * the selected room tag.
     */
    public static class MovingRoom implements Serializable {
        private long id;
        private String title, from, to, ratio;
        private int numChildren, capacity;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getFrom() {
            return from;
        }

        public String getTo() {
            return to;
        }

        public String getRatio() {
            return ratio;
        }

        public int getNumChildren() {
            return numChildren;
        }

        public int getCapacity() {
            return capacity;
        }

    } //END MovingRoom

} //END MovingChildrenItems
