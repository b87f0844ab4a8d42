/*
 * Stands between DailyNotesAddPresenter and its views. Each contract method wraps its call in a
 * Command tagged with the method's name and passes it to apply. apply records the command first,
 * and then delivers it to every attached view.
 */
package link.admin_side.daily.daily_notes.add;

import java.util.function.Consumer;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/** Moxy view state of DailyNotesAddContract: each call is kept (the latest of each kind) and replayed to views that attach. */
public class DailyNotesAddContract$$State extends MvpViewState<DailyNotesAddContract> implements DailyNotesAddContract {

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
    public void addNote(String result) {
        apply(new Command("addNote", view -> view.addNote(result)));
    }

    private void apply(Command command) {
        viewCommands.beforeApply(command);
        // The command is already recorded, so with no view attached it waits for replay.
        // afterApply runs only after live views have received it.
        if (hasNotView()) return;
        for (DailyNotesAddContract view : views) command.apply(view);
        viewCommands.afterApply(command);
    }

    private class Command extends ViewCommand<DailyNotesAddContract> {
        private final Consumer<DailyNotesAddContract> call;

        Command(String tag, Consumer<DailyNotesAddContract> call) {
            // AddToEndSingleTagStrategy keeps one command per tag, so a newer showError replaces
            // the older one.
            super(tag, AddToEndSingleTagStrategy.class);
            this.call = call;
        }

        @Override
        public void apply(DailyNotesAddContract view) {
            call.accept(view);
        }
    }
}
