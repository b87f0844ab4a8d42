package link.parent_side.termly_reports.view.data;

import java.io.Serializable;
import java.util.List;

/** The areas of learning a termly report is written against, per area code its aspects. */
public class AreaLearning implements Serializable {

    public List<Aspects> cl, lt, ead, mt, pd, psed, utw;

    public static class Aspects implements Serializable {
        public String name;
    }
}
