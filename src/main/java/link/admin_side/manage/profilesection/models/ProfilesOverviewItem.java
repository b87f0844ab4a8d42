/*
 * Builds one card in the profile sections list. bindViewHolder writes the profile's title and
 * ordering onto a BaseCardViewHolder. It then sends every tap on the card, its menu button and its
 * three swipe buttons to the SwipeCardButtonsListener given to the constructor, each time passing
 * the profile, a CardInfo summary and the bind-time adapter position. filter decides whether the
 * item stays visible by matching against the title set on the item.
 */
package link.admin_side.manage.profilesection.models;

import android.content.res.Resources;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.manage.profilesection.data.Profile;
import link.admin_side.manage.profilesection.data.ProfileList;
import link.admin_side.manage.profilesection.overview.ProfileSectionsOverviewPresenter;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;

public class ProfilesOverviewItem extends BaseLeftAvatarCardListItem {

    Profile profile;
    ProfileSectionsOverviewPresenter overviewPresenter;
    List<String> orders;

    private ProfileList profileList;

    /**
     * Receives every click raised by this card; the overview fragment passes itself here, so all
     * actions are handled there.
     */
    private final SwipeCardButtonsListener<Profile> listener;

    public ProfilesOverviewItem(ProfileSectionsOverviewPresenter overviewPresenter, String id,
                                Profile profile, ProfileList profileList, List<String> orders,
                                SwipeCardButtonsListener<Profile> listener) {
        super(id);
        this.profile = profile;
        this.overviewPresenter = overviewPresenter;
        this.profileList = profileList;
        this.orders = orders;
        this.listener = listener;
    }

    @Override
    public BaseCardViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BaseCardViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {
        // Resources are taken from the bound view so the order label can be resolved in the
        // current locale.
        Resources res = holder.getContentView().getResources();
        holder.card.setLeftImageIcon(R.drawable.ic_helpers);
        holder.card.setTitle(profile.getTitle());
        // The subtitle is the order label, a space, then the ordering number, so an ordering of 3
        // shows as the label followed by " 3".
        holder.card.setSubTitle(String.format("%1$s %2$s", res.getString(R.string.profileSections_overview_item_order),
                profile.getOrdering()));
        // A fresh CardInfo is built on each bind with a single pair (order label, ordering as
        // text) and is handed to whichever listener method fires.
        ArrayList<TitleValuePair> list = new ArrayList<>();
        list.add(new TitleValuePair(R.string.profileSections_overview_item_order, String.valueOf(profile.getOrdering())));
        CardInfo cardInfo = new CardInfo(profile.getTitle(), list, R.drawable.ic_helpers);
        // The lambdas capture the position at bind time; they are replaced each time the holder is
        // rebound, so they follow the adapter's latest position.
        holder.card.setCardListener(v -> listener.onLACButton1Clicked(profile, cardInfo, position));
        holder.btnMenu.setOnClickListener(v ->
                listener.onLACMenuClicked(profile, cardInfo, position));
        // Swipe button 1 gets the list icon and, in the fragment, opens the ordering picker.
        holder.setListener(holder.swipeBtn1, R.drawable.ic_list, v ->
                listener.onSwipeBtn1Clicked(profile, cardInfo, position));
        holder.setListener(holder.swipeBtn2, v ->
                listener.onSwipeBtn2Clicked(profile, cardInfo, position));
        holder.setListener(holder.swipeBtnDel, v ->
                listener.onSwipeBtnDelClicked(profile, cardInfo, position));
    }

    @Override
    public boolean filter(String constraint) {
        // The title is lowercased and trimmed before the containment test, so a title of " Room A
        // " matches the constraint "room". A null title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public String toString() {
        return "ProfilesOverviewItem[" + super.toString() + "]";
    }
}
