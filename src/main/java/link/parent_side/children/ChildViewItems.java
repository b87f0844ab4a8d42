package link.parent_side.children;

import java.io.Serializable;

/** A child's profile as the server shows it; here only the type of its profile fields. */
public class ChildViewItems {

    /** One profile field of a child: its title and the child's value. */
    public static class ProfileItem implements Serializable {
        private String title, content;
    }
}
