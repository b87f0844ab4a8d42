/*
 * Declares the view callback that receives the raw pending-users response; Moxy keeps and replays
 * only its latest call.
 */
package link.admin_side.progress.pending_observation_new.overview

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface PendingObservationOverviewContract : BaseContract {
    fun onGotData(result: String)

}
