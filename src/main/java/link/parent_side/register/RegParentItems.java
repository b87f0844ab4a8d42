package link.parent_side.register;

import java.io.Serializable;
import java.util.List;

/** The "data.register" of the parent's lists: per active child, the register entries to sign. */
public class RegParentItems implements Serializable {

    public List<ActiveChild> ActiveChildrenList;

    public static class ActiveChild implements Serializable {
        public String childId;
        public String name;
        public List<Object> registerList;
    }
}
