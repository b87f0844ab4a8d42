/*
 * Draws one food-menu plan as a card row and forwards every tap to a SwipeCardButtonsListener.
 * Each bind builds a CardInfo that holds the title and the menu as one title-value pair. It passes
 * the plan, that CardInfo and the bound position to whichever callback fires.
 */
package link.admin_side.daily.foodmenus.overview.models;

import java.util.ArrayList;
import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import link.admin_side.daily.foodmenus.data.DailyFoodOverviewModel.DailyFoodOverviewItem;
import link.admin_side.daily.foodmenus.data.DailyFoodOverviewModel.DailyFoodWeekPlan;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;

/** A food-menu plan of the week: view, edit, copy and delete. */
public class DailyFoodOverviewSubItem extends BaseLeftAvatarCardListItem {
    private final DailyFoodWeekPlan plan;
    private final SwipeCardButtonsListener<DailyFoodWeekPlan> listener;

    public DailyFoodOverviewSubItem(String id, DailyFoodOverviewItem week, DailyFoodWeekPlan plan, String weekNum,
                                    SwipeCardButtonsListener<DailyFoodWeekPlan> listener) {
        super(id);
        this.plan = plan;
        this.listener = listener;
        setTitle(plan.getTitle());
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {
        // A null children list counts as 0, so the subtitle shows zero children; a list of 3 ids
        // shows 3.
        int children = plan.getChildrenIds() == null ? 0 : plan.getChildrenIds().size();
        holder.card.setLeftImageIcon(R.drawable.ic_diary);
        holder.card.setTitle(plan.getTitle());
        holder.card.setSubTitle(holder.itemView.getContext().getString(R.string.foodMenus_overview_children, children));
        ArrayList<TitleValuePair> values = new ArrayList<>();
        values.add(new TitleValuePair(R.string.foodMenus_view_menu, plan.getMenu()));
        // A new CardInfo is made on every bind, so it always reflects the plan's current title and
        // menu.
        CardInfo cardInfo = new CardInfo(plan.getTitle(), values, R.drawable.ic_diary);
        // position is captured at bind time, so a row that moved without being bound again reports
        // its old position.
        holder.card.setCardListener(v -> listener.onLACButton1Clicked(plan, cardInfo, position));
        holder.btnMenu.setOnClickListener(v -> listener.onLACMenuClicked(plan, cardInfo, position));
        // The swipe buttons map in order: magnifier to swipe 1, edit to swipe 2, copy to swipe 3
        // and delete to the delete callback.
        holder.setListener(holder.swipeBtn1, R.drawable.ic_magnifier, v -> listener.onSwipeBtn1Clicked(plan, cardInfo, position));
        holder.setListener(holder.swipeBtn2, R.drawable.ic_edit, v -> listener.onSwipeBtn2Clicked(plan, cardInfo, position));
        holder.setListener(holder.swipeBtn3, R.drawable.ic_copy, v -> listener.onSwipeBtn3Clicked(plan, cardInfo, position));
        holder.setListener(holder.swipeBtnDel, R.drawable.ic_delete, v -> listener.onSwipeBtnDelClicked(plan, cardInfo, position));
    }
}
