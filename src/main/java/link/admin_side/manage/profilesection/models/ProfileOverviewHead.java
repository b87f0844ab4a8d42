package link.admin_side.manage.profilesection.models;

import link.admin_side.manage.profilesection.overview.ProfileSectionsOverviewFragment;
import link.general.ui.view.BaseFlexibleHeader;

/** The list header of the child profile sections overview: the empty-list state. */
public class ProfileOverviewHead extends BaseFlexibleHeader {

    public ProfileOverviewHead(ProfileSectionsOverviewFragment fragment) {
        super();
    }
}
