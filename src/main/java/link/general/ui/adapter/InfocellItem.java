/*
 * A list row of helper text whose visibility is its own state. It starts hidden unless the
 * three-argument constructor says otherwise. onToolBarInfoButtonClick flips the state, and
 * bindViewHolder applies it to the text view. Flipping changes only the field, so the row changes
 * on screen only when it is bound again.
 */
package link.general.ui.adapter;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.view.InfocellHelperView;

/**
 * A helper text row of a list. It is shown only while the screen's info option is on: the
 * toolbar's info button toggles it (onToolBarInfoButtonClick), then the screen rebinds it.
 */
public class InfocellItem extends AbstractItem<InfocellItem.InfocellViewHolder> {

    private final String text;
    /**
     * Not final: it is the only state that changes after construction.
     */
    private boolean visible;

    public InfocellItem(String id, String text) {
        this(id, text, false);
    }

    public InfocellItem(String id, String text, boolean visible) {
        super(id);
        this.text = text;
        this.visible = visible;
    }

    public void onToolBarInfoButtonClick() {
        // A toggle rather than a set, so two calls bring the row back to where it started.
        visible = !visible;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_infocell_item;
    }

    @Override
    public InfocellViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new InfocellViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, InfocellViewHolder holder, int position, List payloads) {
        holder.text.setText(text);
        // GONE hides the text and the space it took; the row's own view stays in the list.
        holder.text.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    static class InfocellViewHolder extends BaseFlexibleViewHolder {
        final InfocellHelperView text;

        InfocellViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            text = view.findViewById(R.id.infocell_item_text);
        }
    }
}
