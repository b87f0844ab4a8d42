/*
 * Lists the parent's children; each ProgressChildItemInner is Serializable, so it can travel as
 * the "progCh" extra that ProgressParentShow reads back with a cast.
 */
package link.parent_side.progress.model;

import java.io.Serializable;
import java.util.List;

/** The "data" of newprogress/children for a parent: the parent's children. */
public class ProgressChildItem implements Serializable {

    public List<ProgressChildItemInner> result;

    public static class ProgressChildItemInner implements Serializable {
        public String id;
        public String first_name;
        public String last_name;
        public String child_image;
        public String birth;
        public String age;
        public String title;
    }
}
