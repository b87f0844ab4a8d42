/*
 * Turns each DailyFoodOverviewView call into a tagged command, queues it in the view-command list,
 * and runs it on every view attached at that moment. Views that attach later get the queued
 * commands replayed by Moxy.
 */
package link.admin_side.daily.foodmenus.overview;

import java.util.function.Consumer;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/** Moxy view state of DailyFoodOverviewView: each call is kept (the latest of each kind) and replayed to views that attach. */
public class DailyFoodOverviewView$$State extends MvpViewState<DailyFoodOverviewView> implements DailyFoodOverviewView {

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
    public void showResult(String result) {
        apply(new Command("showResult", view -> view.showResult(result)));
    }

    @Override
    public void deleteItem(String id) {
        apply(new Command("deleteItem", view -> view.deleteItem(id)));
    }

    @Override
    public void onSaved() {
        apply(new Command("onSaved", view -> view.onSaved()));
    }

    /**
     * beforeApply runs first so the command is queued even when no view is attached.
     */
    private void apply(Command command) {
        viewCommands.beforeApply(command);
        // With no view attached, the command waits in the queue and afterApply is skipped.
        if (hasNotView()) return;
        for (DailyFoodOverviewView view : views) command.apply(view);
        viewCommands.afterApply(command);
    }

    private class Command extends ViewCommand<DailyFoodOverviewView> {
        private final Consumer<DailyFoodOverviewView> call;

        /**
         * The tag is the method name, so AddToEndSingleTagStrategy replaces an older command of
         * the same method. The lambda holds that call's arguments, such as an error text or item
         * id.
         */
        Command(String tag, Consumer<DailyFoodOverviewView> call) {
            super(tag, AddToEndSingleTagStrategy.class);
            this.call = call;
        }

        @Override
        public void apply(DailyFoodOverviewView view) {
            call.accept(view);
        }
    }
}
