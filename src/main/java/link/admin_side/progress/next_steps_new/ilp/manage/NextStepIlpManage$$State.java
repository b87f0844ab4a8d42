/*
 * Records each call on the NextStepIlpManage view as a ViewCommand and forwards it to every
 * attached view, so a view that attaches later can be brought to the same state. Each interface
 * method builds a command, passes it to viewCommands.beforeApply so it is queued under
 * AddToEndSingleStrategy, calls the same method on each current view, then calls afterApply. With
 * no view attached, the call returns once it is queued, and the command's apply method replays it
 * when a view arrives. All methods share the inherited views set and viewCommands queue.
 */
package link.admin_side.progress.next_steps_new.ilp.manage;

import link.general.ui.activity.BottomSheetMonthWeekDialog;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Each nested command carries the arguments of one call and a tag string equal to its method name.
 * AddToEndSingleStrategy keeps at most one queued command of each class, so the queue holds at
 * most twelve entries.
 */
public class NextStepIlpManage$$State extends MvpViewState<link.admin_side.progress.next_steps_new.ilp.manage.NextStepIlpManage> implements link.admin_side.progress.next_steps_new.ilp.manage.NextStepIlpManage {
    @Override
    public void showProgress() {
        // The command is built and queued before the view check so that a call made while no view
        // is attached is kept for replay.
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        // AddToEndSingleStrategy removes any queued command of the same class and appends this
        // one, so calling showProgress twice leaves a single ShowProgressCommand at the end of the
        // queue.
        viewCommands.beforeApply(showProgressCommand);

        // hasNotView is true when no view is attached. Returning here skips both delivery and
        // afterApply, and the queued copy is all that remains.
        if(hasNotView()) {
            return;
        }

        // Attached views get the call directly rather than through the queued command, so each
        // view sees it once now and again only if it is reattached and the queue is replayed.
        for (NextStepIlpManage view : views) {
            view.showProgress();
        }

        // afterApply is reached only when at least one view exists. It gives the strategy a chance
        // to adjust the queue after delivery.
        viewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void hideProgress() {
        // HideProgressCommand is a different class from ShowProgressCommand, so neither replaces
        // the other. After showProgress and then hideProgress, a new view replays both in that
        // order and ends with progress hidden. After hideProgress and then showProgress, the order
        // flips and progress ends up shown.
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if(hasNotView()) {
            return;
        }

        for (NextStepIlpManage view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void showNSDataError(String message) {
        // Error and result commands are separate classes, so both can stay queued. For example,
        // showNSDataError("a") followed by showNSDataResult(d) replays both. A later
        // showNSDataError("b") removes the "a" command and appends "b" after the result.
        ShowNSDataErrorCommand showNSDataErrorCommand = new ShowNSDataErrorCommand(message);
        viewCommands.beforeApply(showNSDataErrorCommand);

        if(hasNotView()) {
            return;
        }

        for (NextStepIlpManage view : views) {
            view.showNSDataError(message);
        }

        viewCommands.afterApply(showNSDataErrorCommand);
    }

    @Override
    public void showNSDataResult(String date) {
        // The date argument is stored in the command's result field and passed back unchanged on
        // replay.
        ShowNSDataResultCommand showNSDataResultCommand = new ShowNSDataResultCommand(date);
        viewCommands.beforeApply(showNSDataResultCommand);

        if(hasNotView()) {
            return;
        }

        for (NextStepIlpManage view : views) {
            view.showNSDataResult(date);
        }

        viewCommands.afterApply(showNSDataResultCommand);
    }

    @Override
    public void showIlpDataError(String message) {
        ShowIlpDataErrorCommand showIlpDataErrorCommand = new ShowIlpDataErrorCommand(message);
        viewCommands.beforeApply(showIlpDataErrorCommand);

        if(hasNotView()) {
            return;
        }

        for (NextStepIlpManage view : views) {
            view.showIlpDataError(message);
        }

        viewCommands.afterApply(showIlpDataErrorCommand);
    }

    @Override
    public void showIlpDataResult(String date) {
        // Follows the same queue-then-deliver sequence as the other methods. Only the newest ILP
        // data result is kept for replay.
        ShowIlpDataResultCommand showIlpDataResultCommand = new ShowIlpDataResultCommand(date);
        viewCommands.beforeApply(showIlpDataResultCommand);

        if(hasNotView()) {
            return;
        }

        for (NextStepIlpManage view : views) {
            view.showIlpDataResult(date);
        }

        viewCommands.afterApply(showIlpDataResultCommand);
    }

    @Override
    public void showSaveIlpError(String message) {
        ShowSaveIlpErrorCommand showSaveIlpErrorCommand = new ShowSaveIlpErrorCommand(message);
        viewCommands.beforeApply(showSaveIlpErrorCommand);

        if(hasNotView()) {
            return;
        }

        for (NextStepIlpManage view : views) {
            view.showSaveIlpError(message);
        }

        viewCommands.afterApply(showSaveIlpErrorCommand);
    }

    @Override
    public void showSaveIlpResult(String date) {
        // A repeated save result replaces the earlier queued one, so a reattached view sees only
        // the latest date.
        ShowSaveIlpResultCommand showSaveIlpResultCommand = new ShowSaveIlpResultCommand(date);
        viewCommands.beforeApply(showSaveIlpResultCommand);

        if(hasNotView()) {
            return;
        }

        for (NextStepIlpManage view : views) {
            view.showSaveIlpResult(date);
        }

        viewCommands.afterApply(showSaveIlpResultCommand);
    }

    @Override
    public void showDeleteNSError(String message) {
        ShowDeleteNSErrorCommand showDeleteNSErrorCommand = new ShowDeleteNSErrorCommand(message);
        viewCommands.beforeApply(showDeleteNSErrorCommand);

        if(hasNotView()) {
            return;
        }

        for (NextStepIlpManage view : views) {
            view.showDeleteNSError(message);
        }

        viewCommands.afterApply(showDeleteNSErrorCommand);
    }

    @Override
    public void showDeleteNSResult(String date) {
        // Delete results are queued like every other call. A view attaching after a deletion will
        // therefore replay this call along with the other queued commands.
        ShowDeleteNSResultCommand showDeleteNSResultCommand = new ShowDeleteNSResultCommand(date);
        viewCommands.beforeApply(showDeleteNSResultCommand);

        if(hasNotView()) {
            return;
        }

        for (NextStepIlpManage view : views) {
            view.showDeleteNSResult(date);
        }

        viewCommands.afterApply(showDeleteNSResultCommand);
    }

    @Override
    public void showIlpMonthError(String message) {
        ShowIlpMonthErrorCommand showIlpMonthErrorCommand = new ShowIlpMonthErrorCommand(message);
        viewCommands.beforeApply(showIlpMonthErrorCommand);

        if(hasNotView()) {
            return;
        }

        for (NextStepIlpManage view : views) {
            view.showIlpMonthError(message);
        }

        viewCommands.afterApply(showIlpMonthErrorCommand);
    }

    @Override
    public void showIlpMonthResult(String date, String task,
                                   BottomSheetMonthWeekDialog monthWeekDialog) {
        // The three arguments are stored positionally: date becomes result, task becomes dateRange
        // and monthWeekDialog becomes dialog. The BottomSheetMonthWeekDialog reference is held in
        // the queue until a newer month result replaces it.
        ShowIlpMonthResultCommand showIlpMonthResultCommand = new ShowIlpMonthResultCommand(date, task, monthWeekDialog);
        viewCommands.beforeApply(showIlpMonthResultCommand);

        if(hasNotView()) {
            return;
        }

        for (NextStepIlpManage view : views) {
            view.showIlpMonthResult(date, task, monthWeekDialog);
        }

        viewCommands.afterApply(showIlpMonthResultCommand);
    }

    /**
     * The field names do not match the interface parameter names. Apply passes result, dateRange
     * and dialog in constructor order, so a replay calls showIlpMonthResult with the same date,
     * task and dialog values as the live call.
     */
    public class ShowIlpMonthResultCommand extends ViewCommand<NextStepIlpManage> {
        public final String result;
        public final String dateRange;
        public final BottomSheetMonthWeekDialog dialog;

        ShowIlpMonthResultCommand(String result, String dateRange,
                                  BottomSheetMonthWeekDialog dialog) {
            // The tag string names the view method. The strategy class passed here decides how
            // this command replaces earlier ones in the queue.
            super("showIlpMonthResult", AddToEndSingleStrategy.class);
            this.result = result;
            this.dateRange = dateRange;
            this.dialog = dialog;
        }

        @Override
        public void apply(link.admin_side.progress.next_steps_new.ilp.manage.NextStepIlpManage NextStepIlpManage) {
            // The parameter is named after the interface type, which shadows that type name inside
            // this method, so this line calls the method on the view instance passed in.
            NextStepIlpManage.showIlpMonthResult(result, dateRange, dialog);
        }
    }

    /**
     * Holds the message of one month-selection error. Its class differs from
     * ShowIlpMonthResultCommand, so an error does not remove a queued month result.
     */
    public class ShowIlpMonthErrorCommand extends ViewCommand<NextStepIlpManage> {
        public final String error;

        ShowIlpMonthErrorCommand(String error) {
            super("showIlpMonthError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(link.admin_side.progress.next_steps_new.ilp.manage.NextStepIlpManage NextStepIlpManage) {
            NextStepIlpManage.showIlpMonthError(error);
        }
    }

    /**
     * Holds the date string of a delete result for replay.
     */
    public class ShowDeleteNSResultCommand extends ViewCommand<NextStepIlpManage> {
        public final String result;

        ShowDeleteNSResultCommand(String result) {
            super("showDeleteNSResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(link.admin_side.progress.next_steps_new.ilp.manage.NextStepIlpManage NextStepIlpManage) {
            NextStepIlpManage.showDeleteNSResult(result);
        }
    }

    /**
     * Holds the delete error message. A newer delete error replaces this one in the queue.
     */
    public class ShowDeleteNSErrorCommand extends ViewCommand<NextStepIlpManage> {
        public final String error;

        ShowDeleteNSErrorCommand(String error) {
            super("showDeleteNSError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(link.admin_side.progress.next_steps_new.ilp.manage.NextStepIlpManage NextStepIlpManage) {
            NextStepIlpManage.showDeleteNSError(error);
        }
    }

    /**
     * Holds the date string of a save result for replay.
     */
    public class ShowSaveIlpResultCommand extends ViewCommand<NextStepIlpManage> {
        public final String result;

        ShowSaveIlpResultCommand(String result) {
            super("showSaveIlpResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(link.admin_side.progress.next_steps_new.ilp.manage.NextStepIlpManage NextStepIlpManage) {
            NextStepIlpManage.showSaveIlpResult(result);
        }
    }

    /**
     * Holds the save error message. It is kept alongside, not instead of, any queued save result.
     */
    public class ShowSaveIlpErrorCommand extends ViewCommand<NextStepIlpManage> {
        public final String error;

        ShowSaveIlpErrorCommand(String error) {
            super("showSaveIlpError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(link.admin_side.progress.next_steps_new.ilp.manage.NextStepIlpManage NextStepIlpManage) {
            NextStepIlpManage.showSaveIlpError(error);
        }
    }

    /**
     * Holds the ILP data result date string for replay.
     */
    public class ShowIlpDataResultCommand extends ViewCommand<NextStepIlpManage> {
        public final String result;

        ShowIlpDataResultCommand(String result) {
            super("showIlpDataResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(link.admin_side.progress.next_steps_new.ilp.manage.NextStepIlpManage NextStepIlpManage) {
            NextStepIlpManage.showIlpDataResult(result);
        }
    }

    /**
     * Holds the ILP data error message for replay.
     */
    public class ShowIlpDataErrorCommand extends ViewCommand<NextStepIlpManage> {
        public final String error;

        ShowIlpDataErrorCommand(String error) {
            super("showIlpDataError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(link.admin_side.progress.next_steps_new.ilp.manage.NextStepIlpManage NextStepIlpManage) {
            NextStepIlpManage.showIlpDataError(error);
        }
    }

    /**
     * Holds the next-step data result date string for replay.
     */
    public class ShowNSDataResultCommand extends ViewCommand<NextStepIlpManage> {
        public final String result;

        ShowNSDataResultCommand(String result) {
            super("showNSDataResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(link.admin_side.progress.next_steps_new.ilp.manage.NextStepIlpManage NextStepIlpManage) {
            NextStepIlpManage.showNSDataResult(result);
        }
    }

    /**
     * Holds the next-step data error message for replay.
     */
    public class ShowNSDataErrorCommand extends ViewCommand<NextStepIlpManage> {
        public final String error;

        ShowNSDataErrorCommand(String error) {
            super("showNSDataError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(link.admin_side.progress.next_steps_new.ilp.manage.NextStepIlpManage NextStepIlpManage) {
            NextStepIlpManage.showNSDataError(error);
        }
    }

    /**
     * Has no arguments. Its replay only hides progress, and its position relative to
     * ShowProgressCommand decides the final progress state.
     */
    public class HideProgressCommand extends ViewCommand<NextStepIlpManage> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(link.admin_side.progress.next_steps_new.ilp.manage.NextStepIlpManage NextStepIlpManage) {
            NextStepIlpManage.hideProgress();
        }
    }

    /**
     * Has no arguments. Only one instance is ever queued, so a new view sees progress shown at
     * most once.
     */
    public class ShowProgressCommand extends ViewCommand<NextStepIlpManage> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(link.admin_side.progress.next_steps_new.ilp.manage.NextStepIlpManage NextStepIlpManage) {
            NextStepIlpManage.showProgress();
        }
    }
}
