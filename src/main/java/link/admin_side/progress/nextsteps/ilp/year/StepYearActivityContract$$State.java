/*
 * Records the year-steps screen's calls in Moxy's command queue and passes each one to the views
 * that are attached. Every public method wraps its arguments in a command that makes the same call
 * on a view, then routes it through the private apply. The command's strategy decides what the
 * queue keeps for a view that attaches later.
 */
package link.admin_side.progress.nextsteps.ilp.year;

import link.admin_side.progress.nextsteps.ilp.data.StepMonthItem;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/** Queues each call, so a view attaching later gets the latest call of each kind; opening a month's plan runs once. */
public class StepYearActivityContract$$State extends MvpViewState<StepYearActivityContract> implements StepYearActivityContract {

    /**
     * Every public method goes through here, and the order of steps matters. The strategy records
     * the command first, then the command is delivered to each attached view, and only after
     * delivery is the strategy told it ran.
     */
    private void apply(ViewCommand<StepYearActivityContract> command) {
        viewCommands.beforeApply(command);
        // The command was recorded before this check, so a call made while no view is attached is
        // not lost; it waits in the queue and is replayed when a view attaches.
        if (hasNotView()) return;
        for (StepYearActivityContract view : views) command.apply(view);
        // afterApply runs only when the command reached at least one view; that is when a run-once
        // command leaves the queue.
        viewCommands.afterApply(command);
    }

    @Override
    public void onGotYearSteps(String rawJsonResponse) {
        apply(new ViewCommand<StepYearActivityContract>("onGotYearSteps", AddToEndSingleStrategy.class) {
            @Override
            public void apply(StepYearActivityContract view) {
                view.onGotYearSteps(rawJsonResponse);
            }
        });
    }

    @Override
    public void onGotMonthSteps(String rawJsonResponse, StepMonthItem.WeekStep value, String key, String type) {
        // If no view is attached at call time, this waits in the queue like the others. Once
        // delivered it is removed, so a view that attaches afterwards does not get it again.
        apply(new ViewCommand<StepYearActivityContract>("onGotMonthSteps", OneExecutionStateStrategy.class) {
            @Override
            public void apply(StepYearActivityContract view) {
                view.onGotMonthSteps(rawJsonResponse, value, key, type);
            }
        });
    }

    @Override
    public void onDeleted(String id) {
        apply(new ViewCommand<StepYearActivityContract>("onDeleted", AddToEndSingleStrategy.class) {
            @Override
            public void apply(StepYearActivityContract view) {
                view.onDeleted(id);
            }
        });
    }

    @Override
    public void onGotData(String rawJsonResponse, int type) {
        apply(new ViewCommand<StepYearActivityContract>("onGotData", AddToEndSingleStrategy.class) {
            @Override
            public void apply(StepYearActivityContract view) {
                view.onGotData(rawJsonResponse, type);
            }
        });
    }

    @Override
    public void showProgress() {
        apply(new ViewCommand<StepYearActivityContract>("showProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(StepYearActivityContract view) {
                view.showProgress();
            }
        });
    }

    @Override
    public void hideProgress() {
        apply(new ViewCommand<StepYearActivityContract>("hideProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(StepYearActivityContract view) {
                view.hideProgress();
            }
        });
    }

    @Override
    public void showError(String error) {
        apply(new ViewCommand<StepYearActivityContract>("showError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(StepYearActivityContract view) {
                view.showError(error);
            }
        });
    }
}
