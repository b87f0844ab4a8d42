package link.admin_side.wellbeing.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A child's notes in one wellbeing indicator (newprogress "wellbeingList" / "data.result"). */
public class WellbeingModelType implements Serializable {
    public List<Note> notes = new ArrayList<>();

    public static class Note implements Serializable {
        public String id;
        public String type;
        public String text;
        public String createdAt;
    }
}
