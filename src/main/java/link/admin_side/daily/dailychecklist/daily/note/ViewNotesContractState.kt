/*
 * Sits between a presenter and any attached ViewNotesContract views, so that calls made while no
 * view is attached are kept and replayed later. Each contract method wraps its arguments in a
 * matching command object and passes it to viewCommands.beforeApply so the queue records it. It
 * then forwards the call to every attached view and finally calls afterApply. The inner command
 * classes hold those arguments, and their apply repeats the same call on one view, which is how a
 * newly attached view catches up. All commands share the AddToEndSingle strategy, so for each
 * command class only its newest call stays queued.
 */
package link.admin_side.daily.dailychecklist.daily.note

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Extends MvpViewState for the command queue and the set of views, and implements the contract
 * itself so a presenter can call it exactly like a view.
 */
class `ViewNotesContract$$State` : MvpViewState<ViewNotesContract>(), ViewNotesContract {

    /**
     * Every override below follows the same order: record the command, stop if no view is
     * attached, deliver to each view, then call afterApply.
     */
    override fun onGotNotesList(rawJsonResponse: String?) {
        val command = OnGotNotesListCommand(rawJsonResponse)
        // Recording comes before the no-view check, so a result that arrives while nothing is
        // attached is still kept and later delivered through OnGotNotesListCommand.apply.
        viewCommands.beforeApply(command)

        // With no view attached the method returns here, leaving the command only in the queue,
        // and afterApply is skipped.
        if (hasNotView()) {
            return
        }

        // Every attached view receives the same raw string, including null, unchanged.
        for (viewContract in views) {
            viewContract.onGotNotesList(rawJsonResponse)
        }

        // afterApply lets the strategy act on the queue once delivery is done.
        viewCommands.afterApply(command)
    }

    override fun onGotNotesListError(rawJsonResponse: String?) {
        val command = OnGotNotesListErrorCommand(rawJsonResponse)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (viewContract in views) {
            viewContract.onGotNotesListError(rawJsonResponse)
        }

        viewCommands.afterApply(command)
    }

    override fun onGotHiddenNotesList(rawJsonResponse: String?) {
        val command = OnGotHiddenNotesListCommand(rawJsonResponse)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (viewContract in views) {
            viewContract.onGotHiddenNotesList(rawJsonResponse)
        }

        viewCommands.afterApply(command)
    }

    override fun onGotHiddenNotesListError(rawJsonResponse: String?) {
        val command = OnGotHiddenNotesListErrorCommand(rawJsonResponse)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (viewContract in views) {
            viewContract.onGotHiddenNotesListError(rawJsonResponse)
        }

        viewCommands.afterApply(command)
    }

    override fun onNotesActionSuccess(rawJsonResponse: String?) {
        val command = OnNotesActionSuccessCommand(rawJsonResponse)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (viewContract in views) {
            viewContract.onNotesActionSuccess(rawJsonResponse)
        }

        viewCommands.afterApply(command)
    }

    override fun onNotesActionError(rawJsonResponse: String?) {
        val command = OnNotesActionErrorCommand(rawJsonResponse)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (viewContract in views) {
            viewContract.onNotesActionError(rawJsonResponse)
        }

        viewCommands.afterApply(command)
    }

    /**
     * With no argument to keep, the command has no fields. Two successes before a view attaches
     * still leave only one queued command.
     */
    override fun onAddNoteSuccess() {
        val command = OnAddNoteSuccessCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (viewContract in views) {
            viewContract.onAddNoteSuccess()
        }

        viewCommands.afterApply(command)
    }

    override fun onAddNoteError(rawJsonResponse: String?) {
        val command = OnAddNoteErrorCommand(rawJsonResponse)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (viewContract in views) {
            viewContract.onAddNoteError(rawJsonResponse)
        }

        viewCommands.afterApply(command)
    }

    override fun onEditNoteSuccess() {
        val command = OnEditNoteSuccessCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (viewContract in views) {
            viewContract.onEditNoteSuccess()
        }

        viewCommands.afterApply(command)
    }

    override fun onEditNoteError(rawJsonResponse: String?) {
        val command = OnEditNoteErrorCommand(rawJsonResponse)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (viewContract in views) {
            viewContract.onEditNoteError(rawJsonResponse)
        }

        viewCommands.afterApply(command)
    }

    /**
     * showProgress and hideProgress use separate command classes, so each is queued on its own.
     * For example, show, hide and then show again leaves the queue as [hide, show], because the
     * second show removes the first and goes to the end. Replay therefore ends with progress
     * shown.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (viewContract in views) {
            viewContract.showProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (viewContract in views) {
            viewContract.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Unlike the nullable raw responses above, showError takes a non-null String.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (viewContract in views) {
            viewContract.showError(error)
        }

        viewCommands.afterApply(command)
    }



    /**
     * The string given to ViewCommand is the command's tag and matches the contract method name.
     * The strategy class decides how the command sits in the queue, and apply replays the stored
     * argument to a single view.
     */
    inner class OnGotNotesListCommand(val rawJsonResponse: String?) :
            ViewCommand<ViewNotesContract>("onGotNotesList", AddToEndSingleStrategy::class.java) {
        override fun apply(viewContract: ViewNotesContract) {
            viewContract.onGotNotesList(rawJsonResponse)
        }
    }

    inner class OnGotNotesListErrorCommand(val rawJsonResponse: String?) :
        ViewCommand<ViewNotesContract>("onGotNotesListError", AddToEndSingleStrategy::class.java) {
        override fun apply(viewContract: ViewNotesContract) {
            viewContract.onGotNotesListError(rawJsonResponse)
        }
    }

    /**
     * Kept in its own class, apart from the visible-notes list, so a queued hidden list and a
     * queued visible list do not replace each other.
     */
    inner class OnGotHiddenNotesListCommand(val rawJsonResponse: String?) :
            ViewCommand<ViewNotesContract>("onGotHiddenNotesList", AddToEndSingleStrategy::class.java) {
        override fun apply(viewContract: ViewNotesContract) {
            viewContract.onGotHiddenNotesList(rawJsonResponse)
        }
    }

    inner class OnGotHiddenNotesListErrorCommand(val rawJsonResponse: String?) :
            ViewCommand<ViewNotesContract>("onGotHiddenNotesListError", AddToEndSingleStrategy::class.java) {
        override fun apply(viewContract: ViewNotesContract) {
            viewContract.onGotHiddenNotesListError(rawJsonResponse)
        }
    }

    inner class OnNotesActionSuccessCommand(val rawJsonResponse: String?) :
            ViewCommand<ViewNotesContract>("onNotesActionSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(viewContract: ViewNotesContract) {
            viewContract.onNotesActionSuccess(rawJsonResponse)
        }
    }

    inner class OnNotesActionErrorCommand(val rawJsonResponse: String?) :
            ViewCommand<ViewNotesContract>("onNotesActionError", AddToEndSingleStrategy::class.java) {
        override fun apply(viewContract: ViewNotesContract) {
            viewContract.onNotesActionError(rawJsonResponse)
        }
    }

    /**
     * Takes no parameters, like OnEditNoteSuccessCommand. As an inner class, every command here
     * also holds a reference to this state object.
     */
    inner class OnAddNoteSuccessCommand :
            ViewCommand<ViewNotesContract>("onAddNoteSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(viewContract: ViewNotesContract) {
            viewContract.onAddNoteSuccess()
        }
    }

    inner class OnAddNoteErrorCommand(val rawJsonResponse: String?) :
            ViewCommand<ViewNotesContract>("onAddNoteError", AddToEndSingleStrategy::class.java) {
        override fun apply(viewContract: ViewNotesContract) {
            viewContract.onAddNoteError(rawJsonResponse)
        }
    }

    inner class OnEditNoteSuccessCommand :
            ViewCommand<ViewNotesContract>("onEditNoteSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(viewContract: ViewNotesContract) {
            viewContract.onEditNoteSuccess()
        }
    }

    inner class OnEditNoteErrorCommand(val rawJsonResponse: String?) :
            ViewCommand<ViewNotesContract>("onEditNoteError", AddToEndSingleStrategy::class.java) {
        override fun apply(viewContract: ViewNotesContract) {
            viewContract.onEditNoteError(rawJsonResponse)
        }
    }

    inner class ShowProgressCommand :
            ViewCommand<ViewNotesContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(viewContract: ViewNotesContract) {
            viewContract.showProgress()
        }
    }

    inner class HideProgressCommand :
            ViewCommand<ViewNotesContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(viewContract: ViewNotesContract) {
            viewContract.hideProgress()
        }
    }

    /**
     * Keeps the message as it was at call time, so a view that attaches later shows the same text.
     */
    inner class ShowErrorCommand(val error: String) :
            ViewCommand<ViewNotesContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(viewContract: ViewNotesContract) {
            viewContract.showError(error)
        }
    }
}
