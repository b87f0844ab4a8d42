/*
 * Stands between the overview presenter and its views: each contract method wraps the call in a
 * ViewCommand tagged with the method name and passes it to apply, which queues it and then runs it
 * on every attached view.
 */
package link.admin_side.progress.pending_observation_new.overview;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/** Queues each call, so a view attaching later gets the latest call of each kind. */
public class PendingObservationOverviewContract$$State extends MvpViewState<PendingObservationOverviewContract> implements PendingObservationOverviewContract {

    private void apply(ViewCommand<PendingObservationOverviewContract> command) {
        // The command is queued first, so it is kept for replay even when no view is attached and
        // the method returns early.
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (PendingObservationOverviewContract view : views) command.apply(view);
        // Runs only after the command reached the views, letting the strategy update the queue
        // once it has been applied.
        viewCommands.afterApply(command);
    }

    @Override
    public void onGotData(final String result) {
        // A new onGotData replaces any queued one, so only the latest result is replayed.
        apply(new ViewCommand<PendingObservationOverviewContract>("onGotData", AddToEndSingleStrategy.class) {
            @Override
            public void apply(PendingObservationOverviewContract view) {
                view.onGotData(result);
            }
        });
    }

    @Override
    public void showProgress() {
        apply(new ViewCommand<PendingObservationOverviewContract>("showProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(PendingObservationOverviewContract view) {
                view.showProgress();
            }
        });
    }

    @Override
    public void hideProgress() {
        apply(new ViewCommand<PendingObservationOverviewContract>("hideProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(PendingObservationOverviewContract view) {
                view.hideProgress();
            }
        });
    }

    @Override
    public void showError(final String error) {
        apply(new ViewCommand<PendingObservationOverviewContract>("showError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(PendingObservationOverviewContract view) {
                view.showError(error);
            }
        });
    }
}
