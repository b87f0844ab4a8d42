/*
 * The list starts empty, so getProfileList returns an empty list rather than null until a list is
 * set; the setter replaces the whole list.
 */
package link.admin_side.manage.profilesection.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The nursery's child profile fields, as sted_child_manage/Child_Profile lists them. */
public class ProfileList implements Serializable {

    private List<Profile> list_child_profile = new ArrayList<>();

    public List<Profile> getProfileList() {
        return list_child_profile;
    }

    public void setList_child_profile(List<Profile> list_child_profile) {
        this.list_child_profile = list_child_profile;
    }
}
