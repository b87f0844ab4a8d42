/*
 * Binds a child to a card in the overview list and supplies that list's filters and sort orders.
 * The alert flag is set from outside through setAlert. bindViewHolder reads it for the subtitle,
 * and filter reads it for the two alert filters. getComparator builds the comparator for one
 * SortingType, and the search match itself is left to the base class.
 */
package link.admin_side.parent.auth.overview.models;

import android.content.Context;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import link.admin_side.parent.auth.data.AuthChildrenItems.AuthChildrenItem.AuthChild;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.SortingType;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.utils.DateUtils;

/**
 * A child's card in the authorised persons overview: how many persons may collect it, and an alert
 * when one of them still needs a signature or a photograph.
 */
public class AuthChildrenOverviewMainItem extends BaseLeftAvatarCardListItem {

    private final AuthChild child;
    private final SwipeCardButtonsListener<AuthChild> listener;
    /**
     * False until setAlert changes it; set it before the list binds or filters so both see the
     * same value.
     */
    private boolean alert;

    public AuthChildrenOverviewMainItem(String id, AuthChild child, SwipeCardButtonsListener<AuthChild> listener) {
        super(id);
        this.child = child;
        this.listener = listener;
    }

    public void setAlert(boolean alert) {
        this.alert = alert;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {
        Context context = holder.getContentView().getContext();
        // A null list counts as zero, e.g. an answer without collectors gives 0 and the zero
        // plural text.
        int count = child.getCollectors() == null ? 0 : child.getCollectors().size();
        // count is passed twice: once to pick the plural form, once to fill the number into the
        // text.
        String persons = context.getResources().getQuantityString(R.plurals.authorizedPersons_overview_item_count, count, count);
        holder.card.setTitle(child.getFullName());
        holder.card.loadAvatar(child.getImage());
        holder.card.setSubTitle(alert ? persons + " - " + context.getString(R.string.authorizedPersons_overview_item_alert) : persons);
        ArrayList<TitleValuePair> details = new ArrayList<>();
        details.add(new TitleValuePair(R.string.age, DateUtils.getAgeFormatted(context, child.getBirth())));
        details.add(new TitleValuePair(R.string.room, child.getRoomTitle()));
        CardInfo info = new CardInfo(child.getFullName(), details, child.getImage());
        holder.card.setCardListener(v -> listener.onLACButton1Clicked(child, info, position));
        holder.btnMenu.setOnClickListener(v -> listener.onLACMenuClicked(child, info, position));
        // With zero collectors the magnifier gets null instead of a lambda, so there is nothing to
        // open; adding (swipe button 2) stays available.
        holder.setListener(holder.swipeBtn1, R.drawable.ic_magnifier, count > 0 ? v -> listener.onSwipeBtn1Clicked(child, info, position) : null);
        holder.setListener(holder.swipeBtn2, R.drawable.ic_add_btn, v -> listener.onSwipeBtn2Clicked(child, info, position));
    }

    /** The search, and the filters by the child's authorised persons and alerts. */
    @Override
    public boolean filter(String constraint) {
        // Same null-as-empty rule as the count in bindViewHolder, so the filters and the subtitle
        // agree.
        boolean persons = child.getCollectors() != null && !child.getCollectors().isEmpty();
        // Any value from filterBy that matches no case falls through, so only the base search
        // decides.
        switch (filterBy(constraint)) {
            case R.string.filter_withAuthorizedPersons:
                if (!persons) return false;
                break;
            case R.string.filter_withoutAuthorizedPersons:
                if (persons) return false;
                break;
            case R.string.filter_withAlerts:
                if (!alert) return false;
                break;
            case R.string.filter_withoutAlerts:
                if (alert) return false;
                break;
        }
        // A child that passes a filter case must still pass the base class's filter.
        return super.filter(constraint);
    }

    /** Orders a room's children by name or age; unknown sorting ids order by first name. */
    public static Comparator<AuthChildrenOverviewMainItem> getComparator(SortingType sortingType) {
        switch (sortingType.getId()) {
            case R.string.helper_firstNameDesc:
                // Descending orders swap a and b instead of negating the result.
                return (a, b) -> b.child.getFirstName().compareToIgnoreCase(a.child.getFirstName());
            case R.string.helper_lastNameAsc:
                return (a, b) -> a.child.getLastName().compareToIgnoreCase(b.child.getLastName());
            case R.string.helper_lastNameDesc:
                return (a, b) -> b.child.getLastName().compareToIgnoreCase(a.child.getLastName());
            case R.string.helper_ageAsc:
                // A smaller age in milliseconds sorts first, so the youngest child leads, e.g. a
                // 1-year-old before a 3-year-old.
                return (a, b) -> Long.compare(DateUtils.getAgeInMillis(a.child.getBirth()), DateUtils.getAgeInMillis(b.child.getBirth()));
            case R.string.helper_ageDesc:
                return (a, b) -> Long.compare(DateUtils.getAgeInMillis(b.child.getBirth()), DateUtils.getAgeInMillis(a.child.getBirth()));
            default:
                return (a, b) -> a.child.getFirstName().compareToIgnoreCase(b.child.getFirstName());
        }
    }

    @Override
    public String toString() {
        return "AuthChildrenOverviewMainItem[" + super.toString() + "]";
    }
}
