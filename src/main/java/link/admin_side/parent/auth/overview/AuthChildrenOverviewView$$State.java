/*
 * Stands between AuthChildrenOverviewPresenter and its views. Each method wraps its call in a
 * ViewCommand, which is first queued in viewCommands and then run on every attached view. Every
 * command uses AddToEndSingleStrategy, which keeps one command per method and moves the newest one
 * to the end of the queue. For example, the sequence showProgress, hideProgress, showProgress
 * leaves hideProgress then showProgress in the queue, so a view that attaches later ends with
 * progress shown.
 */
package link.admin_side.parent.auth.overview;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/** Queues each call, so a view attaching later gets the latest call of each kind. */
public class AuthChildrenOverviewView$$State extends MvpViewState<AuthChildrenOverviewView> implements AuthChildrenOverviewView {

    /**
     * The order matters. beforeApply queues the command even when no view is attached. The command
     * then goes to each view, and afterApply lets the strategy update the queue once the views
     * have it.
     */
    private void apply(ViewCommand<AuthChildrenOverviewView> command) {
        viewCommands.beforeApply(command);
        // With no view attached, the command waits in the queue and is replayed on the next
        // attach.
        if (hasNotView()) return;
        for (AuthChildrenOverviewView view : views) command.apply(view);
        viewCommands.afterApply(command);
    }

    @Override
    public void showAuthListResult(String result) {
        // Results and errors are different kinds, so after a result and then an error, a view
        // attaching later receives both, in that order.
        apply(new ViewCommand<AuthChildrenOverviewView>("showAuthListResult", AddToEndSingleStrategy.class) {
            @Override
            public void apply(AuthChildrenOverviewView view) {
                view.showAuthListResult(result);
            }
        });
    }

    @Override
    public void showRemoveAuthResult(String result) {
        apply(new ViewCommand<AuthChildrenOverviewView>("showRemoveAuthResult", AddToEndSingleStrategy.class) {
            @Override
            public void apply(AuthChildrenOverviewView view) {
                view.showRemoveAuthResult(result);
            }
        });
    }

    @Override
    public void showAuthListError(String error) {
        apply(new ViewCommand<AuthChildrenOverviewView>("showAuthListError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(AuthChildrenOverviewView view) {
                view.showAuthListError(error);
            }
        });
    }

    @Override
    public void showRemoveAuthError(String error) {
        apply(new ViewCommand<AuthChildrenOverviewView>("showRemoveAuthError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(AuthChildrenOverviewView view) {
                view.showRemoveAuthError(error);
            }
        });
    }

    @Override
    public void showProgress() {
        // Progress showing and hiding are separate kinds, so whichever of the two was queued last
        // decides the state a reattached view ends in.
        apply(new ViewCommand<AuthChildrenOverviewView>("showProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(AuthChildrenOverviewView view) {
                view.showProgress();
            }
        });
    }

    @Override
    public void hideProgress() {
        apply(new ViewCommand<AuthChildrenOverviewView>("hideProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(AuthChildrenOverviewView view) {
                view.hideProgress();
            }
        });
    }

    @Override
    public void showError(String error) {
        apply(new ViewCommand<AuthChildrenOverviewView>("showError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(AuthChildrenOverviewView view) {
                view.showError(error);
            }
        });
    }

}
