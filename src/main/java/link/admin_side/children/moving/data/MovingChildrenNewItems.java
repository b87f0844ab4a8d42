package link.admin_side.children.moving.data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import link.admin_side.children.data.Child;

/** The answer of waiting/new_movement: the rooms by id, and the active children that can move. */
public class MovingChildrenNewItems implements Serializable {

    private Map<String, MovingRoomNewItem> rooms;
    private List<Child> children;

    public Map<String, MovingRoomNewItem> getRooms() {
        return rooms;
    }

    public List<Child> getChildren() {
        return children;
    }

    /** A room to move to; shown in the picker by its title. */
    public static class MovingRoomNewItem implements Serializable {
        private String id, title;

        public String getId() {
            return id;
        }

        @Override
        public String toString() {
            return title;
        }
    }
}
