package link.general.ui.adapter;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;
import java.util.Locale;

/**
 * The app's list adapter. It keeps the search calls of FlexibleAdapter 5.0, which 5.1 replaced by
 * its filter entity: the search text is trimmed and lower-cased, and the items' filter(String)
 * decides which of them stay while it is set (filterItems).
 */
public class BaseFlexibleAdapter<T extends IFlexible> extends FlexibleAdapter<T> {

    public BaseFlexibleAdapter(List<T> items) {
        super(items);
    }

    public void setSearchText(String searchText) {
        setFilter(searchText == null ? "" : searchText.trim().toLowerCase(Locale.getDefault()));
    }

    public String getSearchText() {
        String filter = getFilter(String.class);
        return filter == null ? "" : filter;
    }

    public boolean hasSearchText() {
        return hasFilter();
    }

    public boolean hasNewSearchText(String newText) {
        return hasNewFilter(newText);
    }
}
