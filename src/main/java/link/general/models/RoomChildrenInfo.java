package link.general.models;

import java.io.Serializable;
import java.util.List;

/** The relationships of a room: the children in it. */
public class RoomChildrenInfo implements Serializable {

    private List<BaseChild<Object>> children;

    public List<BaseChild<Object>> getChildren() {
        return children;
    }
}
