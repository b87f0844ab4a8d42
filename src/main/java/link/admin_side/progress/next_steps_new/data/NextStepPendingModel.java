/*
 * Holds a child and the pending next steps listed for it. Fields are named after the reply's keys
 * and are read only through getters.
 */
package link.admin_side.progress.next_steps_new.data;

import java.util.ArrayList;
import java.util.List;

import link.general.models.BaseChild;
import link.general.models.BaseRelationshipsRoom;

/** pending_next_steps/child_pending_next_steps "data": the child and the next steps its parents sent. */
public class NextStepPendingModel {
    private BaseChild<BaseRelationshipsRoom> child;
    /**
     * Starts as an empty list, so without an assignment the getter gives an empty list, not null.
     */
    private List<NextStepsPending> pendingNextSteps = new ArrayList<>();

    public BaseChild<BaseRelationshipsRoom> getChild() {
        return child;
    }

    public List<NextStepsPending> getPendingNextSteps() {
        return pendingNextSteps;
    }

    /**
     * One pending step: its id kept as text, the child's numeric id, a date and the text.
     */
    public static class NextStepsPending {
        private String id;
        private long childId;
        private String date;
        private String text;

        public String getId() {
            return id;
        }

        public long getChildId() {
            return childId;
        }

        public String getDate() {
            return date;
        }

        public String getText() {
            return text;
        }
    }
}
