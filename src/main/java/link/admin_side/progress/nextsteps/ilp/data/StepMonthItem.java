package link.admin_side.progress.nextsteps.ilp.data;

import java.io.Serializable;
import java.util.LinkedHashMap;

/** new_individual/individual_month: the child's age and the month's weeks ("week1".."weekN") in order. */
public class StepMonthItem implements Serializable {

    public MonthResponse response;

    public static class MonthResponse implements Serializable {
        public String age;
        public LinkedHashMap<String, WeekStep> week;
    }

    /** One week: its plan id (null or "0" when it has none), "yyyy-MM-dd yyyy-MM-dd", notes and completed count. */
    public static class WeekStep implements Serializable {
        public String id;
        public String plan_week;
        public String notes;
        public String complete;
    }
}
