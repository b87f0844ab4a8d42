/*
 * Groups two step records, result and viewList, each a child model with a free-form data map, plus
 * a static record of one step part with its note, completion flags and dates.
 */
package link.admin_side.progress.nextsteps.ilp.data;

import java.io.Serializable;
import java.util.Map;

import link.general.models.BaseChild;

public class StepChildItem implements Serializable {
    public StepItem result;
    public StepItem viewList;

    /**
     * Because this class is not static, each StepItem instance is tied to an enclosing
     * StepChildItem.
     */
    public class StepItem extends BaseChild implements Serializable {

        public Map<String, Object> data;

    }

    public static class StepItemPart implements Serializable {
        public String date_added;
        public Map<String, Object> data;
        public String id;
        public String allcomplete;
        public String note;
        public String completed_on;
    }
}
