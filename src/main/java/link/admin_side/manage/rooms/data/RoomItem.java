/*
 * Carries one room's values from the rooms list; the title is the only settable field. toString
 * returns the title, so anything that prints the object, such as a list adapter, shows the room
 * name.
 */
package link.admin_side.manage.rooms.data;

import java.io.Serializable;

/** A room as the rooms list (predefined_room/room) sends it, with its counts. */
public class RoomItem implements Serializable {

    private int id;
    private String title;
    private String image;
    private int from;
    private int to;
    private int ratio;
    private int capacity;
    private int children;
    private int admins;
    private int childSen;
    private int childWaiting;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

    public int getRatio() {
        return ratio;
    }

    public int getCapacity() {
        return capacity;
    }

    public int getChildren() {
        return children;
    }

    public int getAdmins() {
        return admins;
    }

    public int getChildSen() {
        return childSen;
    }

    public int getChildWaiting() {
        return childWaiting;
    }

    @Override
    public String toString() {
        return title;
    }
}
