/*
 * Records each call made on the contract as a command and forwards it to the attached views. Every
 * method builds a command carrying its arguments, hands it to viewCommands.beforeApply, and
 * returns early when no view is attached, leaving the command queued for replay when one attaches.
 * With views present it calls the same method on each and then runs afterApply. Each command uses
 * AddToEndSingleStrategy, under which only the latest command with a given name is kept in the
 * queue.
 */
package link.admin_side.progress.next_steps_new.pending;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class NextStepParentPendingContract$$State extends MvpViewState<NextStepParentPendingContract> implements NextStepParentPendingContract {


    /**
     * Its name "onPendingAdded" is the key the strategy uses to replace an earlier queued copy.
     */
    public class OnPendingAddedCommand extends ViewCommand<NextStepParentPendingContract> {
        OnPendingAddedCommand() {
            super("onPendingAdded", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(NextStepParentPendingContract mvpView) {
            mvpView.onPendingAdded();
        }
    }

    @Override
    public void onPendingAdded() {
        OnPendingAddedCommand command = new OnPendingAddedCommand();
        // Queued before the view check so a call made while no view is attached is not lost.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }

        // Calls each attached view directly; apply is used only when the queue is replayed.
        for (NextStepParentPendingContract v : views) {
            v.onPendingAdded();
        }
        viewCommands.afterApply(command);
    }


    /**
     * Keeps the raw reply so a replay hands the same JSON to a view that attaches later.
     */
    public class OnGotPendingNextStepsCommand extends ViewCommand<NextStepParentPendingContract> {
        public final String rawJsonResponse;

        /**
         * The stored string is final, so a replay always hands over the value from the original
         * call.
         */
        OnGotPendingNextStepsCommand(String rawJsonResponse) {
            super("onGotPendingNextSteps", AddToEndSingleStrategy.class);
            this.rawJsonResponse = rawJsonResponse;
        }

        @Override
        public void apply(NextStepParentPendingContract mvpView) {
            mvpView.onGotPendingNextSteps(rawJsonResponse);
        }
    }

    @Override
    public void onGotPendingNextSteps(String rawJsonData) {

        // A newer load replaces a queued older one under the single-per-name strategy.
        OnGotPendingNextStepsCommand command = new OnGotPendingNextStepsCommand(rawJsonData);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }

        for (NextStepParentPendingContract v : views) {
            v.onGotPendingNextSteps(rawJsonData);
        }
        viewCommands.afterApply(command);
    }


    /**
     * Carries no data; only the fact of the call is replayed.
     */
    public class OnPendingRemovedCommand extends ViewCommand<NextStepParentPendingContract> {
        OnPendingRemovedCommand() {
            super("onPendingRemoved", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(NextStepParentPendingContract mvpView) {
            mvpView.onPendingRemoved();
        }
    }

    @Override
    public void onPendingRemoved() {

        OnPendingRemovedCommand command = new OnPendingRemovedCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }

        for (NextStepParentPendingContract v : views) {
            v.onPendingRemoved();
        }
        viewCommands.afterApply(command);
    }



    /**
     * Stores the push payload under the name "onGotNextStepsPush" for later replay.
     */
    public class OnGotNextStepsPushCommand extends ViewCommand<NextStepParentPendingContract> {
        public final String rawJsonResponse;

        OnGotNextStepsPushCommand(String rawJsonResponse) {
            super("onGotNextStepsPush", AddToEndSingleStrategy.class);
            this.rawJsonResponse = rawJsonResponse;
        }

        @Override
        public void apply(NextStepParentPendingContract mvpView) {
            mvpView.onGotNextStepsPush(rawJsonResponse);
        }
    }

    @Override
    public void onGotNextStepsPush(String rawJsonData) {

        OnGotNextStepsPushCommand command = new OnGotNextStepsPushCommand(rawJsonData);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }

        for (NextStepParentPendingContract v : views) {
            v.onGotNextStepsPush(rawJsonData);
        }
        viewCommands.afterApply(command);
    }



    /**
     * Show and hide are queued under separate names, so each keeps its own latest entry.
     */
    public class ShowProgressCommand extends ViewCommand<NextStepParentPendingContract> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(NextStepParentPendingContract mvpView) {
            mvpView.showProgress();
        }
    }

    @Override
    public void showProgress() {

        ShowProgressCommand command = new ShowProgressCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }

        for (NextStepParentPendingContract v : views) {
            v.showProgress();
        }
        viewCommands.afterApply(command);
    }


    public class HideProgressCommand extends ViewCommand<NextStepParentPendingContract> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(NextStepParentPendingContract mvpView) {
            mvpView.hideProgress();
        }
    }

    @Override
    public void hideProgress() {

        HideProgressCommand command = new HideProgressCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }

        for (NextStepParentPendingContract v : views) {
            v.hideProgress();
        }
        viewCommands.afterApply(command);
    }


    /**
     * Keeps the message so a view attaching later still sees the last error.
     */
    public class ShowErrorCommand extends ViewCommand<NextStepParentPendingContract> {
        public final String error;

        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(NextStepParentPendingContract mvpView) {
            mvpView.showError(error);
        }
    }

    @Override
    public void showError(String error) {

        ShowErrorCommand command = new ShowErrorCommand(error);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }

        for (NextStepParentPendingContract v : views) {
            v.showError(error);
        }
        viewCommands.afterApply(command);
    }

}
