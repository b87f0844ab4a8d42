/*
 * A card row with two fields, the description and the date, bound to the card model that the
 * parent card holds. Typing writes the whole text into the model after each change. Picking a date
 * through DateUtils' dialog stores a converted date in the model and shows it back.
 */
package link.admin_side.progress.next_steps_new.add.model;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.next_steps_new.add.NextStepAddActivity;
import link.babysdays.R;
import link.general.models.BaseChild;
import link.general.progress_aol.models.AOLObject;
import link.general.ui.TextInputField;
import link.general.utils.DateCallback;
import link.general.utils.DateUtils;

/** The description and date of a card, written into the card's model as they are edited. */
public class NextStepAddItem extends AbstractItem<NextStepAddItem.ViewHolder> {

    private final NextStepExpandableItem parent;
    private final NextStepAddActivity activity;

    public NextStepAddItem(String id, NextStepExpandableItem parent, NextStepAddActivity activity,
                           BaseChild child, AOLObject aolObject, boolean isSample) {
        super(id);
        this.parent = parent;
        this.activity = activity;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ns_add_item;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        NextStepAddActivity.NextStepEditModel model = parent.getModel();
        // Holders are recycled between cards, so the watcher from the previous bind is removed
        // before setText. Left in place, it would copy this card's text into the other card's
        // model, and watchers would pile up on the field.
        if (holder.watcher != null) holder.description.getEditField().removeTextChangedListener(holder.watcher);
        // A null description shows as an empty field.
        holder.description.setText(model.getDescription() == null ? "" : model.getDescription());
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change stores the full text, so the model holds what the field shows.
                model.setDescription(s.toString());
            }
        };
        holder.description.getEditField().addTextChangedListener(holder.watcher);
        holder.date.setText(model.getDate());
        holder.date.setPickerMode(v -> DateUtils.showDateDialogCallback(activity, new DateCallback() {
            @Override
            public void setDate(String date) {
                // The picked date goes through DateUtils.getRightDate before it is stored. The
                // field then shows the stored value, so field and model match.
                model.setDate(DateUtils.getRightDate(date));
                holder.date.setText(model.getDate());
            }

            @Override
            public void setTime(String time) {
            }
        }, false));
    }

    static class ViewHolder extends FlexibleViewHolder {
        final TextInputField description;
        final TextInputField date;
        /**
         * The watcher this holder last attached, kept only so the next bind can remove it.
         */
        TextWatcher watcher;

        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            description = view.findViewById(R.id.ns_add_description);
            date = view.findViewById(R.id.ns_add_date);
        }
    }
}
