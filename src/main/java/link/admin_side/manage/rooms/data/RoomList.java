package link.admin_side.manage.rooms.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The rooms list answer (predefined_room/room): {"result": {...}, "roomList": [rooms]}. */
public class RoomList implements Serializable {

    private List<RoomItem> roomList = new ArrayList<>();

    public List<RoomItem> getRoomList() {
        return roomList;
    }
}
