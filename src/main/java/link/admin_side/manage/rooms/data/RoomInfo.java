/*
 * Extends the base room model with an age range (from, to), two counts read through getAdmins and
 * getChildren, and a relationships payload whose type the caller picks through T. The full
 * constructor sets all values. Only relationships can be changed afterwards. Two RoomInfo objects
 * are equal when their ids match, and the text form of a room is its title.
 */
package link.admin_side.manage.rooms.data;

import link.general.models.BaseRoom;

/**
 * Расширение базовой модели комнаты
 */
public class RoomInfo<T> extends BaseRoom {

    private int from;
    private int to;
    private int adminRoom;
    private int childRoom;
    private T relationships;

    public RoomInfo() {
        // Gives an empty room with id 0, empty title and image, and zero ratio and capacity; the
        // extra fields keep their Java defaults (0 and null).
        super(0, "", "", 0, 0);
    }

    public RoomInfo(final long id, final String title, final String image, final int ratio, final int capacity) {
        super(id, title, image, ratio, capacity);
    }

    public RoomInfo(final long id, final String title, final String image, final int ratio, final int capacity, final int from,
                    final int to, final int adminRoom, final int childRoom, final T relationships) {
        super(id, title, image, ratio, capacity);
        this.from = from;
        this.to = to;
        this.adminRoom = adminRoom;
        this.childRoom = childRoom;
        this.relationships = relationships;
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

    public int getAdmins() {
        return adminRoom;
    }

    public int getChildren() {
        return childRoom;
    }

    @Override
    public String toString() {
        // Any code that turns the room into text, such as a list adapter or a popup, shows only
        // the title.
        return getTitle();
    }

    public T getRelationships() {
        return relationships;
    }

    public void setRelationships(final T relationships) {
        this.relationships = relationships;
    }

    @Override
    public boolean equals(Object o) {
        // Any RoomInfo, whatever its T, is compared by id alone, so two rooms with id 5 but
        // different titles are equal; other objects fall back to the base class rule.
        if (o instanceof RoomInfo) {
            final RoomInfo objRoomInfo = (RoomInfo) o;
            return this.getId() == objRoomInfo.getId();
        }
        return super.equals(o);
    }
}
