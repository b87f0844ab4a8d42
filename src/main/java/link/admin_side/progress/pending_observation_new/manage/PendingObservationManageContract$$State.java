/*
 * Sits between the pending-observation manage presenter and its view, so results, errors and
 * progress calls still reach a view that attaches after they were made. Each public method
 * captures its arguments in a command that repeats the same call on a view, and hands it to the
 * private apply. Every command here uses the strategy that keeps only the latest call of each
 * method, placed at the end of the queue.
 */
package link.admin_side.progress.pending_observation_new.manage;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/** Queues each call, so a view attaching later gets the latest call of each kind. */
public class PendingObservationManageContract$$State extends MvpViewState<PendingObservationManageContract> implements PendingObservationManageContract {

    /**
     * The order matters: the strategy records the command, it is delivered to every attached view,
     * and only then is the strategy told it ran.
     */
    private void apply(ViewCommand<PendingObservationManageContract> command) {
        viewCommands.beforeApply(command);
        // With no view attached, the command stays queued and is replayed when a view attaches.
        if (hasNotView()) return;
        for (PendingObservationManageContract view : views) command.apply(view);
        // Reached only after delivery to at least one view.
        viewCommands.afterApply(command);
    }

    @Override
    public void onGotUserData(final String result) {
        apply(new ViewCommand<PendingObservationManageContract>("onGotUserData", AddToEndSingleStrategy.class) {
            @Override
            public void apply(PendingObservationManageContract view) {
                view.onGotUserData(result);
            }
        });
    }

    @Override
    public void itemsDeleted(final String result) {
        apply(new ViewCommand<PendingObservationManageContract>("itemsDeleted", AddToEndSingleStrategy.class) {
            @Override
            public void apply(PendingObservationManageContract view) {
                view.itemsDeleted(result);
            }
        });
    }

    @Override
    public void showErrorPhotoRemove(final String error) {
        apply(new ViewCommand<PendingObservationManageContract>("showErrorPhotoRemove", AddToEndSingleStrategy.class) {
            @Override
            public void apply(PendingObservationManageContract view) {
                view.showErrorPhotoRemove(error);
            }
        });
    }

    @Override
    public void showErrorPhotoUpdate(final String error) {
        apply(new ViewCommand<PendingObservationManageContract>("showErrorPhotoUpdate", AddToEndSingleStrategy.class) {
            @Override
            public void apply(PendingObservationManageContract view) {
                view.showErrorPhotoUpdate(error);
            }
        });
    }

    @Override
    public void photoDeleted(final String result) {
        apply(new ViewCommand<PendingObservationManageContract>("photoDeleted", AddToEndSingleStrategy.class) {
            @Override
            public void apply(PendingObservationManageContract view) {
                view.photoDeleted(result);
            }
        });
    }

    @Override
    public void photoUpdated(final String result) {
        apply(new ViewCommand<PendingObservationManageContract>("photoUpdated", AddToEndSingleStrategy.class) {
            @Override
            public void apply(PendingObservationManageContract view) {
                view.photoUpdated(result);
            }
        });
    }

    @Override
    public void showErrorDeleteObservation(final String error) {
        apply(new ViewCommand<PendingObservationManageContract>("showErrorDeleteObservation", AddToEndSingleStrategy.class) {
            @Override
            public void apply(PendingObservationManageContract view) {
                view.showErrorDeleteObservation(error);
            }
        });
    }

    @Override
    public void showTimeoutException(final String error) {
        apply(new ViewCommand<PendingObservationManageContract>("showTimeoutException", AddToEndSingleStrategy.class) {
            @Override
            public void apply(PendingObservationManageContract view) {
                view.showTimeoutException(error);
            }
        });
    }

    /**
     * The error and the initial data are captured together, so a replay passes the same pair to
     * the view.
     */
    @Override
    public void showObservationError(final String error, final String initialData) {
        apply(new ViewCommand<PendingObservationManageContract>("showObservationError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(PendingObservationManageContract view) {
                view.showObservationError(error, initialData);
            }
        });
    }

    @Override
    public void showChanged(final String result) {
        apply(new ViewCommand<PendingObservationManageContract>("showChanged", AddToEndSingleStrategy.class) {
            @Override
            public void apply(PendingObservationManageContract view) {
                view.showChanged(result);
            }
        });
    }

    @Override
    public void showProgress() {
        apply(new ViewCommand<PendingObservationManageContract>("showProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(PendingObservationManageContract view) {
                view.showProgress();
            }
        });
    }

    /**
     * Progress calls are two separate kinds, so the queue can hold one of each, and their order
     * decides what a reattaching view shows last. For example, showProgress, hideProgress and then
     * showProgress leave the queue as hide followed by show, so a replay ends with the progress
     * visible.
     */
    @Override
    public void hideProgress() {
        apply(new ViewCommand<PendingObservationManageContract>("hideProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(PendingObservationManageContract view) {
                view.hideProgress();
            }
        });
    }

    /**
     * A later showError replaces an earlier one in the queue, so only the most recent message is
     * replayed.
     */
    @Override
    public void showError(final String error) {
        apply(new ViewCommand<PendingObservationManageContract>("showError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(PendingObservationManageContract view) {
                view.showError(error);
            }
        });
    }
}
