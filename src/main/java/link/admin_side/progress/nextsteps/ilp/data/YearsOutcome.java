package link.admin_side.progress.nextsteps.ilp.data;

import java.io.Serializable;
import java.util.List;

/** The outcomes of one area (asset "json/&lt;area code&gt;"), one list per aspect tab. */
public class YearsOutcome implements Serializable {

    public List<OutComeItem> tab1, tab2, tab3;

    public static class OutComeItem implements Serializable {
        /** The key of the outcome. */
        public String type;
        public String text;
        /** The age band as shown, e.g. "22-36". */
        public String age;
        /** The band in months. */
        public String age_start;
        public String age_end;
    }
}
