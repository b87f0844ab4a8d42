package link.parent_side.observe_new.add

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/** A parent's observations of a child: the list, and the word that a change was saved. */
@StateStrategyType(AddToEndSingleStrategy::class)
interface ObserveParentAddContract : BaseContract {
    fun showObservations(data: List<ParentObservationModel.ProgressModelItem>)

    fun onObservationsUpdated()
}
