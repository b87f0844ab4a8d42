package link.admin_side.progress.pending_observation_new.overview.models;

import link.admin_side.progress.pending_observation_new.overview.PendingObservationOverviewFragment;
import link.general.ui.view.BaseFlexibleHeader;

/** The head of the pending-observations list, the overview screens' common list header. */
public class PendingObservationOverviewHead extends BaseFlexibleHeader {
    private final PendingObservationOverviewFragment fragment;

    public PendingObservationOverviewHead(PendingObservationOverviewFragment fragment) {
        this.fragment = fragment;
    }
}
