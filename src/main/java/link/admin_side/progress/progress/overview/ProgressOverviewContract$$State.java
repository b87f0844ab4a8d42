/*
 * Moxy view state for the progress overview. Each contract method wraps its arguments in a command
 * tagged with the method name and passes it to apply. apply records the command in the view
 * state's command queue, then runs it on every attached view. Each command uses
 * AddToEndSingleStrategy, so calling a method again replaces its earlier command and moves it to
 * the end. showProgress and hideProgress have different tags, so both stay queued, and a later
 * view replays them in the order of their last calls.
 */
package link.admin_side.progress.progress.overview;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/** Queues each call, so a view attaching later gets the latest call of each kind. */
public class ProgressOverviewContract$$State extends MvpViewState<ProgressOverviewContract> implements ProgressOverviewContract {

    private void apply(ViewCommand<ProgressOverviewContract> command) {
        // Recording comes before the view check, so calls made while no view is attached still
        // reach views that attach later.
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (ProgressOverviewContract view : views) command.apply(view);
        viewCommands.afterApply(command);
    }

    @Override
    public void showResult(final String response) {
        apply(new ViewCommand<ProgressOverviewContract>("showResult", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ProgressOverviewContract view) {
                view.showResult(response);
            }
        });
    }

    @Override
    public void showRooms(final String roomListResponse) {
        apply(new ViewCommand<ProgressOverviewContract>("showRooms", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ProgressOverviewContract view) {
                view.showRooms(roomListResponse);
            }
        });
    }

    @Override
    public void showProgress() {
        apply(new ViewCommand<ProgressOverviewContract>("showProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ProgressOverviewContract view) {
                view.showProgress();
            }
        });
    }

    @Override
    public void hideProgress() {
        apply(new ViewCommand<ProgressOverviewContract>("hideProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ProgressOverviewContract view) {
                view.hideProgress();
            }
        });
    }

    @Override
    public void showError(final String error) {
        apply(new ViewCommand<ProgressOverviewContract>("showError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(ProgressOverviewContract view) {
                view.showError(error);
            }
        });
    }
}
