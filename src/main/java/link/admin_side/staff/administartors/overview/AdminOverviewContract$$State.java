/*
 * Relays AdminOverviewPresenter's results to the attached views. Every contract method becomes a
 * ViewCommand that carries its arguments, is named after the method and uses
 * AddToEndSingleStrategy; apply records it and passes it to each view.
 */
package link.admin_side.staff.administartors.overview;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/** Queues each call, so a view attaching later gets the latest call of each kind. */
public class AdminOverviewContract$$State extends MvpViewState<AdminOverviewContract> implements AdminOverviewContract {

    /**
     * Recording happens first, so a command survives while no view is attached. When none is
     * attached, apply returns before afterApply, and the command waits to be replayed on attach.
     */
    private void apply(ViewCommand<AdminOverviewContract> command) {
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (AdminOverviewContract view : views) command.apply(view);
        viewCommands.afterApply(command);
    }

    @Override
    public void showResult(String result) {
        apply(new ViewCommand<AdminOverviewContract>("showResult", AddToEndSingleStrategy.class) {
            @Override
            public void apply(AdminOverviewContract view) {
                view.showResult(result);
            }
        });
    }

    @Override
    public void deleteAdmin(String result, String id) {
        // Carries both the raw answer and the removed id. Since one deleteAdmin command is kept
        // per name, two deletions while detached replay only the second.
        apply(new ViewCommand<AdminOverviewContract>("deleteAdmin", AddToEndSingleStrategy.class) {
            @Override
            public void apply(AdminOverviewContract view) {
                view.deleteAdmin(result, id);
            }
        });
    }

    @Override
    public void showRoomsResult(String result) {
        apply(new ViewCommand<AdminOverviewContract>("showRoomsResult", AddToEndSingleStrategy.class) {
            @Override
            public void apply(AdminOverviewContract view) {
                view.showRoomsResult(result);
            }
        });
    }

    @Override
    public void showProgress() {
        // showProgress and hideProgress have different names, so both may be queued. Replay runs
        // them in the order they were last called, leaving the view in the latest state.
        apply(new ViewCommand<AdminOverviewContract>("showProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(AdminOverviewContract view) {
                view.showProgress();
            }
        });
    }

    @Override
    public void hideProgress() {
        apply(new ViewCommand<AdminOverviewContract>("hideProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(AdminOverviewContract view) {
                view.hideProgress();
            }
        });
    }

    @Override
    public void showError(String error) {
        apply(new ViewCommand<AdminOverviewContract>("showError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(AdminOverviewContract view) {
                view.showError(error);
            }
        });
    }
}
