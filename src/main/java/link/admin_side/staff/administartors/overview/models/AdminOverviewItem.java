/*
 * Presents one administrator as a card with a left avatar in a FlexibleAdapter list.
 * bindViewHolder derives the full name, capitalised username, room label and admin level from the
 * Administrator model. It shows them on the card, packs them into a CardInfo, and routes card,
 * menu and swipe-button taps to the SwipeCardButtonsListener with that administrator, the CardInfo
 * and the bound position. An ACL value of 1 marks a master administrator: it forces the all-rooms
 * label, the master level, the allOk status and a disabled delete button.
 */
package link.admin_side.staff.administartors.overview.models;

import android.content.Context;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.staff.administartors.Admins;
import link.admin_side.staff.administartors.overview.AdministratorsOverviewFragment;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.Status;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;

import org.apache.commons.lang3.StringUtils;

public class AdminOverviewItem extends BaseLeftAvatarCardListItem {

    Context context;
    Admins.Administrator administrator;
    int currentACL;
    Admins admins;

    private final SwipeCardButtonsListener<Admins.Administrator> listener;

    /**
     * text becomes the base item's title, which shouldNotifyChange and filter compare against.
     */
    public AdminOverviewItem(String text, Admins.Administrator admin, int currentACL, Admins admins, SwipeCardButtonsListener<Admins.Administrator> listener) {
        super(text);
        this.administrator = admin;
        this.currentACL = currentACL;
        this.admins = admins;
        this.listener = listener;
    }

    @Override
    public boolean shouldNotifyChange(IFlexible part) {
        // Assumes the adapter only compares items of this type; any other IFlexible fails the
        // cast. A change is reported only when the titles differ, so edits to other administrator
        // fields alone do not trigger a rebind.
        AdminOverviewItem p = (AdminOverviewItem)part;
        return !this.title.equals(p.getTitle());
    }

    @Override
    public BaseCardViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BaseCardViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {
        // String resources are resolved from the bound view's context.
        final Context context = holder.getContentView().getContext();

        String title = String.format("%1$s %2$s", administrator.getFirst_name(), administrator.getLast_name());
        String username = StringUtils.capitalize(administrator.getUsername());
        String room_title;
        String adminLevel;

        // Room label priority: a master (ACL 1) always gets ALL_ROOM, otherwise the server's room
        // title, otherwise room 0 means all rooms and any other id gives the no-rooms text. E.g.
        // ACL 2 with a null title and room 0 gives ALL_ROOM, and room 5 gives the no-rooms string.
        if(administrator.getAcl() == 1) {
            room_title = AdministratorsOverviewFragment.ALL_ROOM;
        } else if(administrator.getRoom_title() != null) {
            room_title = administrator.getRoom_title();
        } else {
            if(administrator.getRoom() == 0) {
                room_title = AdministratorsOverviewFragment.ALL_ROOM;
            } else {
                room_title = context.getString(R.string.administrators_addEdit_edittext_noRooms);
            }
        }

        if(administrator.getAcl() == 1) {
            adminLevel = AdministratorsOverviewFragment.ADMIN_MASTER;
        } else {
            adminLevel = AdministratorsOverviewFragment.ADMIN_GENERAL;
        }

        holder.card.loadAvatarLeft(administrator.getImage());

        holder.card.setTitle(title);
        holder.card.setSubTitle(String.format("%1$s %2$s", context.getString(R.string.administrators_overview_item_username), username));
        holder.card.setCardStatus((administrator.getAcl() == 1) ? Status.allOk : Status.notDefined);


        ArrayList<TitleValuePair> titleValuePairs = new ArrayList<>();
        titleValuePairs.add(new TitleValuePair(R.string.administrators_overview_item_username, username));
        titleValuePairs.add(new TitleValuePair(R.string.administrators_overview_item_room, room_title));
        titleValuePairs.add(new TitleValuePair(R.string.administrators_overview_item_adminLevel, adminLevel));

        final CardInfo cardInfo = new CardInfo(title, titleValuePairs, administrator.getImage());

        // position is captured at bind time, so listeners receive the index from the last bind.
        holder.card.setCardListener(view -> listener.onLACButton1Clicked(administrator, cardInfo, position));

        holder.btnMenu.setOnClickListener(view -> listener.onLACMenuClicked(administrator, cardInfo, position));

        holder.setListener(holder.swipeBtn2, view -> listener.onSwipeBtn2Clicked(administrator, cardInfo, position));

        // master administrators cannot be deleted
        if(1 == administrator.getAcl()) {
            holder.setListener(holder.swipeBtnDel, null);
        } else {
            holder.setListener(holder.swipeBtnDel, view -> listener.onSwipeBtnDelClicked(administrator, cardInfo, position));
        }

    }

    @Override
    public boolean filter(String constraint) {
        // The title is lowercased and trimmed but the constraint is used as given, so callers must
        // pass lower-case text to get matches; a null title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public String toString() {
        return "DuplicationOverviewItem[" + super.toString() + "]";
    }
}
