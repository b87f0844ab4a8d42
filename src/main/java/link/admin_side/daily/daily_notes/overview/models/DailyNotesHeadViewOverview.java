/*
 * Builds the list header shown above one child's notes. The constructor turns on its child card
 * and date picker, and the card is filled when the header's view holder is set up.
 */
package link.admin_side.daily.daily_notes.overview.models;

import link.admin_side.daily.daily_notes.data.DailyNotesItemsModel.DailyNotesChild;
import link.general.SearchBinder;
import link.general.utils.DateUtils;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.ui.view.BaseFlexibleHeaderGeneric;

/** The header of one child's notes: the child's card, search and the month picker. */
public class DailyNotesHeadViewOverview extends BaseFlexibleHeader {
    private final DailyNotesChild child;
    private final String roomTitle;

    public DailyNotesHeadViewOverview(SearchBinder searchBinder, BaseFlexibleHeaderGeneric.DateInteractor dateInteractor,
                                      DailyNotesChild child, String roomTitle) {
        super(searchBinder, dateInteractor);
        this.child = child;
        this.roomTitle = roomTitle;
        setCardVisible(true);
        setDatePickerVisible(true);
    }

    @Override
    public void initViewHolder(BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH holder) {
        // Name, birth date and avatar come from the child, but the room comes from roomTitle as
        // passed in. The card setters are chained.
        holder.getCard().setChildName(child.first_name, child.last_name)
                .setChildDOB(DateUtils.getBirthFormatted(child.birth))
                .setChildRoom(roomTitle)
                .loadAvatar(child.child_image);
    }
}
