/*
 * Sits between AdminManagePresenter and its views. Each contract method wraps its call in a
 * ViewCommand named after the method and tagged with AddToEndSingleStrategy, records it, and runs
 * it on every attached view.
 */
package link.admin_side.staff.administartors.manage;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/** Queues each call, so a view attaching later gets the latest call of each kind. */
public class AdminManageContract$$State extends MvpViewState<AdminManageContract> implements AdminManageContract {

    /**
     * The command is recorded before the view check, so it is kept even with no view attached.
     * afterApply, which lets the strategy update its queue after delivery, runs only when views
     * exist.
     */
    private void apply(ViewCommand<AdminManageContract> command) {
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (AdminManageContract view : views) command.apply(view);
        viewCommands.afterApply(command);
    }

    @Override
    public void showAdmin(String result) {
        // The name "showAdmin" is what the strategy uses to find and replace an earlier command of
        // the same kind.
        apply(new ViewCommand<AdminManageContract>("showAdmin", AddToEndSingleStrategy.class) {
            @Override
            public void apply(AdminManageContract view) {
                view.showAdmin(result);
            }
        });
    }

    @Override
    public void addAdmin(String result) {
        apply(new ViewCommand<AdminManageContract>("addAdmin", AddToEndSingleStrategy.class) {
            @Override
            public void apply(AdminManageContract view) {
                view.addAdmin(result);
            }
        });
    }

    @Override
    public void showRooms(String result) {
        apply(new ViewCommand<AdminManageContract>("showRooms", AddToEndSingleStrategy.class) {
            @Override
            public void apply(AdminManageContract view) {
                view.showRooms(result);
            }
        });
    }

    @Override
    public void showProgress() {
        apply(new ViewCommand<AdminManageContract>("showProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(AdminManageContract view) {
                view.showProgress();
            }
        });
    }

    @Override
    public void hideProgress() {
        apply(new ViewCommand<AdminManageContract>("hideProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(AdminManageContract view) {
                view.hideProgress();
            }
        });
    }

    @Override
    public void showError(String error) {
        // Error commands are kept like the others, so an error raised while no view is attached is
        // still shown to the next view that attaches.
        apply(new ViewCommand<AdminManageContract>("showError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(AdminManageContract view) {
                view.showError(error);
            }
        });
    }
}
