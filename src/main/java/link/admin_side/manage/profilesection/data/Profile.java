package link.admin_side.manage.profilesection.data;

import java.io.Serializable;
import java.util.Comparator;

import link.babysdays.R;
import link.general.models.SortingType;

/**
 * One of the nursery's own child profile fields (sted_child_manage/Child_Profile): its title, the
 * form key (idname), its type ("0" a text area, "2" a required choice from content's ";"-separated
 * options, else one line) and, on a child form, the helper title shown as its hint.
 */
public class Profile implements Serializable {

    private String id, title, type, idname, content, helperTitle;
    private int ordering;

    public String getId() {
        return id;
    }

    /** The section's place among the others (lower first). */
    public int getOrdering() {
        return ordering;
    }

    /** Orders by title or ordering; unknown ids (first name, the default) order by title. */
    public static Comparator<Profile> getComparator(SortingType sortingType) {
        switch (sortingType.getId()) {
            case R.string.helper_nameDesc:
                return (a, b) -> b.title.compareToIgnoreCase(a.title);
            case R.string.helper_orderingAsc:
                return (a, b) -> Integer.compare(a.ordering, b.ordering);
            case R.string.helper_orderingDesc:
                return (a, b) -> Integer.compare(b.ordering, a.ordering);
            default:
                return (a, b) -> a.title.compareToIgnoreCase(b.title);
        }
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHelperTitle() {
        return helperTitle;
    }

    public void setHelperTitle(String helperTitle) {
        this.helperTitle = helperTitle;
    }

    public String getIdname() {
        return idname;
    }

    public String getContent() {
        return content;
    }
}
