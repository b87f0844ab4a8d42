/*
 * Sits between the AOL-select presenter and its view, so a call made while no view is attached
 * still reaches a view later. Each public method captures its arguments in a command that repeats
 * the same call, and the private apply both queues and delivers it.
 */
package link.admin_side.progress.outcomes_new.ui;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/** Queues each call, so a view attaching later gets the latest call of each kind. */
public class AOLSelectContract$$State extends MvpViewState<AOLSelectContract> implements AOLSelectContract {

    /**
     * The command is queued by its strategy before the view check, and the strategy is told it ran
     * only after it reached every attached view.
     */
    private void apply(ViewCommand<AOLSelectContract> command) {
        viewCommands.beforeApply(command);
        // Returning here leaves the command queued, so the view gets it when it attaches.
        if (hasNotView()) return;
        for (AOLSelectContract view : views) command.apply(view);
        viewCommands.afterApply(command);
    }

    @Override
    public void onGotChildProgressData(final String result) {
        apply(new ViewCommand<AOLSelectContract>("onGotChildProgressData", AddToEndSingleStrategy.class) {
            @Override
            public void apply(AOLSelectContract view) {
                view.onGotChildProgressData(result);
            }
        });
    }

    @Override
    public void onGetChildProgressDataError(final String error) {
        apply(new ViewCommand<AOLSelectContract>("onGetChildProgressDataError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(AOLSelectContract view) {
                view.onGetChildProgressDataError(error);
            }
        });
    }

    @Override
    public void showProgress() {
        apply(new ViewCommand<AOLSelectContract>("showProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(AOLSelectContract view) {
                view.showProgress();
            }
        });
    }

    @Override
    public void hideProgress() {
        apply(new ViewCommand<AOLSelectContract>("hideProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(AOLSelectContract view) {
                view.hideProgress();
            }
        });
    }

    @Override
    public void showError(final String error) {
        apply(new ViewCommand<AOLSelectContract>("showError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(AOLSelectContract view) {
                view.showError(error);
            }
        });
    }
}
