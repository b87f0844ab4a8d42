package link.admin_side.galleries.models;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.io.Serializable;
import java.util.Objects;

/**
 * The base of the app's list items: an id (items are equal when their ids are) and a title.
 * filter(String) is the search of items that implement IFilterable: by default the title
 * contains the (lower-case) search text. The text may end in "&filter_by:<the filter's string id>"
 * (the overview's chosen filter); items that know the filter override filter and read filterBy.
 */
public abstract class AbstractItem<VH extends RecyclerView.ViewHolder> extends AbstractFlexibleItem<VH> {

    private String id;
    protected String title;

    public AbstractItem(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean filter(String constraint) {
        return title != null && title.toLowerCase().trim().contains(constraint.split("&filter_by:")[0]);
    }

    /** The string id of the filter in a constraint, 0 when there is none. */
    public static int filterBy(String constraint) {
        String[] parts = constraint.split("&filter_by:");
        return parts.length == 2 ? Integer.parseInt(parts[1]) : 0;
    }

    /** The IFilterable entry point of FlexibleAdapter 5.1, which filters with a Serializable. */
    public boolean filter(Serializable constraint) {
        return filter(String.valueOf(constraint));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AbstractItem && Objects.equals(id, ((AbstractItem<?>) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        return "id=" + id + ", title=" + title;
    }
}
