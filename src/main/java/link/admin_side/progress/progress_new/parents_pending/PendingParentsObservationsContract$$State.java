/*
 * Moxy view state for the parents' pending observations screen. Each contract method wraps its
 * arguments in a command tagged with the method name and hands it to apply. apply records the
 * command in the view state's queue, then runs it on every attached view. Under
 * AddToEndSingleStrategy a repeated call replaces the earlier command with that tag and moves to
 * the end. A view attached later therefore replays one command per tag, in the order of their last
 * calls.
 */
package link.admin_side.progress.progress_new.parents_pending;

import link.admin_side.progress.progress_new.parents_pending.models.PendingParentsObservationsExpandable;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/** Queues each call, so a view attaching later gets the latest call of each kind. */
public class PendingParentsObservationsContract$$State extends MvpViewState<PendingParentsObservationsContract> implements PendingParentsObservationsContract {

    private void apply(ViewCommand<PendingParentsObservationsContract> command) {
        // Recording happens before the view check, so a call made with no view attached is kept
        // for later.
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (PendingParentsObservationsContract view : views) command.apply(view);
        viewCommands.afterApply(command);
    }

    @Override
    public void onGotObservations(final String rawJsonResponse) {
        // Only the latest raw JSON reply is kept, so a late view sees the newest observations list
        // and not each earlier reply.
        apply(new ViewCommand<PendingParentsObservationsContract>("onGotObservations", AddToEndSingleStrategy.class) {
            @Override
            public void apply(PendingParentsObservationsContract view) {
                view.onGotObservations(rawJsonResponse);
            }
        });
    }

    @Override
    public void onPendingDeleted(final PendingParentsObservationsExpandable expandableHeader) {
        // The command keeps the header object it was given until a later onPendingDeleted replaces
        // it, so a view attached later receives that same instance.
        apply(new ViewCommand<PendingParentsObservationsContract>("onPendingDeleted", AddToEndSingleStrategy.class) {
            @Override
            public void apply(PendingParentsObservationsContract view) {
                view.onPendingDeleted(expandableHeader);
            }
        });
    }

    @Override
    public void onPendingSaved() {
        apply(new ViewCommand<PendingParentsObservationsContract>("onPendingSaved", AddToEndSingleStrategy.class) {
            @Override
            public void apply(PendingParentsObservationsContract view) {
                view.onPendingSaved();
            }
        });
    }

    @Override
    public void onGotProgressPushData(final String rawJsonResponse) {
        apply(new ViewCommand<PendingParentsObservationsContract>("onGotProgressPushData", AddToEndSingleStrategy.class) {
            @Override
            public void apply(PendingParentsObservationsContract view) {
                view.onGotProgressPushData(rawJsonResponse);
            }
        });
    }

    @Override
    public void showProgress() {
        // Calling showProgress then hideProgress queues both, so a late view ends hidden. A second
        // showProgress moves behind hideProgress, so a late view ends with the progress shown.
        apply(new ViewCommand<PendingParentsObservationsContract>("showProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(PendingParentsObservationsContract view) {
                view.showProgress();
            }
        });
    }

    @Override
    public void hideProgress() {
        apply(new ViewCommand<PendingParentsObservationsContract>("hideProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(PendingParentsObservationsContract view) {
                view.hideProgress();
            }
        });
    }

    @Override
    public void showError(final String error) {
        apply(new ViewCommand<PendingParentsObservationsContract>("showError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(PendingParentsObservationsContract view) {
                view.showError(error);
            }
        });
    }
}
