/*
 * Builds the list card for one child on the included-children overview and summarises how many of
 * eight daily sections the child is included in. The constructor reads the eight section flags
 * from IncludeChild once. bindViewHolder counts the flags equal to "1" and picks a summary string.
 * It then fills the avatar, name, subtitle and detail pairs, and routes card tap, menu button and
 * swipe button to the listener. getComparator supplies the sort order for a SortingType, and
 * filter matches search text against the title.
 */
package link.admin_side.children.included.models;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.SortingType;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.utils.DateUtils;

public class IncludedOverviewItem extends BaseLeftAvatarCardListItem {

    Drawable drawableLoading;

    Activity context;

    /**
     * Section flags held as strings; only the exact value "1" counts as included, so null, "0" or
     * any other text counts as excluded. They are read in the constructor, so later changes to the
     * IncludeChild are not seen on rebind.
     */
    public String sBottle;
    public String sRegister;
    public String sNappies;
    public String sProgress;
    public String sSleep;
    public String sFood;
    public String sSuncream;
    public String sDailyNotes;

    IncludedObject.IncludeChild includeChild;

    public int num;

    /**
     * Receives the child, the CardInfo built at bind time and the adapter position for each of the
     * three click targets.
     */
    private final SwipeCardButtonsListener<IncludedObject.IncludeChild> listener;

    public IncludedOverviewItem(Activity context,
                                IncludedObject.IncludeChild includeChild, int num,
                                Drawable drawableLoading,
                                SwipeCardButtonsListener<IncludedObject.IncludeChild> listener) {
        super("");
        this.context = context;
        this.includeChild = includeChild;
        this.sBottle=includeChild.getBottle();
        this.sRegister=includeChild.getRegister();
        this.sNappies=includeChild.getIn_nappies();
        this.sProgress=includeChild.getProgress();
        this.sSleep=includeChild.getSleeps();
        this.sFood=includeChild.getFood();
        this.sSuncream=includeChild.getSuncream();
        this.sDailyNotes=includeChild.getDailynotes();
        this.num = num;
        this.drawableLoading = drawableLoading;
        this.listener = listener;
    }

    @Override
    public BaseCardViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BaseCardViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {
        // Counts included sections; for example, bottle, nappies, food and progress set to "1" and
        // the rest "0" or null give cardNumber 4.
        int cardNumber = 0;
        if (sBottle != null && sBottle.equals("1")) cardNumber++;
        if (sNappies != null && sNappies.equals("1")) cardNumber++;
        if (sSleep != null && sSleep.equals("1")) cardNumber++;
        if (sFood != null && sFood.equals("1")) cardNumber++;
        if (sRegister != null && sRegister.equals("1")) cardNumber++;
        if (sProgress != null && sProgress.equals("1")) cardNumber++;
        if (sSuncream != null && sSuncream.equals("1")) cardNumber++;
        if (sDailyNotes != null && sDailyNotes.equals("1")) cardNumber++;

        String strResult;
        // total must match the eight flags counted above. With cardNumber 8 the all-sections text
        // is used, with 4 the sections string is formatted with 4 and 8, and with 0 the none text
        // is used.
        int total = 8;

        if (cardNumber == total) {
            strResult = context.getString(R.string.children_included_view_item_allSections);
        } else if (cardNumber > 0) {
            strResult = context.getString(R.string.children_included_view_item_sections_android,
                    cardNumber, total);
        } else {
            strResult = context.getString(R.string.application_item_none);
        }
        String fullName = String.format("%1$s %2$s", includeChild.getFirst_name(),
                includeChild.getLast_name());

        holder.card.loadAvatar(includeChild.getChild_image());
        holder.card.setTitle(fullName);

        String finalStrResult = strResult;
        holder.card.setSubTitle(String.format("%1$s %2$s", context.getString(R.string.children_included_view_item_included), finalStrResult));

        ArrayList<TitleValuePair> details = new ArrayList<>();

        details.add(new TitleValuePair(R.string.age, includeChild.getAgeFormatted(holder.getContentView().getContext())));
        details.add(new TitleValuePair(R.string.children_included_view_item_included, finalStrResult));

        // One CardInfo is built per bind and captured by all three listeners, so each callback
        // sees the same name, details and image.
        final CardInfo info = new CardInfo(fullName, details, includeChild.getChild_image());

        // The lambdas capture the position passed to this bind, and the callbacks receive that
        // value until the item is bound again.
        holder.card.setCardListener(view -> listener.onLACButton1Clicked(includeChild, info, position));
        holder.btnMenu.setOnClickListener((view) -> listener.onLACMenuClicked(includeChild, info, position));
        holder.setListener(holder.swipeBtn1, (view) -> listener.onSwipeBtn1Clicked(includeChild, info, position));
    }

    @Override
    public boolean filter(String constraint) {
        // Lower-cases and trims the title but uses constraint as given, so the constraint must
        // already be lower case to match; an item with a null title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public String toString() {
        return "IncludedOverviewItem[" + super.toString() + "]";
    }

    /**
     * Comparator reusable for Collection.sort()
     */
    public static Comparator<IncludedOverviewItem> getComparator(SortingType sortingType) {
        // Fallback for any sorting id not listed below: first name ascending, ignoring case. First
        // and last names must be non-null, or the comparison throws.
        Comparator<IncludedOverviewItem> comparator = (include1, include2) -> {
            return include1.includeChild.getFirst_name().compareToIgnoreCase(include2.includeChild.getFirst_name());
        };
        switch (sortingType.getId()) {
            case R.string.helper_firstNameAsc:
                comparator = (include1, include2) -> include1.includeChild.getFirst_name().compareToIgnoreCase(include2.includeChild.getFirst_name());
                break;
            case R.string.helper_firstNameDesc:
                comparator = (include1, include2) -> include2.includeChild.getFirst_name().compareToIgnoreCase(include1.includeChild.getFirst_name());
                break;
            case R.string.helper_lastNameAsc:
                comparator = (include1, include2) -> include1.includeChild.getLast_name().compareToIgnoreCase(include2.includeChild.getLast_name());
                break;
            case R.string.helper_lastNameDesc:
                comparator = (include1, include2) -> include2.includeChild.getLast_name().compareToIgnoreCase(include1.includeChild.getLast_name());
                break;
            // Both age orders compare DateUtils.getAgeInMillis of each birth value as longs.
            // helper_ageAsc passes the second item first, so the larger value sorts first;
            // helper_ageDesc uses the opposite operand order.
            case R.string.helper_ageAsc:
                comparator = (include1, include2) -> Long.compare(DateUtils.getAgeInMillis(include2.includeChild.getBirth()),
                        DateUtils.getAgeInMillis(include1.includeChild.getBirth()));
                break;
            case R.string.helper_ageDesc:
                comparator = (include1, include2) -> Long.compare(DateUtils.getAgeInMillis(include1.includeChild.getBirth()),
                        DateUtils.getAgeInMillis(include2.includeChild.getBirth()));
                break;
        }
        return comparator;
    }
}
