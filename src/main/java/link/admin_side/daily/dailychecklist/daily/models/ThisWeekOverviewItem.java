/*
 * Renders one area action of the weekly checklist as a swipeable card for a single day, and
 * supplies comparators for sorting such cards. bindViewHolder derives the title, subtitle and
 * status from the AssesmentObject and builds a CardInfo tagged with the day. It routes card, menu
 * and swipe-button clicks to the SwipeCardButtonsListener together with that object, the CardInfo
 * and the row position. The day's flag, read by isChecked, decides whether the card shows allOk or
 * alert. Filtering matches on area name, and getComparator orders cards by area name or by the
 * numeric notes value.
 */
package link.admin_side.daily.dailychecklist.daily.models;

import android.content.Context;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import link.admin_side.daily.dailychecklist.daily.DailyDataCheckList;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.SortingType;
import link.general.models.Status;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.utils.TextUtils;

import org.apache.commons.lang3.text.WordUtils;

public class ThisWeekOverviewItem extends BaseLeftAvatarCardListItem {
    final DailyDataCheckList.AssesmentObject assesmentObject;
    final SwipeCardButtonsListener<DailyDataCheckList.AssesmentObject> listener;
    public final int dayOfWeek;

    public ThisWeekOverviewItem(String id, DailyDataCheckList.AssesmentObject assesmentObject, int dayOfWeek,
                                SwipeCardButtonsListener<DailyDataCheckList.AssesmentObject> listener) {
        super(id);
        this.assesmentObject = assesmentObject;
        this.dayOfWeek = dayOfWeek;
        this.listener = listener;
    }

    @Override
    public BaseCardViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BaseCardViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position,
                               List payloads) {
        Context ctx = holder.itemView.getContext();
        String areaName = WordUtils.capitalize(assesmentObject.area_name);
        // An empty notes value shows as "0"; otherwise it is trimmed, so " 4 " becomes "4".
        String notesString = TextUtils.isEmpty(assesmentObject.notes) ? "0" : assesmentObject.notes.trim();
        // A missing action name falls back to the localized n_a string; otherwise it is trimmed
        // and each word is capitalized, so "clean floor" becomes "Clean Floor".
        String actionTitle = TextUtils.isEmpty(assesmentObject.action_name) ? ctx.getString(R.string.n_a) : WordUtils.capitalize(assesmentObject.action_name.trim());

        holder.card.setLeftImageIcon(R.drawable.ic_checklist);
        holder.card.setTitle(areaName);
        holder.card.setSubTitle(String.format("%1$s %2$s", ctx.getString(R.string.dailyChecklist_thisWeek_overview_item_action), actionTitle));


        ArrayList<TitleValuePair> allFields = new ArrayList<>();
        // The detail fields use the raw action name rather than the capitalized subtitle text, and
        // the notes value appears under the quantity label.
        allFields.add(new TitleValuePair(R.string.dailyChecklist_thisWeek_overview_item_action, assesmentObject.action_name));
        allFields.add(new TitleValuePair(R.string.dailyChecklist_thisWeek_overview_button_quantity_android, notesString));

        final CardInfo modalCardInfo = new CardInfo(areaName, allFields, R.drawable.ic_checklist);
        // Tagging the CardInfo with the day lets whoever receives it through the listener know
        // which day the card was built for.
        modalCardInfo.setTag(dayOfWeek);

        if (isChecked()) {
            holder.card.setCardStatus(Status.allOk);
        } else {
            holder.card.setCardStatus(Status.alert);
        }

        holder.card.setCardListener(view -> listener.onLACButton1Clicked(assesmentObject, modalCardInfo, position));
        holder.btnMenu.setOnClickListener(view -> listener.onLACMenuClicked(assesmentObject, modalCardInfo, position));

        // The first swipe button gets a listener only when notes is a positive integer: " 2 "
        // trims to 2 and enables it, while "0" or an empty value clears it; non-numeric notes make
        // parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(assesmentObject.notes) && Integer.parseInt(assesmentObject.notes.trim()) > 0)
            holder.setListener(holder.swipeBtn1, view -> listener.onSwipeBtn1Clicked(assesmentObject, modalCardInfo, position));
        else
            holder.setListener(holder.swipeBtn1, null);
        // The second swipe button is always active and shows the add icon.
        holder.setListener(holder.swipeBtn2, R.drawable.ic_add_btn, view -> listener.onSwipeBtn2Clicked(assesmentObject, modalCardInfo, position));
    }

    @Override
    public boolean filter(String constraint) {
        // Matches on area name only; the constraint is not lowercased here, so it must already be
        // lowercase to match.
        return assesmentObject.area_name != null
                && assesmentObject.area_name.toLowerCase().trim().contains(constraint);
    }

    /**
     * Area orders compare names ignoring case, with null or empty names treated as "" so they come
     * first when ascending. Action orders compare notes as integers, so "9" precedes "10"
     * ascending even though it would follow as text. Any other sorting id falls back to area
     * ascending.
     */
    public static Comparator<ThisWeekOverviewItem> getComparator(SortingType sortingType) {
        switch (sortingType.getId()) {
            case R.string.helper_riskAreaAsc:
                return (o1, o2) -> {
                    String s1 = TextUtils.isEmpty(o1.assesmentObject.area_name) ? "" : o1.assesmentObject.area_name;
                    String s2 = TextUtils.isEmpty(o2.assesmentObject.area_name) ? "" : o2.assesmentObject.area_name;
                    return s1.compareToIgnoreCase(s2);
                };
            case R.string.helper_actionAsc:
                return (o1, o2) -> {
                    // Empty notes count as 0; any other notes value must hold an integer, or
                    // parseInt throws during sorting.
                    int s1 = TextUtils.isEmpty(o1.assesmentObject.notes) ? 0 : Integer.parseInt(o1.assesmentObject.notes.trim());
                    int s2 = TextUtils.isEmpty(o2.assesmentObject.notes) ? 0 : Integer.parseInt(o2.assesmentObject.notes.trim());
                    return Integer.compare(s1, s2);
                };
            case R.string.helper_actionDesc:
                return (o1, o2) -> {
                    int s1 = TextUtils.isEmpty(o1.assesmentObject.notes) ? 0 : Integer.parseInt(o1.assesmentObject.notes.trim());
                    int s2 = TextUtils.isEmpty(o2.assesmentObject.notes) ? 0 : Integer.parseInt(o2.assesmentObject.notes.trim());
                    return Integer.compare(s2, s1);
                };
            case R.string.helper_riskAreaDesc:
                return (o1, o2) -> {
                    String s1 = TextUtils.isEmpty(o1.assesmentObject.area_name) ? "" : o1.assesmentObject.area_name;
                    String s2 = TextUtils.isEmpty(o2.assesmentObject.area_name) ? "" : o2.assesmentObject.area_name;
                    return s2.compareToIgnoreCase(s1);
                };
            default:
                return (o1, o2) -> {
                    String s1 = TextUtils.isEmpty(o1.assesmentObject.area_name) ? "" : o1.assesmentObject.area_name;
                    String s2 = TextUtils.isEmpty(o2.assesmentObject.area_name) ? "" : o2.assesmentObject.area_name;
                    return s1.compareToIgnoreCase(s2);
                };

        }
    }

    @Override
    public String toString() {
        return "ChildrenOverviewItem[" + super.toString() + "]";
    }

    // Days are numbered 1..7; a day counts as checked when its flag is "1".
    private boolean isChecked() {
        // A dayOfWeek outside 1..7, such as 0, never counts as checked, so its card shows the
        // alert status.
        switch (dayOfWeek) {
            case 1:
                return assesmentObject.day_1 != null && assesmentObject.day_1.equals("1");
            case 2:
                return assesmentObject.day_2 != null && assesmentObject.day_2.equals("1");
            case 3:
                return assesmentObject.day_3 != null && assesmentObject.day_3.equals("1");
            case 4:
                return assesmentObject.day_4 != null && assesmentObject.day_4.equals("1");
            case 5:
                return assesmentObject.day_5 != null && assesmentObject.day_5.equals("1");
            case 6:
                return assesmentObject.day_6 != null && assesmentObject.day_6.equals("1");
            case 7:
                return assesmentObject.day_7 != null && assesmentObject.day_7.equals("1");
            default:
                return false;
        }
    }
}
