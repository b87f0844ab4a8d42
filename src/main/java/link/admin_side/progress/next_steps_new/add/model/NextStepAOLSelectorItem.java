/*
 * A card row that shows the title of the item set through setEYO, or a prompt when none is set,
 * and on tap starts AOLSelectActivity for a result. The card's model, reached through parent,
 * supplies the current selection. The reply arrives in NextStepAddActivity's onActivityResult
 * under AOL_REQUEST_CODE.
 */
package link.admin_side.progress.next_steps_new.add.model;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.next_steps_new.add.NextStepAddActivity;
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity;
import link.babysdays.R;
import link.general.models.BaseChild;

/** One chosen AOL item of a card (or the empty choice); tapping opens the AOL picker for the card. */
public class NextStepAOLSelectorItem extends AbstractItem<NextStepAOLSelectorItem.ViewHolder> {

    /** The request code under which the picker's result comes back to the screen. */
    public static final int AOL_REQUEST_CODE = 1024;

    /**
     * The owning card. Its model's getEyos is read when the row is tapped, not when it is bound,
     * so the picker gets the selection as it stands at that moment.
     */
    private final NextStepExpandableItem parent;
    private final NextStepAddActivity activity;
    private final BaseChild child;
    private final String expandableId;
    private AOLInteractItemModel eyo;

    public NextStepAOLSelectorItem(String id, NextStepExpandableItem parent, NextStepAddActivity activity,
                                   BaseChild child, String expandableId, boolean isSample) {
        super(id);
        this.parent = parent;
        this.activity = activity;
        this.child = child;
        this.expandableId = expandableId;
    }

    public void setEYO(AOLInteractItemModel eyo) {
        this.eyo = eyo;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ns_add_aol_item;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        // A null eyo means nothing is chosen yet, so the prompt string is shown instead of a
        // title.
        if (eyo == null) holder.text.setText(R.string.ns_add_aol_choose);
        else holder.text.setText(eyo.getTitle());
        holder.text.setOnClickListener(v -> {
            Intent intent = new Intent(activity, AOLSelectActivity.class)
                    .putExtra("uuid", expandableId)
                    .putExtra("selectedItems", parent.getModel().getEyos());
            // The child extra is optional: with no child, the picker starts without a "child" id.
            if (child != null) intent.putExtra("child", child.getId());
            // Started from the activity, so the result comes back to NextStepAddActivity with
            // AOL_REQUEST_CODE.
            activity.startActivityForResult(intent, AOL_REQUEST_CODE);
        });
    }

    static class ViewHolder extends FlexibleViewHolder {
        final TextView text;

        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            text = view.findViewById(R.id.ns_add_aol_text);
        }
    }
}
