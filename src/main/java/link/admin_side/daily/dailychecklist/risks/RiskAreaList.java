/*
 * Holds the risk areas, each with an id, a name and an image string, all Serializable so the list
 * is one serializable object graph.
 */
package link.admin_side.daily.dailychecklist.risks;

import java.io.Serializable;
import java.util.List;

/** The risk areas (daily_risk/risk_area). */
public class RiskAreaList implements Serializable {
    public List<AreaItem> areaList;

    public static class AreaItem implements Serializable {
        public String id;
        public String name;
        public String image;
    }
}
