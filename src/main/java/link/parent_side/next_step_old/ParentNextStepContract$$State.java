/*
 * Queues and forwards ParentNextStepPresenter's calls to the next-steps view. The list, progress
 * and error commands use add-to-end-single, which keeps only the newest of each for replay.
 * onGotItemNS and onGotData use one-execution: they wait in the queue until a view is attached,
 * run once and are then dropped, so a view attaching later does not receive them again.
 */
package link.parent_side.next_step_old;

import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/** Queues each call, so a view attaching later gets the latest call of each kind; the screen-opening calls run once. */
public class ParentNextStepContract$$State extends MvpViewState<ParentNextStepContract> implements ParentNextStepContract {

    /**
     * Storing first means a one-execution command issued while no view is attached still runs on
     * the next attach. afterApply, which lets the strategy drop it, is reached only once it has
     * run.
     */
    private void apply(ViewCommand<ParentNextStepContract> command) {
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (ParentNextStepContract view : views) command.apply(view);
        viewCommands.afterApply(command);
    }

    @Override
    public void onGotNextSteps(String result) {
        // Replayed on each re-attach, so the children list is shown again without a new request.
        apply(new ViewCommand<ParentNextStepContract>("onGotNextSteps", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ParentNextStepContract view) {
                view.onGotNextSteps(result);
            }
        });
    }

    @Override
    public void onGotItemNS(String rawJsonResponse, NextStepsOverviewModel.NextStepsItem item) {
        // Carries the item as well as the raw reply, so the view knows which child the result
        // belongs to. Two calls made while detached queue two commands, and both run on the next
        // attach.
        apply(new ViewCommand<ParentNextStepContract>("onGotItemNS", OneExecutionStateStrategy.class) {
            @Override
            public void apply(ParentNextStepContract view) {
                view.onGotItemNS(rawJsonResponse, item);
            }
        });
    }

    @Override
    public void onGotData(String rawJsonResponse, NextStepsOverviewModel.NextStepsItem item) {
        apply(new ViewCommand<ParentNextStepContract>("onGotData", OneExecutionStateStrategy.class) {
            @Override
            public void apply(ParentNextStepContract view) {
                view.onGotData(rawJsonResponse, item);
            }
        });
    }

    @Override
    public void showProgress() {
        apply(new ViewCommand<ParentNextStepContract>("showProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ParentNextStepContract view) {
                view.showProgress();
            }
        });
    }

    @Override
    public void hideProgress() {
        apply(new ViewCommand<ParentNextStepContract>("hideProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ParentNextStepContract view) {
                view.hideProgress();
            }
        });
    }

    @Override
    public void showError(String error) {
        apply(new ViewCommand<ParentNextStepContract>("showError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ParentNextStepContract view) {
                view.showError(error);
            }
        });
    }

}
