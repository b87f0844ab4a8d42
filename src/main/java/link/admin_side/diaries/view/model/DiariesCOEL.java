package link.admin_side.diaries.view.model;

import java.io.Serializable;
import java.util.List;

/** The characteristics of effective learning (asset Paths.COEL_PATH): groups of entries. */
public class DiariesCOEL implements Serializable {

    public List<Group> coels;

    public static class Group implements Serializable {
        public String title;
        public List<String> items;
    }
}
