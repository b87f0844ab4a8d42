/*
 * A sorting choice identified by its string resource id. Equality and hash use only that id, so
 * the title and selected state do not affect it.
 */
package link.general.models;

import java.io.Serializable;

/** A sorting choice; its id is the string resource of its label (R.string.helper_titleAsc, ...). */
public class SortingType implements Serializable {

    private final int id;
    private String title;
    private boolean selected;

    public SortingType(int stringRes) {
        this.id = stringRes;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        // For example, two SortingType(R.string.helper_titleAsc) objects, one selected and one
        // not, are equal, so contains or indexOf on a list finds either one.
        return o instanceof SortingType && ((SortingType) o).id == id;
    }

    @Override
    public int hashCode() {
        // Uses the id itself, which keeps the hash consistent with equals.
        return id;
    }
}
