package link.general;

import android.widget.EditText;

/** A screen that takes the search field of a list header and filters its list with it. */
public interface SearchFieldBinder {

    void onSearchBind(EditText searchField);
}
