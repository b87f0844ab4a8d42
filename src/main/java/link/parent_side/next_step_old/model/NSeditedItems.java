package link.parent_side.next_step_old.model;

import java.io.Serializable;
import java.util.List;

/** The "data.result" of new_individual/pending: a child's next steps that wait for staff to accept them. */
public class NSeditedItems implements Serializable {

    public String childId;
    public List<Item> items;

    public static class Item implements Serializable {
        public String id;
        public String date;
        public String text;
    }
}
