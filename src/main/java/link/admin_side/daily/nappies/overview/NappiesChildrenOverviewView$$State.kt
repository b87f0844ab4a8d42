/*
 * Forwards each NappiesChildrenOverviewView call to the attached views and records a command
 * object for it. Each method first registers its command with viewCommands.beforeApply. If views
 * are attached, it calls them one by one and then runs afterApply. If no view is attached, it
 * stops after registration, and the command's apply later repeats the call with the arguments it
 * captured.
 */
package link.admin_side.daily.nappies.overview

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `NappiesChildrenOverviewView$$State` : MvpViewState<NappiesChildrenOverviewView>(), NappiesChildrenOverviewView {

    override fun showProgress() {
        val command =
                ShowProgressCommand()
        viewCommands.beforeApply(command)
        // With no attached view the method leaves here, after the command is already queued.
        if (hasNotView()) { return }
        for(view in views)
            view.showProgress()
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command =
                HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) { return }
        for(view in views)
            view.hideProgress()
        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command =
                ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) { return }
        for(view in views)
            view.showError(error)
        viewCommands.afterApply(command)
    }

    /**
     * The raw JSON string is kept unparsed, so a replay gives the view exactly the text the
     * presenter received.
     */
    override fun onGotOverviewData(result: String) {
        val command =
                OnGotOverviewDataCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) { return }
        for(view in views)
            view.onGotOverviewData(result)
        viewCommands.afterApply(command)
    }

    /**
     * This is a separate command from ShowErrorCommand, so a queued admin error and a general
     * error do not replace each other.
     */
    override fun showNappiesError(result: String) {
        val command =
                ShowNappiesErrorCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) { return }
        for(view in views)
            view.showNappiesError(result)
        viewCommands.afterApply(command)
    }

    override fun onRecordAdded(result: String) {
        val command =
                OnRecordAddedCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) { return }
        for(view in views)
            view.onRecordAdded(result)
        viewCommands.afterApply(command)
    }

    /**
     * The error may be null, and it is stored and replayed as null.
     */
    override fun onRecordAddError(error: String?) {
        val command =
                OnRecordAddErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) { return }
        for(view in views)
            view.onRecordAddError(error)
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy appends each command and removes any earlier queued command of the
     * same kind. For example, two onGotOverviewData results leave only the second in the queue.
     */
    inner class ShowProgressCommand : ViewCommand<NappiesChildrenOverviewView>(
            "showProgress",
            AddToEndSingleStrategy::class.java) {
        override fun apply(view: NappiesChildrenOverviewView) { view.showProgress() }
    }

    inner class HideProgressCommand : ViewCommand<NappiesChildrenOverviewView>(
            "hideProgress",
            AddToEndSingleStrategy::class.java) {
        override fun apply(view: NappiesChildrenOverviewView) { view.hideProgress() }
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<NappiesChildrenOverviewView>(
            "showError",
            AddToEndSingleStrategy::class.java) {
        override fun apply(view: NappiesChildrenOverviewView) { view.showError(error) }
    }

    inner class OnGotOverviewDataCommand (val result: String) : ViewCommand<NappiesChildrenOverviewView>(
            "onGotOverviewData",
            AddToEndSingleStrategy::class.java) {
        override fun apply(view: NappiesChildrenOverviewView) { view.onGotOverviewData(result) }
    }

    inner class ShowNappiesErrorCommand (val result: String) : ViewCommand<NappiesChildrenOverviewView>(
            "showNappiesError",
            AddToEndSingleStrategy::class.java) {
        override fun apply(view: NappiesChildrenOverviewView) { view.showNappiesError(result) }
    }

    /**
     * Success and failure of adding a record are distinct commands, so a queued success is not
     * replaced by a later failure.
     */
    inner class OnRecordAddedCommand (val result: String) : ViewCommand<NappiesChildrenOverviewView>(
            "onRecordAdded",
            AddToEndSingleStrategy::class.java) {
        override fun apply(view: NappiesChildrenOverviewView) { view.onRecordAdded(result) }
    }

    inner class OnRecordAddErrorCommand (
            val error: String?
    ) : ViewCommand<NappiesChildrenOverviewView>(
            "onRecordAddError",
            AddToEndSingleStrategy::class.java) {
        override fun apply(view: NappiesChildrenOverviewView) { view.onRecordAddError(error) }
    }

}
