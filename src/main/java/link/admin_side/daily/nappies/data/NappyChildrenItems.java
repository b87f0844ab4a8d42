package link.admin_side.daily.nappies.data;

import java.io.Serializable;
import java.util.List;

import link.general.models.BaseChild;
import link.general.models.BaseRoom;

/** The toileting overview (nappies/main): rooms with their children. */
public class NappyChildrenItems {
    private List<NappyChildrenItem> nappies;

    public List<NappyChildrenItem> getNappies() {
        return nappies;
    }

    public static class NappyChildrenItem {
        private BaseRoom room;
        private List<NappyChild> children;

        public BaseRoom getRoom() {
            return room;
        }

        public List<NappyChild> getChildren() {
            return children;
        }

        /** A child with the number of toileting entries of today. */
        public static class NappyChild extends BaseChild<Object> {
            private int today;

            public int getToday() {
                return today;
            }
        }

        /** One entry: wet, soiled or dry, at a time, with a note. */
        public static class ToiletingItem implements Serializable {
            public long id;
            public String note;
            public String type;
            public String time;

            public long getId() {
                return id;
            }

            public String getNote() {
                return note;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
