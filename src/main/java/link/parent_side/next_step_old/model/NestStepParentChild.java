package link.parent_side.next_step_old.model;

import java.io.Serializable;
import java.util.List;

import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel;

/** The "data" of new_individual/individual for a parent: the parent's children with their next-step counts. */
public class NestStepParentChild implements Serializable {

    public List<NSParentModel> result;

    /** A child row: how many next steps are active and available, and whether some wait for staff. */
    public static class NSParentModel extends NextStepsOverviewModel.NextStepsItem implements Serializable {
        public String active;
        public String avalaible;
        public boolean isPending;
    }
}
