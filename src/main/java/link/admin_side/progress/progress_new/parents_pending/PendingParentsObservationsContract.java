/*
 * Callbacks the pending-observations screen gets from its presenter: the raw JSON of the
 * observations list and of progress push data, a deleted card, and a finished approval. Moxy's
 * AddToEndSingleStrategy keeps only the latest call of each method for a re-attached view.
 */
package link.admin_side.progress.progress_new.parents_pending;

import link.admin_side.progress.progress_new.parents_pending.models.PendingParentsObservationsExpandable;
import link.general.ui.interfaces.BaseContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/** The review of observations that parents sent for one child. */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface PendingParentsObservationsContract extends BaseContract {
    void onGotObservations(String rawJsonResponse);

    /**
     * Receives the very card object that the delete was started for.
     */
    void onPendingDeleted(PendingParentsObservationsExpandable expandableHeader);

    void onPendingSaved();

    void onGotProgressPushData(String rawJsonResponse);
}
