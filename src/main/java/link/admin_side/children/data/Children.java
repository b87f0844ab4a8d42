package link.admin_side.children.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One section of the children list (result_active, result_archive or result_deleted). */
public class Children implements Serializable {

    private List<Child> childList = new ArrayList<>();

    public List<Child> getChildList() {
        return childList;
    }
}
