/*
 * Each contract call is wrapped in a Command whose tag is the method's name, and apply routes it
 * through the view state. The command is recorded before the view check, so it is still kept for
 * replay when no view is attached. Attached views run it at once.
 */
package link.admin_side.daily.sleeping.overview;

import java.util.function.Consumer;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/** Moxy view state of SleepingOverviewContract: each call is kept (the latest of each kind) and replayed to views that attach. */
public class SleepingOverviewContract$$State extends MvpViewState<SleepingOverviewContract> implements SleepingOverviewContract {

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
    public void onGotOverviewData(String result) {
        apply(new Command("onGotOverviewData", view -> view.onGotOverviewData(result)));
    }

    @Override
    public void onRecordAdded(String type) {
        apply(new Command("onRecordAdded", view -> view.onRecordAdded(type)));
    }

    private void apply(Command command) {
        // Recording comes first; moving it after the view check would lose calls made while the
        // activity is away.
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (SleepingOverviewContract view : views) command.apply(view);
        viewCommands.afterApply(command);
    }

    private class Command extends ViewCommand<SleepingOverviewContract> {
        private final Consumer<SleepingOverviewContract> call;

        Command(String tag, Consumer<SleepingOverviewContract> call) {
            // With the method name as tag, two showError calls keep only the second.
            super(tag, AddToEndSingleTagStrategy.class);
            this.call = call;
        }

        @Override
        public void apply(SleepingOverviewContract view) {
            call.accept(view);
        }
    }
}
