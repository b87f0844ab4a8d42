/*
 * A card row that shows the card's chosen children as one comma-separated line. On tap it starts
 * ChildrenSelectActivity for a multi-select of active children. The card model supplies both the
 * names shown and the ids sent as the current choice, and the card's id goes with the request
 * under ChildSelectorView_Number.
 */
package link.admin_side.progress.next_steps_new.add.model;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.selectors.children.ChildrenSelectActivity;
import link.general.ui.TextInputField;

/** The children of a card; tapping opens the children picker for this card. */
public class NextStepAddChildSelectItem extends AbstractItem<NextStepAddChildSelectItem.ViewHolder> {

    private final NextStepExpandableItem parent;

    public NextStepAddChildSelectItem(String id, NextStepExpandableItem parent) {
        super(id);
        this.parent = parent;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ns_add_child_select_item;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        List<String> names = parent.getModel().getChildrenNames();
        // Null names show as an empty field; two names such as "A" and "B" are shown as "A, B".
        holder.children.setText(names == null ? "" : TextUtils.join(", ", names));
        // The view's context is cast to Activity, so the row must be hosted in an activity. The
        // chosen ids are read when the field is tapped, not when it is bound.
        holder.children.setPickerMode(v -> ((Activity) v.getContext()).startActivityForResult(
                new Intent(v.getContext(), ChildrenSelectActivity.class)
                        .putExtra("isMultiSelect", true)
                        .putExtra("isOnlyActive", true)
                        .putExtra("chosenChildren", parent.getModel().getChildrenIds())
                        .putExtra("ChildSelectorView_Number", parent.getId()),
                ChildrenSelectActivity.CHILDREN_SELECTION_REQUEST_CODE));
    }

    static class ViewHolder extends FlexibleViewHolder {
        final TextInputField children;

        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            children = view.findViewById(R.id.ns_add_children);
        }
    }
}
