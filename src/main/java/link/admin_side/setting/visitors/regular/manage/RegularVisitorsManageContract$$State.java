/*
 * Sits between a presenter and the screens of the regular visitor form so that calls survive a
 * view that is missing or being recreated. Each interface method wraps its arguments in a command
 * object, hands it to viewCommands.beforeApply, and then calls the same method on every attached
 * view. The command is recorded before the view check, so a call made while no view is attached is
 * not lost: Moxy replays the recorded queue to the next view that attaches. The nested command
 * classes carry the arguments and re-run the call on a given view during that replay.
 */
package link.admin_side.setting.visitors.regular.manage;

import link.admin_side.setting.visitors.regular.data.RegularVisitors;
import link.admin_side.staff.administartors.Admins;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/** Moxy's view state for RegularVisitorsManageContract: records each call (the latest of each kind) and replays it to attached views. */
public class RegularVisitorsManageContract$$State extends MvpViewState<RegularVisitorsManageContract> implements RegularVisitorsManageContract {

    @Override
    public void onGotVisitors(RegularVisitors regularVisitors) {
        // The command keeps the same object that the views receive, so a replayed onGotVisitors
        // sees the same RegularVisitors instance.
        OnGotVisitorsCommand command = new OnGotVisitorsCommand(regularVisitors);
        // The command is recorded before the view check; under AddToEndSingleStrategy an earlier
        // command of this class is dropped, so the queue holds only this call's data.
        viewCommands.beforeApply(command);
        // With no view attached the call stops here, but the command stays queued and is applied
        // once a view attaches.
        if (hasNotView()) return;
        for (RegularVisitorsManageContract view : views) view.onGotVisitors(regularVisitors);
        viewCommands.afterApply(command);
    }

    @Override
    public void onGotAdmins(Admins admins) {
        OnGotAdminsCommand command = new OnGotAdminsCommand(admins);
        viewCommands.beforeApply(command);
        // Same order as onGotVisitors: record, then deliver only when at least one view is
        // attached.
        if (hasNotView()) return;
        for (RegularVisitorsManageContract view : views) view.onGotAdmins(admins);
        viewCommands.afterApply(command);
    }

    @Override
    public void onVisitorsAdded() {
        OnVisitorsAddedCommand command = new OnVisitorsAddedCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (RegularVisitorsManageContract view : views) view.onVisitorsAdded();
        viewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        // ShowProgressCommand and HideProgressCommand are different classes, so each keeps its own
        // place in the queue; a view attaching after both calls gets showProgress and then
        // hideProgress replayed in that order.
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (RegularVisitorsManageContract view : views) view.showProgress();
        viewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (RegularVisitorsManageContract view : views) view.hideProgress();
        viewCommands.afterApply(command);
    }

    @Override
    public void showError(String error) {
        // A null error string is stored and replayed as it is.
        ShowErrorCommand command = new ShowErrorCommand(error);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (RegularVisitorsManageContract view : views) view.showError(error);
        viewCommands.afterApply(command);
    }

    /**
     * Holds the argument of one onGotVisitors call; apply repeats that call on a view during
     * replay.
     */
    public class OnGotVisitorsCommand extends ViewCommand<RegularVisitorsManageContract> {
        public final RegularVisitors regularVisitors;
        OnGotVisitorsCommand(RegularVisitors regularVisitors) {
            // The first argument is the command's tag, the method name; the strategy class decides
            // how this command replaces earlier ones in the queue.
            super("onGotVisitors", AddToEndSingleStrategy.class);
            this.regularVisitors = regularVisitors;
        }

        @Override
        public void apply(RegularVisitorsManageContract view) {
            view.onGotVisitors(regularVisitors);
        }
    }

    public class OnGotAdminsCommand extends ViewCommand<RegularVisitorsManageContract> {
        public final Admins admins;
        OnGotAdminsCommand(Admins admins) {
            super("onGotAdmins", AddToEndSingleStrategy.class);
            this.admins = admins;
        }

        @Override
        public void apply(RegularVisitorsManageContract view) {
            view.onGotAdmins(admins);
        }
    }

    /**
     * Has no fields because onVisitorsAdded takes no arguments; every instance replays the same
     * call.
     */
    public class OnVisitorsAddedCommand extends ViewCommand<RegularVisitorsManageContract> {
        OnVisitorsAddedCommand() {
            super("onVisitorsAdded", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(RegularVisitorsManageContract view) {
            view.onVisitorsAdded();
        }
    }

    public class ShowProgressCommand extends ViewCommand<RegularVisitorsManageContract> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(RegularVisitorsManageContract view) {
            view.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<RegularVisitorsManageContract> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(RegularVisitorsManageContract view) {
            view.hideProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<RegularVisitorsManageContract> {
        public final String error;
        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(RegularVisitorsManageContract view) {
            view.showError(error);
        }
    }
}
