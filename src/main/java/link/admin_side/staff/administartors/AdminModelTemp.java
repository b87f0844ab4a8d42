package link.admin_side.staff.administartors;

import java.util.List;

/**
 * The administrators list as administrators/list_administrators sends it:
 * {"result": {"success": ..}, "data": [{"id": "1", "acl": "1", ..., "room_id": "2", "room_title": ..}]},
 * every value as text.
 */
public class AdminModelTemp {

    public List<Admin> data;

    public static class Admin {
        public String id;
        public String acl;
        public String email;
        public String first_name;
        public String last_name;
        public String image;
        public String username;
        public String room_id;
        public String room_title;
    }
}
