/*
 * Binds one diary helper to a swipeable left-avatar card and routes every tap on it to a
 * SwipeCardButtonsListener. bindViewHolder sets the icon, titles and a CardInfo built from the
 * section and ordering. It then attaches the card body, the menu button and four swipe buttons.
 * Each of them passes the same helper, CardInfo and adapter position to its own listener method,
 * which decides what the action does.
 */
package link.admin_side.manage.diaryhelpers.overview.models;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.manage.diaryhelpers.data.DiaryHelpers;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;

/** One card per diary helper: its section as title, its texts below; view, order, edit, delete. */
public class HelpersOverviewItem extends BaseLeftAvatarCardListItem {

    private final DiaryHelpers.DiaryHelp diaryHelp;
    /**
     * Receives the helper, its CardInfo and the bound position on every click; this item only
     * forwards them.
     */
    private final SwipeCardButtonsListener<DiaryHelpers.DiaryHelp> listener;

    public HelpersOverviewItem(String id, DiaryHelpers.DiaryHelp diaryHelp, SwipeCardButtonsListener<DiaryHelpers.DiaryHelp> listener) {
        super(id);
        this.diaryHelp = diaryHelp;
        this.listener = listener;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {
        holder.card.setLeftImageIcon(R.drawable.ic_helpers);
        holder.card.setTitle(diaryHelp.getSection());
        holder.card.setSubTitle(diaryHelp.getTitle());
        // These two rows describe the helper to whichever listener action shows it; ordering is
        // turned into text, e.g. 3 becomes "3".
        ArrayList<TitleValuePair> info = new ArrayList<>();
        info.add(new TitleValuePair(R.string.menuHelpers_overview_item_section, diaryHelp.getSection()));
        info.add(new TitleValuePair(R.string.profileSections_overview_item_order, String.valueOf(diaryHelp.getOrdering())));
        CardInfo cardInfo = new CardInfo(diaryHelp.getSection(), info, R.drawable.ic_helpers);
        // The position captured here is the one given at this bind.
        holder.card.setCardListener(v -> listener.onLACButton1Clicked(diaryHelp, cardInfo, position));
        holder.btnMenu.setOnClickListener(v -> listener.onLACMenuClicked(diaryHelp, cardInfo, position));
        holder.setListener(holder.swipeBtn1, R.drawable.ic_magnifier, v -> listener.onSwipeBtn1Clicked(diaryHelp, cardInfo, position));
        holder.setListener(holder.swipeBtn2, R.drawable.ic_list, v -> listener.onSwipeBtn2Clicked(diaryHelp, cardInfo, position));
        holder.setListener(holder.swipeBtn3, R.drawable.ic_edit, v -> listener.onSwipeBtn3Clicked(diaryHelp, cardInfo, position));
        // The delete button gets no icon here, unlike the three other swipe buttons.
        holder.setListener(holder.swipeBtnDel, v -> listener.onSwipeBtnDelClicked(diaryHelp, cardInfo, position));
    }
}
