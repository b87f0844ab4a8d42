package link.admin_side.daily.sleeping.data;

import java.io.Serializable;
import java.util.List;

import link.general.models.BaseChild;

/** The sleeping overview (sleeps/main "data"): each child with today's sleeps. */
public class SleepingModels implements Serializable {
    public List<SleepChild> children;

    public static class SleepChild extends BaseChild<Object> {
        public List<Sleep> sleeps;
    }

    public static class Sleep implements Serializable {
        public String time;
        public String note;
    }
}
