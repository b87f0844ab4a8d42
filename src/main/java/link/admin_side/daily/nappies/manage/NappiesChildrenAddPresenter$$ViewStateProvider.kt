/*
 * Supplies Moxy with a new `NappiesChildrenAddContract$$State` each time a view state is requested
 * for NappiesChildrenAddPresenter.
 */
package link.admin_side.daily.nappies.manage

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `NappiesChildrenAddPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `NappiesChildrenAddContract$$State`()
    }
}
