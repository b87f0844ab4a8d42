/*
 * Stands in for the overview view. Each contract method wraps its arguments in a ViewCommand,
 * records it in viewCommands and passes it to every attached view. Five methods use
 * AddToEndSingleStrategy, which keeps the latest command of each name for views that attach later.
 * showData uses OneExecutionStateStrategy, so it is delivered once, either to the views attached
 * now or to the next one to attach.
 */
package link.admin_side.progress.nextsteps.ilp.overview;

import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/** Queues each call, so a view attaching later gets the latest call of each kind. */
public class NextStepsOverviewContract$$State extends MvpViewState<NextStepsOverviewContract> implements NextStepsOverviewContract {

    /**
     * beforeApply records the command first. With no view attached, the method returns before
     * afterApply, so the command waits in the queue for the next view.
     */
    private void apply(ViewCommand<NextStepsOverviewContract> command) {
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (NextStepsOverviewContract view : views) command.apply(view);
        // afterApply lets the strategy drop what must not be replayed, such as a showData that has
        // already been delivered.
        viewCommands.afterApply(command);
    }

    @Override
    public void showResult(String result) {
        // A new showResult replaces the one queued earlier, so a view that attaches later sees
        // only the latest result.
        apply(new ViewCommand<NextStepsOverviewContract>("showResult", AddToEndSingleStrategy.class) {
            @Override
            public void apply(NextStepsOverviewContract view) {
                view.showResult(result);
            }
        });
    }

    @Override
    public void showRooms(String result) {
        apply(new ViewCommand<NextStepsOverviewContract>("showRooms", AddToEndSingleStrategy.class) {
            @Override
            public void apply(NextStepsOverviewContract view) {
                view.showRooms(result);
            }
        });
    }

    @Override
    public void showData(String result, String id, int type, int kindOfNextSteps, NextStepsOverviewModel.NextStepsItem nextStepsItem) {
        apply(new ViewCommand<NextStepsOverviewContract>("showData", OneExecutionStateStrategy.class) {
            @Override
            public void apply(NextStepsOverviewContract view) {
                view.showData(result, id, type, kindOfNextSteps, nextStepsItem);
            }
        });
    }

    @Override
    public void showProgress() {
        apply(new ViewCommand<NextStepsOverviewContract>("showProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(NextStepsOverviewContract view) {
                view.showProgress();
            }
        });
    }

    @Override
    public void hideProgress() {
        // This name differs from showProgress, so both stay queued. A view that attaches later
        // replays them in call order, ending with the one called last.
        apply(new ViewCommand<NextStepsOverviewContract>("hideProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(NextStepsOverviewContract view) {
                view.hideProgress();
            }
        });
    }

    @Override
    public void showError(String error) {
        apply(new ViewCommand<NextStepsOverviewContract>("showError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(NextStepsOverviewContract view) {
                view.showError(error);
            }
        });
    }
}
