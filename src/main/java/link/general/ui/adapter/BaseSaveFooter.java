/*
 * A list footer item with one button. The button's label comes from the constructor, and a tap
 * calls the listener's onFooterButtonClick. A divider above the button is shown or hidden by a
 * flag. The public constructors lead to a package-private one that also takes the item id. Each
 * bind sets the label, click handler and divider visibility, so a recycled holder always shows
 * this item's values.
 */
package link.general.ui.adapter;

import android.view.View;
import android.widget.Button;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.interfaces.FooterButtonActionable;

/**
 * The footer of a form list: one button (e.g. Save) whose tap goes to the screen
 * (onFooterButtonClick); a line above it separates it from the list unless turned off.
 */
public class BaseSaveFooter extends AbstractItem<BaseSaveFooter.FooterViewHolder> {

    private final String text;
    private final FooterButtonActionable listener;
    /**
     * Fixed at construction; read on every bind.
     */
    private final boolean showDivider;

    public BaseSaveFooter(String text, FooterButtonActionable listener) {
        // Defaults to showing the divider.
        this(text, listener, true);
    }

    public BaseSaveFooter(String text, FooterButtonActionable listener, boolean showDivider) {
        this("BaseSaveFooter", text, listener, showDivider);
    }

    /**
     * Package-private, so only this package's subclasses can choose the item id;
     * BaseOverviewFooter uses it to pass its own id and to turn the divider off.
     */
    BaseSaveFooter(String id, String text, FooterButtonActionable listener, boolean showDivider) {
        super(id);
        this.text = text;
        this.listener = listener;
        this.showDivider = showDivider;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_base_footer;
    }

    @Override
    public FooterViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new FooterViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, FooterViewHolder holder, int position, List payloads) {
        holder.button.setText(text);
        // A new handler replaces any one left on the recycled holder by an earlier bind.
        holder.button.setOnClickListener(v -> listener.onFooterButtonClick());
        // GONE rather than INVISIBLE, so a hidden divider takes no space above the button.
        holder.divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
    }

    static class FooterViewHolder extends BaseFlexibleViewHolder {
        final Button button;
        final View divider;

        FooterViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            button = view.findViewById(R.id.base_footer_button);
            divider = view.findViewById(R.id.base_footer_divider);
        }
    }
}
