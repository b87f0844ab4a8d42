/*
 * Stands between RoomsOverviewPresenter and its view. Each contract method wraps its arguments in
 * a ViewCommand named after the method and tagged AddToEndSingleStrategy, then hands it to apply.
 * apply stores the command in viewCommands and replays it on each attached view. A view that
 * attaches later is served from viewCommands instead of receiving the call directly.
 */
package link.admin_side.manage.rooms.overview;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/** Queues each call, so a view attaching later gets the latest call of each kind. */
public class RoomsOverviewContract$$State extends MvpViewState<RoomsOverviewContract> implements RoomsOverviewContract {

    private void apply(ViewCommand<RoomsOverviewContract> command) {
        // Lets the strategy store the command first, so it is kept even when no view is attached
        // yet.
        viewCommands.beforeApply(command);
        // With no view, the command waits in the queue until a view attaches.
        if (hasNotView()) return;
        for (RoomsOverviewContract view : views) command.apply(view);
        // Reached only after delivery, so the strategy learns that attached views have already
        // seen the command.
        viewCommands.afterApply(command);
    }

    @Override
    public void showRoomListResult(String result) {
        // The command's name matches the method, and the captured argument is replayed unchanged.
        apply(new ViewCommand<RoomsOverviewContract>("showRoomListResult", AddToEndSingleStrategy.class) {
            @Override
            public void apply(RoomsOverviewContract view) {
                view.showRoomListResult(result);
            }
        });
    }

    @Override
    public void showRoomListError(String result) {
        apply(new ViewCommand<RoomsOverviewContract>("showRoomListError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(RoomsOverviewContract view) {
                view.showRoomListError(result);
            }
        });
    }

    @Override
    public void showAdminsResult(String result) {
        apply(new ViewCommand<RoomsOverviewContract>("showAdminsResult", AddToEndSingleStrategy.class) {
            @Override
            public void apply(RoomsOverviewContract view) {
                view.showAdminsResult(result);
            }
        });
    }

    @Override
    public void showAdminsError(String result) {
        apply(new ViewCommand<RoomsOverviewContract>("showAdminsError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(RoomsOverviewContract view) {
                view.showAdminsError(result);
            }
        });
    }

    @Override
    public void showRoomChangedResult(String result) {
        apply(new ViewCommand<RoomsOverviewContract>("showRoomChangedResult", AddToEndSingleStrategy.class) {
            @Override
            public void apply(RoomsOverviewContract view) {
                view.showRoomChangedResult(result);
            }
        });
    }

    @Override
    public void showRoomChangedError(String result) {
        apply(new ViewCommand<RoomsOverviewContract>("showRoomChangedError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(RoomsOverviewContract view) {
                view.showRoomChangedError(result);
            }
        });
    }

    @Override
    public void showRemoveRoomResult(String result) {
        apply(new ViewCommand<RoomsOverviewContract>("showRemoveRoomResult", AddToEndSingleStrategy.class) {
            @Override
            public void apply(RoomsOverviewContract view) {
                view.showRemoveRoomResult(result);
            }
        });
    }

    /**
     * The only command with two arguments: the view gets removeId together with the error text.
     */
    @Override
    public void showRemoveRoomError(String error, String removeId) {
        apply(new ViewCommand<RoomsOverviewContract>("showRemoveRoomError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(RoomsOverviewContract view) {
                view.showRemoveRoomError(error, removeId);
            }
        });
    }

    /**
     * showProgress and hideProgress are separate kinds, so both can be in the queue; a view
     * attaching later replays them in queue order.
     */
    @Override
    public void showProgress() {
        apply(new ViewCommand<RoomsOverviewContract>("showProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(RoomsOverviewContract view) {
                view.showProgress();
            }
        });
    }

    @Override
    public void hideProgress() {
        apply(new ViewCommand<RoomsOverviewContract>("hideProgress", AddToEndSingleStrategy.class) {
            @Override
            public void apply(RoomsOverviewContract view) {
                view.hideProgress();
            }
        });
    }

    @Override
    public void showError(String error) {
        apply(new ViewCommand<RoomsOverviewContract>("showError", AddToEndSingleStrategy.class) {
            @Override
            public void apply(RoomsOverviewContract view) {
                view.showError(error);
            }
        });
    }
}
