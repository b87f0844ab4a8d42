/*
 * Each method wraps its arguments in a command, hands the command to the queue, and then forwards
 * the call to every attached view. The command's apply method is what a view attached later
 * receives on replay. Every command here names AddToEndSingleStrategy, matching the interface's
 * annotation.
 */
package link.admin_side.contracts.overview;

import link.admin_side.contracts.overview.data.ContractsResponse;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/** Moxy's view state for ContractOverviewContract: records each call (the latest of each kind) and replays it to attached views. */
public class ContractOverviewContract$$State extends MvpViewState<ContractOverviewContract> implements ContractOverviewContract {

    @Override
    public void showResult(ContractsResponse result) {
        ShowResultCommand command = new ShowResultCommand(result);
        // Recording comes first, so the command is kept even when no view is attached. With
        // AddToEndSingleStrategy, an earlier ShowResultCommand is dropped and this one is
        // appended.
        viewCommands.beforeApply(command);
        // With no view attached, the call ends here and the command waits in the queue for the
        // next view to attach.
        if (hasNotView()) return;
        for (ContractOverviewContract view : views) view.showResult(result);
        // Lets the strategy act once the views have received the call.
        viewCommands.afterApply(command);
    }

    @Override
    public void showDefaultContractsResult(ContractsResponse result) {
        ShowDefaultContractsResultCommand command = new ShowDefaultContractsResultCommand(result);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (ContractOverviewContract view : views) view.showDefaultContractsResult(result);
        viewCommands.afterApply(command);
    }

    @Override
    public void showDeleteSuccess() {
        ShowDeleteSuccessCommand command = new ShowDeleteSuccessCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (ContractOverviewContract view : views) view.showDeleteSuccess();
        viewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        // Show and hide progress are different command classes, so both can stay queued. A replay
        // applies them in the order of their latest calls, so whichever was called last decides
        // what a reattached view shows.
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (ContractOverviewContract view : views) view.showProgress();
        viewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (ContractOverviewContract view : views) view.hideProgress();
        viewCommands.afterApply(command);
    }

    @Override
    public void showError(String error) {
        ShowErrorCommand command = new ShowErrorCommand(error);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (ContractOverviewContract view : views) view.showError(error);
        viewCommands.afterApply(command);
    }

    public class ShowResultCommand extends ViewCommand<ContractOverviewContract> {
        /**
         * Held by reference and delivered again on every replay until a newer result replaces it.
         */
        public final ContractsResponse result;
        ShowResultCommand(ContractsResponse result) {
            // The tag names the call; the strategy class decides how the queue treats the command.
            super("showResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        /**
         * Runs on replay, for a view that attaches after the call.
         */
        @Override
        public void apply(ContractOverviewContract view) {
            view.showResult(result);
        }
    }

    public class ShowDefaultContractsResultCommand extends ViewCommand<ContractOverviewContract> {
        public final ContractsResponse result;
        ShowDefaultContractsResultCommand(ContractsResponse result) {
            super("showDefaultContractsResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(ContractOverviewContract view) {
            view.showDefaultContractsResult(result);
        }
    }

    public class ShowDeleteSuccessCommand extends ViewCommand<ContractOverviewContract> {
        /**
         * Carries no payload; while it stays queued, a reattached view is told about the delete
         * again.
         */
        ShowDeleteSuccessCommand() {
            super("showDeleteSuccess", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ContractOverviewContract view) {
            view.showDeleteSuccess();
        }
    }

    public class ShowProgressCommand extends ViewCommand<ContractOverviewContract> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ContractOverviewContract view) {
            view.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<ContractOverviewContract> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ContractOverviewContract view) {
            view.hideProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<ContractOverviewContract> {
        /**
         * The last error stays queued, so a view that reattaches shows it again.
         */
        public final String error;
        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ContractOverviewContract view) {
            view.showError(error);
        }
    }
}
