package link.admin_side.children.data;

import android.content.Context;

import java.io.Serializable;

import link.general.utils.DateUtils;

/**
 * One child of the nursery as the server lists it (sted_child_manage/child_manage). The active,
 * archived and deleted flags are set by the screen from the section the child is listed in.
 */
public class Child implements Serializable {

    private long id;
    private String first_name;
    private String last_name;
    private String image;
    private String birth;
    /** The room id, as a string. */
    public String room;
    private String room_title;
    private String room_name;
    private boolean active;
    private boolean archived;
    private boolean deleted;

    public long getId() {
        return id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getImage() {
        return image;
    }

    public String getBirth() {
        return birth;
    }

    public String getBirthFormatted() {
        return DateUtils.getBirthFormatted(birth);
    }

    public String getAgeFormatted(Context context) {
        return DateUtils.getAgeFormatted(context, birth);
    }

    public String getRoom() {
        return room;
    }

    public String getRoom_title() {
        return room_title;
    }

    public String getRoom_name() {
        return room_name != null ? room_name : room_title;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    @Override
    public String toString() {
        return first_name + " " + last_name;
    }
}
