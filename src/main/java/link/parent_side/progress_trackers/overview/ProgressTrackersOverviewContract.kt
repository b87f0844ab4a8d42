/*
 * One call hands the screen both lists at once: the presenter passes the current trackers first
 * and the saved ones second, each as a child carrying Relationships.
 */
package link.parent_side.progress_trackers.overview

import link.general.models.BaseChild
import link.general.ui.interfaces.BaseContract
import link.parent_side.progress_trackers.overview.data.Relationships

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/** The current tracker of each child, and the saved (historical) trackers. */
@StateStrategyType(AddToEndSingleStrategy::class)
interface ProgressTrackersOverviewContract : BaseContract {
    fun showResult(allChildren: ArrayList<BaseChild<Relationships>>, childrenHistorical: ArrayList<BaseChild<Relationships>>)
}
