/*
 * Checks the search flow of BaseFlexibleAdapter from start to finish. A raw query is checked with
 * hasNewSearchText and stored with setSearchText. filterItems then narrows the rows, and an empty
 * text brings every row back. The rows are real card items in a RecyclerView that is the content
 * of a launched MainActivity. The calls go in a fixed order: set the text, filter, then wait for
 * the count.
 */
package link.general.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import link.ScreenTest;
import link.general.MainActivity;

import org.junit.Test;

/** The list search that overview screens run from their search field (the FlexibleAdapter 5.0 calls). */
public class BaseFlexibleAdapterTest extends ScreenTest {

    /** A card row as the overview screens make them; it keeps the default search by title. */
    static class Row extends BaseLeftAvatarCardListItem {
        /**
         * The title goes to the superclass and is also set explicitly, because getTitle is what
         * both the binding and the final assertion read.
         */
        Row(String title) {
            super(title);
            setTitle(title);
        }

        /**
         * Binding only copies the title onto the card, which is enough for a row to be laid out
         * while the list filters.
         */
        @Override
        public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {
            holder.card.setTitle(getTitle());
        }
    }

    @Test
    public void searchTextKeepsTheRowsWhoseTitleContainsIt() {
        MainActivity screen = launch(MainActivity.class, new Intent());
        List<AbstractFlexibleItem> rows = new ArrayList<>();
        rows.add(new Row("Ada Lovelace"));
        rows.add(new Row("Grace Hopper"));
        rows.add(new Row("Alan Turing"));
        BaseFlexibleAdapter<AbstractFlexibleItem> adapter = new BaseFlexibleAdapter<>(rows);
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        list.setAdapter(adapter);
        screen.setContentView(list);

        // The query has spaces and capitals on purpose. hasNewSearchText is true here because no
        // text has been set yet.
        assertTrue(adapter.hasNewSearchText("  LOVE "));
        adapter.setSearchText("  LOVE ");
        adapter.filterItems();
        // The count is polled instead of being read right after filterItems returns.
        waitFor(() -> adapter.getItemCount() == 1);

        // The stored text is trimmed and lower-cased, so "  LOVE " becomes "love". Only the first
        // title contains it, so one row remains.
        assertEquals("love", adapter.getSearchText());
        assertTrue(adapter.hasSearchText());
        // "Love" normalises to the same "love", so it does not count as new text.
        assertFalse(adapter.hasNewSearchText("Love"));
        assertEquals("Ada Lovelace", ((Row) adapter.getItem(0)).getTitle());

        // An empty text clears the search: all three rows come back and hasSearchText turns false.
        adapter.setSearchText("");
        adapter.filterItems();
        waitFor(() -> adapter.getItemCount() == 3);
        assertFalse(adapter.hasSearchText());
    }
}
