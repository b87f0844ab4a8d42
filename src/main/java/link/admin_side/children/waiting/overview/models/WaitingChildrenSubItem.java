/*
 * Shows a waiting child's requirements and hours/fees as a sectionable sub-item under an IHeader
 * in a FlexibleAdapter list. The view holder adds the two title/value rows to its TitleValueCard
 * once, when it is created. Each bind then only sets their text, falling back to the localized
 * "n/a" when a value is empty. The header is stored by setHeader and returned as it is. Filtering
 * matches the base title.
 */
package link.admin_side.children.waiting.overview.models;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.children.waiting.data.WaitingChildrenItems;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.TitleValueCard;

public class WaitingChildrenSubItem extends AbstractItem<WaitingChildrenSubItem.NextStepsViewHolder>
        implements ISectionable<WaitingChildrenSubItem.NextStepsViewHolder, IHeader>, IFilterable {
    /**
     * The record whose requirements and hours/fees this row displays.
     */
    WaitingChildrenItems.WaitingChild waitingChild;
    /**
     * Stays null until the adapter or caller calls setHeader.
     */
    IHeader header;

    /**
     * The first argument goes only to the base item's constructor.
     */
    public WaitingChildrenSubItem(String scheduleEventItem, WaitingChildrenItems.WaitingChild child) {
        super(scheduleEventItem);
        this.waitingChild = child;
    }

    @Override
    public NextStepsViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new NextStepsViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, NextStepsViewHolder holder, int position, List payloads) {
        String mNotAvailable = holder.itemView.getContext().getString(R.string.n_a);
        // TextUtils.isEmpty treats both null and "" as missing, so either one shows "n/a".
        String requirements = !TextUtils.isEmpty(waitingChild.getRequirements()) ? waitingChild.getRequirements() : mNotAvailable;
        holder.tvRequirements.setText(requirements);
        String hoursfees = !TextUtils.isEmpty(waitingChild.getHoursfees()) ? waitingChild.getHoursfees() : mNotAvailable;
        holder.tvHF.setText(hoursfees);
    }

    @Override
    public boolean filter(String constraint) {
        // This matches WaitingChildrenItem's filter. The title is lowercased and trimmed, but the
        // constraint is used unchanged.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public String toString() {
        return "AuthChildrenOverviewItem[" + super.toString() + "]";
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
        // The same fixed string is returned whatever the position.
        return "no_bottom_margin_item";
    }

    @Override
    public int getLayoutRes() {
        // The holder below looks up its card by id inside this layout.
        return R.layout.manage_child_waiting_sub_item;
    }

    /**
     * Holds the card and the two value views that bindViewHolder fills in.
     */
    static final class NextStepsViewHolder extends BaseFlexibleViewHolder {
        final TitleValueCard card;
        final TextView tvRequirements;
        final TextView tvHF;

        NextStepsViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            // The value rows are added here rather than in bindViewHolder, so a recycled holder
            // keeps exactly two rows instead of gaining more on each bind.
            card = view.findViewById(R.id.manage_child_waiting_sub_item_card);
            tvRequirements = card.addTitleForStringValue(R.string.children_waiting_overview_item_requirements);
            tvHF = card.addTitleForStringValue(R.string.children_waiting_overview_item_hoursFees);
        }
    }
}
