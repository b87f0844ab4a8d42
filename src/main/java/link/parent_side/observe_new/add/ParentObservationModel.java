package link.parent_side.observe_new.add;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel;
import link.general.models.BaseChild;
import link.general.models.BaseRoom;
import link.general.models.BaseRoomResponse;

/** Observations that parents wrote about a child, with the child and the parents who wrote them. */
public class ParentObservationModel implements Serializable {

    public ArrayList<ProgressModelItem> listObservations;
    public BaseChild<BaseRoomResponse<BaseRoom>> child;
    public List<User> users;

    public static class User implements Serializable {
        public Long id;
        public String fullName;
    }

    /** One observation: its text and type, who wrote it and when, and the outcomes it is linked to. */
    public static class ProgressModelItem implements Serializable {
        public String id;
        public String text;
        public String type;
        public Long childId;
        public String createdAt;
        public Long userId;
        public String userName;
        public ArrayList<AOLInteractItemModel> eyos;
    }
}
