/*
 * Calls the presenter makes on the progress overview screen: the spinner on and off, the children
 * list and the register dialog; the latest of each is replayed when a view attaches.
 */
package link.parent_side.progress

import link.parent_side.progress.model.ProgressChildItem

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/** The parent's children for progress, and the register reminder. */
@StateStrategyType(AddToEndSingleStrategy::class)
interface ParentProgressOverviewContract : MvpView {
    fun showProgress()

    fun hideProgress()

    fun showProgressList(result: List<ProgressChildItem.ProgressChildItemInner>)

    fun showRegisterAcceptDialog()
}
