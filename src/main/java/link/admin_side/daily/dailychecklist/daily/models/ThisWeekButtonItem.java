/*
 * Supplies a single list row with a confirm button for a FlexibleAdapter list, inflated from
 * layout_this_week_button_item. Clicking the button calls the IActionManager given at construction
 * with the row's stored day and year, so the listener decides what confirming does. The row can
 * also sit under a header and takes part in the adapter's text filtering.
 */
package link.admin_side.daily.dailychecklist.daily.models;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.daily.dailychecklist.daily.IActionManager;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleViewHolder;

public class ThisWeekButtonItem extends AbstractItem<ThisWeekButtonItem.DailyFoodSubViewHolder>
        implements IFilterable, ISectionable<ThisWeekButtonItem.DailyFoodSubViewHolder, IHeader> {
    IHeader header;
    final int year;
    final int day;

    final IActionManager listener;

    public ThisWeekButtonItem(String title, int year, int value, IActionManager listener) {
        super(title);
        this.year = year;
        // The constructor's value argument is stored as the day that the button reports.
        day = value;
        this.listener = listener;
    }

    @Override
    public DailyFoodSubViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new DailyFoodSubViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, DailyFoodSubViewHolder holder, int position, List payloads) {
        // The click listener is set again on every bind, replacing the one left by any earlier
        // item bound to this holder; it always passes 1 as the second argument.
        holder.confirmButton.setOnClickListener(v -> {
            listener.confirmAllActions(day, 1, year);
        });
    }

    @Override
    public boolean filter(String constraint) {
        // Only the title is lowercased, so a constraint containing capitals never matches; a null
        // title never matches either.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public String toString() {
        return "ThisWeekButtonItem[" + super.toString() + "]";
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    @Override
    public String getBubbleText(int position) {
        // The same text is returned whatever the position.
        return "no_bottom_margin_item";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_this_week_button_item;
    }

    static final class DailyFoodSubViewHolder extends BaseFlexibleViewHolder {

        final View confirmButton;

        DailyFoodSubViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            confirmButton = view.findViewById(R.id.this_week_confirm_button);
        }
    }
}
