/*
 * Holds the staff list as a Serializable bean and builds comparators for sorting it. getComparator
 * maps a SortingType's string-resource id to a case-insensitive comparison on first name, last
 * name or room title. Each field is wrapped in String.valueOf, so null fields compare as text
 * instead of throwing. Administrator is a plain bean whose toString prefers title over the joined
 * names.
 */
package link.admin_side.staff.administartors;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import link.babysdays.R;
import link.general.models.SortingType;

/** The staff list (admin/listSted): {"result": {...}, "adminList": [administrators]}. */
public class Admins implements Serializable {

    /**
     * Starts empty, so a fresh Admins yields an empty list rather than null. setAdminList keeps
     * the caller's list itself, not a copy.
     */
    private List<Administrator> adminList = new ArrayList<>();

    public List<Administrator> getAdminList() {
        return adminList;
    }

    public void setAdminList(List<Administrator> adminList) {
        this.adminList = adminList;
    }

    /** Orders the staff by first name, last name or room title; unknown ids order by first name. */
    public static Comparator<Administrator> getComparator(SortingType sortingType) {
        // Ascending first-name order has no case of its own and is reached through default, along
        // with any unknown id.
        switch (sortingType.getId()) {
            case R.string.helper_firstNameDesc:
                // Descending orders swap a and b. A null first name compares as the text "null",
                // so next to "anna" it sorts as if it were a name starting with n.
                return (a, b) -> String.valueOf(b.first_name).compareToIgnoreCase(String.valueOf(a.first_name));
            case R.string.helper_lastNameAsc:
                return (a, b) -> String.valueOf(a.last_name).compareToIgnoreCase(String.valueOf(b.last_name));
            case R.string.helper_lastNameDesc:
                return (a, b) -> String.valueOf(b.last_name).compareToIgnoreCase(String.valueOf(a.last_name));
            case R.string.helper_roomAsc:
                return (a, b) -> String.valueOf(a.room_title).compareToIgnoreCase(String.valueOf(b.room_title));
            case R.string.helper_roomDesc:
                return (a, b) -> String.valueOf(b.room_title).compareToIgnoreCase(String.valueOf(a.room_title));
            default:
                return (a, b) -> String.valueOf(a.first_name).compareToIgnoreCase(String.valueOf(b.first_name));
        }
    }

    /** A member of staff; uid is the user id as text, title the name shown in lists. */
    public static class Administrator implements Serializable {
        private int id;
        private String uid;
        private int acl;
        private String email;
        private String first_name;
        private String last_name;
        private String username;
        private String image;
        private int room;
        private String room_title;
        private String title;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getUid() { return uid; }
        public void setUid(String uid) { this.uid = uid; }
        public int getAcl() { return acl; }
        public void setAcl(int acl) { this.acl = acl; }
        public String getEmail() { return email; }
        public void setEmail(String email) { this.email = email; }
        public String getFirst_name() { return first_name; }
        public void setFirst_name(String first_name) { this.first_name = first_name; }
        public String getLast_name() { return last_name; }
        public void setLast_name(String last_name) { this.last_name = last_name; }
        public String getUsername() { return username; }
        public void setUsername(String username) { this.username = username; }
        public String getImage() { return image; }
        public void setImage(String image) { this.image = image; }
        /** The id of the room the administrator works in (0 = none). */
        public int getRoom() { return room; }
        public void setRoom(int room) { this.room = room; }
        public String getRoom_title() { return room_title; }
        public void setRoom_title(String room_title) { this.room_title = room_title; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }

        @Override
        public String toString() {
            // Title wins when it is set. Otherwise first and last name are joined with a space:
            // "Sam" and "Roe" give "Sam Roe", and a null last name gives "Sam null".
            return title != null ? title : first_name + " " + last_name;
        }
    }
}
