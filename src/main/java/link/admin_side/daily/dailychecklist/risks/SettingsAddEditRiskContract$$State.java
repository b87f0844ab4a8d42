/*
 * Records every contract call from the presenter as a tagged command and forwards it to attached
 * views. Each public method wraps its call in a Command tagged with the method name, with its
 * arguments captured in a lambda. apply stores the command in the queue and, when views are
 * attached, runs it on each of them.
 */
package link.admin_side.daily.dailychecklist.risks;

import java.util.function.Consumer;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/** Moxy view state of SettingsAddEditRiskContract: each call is kept (the latest of each kind) and replayed to views that attach. */
public class SettingsAddEditRiskContract$$State extends MvpViewState<SettingsAddEditRiskContract> implements SettingsAddEditRiskContract {

    @Override
    public void showProgress() {
        apply(new Command("showProgress", view -> view.showProgress()));
    }

    @Override
    public void hideProgress() {
        apply(new Command("hideProgress", view -> view.hideProgress()));
    }

    @Override
    public void showError(String error) {
        apply(new Command("showError", view -> view.showError(error)));
    }

    @Override
    public void onAddedRiskArea() {
        apply(new Command("onAddedRiskArea", view -> view.onAddedRiskArea()));
    }

    @Override
    public void onAddRiskAreaError(String rawJsonResponse) {
        apply(new Command("onAddRiskAreaError", view -> view.onAddRiskAreaError(rawJsonResponse)));
    }

    @Override
    public void onEditedRiskArea() {
        apply(new Command("onEditedRiskArea", view -> view.onEditedRiskArea()));
    }

    @Override
    public void onGotRiskAreas(String rawJsonResponse) {
        apply(new Command("onGotRiskAreas", view -> view.onGotRiskAreas(rawJsonResponse)));
    }

    private void apply(Command command) {
        // The command is queued before the view check, so a call made while no view is attached is
        // still kept and replayed later. With the tag strategy, the calls showProgress,
        // hideProgress, showProgress leave hideProgress then showProgress queued.
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (SettingsAddEditRiskContract view : views) command.apply(view);
        viewCommands.afterApply(command);
    }

    private class Command extends ViewCommand<SettingsAddEditRiskContract> {
        private final Consumer<SettingsAddEditRiskContract> call;

        Command(String tag, Consumer<SettingsAddEditRiskContract> call) {
            super(tag, AddToEndSingleTagStrategy.class);
            this.call = call;
        }

        @Override
        public void apply(SettingsAddEditRiskContract view) {
            call.accept(view);
        }
    }
}
