package link.admin_side.progress.nextsteps.ilp.data;

import java.io.Serializable;
import java.util.List;

/**
 * The EYFS areas of learning (asset Paths.BRITISH_PATH): per area code, its aspects in tab order
 * (index 0, 1, 2 name tab1, tab2, tab3 of the area's outcome file "json/&lt;code&gt;").
 */
public class AreaLearning implements Serializable {

    public List<Aspects> cl, lt, ead, mt, pd, psed, utw;

    public static class Aspects implements Serializable {
        public String name;
    }
}
