/*
 * Sits between the visitor log's presenter and its view, keeping every call the presenter makes so
 * that a view which attaches late or is recreated still gets the current state. Each method builds
 * a command with its arguments, records it through viewCommands.beforeApply, and calls the method
 * on every attached view only if one is attached. The queue keeps the command even when no view is
 * attached, and Moxy replays it when one attaches. The command classes hold the arguments and
 * repeat the call during replay. The result and error of the list load and of a delete are
 * separate command classes, so one does not replace the other in the queue.
 */
package link.admin_side.setting.visitors.visitor.overview;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/** Moxy's view state for VisitorsOverviewContract: records each call (the latest of each kind) and replays it to attached views. */
public class VisitorsOverviewContract$$State extends MvpViewState<VisitorsOverviewContract> implements VisitorsOverviewContract {

    @Override
    public void showVisitorsResult(String response) {
        // The raw response text is kept as it is, to be parsed by the view.
        ShowVisitorsResultCommand command = new ShowVisitorsResultCommand(response);
        // An earlier ShowVisitorsResultCommand is dropped from the queue under
        // AddToEndSingleStrategy, so a late view sees only the latest list.
        viewCommands.beforeApply(command);
        // No view: the command stays queued for the next attach, and nothing else happens.
        if (hasNotView()) return;
        for (VisitorsOverviewContract view : views) view.showVisitorsResult(response);
        viewCommands.afterApply(command);
    }

    @Override
    public void showVisitorsError(String message) {
        // A list error is a different command class from the list result, so after a result
        // followed by an error both are replayed, in that order.
        ShowVisitorsErrorCommand command = new ShowVisitorsErrorCommand(message);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (VisitorsOverviewContract view : views) view.showVisitorsError(message);
        viewCommands.afterApply(command);
    }

    @Override
    public void showDeleteResult(String response) {
        // Delete outcomes are queued separately from the list ones, so a replay can repeat a
        // delete result to a newly attached view.
        ShowDeleteResultCommand command = new ShowDeleteResultCommand(response);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (VisitorsOverviewContract view : views) view.showDeleteResult(response);
        viewCommands.afterApply(command);
    }

    @Override
    public void showDeleteError(String message) {
        ShowDeleteErrorCommand command = new ShowDeleteErrorCommand(message);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (VisitorsOverviewContract view : views) view.showDeleteError(message);
        viewCommands.afterApply(command);
    }

    @Override
    public void dateSet(String year, String month) {
        // Year and month go into one command, so a replay always restores them as a pair.
        DateSetCommand command = new DateSetCommand(year, month);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (VisitorsOverviewContract view : views) view.dateSet(year, month);
        viewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        // Each progress call is queued like data calls, so a recreated view sees the dialog shown
        // and, if hideProgress followed, hidden again.
        ShowProgressCommand command = new ShowProgressCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (VisitorsOverviewContract view : views) view.showProgress();
        viewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (VisitorsOverviewContract view : views) view.hideProgress();
        viewCommands.afterApply(command);
    }

    @Override
    public void showError(String error) {
        // Generic errors use their own command, separate from the list and delete errors.
        ShowErrorCommand command = new ShowErrorCommand(error);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (VisitorsOverviewContract view : views) view.showError(error);
        viewCommands.afterApply(command);
    }

    /**
     * Holds the response of one list load; apply hands the same string to the view during replay.
     */
    public class ShowVisitorsResultCommand extends ViewCommand<VisitorsOverviewContract> {
        public final String response;
        ShowVisitorsResultCommand(String response) {
            // The tag is the method name; the strategy class decides which earlier commands this
            // one replaces.
            super("showVisitorsResult", AddToEndSingleStrategy.class);
            this.response = response;
        }

        @Override
        public void apply(VisitorsOverviewContract view) {
            view.showVisitorsResult(response);
        }
    }

    public class ShowVisitorsErrorCommand extends ViewCommand<VisitorsOverviewContract> {
        public final String message;
        ShowVisitorsErrorCommand(String message) {
            super("showVisitorsError", AddToEndSingleStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(VisitorsOverviewContract view) {
            view.showVisitorsError(message);
        }
    }

    /**
     * Holds the response of one delete call.
     */
    public class ShowDeleteResultCommand extends ViewCommand<VisitorsOverviewContract> {
        public final String response;
        ShowDeleteResultCommand(String response) {
            super("showDeleteResult", AddToEndSingleStrategy.class);
            this.response = response;
        }

        @Override
        public void apply(VisitorsOverviewContract view) {
            view.showDeleteResult(response);
        }
    }

    public class ShowDeleteErrorCommand extends ViewCommand<VisitorsOverviewContract> {
        public final String message;
        ShowDeleteErrorCommand(String message) {
            super("showDeleteError", AddToEndSingleStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(VisitorsOverviewContract view) {
            view.showDeleteError(message);
        }
    }

    /**
     * Keeps the chosen year and month exactly as the presenter passed them.
     */
    public class DateSetCommand extends ViewCommand<VisitorsOverviewContract> {
        public final String year;
        public final String month;
        DateSetCommand(String year, String month) {
            super("dateSet", AddToEndSingleStrategy.class);
            this.year = year;
            this.month = month;
        }

        @Override
        public void apply(VisitorsOverviewContract view) {
            view.dateSet(year, month);
        }
    }

    /**
     * Has no fields because showProgress takes no arguments.
     */
    public class ShowProgressCommand extends ViewCommand<VisitorsOverviewContract> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(VisitorsOverviewContract view) {
            view.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<VisitorsOverviewContract> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(VisitorsOverviewContract view) {
            view.hideProgress();
        }
    }

    /**
     * Holds the message of one showError call, null included.
     */
    public class ShowErrorCommand extends ViewCommand<VisitorsOverviewContract> {
        public final String error;
        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(VisitorsOverviewContract view) {
            view.showError(error);
        }
    }
}
