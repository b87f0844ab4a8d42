/*
 * The list's first row: a title line set by the caller and, when a child is given, a card with
 * that child's avatar, name and room. AddEditViewILPActivity uses it with a text naming the child.
 */
package link.admin_side.progress.next_steps_new.add.model;

import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.models.BaseChild;
import link.general.ui.view.LeftAvatarCard;

/** The head of the add-next-steps list: the child's card and what the screen is for. */
public class NextStepAddHeader extends AbstractItem<NextStepAddHeader.ViewHolder> {

    private final BaseChild child;

    public NextStepAddHeader(String title, BaseChild child) {
        // Every header instance gets this same fixed id, rather than one per child or title.
        super("NextStepAddHeader");
        setTitle(title);
        this.child = child;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ns_add_header;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        holder.title.setText(getTitle());
        // With a null child, only the title is bound; the card's avatar, name and room are left as
        // the layout or a previous bind set them.
        if (child != null) {
            holder.card.loadAvatar(child.getImage());
            holder.card.setChildName(child.getFirstName(), child.getLastName());
            holder.card.setChildRoom(child.getRoomTitle());
        }
    }

    static class ViewHolder extends FlexibleViewHolder {
        final LeftAvatarCard card;
        final TextView title;

        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            card = view.findViewById(R.id.ns_add_header_card);
            title = view.findViewById(R.id.ns_add_header_title);
        }
    }
}
