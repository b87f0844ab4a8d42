package link.general.models;

import java.io.Serializable;

/** A filter choice; its id is the string resource of its label, title the text shown once chosen. */
public class FilterType implements Serializable {

    private final int id;
    private String title;
    private boolean selected;

    public FilterType(int stringRes) {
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
}
