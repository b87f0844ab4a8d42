/*
 * Records WaitingChildContract calls as ViewCommands and forwards them to attached views, using
 * two strategies. AddToEndSingleStrategy keeps the latest of each kind for replay: the list
 * result, progress and the generic showError. OneExecutionStateStrategy commands are dropped once
 * delivered: the list error, and the results and errors of moves and deletes. A view recreated
 * later therefore rebuilds the list but does not repeat a move or delete message.
 */
package link.admin_side.children.waiting.overview;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/** Queues each call, so a view attaching later gets the latest list result; errors and the results of moves and deletes run once. */
public class WaitingChildContract$$State extends MvpViewState<WaitingChildContract> implements WaitingChildContract {

    /**
     * A one-shot command sent while no view is attached stays queued, because afterApply is
     * skipped by the early return. It runs once on the next attach and is removed only then.
     */
    private void apply(ViewCommand<WaitingChildContract> command) {
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (WaitingChildContract view : views) command.apply(view);
        viewCommands.afterApply(command);
    }

    @Override
    public void showWaitingChildrenListSuccess(String result) {
        apply(new ViewCommand<WaitingChildContract>("showWaitingChildrenListSuccess", AddToEndSingleStrategy.class) {
            @Override
            public void apply(WaitingChildContract view) {
                view.showWaitingChildrenListSuccess(result);
            }
        });
    }

    @Override
    public void showMoveChildSuccess(String result) {
        // A one-shot strategy is used so that a completed move is reported once and is not
        // replayed to a recreated view.
        apply(new ViewCommand<WaitingChildContract>("showMoveChildSuccess", OneExecutionStateStrategy.class) {
            @Override
            public void apply(WaitingChildContract view) {
                view.showMoveChildSuccess(result);
            }
        });
    }

    @Override
    public void showDeleteChildSuccess(String result) {
        apply(new ViewCommand<WaitingChildContract>("showDeleteChildSuccess", OneExecutionStateStrategy.class) {
            @Override
            public void apply(WaitingChildContract view) {
                view.showDeleteChildSuccess(result);
            }
        });
    }

    @Override
    public void showWaitingChildrenListError(String error) {
        // Unlike the list success, the list error is not replayed, so a recreated view restores
        // the last list without repeating an old error.
        apply(new ViewCommand<WaitingChildContract>("showWaitingChildrenListError", OneExecutionStateStrategy.class) {
            @Override
            public void apply(WaitingChildContract view) {
                view.showWaitingChildrenListError(error);
            }
        });
    }

    @Override
    public void showMoveChildError(String error) {
        apply(new ViewCommand<WaitingChildContract>("showMoveChildError", OneExecutionStateStrategy.class) {
            @Override
            public void apply(WaitingChildContract view) {
                view.showMoveChildError(error);
            }
        });
    }

    @Override
    public void showDeleteChildError(String error) {
        apply(new ViewCommand<WaitingChildContract>("showDeleteChildError", OneExecutionStateStrategy.class) {
            @Override
            public void apply(WaitingChildContract view) {
                view.showDeleteChildError(error);
            }
        });
    }

    /**
     * Progress commands replay by last order, so a view that attaches mid-request still shows
     * progress until hideProgress arrives.
     */
    @Override
    public void showProgress() {
        apply(new ViewCommand<WaitingChildContract>("showProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(WaitingChildContract view) {
                view.showProgress();
            }
        });
    }

    @Override
    public void hideProgress() {
        apply(new ViewCommand<WaitingChildContract>("hideProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(WaitingChildContract view) {
                view.hideProgress();
            }
        });
    }

    @Override
    public void showError(String error) {
        // The generic showError is kept for replay, unlike the request-specific errors above.
        apply(new ViewCommand<WaitingChildContract>("showError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(WaitingChildContract view) {
                view.showError(error);
            }
        });
    }

}
