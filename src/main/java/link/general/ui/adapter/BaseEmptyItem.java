/*
 * Shows one line of text as a FlexibleAdapter row. The item keeps the text and passes the id to
 * AbstractItem. It creates an EmptyViewHolder for layout_base_empty_item and sets the text each
 * time it is bound.
 */
package link.general.ui.adapter;

import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;

/** A row that says a list or section has no entries. */
public class BaseEmptyItem extends AbstractItem<BaseEmptyItem.EmptyViewHolder> {

    private final String text;

    public BaseEmptyItem(String id, String text) {
        super(id);
        this.text = text;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_base_empty_item;
    }

    @Override
    public EmptyViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new EmptyViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, EmptyViewHolder holder, int position, List payloads) {
        // Payloads are ignored; every bind sets the full text again.
        holder.text.setText(text);
    }

    /**
     * Finds the text view once, when the holder is created, so each bind only sets the text.
     */
    static class EmptyViewHolder extends BaseFlexibleViewHolder {
        final TextView text;

        EmptyViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            text = view.findViewById(R.id.base_empty_item_text);
        }
    }
}
