/*
 * Stands between DailyNotesManagePresenter and its view. Every contract call becomes a Command
 * tagged with its method name, is recorded in viewCommands, and is run on each attached view.
 */
package link.admin_side.daily.daily_notes.manage;

import java.util.function.Consumer;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/** Moxy view state of DailyNotesManageContract: each call is kept (the latest of each kind) and replayed to views that attach. */
public class DailyNotesManageContract$$State extends MvpViewState<DailyNotesManageContract> implements DailyNotesManageContract {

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
    public void showNotes(String result) {
        apply(new Command("showNotes", view -> view.showNotes(result)));
    }

    @Override
    public void showResult(String result) {
        apply(new Command("showResult", view -> view.showResult(result)));
    }

    @Override
    public void showHelpers(String result) {
        apply(new Command("showHelpers", view -> view.showHelpers(result)));
    }

    /**
     * beforeApply comes first, so the command is queued even when no view is attached, and the tag
     * strategy drops an earlier command with the same tag. Example: showProgress then hideProgress
     * leave both queued in that order, so a view attaching later ends with progress hidden.
     */
    private void apply(Command command) {
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (DailyNotesManageContract view : views) command.apply(view);
        viewCommands.afterApply(command);
    }

    /**
     * Wraps the view call as a lambda. The captured argument, such as the result string, is what
     * replay passes again.
     */
    private class Command extends ViewCommand<DailyNotesManageContract> {
        private final Consumer<DailyNotesManageContract> call;

        Command(String tag, Consumer<DailyNotesManageContract> call) {
            super(tag, AddToEndSingleTagStrategy.class);
            this.call = call;
        }

        @Override
        public void apply(DailyNotesManageContract view) {
            call.accept(view);
        }
    }
}
