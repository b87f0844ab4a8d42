/*
 * Plain holders with getters only, apart from the room title. The outer list groups children by
 * room, and each child formats its birth date and its age from one raw birth string through
 * DateUtils.
 */
package link.admin_side.children.included.models;

import android.content.Context;

import java.io.Serializable;
import java.util.List;

import link.general.models.BaseRoom;
import link.general.utils.DateUtils;

/** The answer of exclude/get_children: per room, its children with their eight section flags. */
public class IncludedObject {

    /**
     * Never assigned in the shown code, so it stays null unless the response fills it.
     */
    private List<IncludedItem> list;

    public List<IncludedItem> getList() {
        return list;
    }

    /**
     * Pairs one room with the children listed under it. Unlike IncludeChild, it is not
     * Serializable.
     */
    public static class IncludedItem {
        private BaseRoom room;
        private List<IncludeChild> children;

        public BaseRoom getRoom() {
            return room;
        }

        public List<IncludeChild> getChildren() {
            return children;
        }
    }

    /** One child; each flag is "1" (included) or "0". */
    public static class IncludeChild implements Serializable {
        /**
         * The child's card data. roomTitle is the only field with a setter, so it alone can be set
         * after the object is built.
         */
        private String chid, first_name, last_name, child_image, birth, roomTitle;
        private String bottle, in_nappies, sleeps, food, register, progress, suncream, dailynotes;

        public String getChid() {
            return chid;
        }

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getChild_image() {
            return child_image;
        }

        public String getBirth() {
            return birth;
        }

        /**
         * Formats the raw birth string on each call. Nothing is cached, so a null birth goes
         * straight to DateUtils.
         */
        public String getBirthFormatted() {
            return DateUtils.getBirthFormatted(birth);
        }

        /**
         * Passes the Context and the raw birth string to DateUtils on each call.
         */
        public String getAgeFormatted(Context context) {
            return DateUtils.getAgeFormatted(context, birth);
        }

        public String getRoomTitle() {
            return roomTitle;
        }

        public void setRoomTitle(String roomTitle) {
            this.roomTitle = roomTitle;
        }

        public String getBottle() {
            return bottle;
        }

        public String getIn_nappies() {
            return in_nappies;
        }

        public String getSleeps() {
            return sleeps;
        }

        public String getFood() {
            return food;
        }

        public String getRegister() {
            return register;
        }

        public String getProgress() {
            return progress;
        }

        public String getSuncream() {
            return suncream;
        }

        public String getDailynotes() {
            return dailynotes;
        }
    }
}
