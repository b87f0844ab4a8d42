/*
 * Shows one general note as a swipeable card with a left avatar. Every card action goes to the
 * same SwipeCardButtonsListener together with the note, a CardInfo summary and the bind-time
 * position. The card title always shows the note's name. Search uses a separate text stored
 * through setTitle, so filter matches nothing until setTitle has been called.
 */
package link.admin_side.setting.generalnotes.models;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.setting.generalnotes.data.GeneralNotesModel.GeneralNotesItem;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.TitleValuePair;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

/** One card per general note: its name, who added it and when; swipe to view, edit or delete. */
public class GeneralNotesOverviewItem extends BaseLeftAvatarCardListItem {

    private final GeneralNotesItem note;
    private final SwipeCardButtonsListener<GeneralNotesItem> listener;
    private final DialogItemClickListener<GeneralNotesItem> dialogListener;
    private String searchText;

    public GeneralNotesOverviewItem(GeneralNotesItem note, SwipeCardButtonsListener<GeneralNotesItem> listener,
                                    DialogItemClickListener<GeneralNotesItem> dialogListener) {
        // The note id becomes the item's id in the base class.
        super(note.getId());
        this.note = note;
        this.listener = listener;
        this.dialogListener = dialogListener;
    }

    /** The text the search matches (the card shows the note's own name). */
    @Override
    public void setTitle(String title) {
        searchText = title;
    }

    @Override
    public String getTitle() {
        return note.getName();
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {
        // Formatted once per bind and used both as the subtitle and in the details list.
        String date = new DateFormat(DateUtils.getRightDate(note.getDate_added())).getCurrentDateFormat();
        holder.card.setLeftImageIcon(R.drawable.ic_info);
        holder.card.setTitle(note.getName());
        holder.card.setSubTitle(date);
        ArrayList<TitleValuePair> list = new ArrayList<>();
        list.add(new TitleValuePair(R.string.settings_gnotes_item_date, date));
        // String.valueOf shows a missing admin name as "null" instead of failing.
        list.add(new TitleValuePair(R.string.settings_gnotes_item_addedBy, String.valueOf(note.getAdmin_name())));
        CardInfo cardInfo = new CardInfo(note.getName(), list, R.drawable.ic_info);
        // A card tap counts as button one. The menu and the three swipe buttons each get the same
        // note, cardInfo and position.
        holder.card.setCardListener(v -> listener.onLACButton1Clicked(note, cardInfo, position));
        holder.btnMenu.setOnClickListener(v -> listener.onLACMenuClicked(note, cardInfo, position));
        holder.setListener(holder.swipeBtn1, v -> listener.onSwipeBtn1Clicked(note, cardInfo, position));
        holder.setListener(holder.swipeBtn2, v -> listener.onSwipeBtn2Clicked(note, cardInfo, position));
        holder.setListener(holder.swipeBtnDel, v -> listener.onSwipeBtnDelClicked(note, cardInfo, position));
    }

    @Override
    public boolean filter(String constraint) {
        // Case-insensitive substring match. Without search text nothing matches; an empty
        // constraint matches any item that has search text.
        return searchText != null && searchText.toLowerCase().contains(constraint.toLowerCase());
    }
}
