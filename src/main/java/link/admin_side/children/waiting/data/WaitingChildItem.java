package link.admin_side.children.waiting.data;

import java.util.List;

import link.admin_side.children.data.ListParentFields;
import link.admin_side.manage.profilesection.data.Profile;

/** The answer of waiting/viewChild: the waiting child, its two parents and its profile fields. */
public class WaitingChildItem {

    private WaitingChildrenItems.WaitingChild child;
    private List<ListParentFields.ParentItem> parents;
    private List<Profile> profiles;

    public WaitingChildrenItems.WaitingChild getChild() {
        return child;
    }

    public List<ListParentFields.ParentItem> getParents() {
        return parents;
    }

    public List<Profile> getProfiles() {
        return profiles;
    }
}
