/*
 * Records each call to the bottle-management view as a command and forwards it to every attached
 * view, so the presenter can call the view state whether or not a screen is attached. Every method
 * keeps one order: wrap the arguments in a command, hand it to viewCommands.beforeApply so the
 * queue keeps it, return early when no view is attached, otherwise call the matching method on
 * each view and then afterApply. Because the command is queued before the view check, a view that
 * attaches later gets it replayed through the command's apply. Each command uses
 * AddToEndSingleStrategy, so the queue holds only the newest command of each kind.
 */
package link.admin_side.daily.bottles.manage

import link.admin_side.daily.bottles.data.BottlesCalendarObject

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `BottlesManageContract$$State` : MvpViewState<BottlesManageContract> (),
    BottlesManageContract {

    /**
     * Only the latest message is kept: a second call replaces the queued first one, so a
     * reattached view sees only the newest error.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showError(error) }
        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand (val error: String) :
        ViewCommand<BottlesManageContract>("showError",
            AddToEndSingleStrategy::class.java) {
        override fun apply(view: BottlesManageContract) {
            view.showError(error)
        }
    }

    /**
     * Progress show and hide use separate command classes, so both can sit in the queue at once;
     * replay follows queue order, so after showProgress then hideProgress a reattached view ends
     * hidden.
     */
    override fun hideProgress() {
        val command = HideProgressCommand ()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.hideProgress() }
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand () :
        ViewCommand<BottlesManageContract>("hideProgress",
            AddToEndSingleStrategy::class.java) {
        override fun apply(view: BottlesManageContract) {
            view.hideProgress()
        }
    }

    override fun showProgress() {
        val command = ShowProgressCommand ()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showProgress() }
        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand () :
        ViewCommand<BottlesManageContract>("showProgress",
            AddToEndSingleStrategy::class.java) {
        override fun apply(view: BottlesManageContract) {
            view.showProgress()
        }
    }

    /**
     * Only the last removed position is kept for replay, so several removals made while no view is
     * attached are not each re-delivered.
     */
    override fun onBottleRemoved(position: Int) {
        val command = OnBottleRemovedCommand(position)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.onBottleRemoved(position) }
        viewCommands.afterApply(command)
    }

    inner class OnBottleRemovedCommand (val position: Int) :
        ViewCommand<BottlesManageContract>("onBottleRemoved",
            AddToEndSingleStrategy::class.java) {
        override fun apply(view: BottlesManageContract) {
            view.onBottleRemoved(position)
        }
    }

    override fun onBottleAdded(result: String) {
        val command = OnBottleAddedCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.onBottleAdded(result) }
        viewCommands.afterApply(command)
    }

    inner class OnBottleAddedCommand (val result: String) :
        ViewCommand<BottlesManageContract>("onBottleAdded",
            AddToEndSingleStrategy::class.java) {
        override fun apply(view: BottlesManageContract) {
            view.onBottleAdded(result)
        }
    }

    /**
     * The command holds this list until a later showBottles replaces it, so a reattached view is
     * shown the list from the latest call.
     */
    override fun showBottles(bottleValueList: List<BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue>) {
        val command = ShowBottlesCommand(bottleValueList)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.showBottles(bottleValueList) }
        viewCommands.afterApply(command)
    }

    inner class ShowBottlesCommand (val bottleValueList: List<BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue> ) :
        ViewCommand<BottlesManageContract>("showBottles",
            AddToEndSingleStrategy::class.java) {
        override fun apply(view: BottlesManageContract) {
            view.showBottles(bottleValueList)
        }
    }
}
