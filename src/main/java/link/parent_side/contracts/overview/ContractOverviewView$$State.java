/*
 * Implements the view interface by turning each call into a named command that goes through Moxy's
 * view-state queue before it reaches the attached views.
 */
package link.parent_side.contracts.overview;

import link.parent_side.contracts.overview.data.ContractsResponse;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/** Queues each call, so a view attaching later gets the latest call of each kind. */
public class ContractOverviewView$$State extends MvpViewState<ContractOverviewView> implements ContractOverviewView {

    /**
     * beforeApply runs before the attached-view check, so a call made while no view is attached is
     * still queued under its strategy. With views attached, the command runs on each of them and
     * afterApply follows. Under AddToEndSingle, the calls showProgress, hideProgress, showProgress
     * leave the queue as hideProgress then showProgress.
     */
    private void apply(ViewCommand<ContractOverviewView> command) {
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (ContractOverviewView view : views) command.apply(view);
        viewCommands.afterApply(command);
    }

    @Override
    public void showResult(ContractsResponse result) {
        apply(new ViewCommand<ContractOverviewView>("showResult", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ContractOverviewView view) {
                view.showResult(result);
            }
        });
    }

    @Override
    public void showProgress() {
        apply(new ViewCommand<ContractOverviewView>("showProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ContractOverviewView view) {
                view.showProgress();
            }
        });
    }

    @Override
    public void hideProgress() {
        apply(new ViewCommand<ContractOverviewView>("hideProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ContractOverviewView view) {
                view.hideProgress();
            }
        });
    }

    @Override
    public void showError(String error) {
        apply(new ViewCommand<ContractOverviewView>("showError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ContractOverviewView view) {
                view.showError(error);
            }
        });
    }

}
