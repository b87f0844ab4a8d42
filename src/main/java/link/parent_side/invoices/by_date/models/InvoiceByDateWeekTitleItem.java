/*
 * Renders the heading row of the by-date invoice list in a FlexibleAdapter and takes part in the
 * adapter's filtering and sectioning. At bind time the row text is taken from a string resource
 * chosen by the termly flag. The view holder looks up tvMonth once when it is created. The header
 * link is stored here and returned to the adapter for sectioning.
 */
package link.parent_side.invoices.by_date.models;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleViewHolder;

public class InvoiceByDateWeekTitleItem extends AbstractItem<InvoiceByDateWeekTitleItem.InvoiceByDateWeekTitleHolder>
        implements IFilterable, ISectionable<InvoiceByDateWeekTitleItem.InvoiceByDateWeekTitleHolder, IHeader> {

    /**
     * Fixed at construction, it picks between the term heading and the month and week heading.
     */
    final boolean isTermly;
    IHeader header;

    public InvoiceByDateWeekTitleItem(String name, boolean termly) {
        super(name);
        this.isTermly = termly;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_parent_invoice_bydate_head_item;
    }

    @Override
    public InvoiceByDateWeekTitleHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new InvoiceByDateWeekTitleHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, InvoiceByDateWeekTitleHolder holder, int position, List payloads) {
        // The shown text comes from resources, not from the name passed to the constructor.
        holder.tvMonth.setText(holder.getContentView().getContext().getString(isTermly?R.string.parent_book_invoices_bydate_title_term:R.string.parent_book_invoices_bydate_title_month_week));

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.tvMonth.getLayoutParams();
        // On every bind the weight is changed on the params object the view already holds, then
        // the params are set back so the layout applies the change.
        params.weight = 2.2f;
        holder.tvMonth.setLayoutParams(params);
    }

    @Override
    public boolean filter(String constraint) {
        // Only the title is lowercased and trimmed, and the constraint is used as passed, so a
        // constraint with capitals matches nothing; a null title never matches.
        return getTitle() != null &&
                getTitle().toLowerCase().trim()
                        .contains(constraint);
    }

    @Override
    public String toString() {
        return "InvoiceByDateWeekTitleItem[" + super.toString() + "]";
    }

    @Override
    public IHeader getHeader() {
        return this.header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    @Override
    public String getBubbleText(int i) {
        return "ChildrenOverviewItem";
    }

    static final class InvoiceByDateWeekTitleHolder extends BaseFlexibleViewHolder {

        TextView tvMonth;

        public InvoiceByDateWeekTitleHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            tvMonth = (TextView)view.findViewById(R.id.tvMonth);
        }
    }
}
